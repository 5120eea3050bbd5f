/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see FirebaseApp for why): the
 * service that messages and new tokens are handed to. It does nothing itself; subclasses override
 * the callbacks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * A message arrived.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * The token of this install was made or changed.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
