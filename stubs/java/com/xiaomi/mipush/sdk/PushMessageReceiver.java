/*
 * Stand-in for the Xiaomi MiPush client SDK's PushMessageReceiver, which no registry here serves.
 * The push service's broadcast carries the MiPushMessage as the serializable extra "key_message":
 * action com.xiaomi.mipush.MESSAGE_ARRIVED when a notification is shown, and
 * com.xiaomi.mipush.RECEIVE_MESSAGE when the user taps it. Each is handed to the matching callback.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    private static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String EXTRA_MESSAGE = "key_message";

    /**
     * Hands the message of a push broadcast to onNotificationMessageArrived or
     * onNotificationMessageClicked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    /**
     * A notification was shown.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /**
     * The user tapped a notification.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
