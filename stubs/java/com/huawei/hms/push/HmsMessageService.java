/*
 * Stand-in for Huawei HMS push's HmsMessageService, which no registry here serves: the service that
 * the push service hands messages and new tokens to. It does nothing itself; subclasses override the
 * callbacks.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    /**
     * A data message arrived.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * The push token of this install was made or changed.
     */
    public void onNewToken(String token) {
    }

    /**
     * Getting a token failed.
     */
    public void onTokenError(Exception e) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
