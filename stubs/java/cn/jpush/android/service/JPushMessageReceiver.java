/*
 * Stand-in for the JPush client SDK's JPushMessageReceiver, which no registry here serves. The app's
 * subclass overrides none of its callbacks, and the JPush notifications reach the app's plain
 * receiver (JGCustomMsgReceiver) as NOTIFICATION_RECEIVED / NOTIFICATION_OPENED broadcasts, so this
 * receiver has nothing to hand on.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Takes the SDK's internal broadcasts; none carries anything the app reads.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
