/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseApp for why): one message as
 * the intent extras that carry it. Keys starting with "gcm.notification." make its notification
 * part; the SDK's own keys ("google.*", "gcm.*", "from", "collapse_key") are left out of its data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The message's data pairs.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification();
            }
        }
        return null;
    }

    /**
     * The notification part of a message; the app only asks whether there is one.
     */
    public static class Notification {
        private Notification() {
        }
    }
}
