/*
 * Forwards Xiaomi push notifications into the app through two callbacks that share the same three
 * message fields. When a notification arrives, its title, description and content go out as a
 * broadcast to MSReceiver, with title and description joined into one string. When a notification
 * is clicked and the app is active, SplashActivity is relaunched with the three fields kept
 * separate, and nothing else happens. Otherwise AlarmMessageActivity is brought forward if the app
 * is in the background, and then a clicked broadcast goes to MSReceiver.
 */
package com.dalverix.mvms.ui.alarm.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.ui.alarm.AlarmMessageActivity;
import com.dalverix.mvms.ui.home.SplashActivity;
import com.dalverix.mvms.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XMPushMsgReceiver extends PushMessageReceiver {
    /**
     * The intent is explicit through setClass, so the action string serves only to tell MSReceiver
     * whether the message arrived or was clicked.
     */
    private static final String CUSTOM_ACTION_MESSAGE_RECEIVER = "com.dalverix.mvms.intent.action.MESSAGE_RECEIVER";
    private static final String CUSTOM_ACTION_MESSAGE_CLICKED = "com.dalverix.mvms.intent.action.MESSAGE_CLICKED";

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // The description field is what the code calls a channel id; it is appended under the
        // title rather than sent as its own extra.
        String channelId = message.getDescription();
        String msgTitle = message.getTitle();
        String msgDesc = message.getContent();

        // All three fields must be non-empty; if any is missing, the notification is not forwarded
        // at all.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(msgTitle) && !TextUtils.isEmpty(msgDesc)) {
            try {
                Intent intent = new Intent();
                intent.setAction(CUSTOM_ACTION_MESSAGE_RECEIVER);
                // The receiver class is resolved by name at runtime, so if it cannot be found the
                // result is the ClassNotFoundException logged below, not a build error.
                intent.setClass(DalverixApplication.getContext(),
                        Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
                // For example, title "Motion" and description "CH1" become "Motion\r\nCH1".
                intent.putExtra("alarmTitle", msgTitle +  "\r\n" + channelId);
                intent.putExtra("alarmMessage", msgDesc);
                DalverixApplication.getContext().sendBroadcast(intent);
            } catch (ClassNotFoundException e) {
                LogUtils.error("[XMPushMsgReceiver] [receiver] XiaoMi send broadcast failed!");
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String msgTitle = message.getTitle();
        String channelId = message.getDescription();
        String msgDesc = message.getContent();

        // The early return means an active app gets only the splash relaunch and never the clicked
        // broadcast below.
        if(DalverixApplication.isActive()) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(DalverixApplication.getContext().getPackageName(),
                    SplashActivity.class.getName()));
            // The start comes from the application context, not from an activity, so the launch
            // needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_xm_message_clicked", "yes");
            intent.putExtra("alarmTitle", msgTitle);
            intent.putExtra("alarmDescription", channelId);
            intent.putExtra("alarmMessage", msgDesc);

            DalverixApplication.getContext().startActivity(intent);
            return;
        }

        // Switch to foreground
        if(DalverixApplication.isInBackground()) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(DalverixApplication.getContext().getPackageName(),
                    AlarmMessageActivity.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DalverixApplication.getContext().startActivity(intent);
        }

        // Reached when the app is not active, whether or not the background launch above ran; if
        // the app is neither active nor in the background, this broadcast is the only effect.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(msgTitle) && !TextUtils.isEmpty(msgDesc)) {
            try {
                Intent intent = new Intent();
                intent.setAction(CUSTOM_ACTION_MESSAGE_CLICKED);
                intent.setClass(DalverixApplication.getContext(),
                        Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
                intent.putExtra("alarmTitle", msgTitle + "\r\n" + channelId);
                intent.putExtra("alarmMessage", msgDesc);
                DalverixApplication.getContext().sendBroadcast(intent);
            } catch (ClassNotFoundException e) {
                LogUtils.error("[XMPushMsgReceiver] [clicked] XiaoMi send broadcast failed!");
            }
        }
    }
}
