/*
 * Turns a broadcast carrying title, body and content extras into a MESSAGE_CLICKED broadcast to
 * MSReceiver. These are the same extra keys the push services put on their notification intents.
 */
package com.dalverix.mvms.ui.alarm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.utils.LogUtils;

public class FCMLocalMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String title = extras.getString("title");
        String alarmTitle = extras.getString("body");
        String alarmMessage = extras.getString("content");
        // All three extras must be non-empty; otherwise the broadcast is dropped without logging.
        if (TextUtils.isEmpty(alarmTitle) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(alarmMessage)) {
            return;
        }
        try {
            Intent clickIntent = new Intent();
            clickIntent.setAction("com.dalverix.mvms.intent.action.MESSAGE_CLICKED");
            clickIntent.setClass(DalverixApplication.getContext(), Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
            // Title and body are joined with CRLF; MSReceiver reads the text before the first CRLF
            // as the device name.
            clickIntent.putExtra("alarmTitle", title +"\r\n"+ alarmTitle);
            clickIntent.putExtra("alarmMessage", alarmMessage);
            DalverixApplication.getContext().sendBroadcast(clickIntent);
        } catch (ClassNotFoundException e) {
            LogUtils.error("[FCMLocalMsgReceiver] FCM send broadcast failed!");
        }
    }
}
