/*
 * Receives HMS Push messages whose data is a JSON string with title, body and content fields and
 * forwards them as a MESSAGE_RECEIVER broadcast to MSReceiver. It then posts a local notification
 * that opens SplashActivity with those fields, for every message that passes validation. JSON
 * parse errors and missing fields are caught and logged rather than thrown. Notification ids and
 * request codes come from a static counter shared by every call. New tokens are stored on the
 * application object with only a masked log line.
 */
package com.dalverix.mvms.ui.alarm.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.home.SplashActivity;
import com.dalverix.mvms.utils.LogUtils;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class HWPushMsgService extends HmsMessageService {

    /**
     * Static and atomic, so ids keep rising across service instances and stay distinct under
     * concurrent delivery.
     */
    private static final AtomicInteger sNextRequestCode =
            new AtomicInteger((int) (System.currentTimeMillis() / 1000L));

    /**
     * Posts a notification that opens the splash screen with the alarm extras.
     */
    private void showNotification(String title, String body, String content) {
        Intent pushIntent = new Intent(this, SplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putString("content", content);
        pushIntent.putExtras(bundle);

        // A counter seeded with the current time in seconds serves as both the request code and
        // the notification id, so each alarm gets its own notification.
        int requestCode = sNextRequestCode.getAndIncrement();
        PendingIntent pendingIntent;
        // API 31 and later require an explicit mutability flag on every PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,requestCode,pushIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this,requestCode,pushIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // No defaults or priority are set here, so alerting depends on setSound and on the
        // channel's importance.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel_id");
        builder.setSmallIcon(R.drawable.ic_small_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        ;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This id is the same one the builder uses. The importance given here applies only when
        // the channel is first created, since re-creating a channel does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default_channel_id";
            String channelName = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId,channelName,importance);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(requestCode,builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is logged and ignored.
        if (remoteMessage == null) {
            LogUtils.error("[HWPushMsgService] Huawei ==> Received message entity is null!");
            return;
        }
        String wholeMsg = remoteMessage.getData();
        try {
            // getString throws JSONException when a key is absent, so a missing field lands in the
            // outer catch, as does data that is not valid JSON. In either case neither a broadcast
            // nor a notification is sent.
            JSONObject whePushData = new JSONObject(wholeMsg);
            String title = whePushData.getString("title");
            String alarmTitle = whePushData.getString("body");
            String alarmMessage = whePushData.getString("content");

            if (TextUtils.isEmpty(alarmTitle) || TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(alarmMessage)) {
                return;
            }

            try {
                Intent pushIntent = new Intent();
                pushIntent.setAction("com.dalverix.mvms.intent.action.MESSAGE_RECEIVER");
                pushIntent.setClass(DalverixApplication.getContext(),
                        Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
                // The title is CRLF-joined; MSReceiver reads the part before the first CRLF as the
                // device name.
                pushIntent.putExtra("alarmTitle", title +"\r\n"+ alarmTitle);
                pushIntent.putExtra("alarmMessage", alarmMessage);
                DalverixApplication.getContext().sendBroadcast(pushIntent);
            } catch (ClassNotFoundException e) {
                LogUtils.error("[HWPushMsgService] Huawei send broadcast failed!");
            }

            // Posted whether or not the app is in the foreground, and even when the broadcast
            // failed.
            showNotification(title, alarmTitle, alarmMessage);
        } catch (Exception e) {
            LogUtils.error("[HWPushMsgService] Huawei JSONObject fail ==> " + e);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            DalverixApplication.setHuaweiToken(token);
        }
        // Only whether the token was empty is logged.
        LogUtils.warn("[HWPushMsgService] Huawei get token ==> " + (TextUtils.isEmpty(token) ? "empty" : "***"));
    }

    @Override
    public void onTokenError(Exception e) {
        // Calls the base handler first, then logs the exception.
        super.onTokenError(e);
        LogUtils.error("[HWPushMsgService] Huawei get fail ==> " + e);
    }

}
