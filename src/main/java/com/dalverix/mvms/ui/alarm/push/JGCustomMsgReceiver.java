/*
 * Handles JPush notification broadcasts by building an alarm title and message from the JPush
 * extras. These are forwarded to MSReceiver as MESSAGE_RECEIVER when a notification arrives, or as
 * MESSAGE_CLICKED when the user opens it. Any other action is dropped after parsing.
 */
package com.dalverix.mvms.ui.alarm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.utils.LogUtils;

import org.json.JSONObject;

public class JGCustomMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String alarmTitle = "";
        String alarmMessage = "";

        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String alert = bundle.getString("cn.jpush.android.ALERT");
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        // A non-empty extra other than "{}" marks a structured alarm. Its title joins the
        // notification title and the alert with CRLF, and its message comes from the extra's
        // "message" field.
        if (!TextUtils.isEmpty(extra) && !extra.equals("{}")) {
            alarmTitle = title+"\r\n"+alert;
            //Semicolons are stripped from the alarm title.
            alarmTitle = alarmTitle.replace(";","");
            try {
                JSONObject json_extra = new JSONObject(extra);
                // If the extra is not valid JSON or lacks "message", the exception is printed and
                // alarmMessage stays empty, so the check below returns.
                alarmMessage = json_extra.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a usable extra, title and message are the same text; MSReceiver treats such
            // an equal pair as a plain message with no device name.
            alarmTitle = alert;
            alarmMessage = alert;
        }
        // Both title and message must be non-empty before anything is forwarded.
        if(TextUtils.isEmpty(alarmTitle)||(alarmMessage==null)||TextUtils.isEmpty(alarmMessage)){
            return;
        }

        //receive the message but not opening
        if("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())){
            try {
                Intent it = new Intent();
                it.setAction("com.dalverix.mvms.intent.action.MESSAGE_RECEIVER");
                it.setClass(DalverixApplication.getContext(), Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
                it.putExtra("alarmTitle", alarmTitle);
                it.putExtra("alarmMessage", alarmMessage);
                DalverixApplication.getContext().sendBroadcast(it);
            } catch (ClassNotFoundException e) {
                LogUtils.error("[JGCustomMsgReceiver] [RECEIVER] JG send broadcast failed!");
            }
        } else if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
            //click the message and open it from notification bar.
            try {
                Intent it = new Intent();
                it.setAction("com.dalverix.mvms.intent.action.MESSAGE_CLICKED");
                it.setClass(DalverixApplication.getContext(), Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
                it.putExtra("alarmTitle", alarmTitle);
                it.putExtra("alarmMessage", alarmMessage);
                DalverixApplication.getContext().sendBroadcast(it);
            } catch (ClassNotFoundException e) {
                LogUtils.error("[JGCustomMsgReceiver] [CLICKED] JG send broadcast failed!");
            }
        }
    }
}
