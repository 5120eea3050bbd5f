/*
 * Receives Firebase data messages carrying title, body and content fields and forwards them as a
 * MESSAGE_RECEIVER broadcast to MSReceiver, which parses and stores the alarm. While the app is in
 * the foreground it also posts a local high-priority notification. Tapping that notification opens
 * SplashActivity with the same three fields as extras. Notification ids and PendingIntent request
 * codes come from one static counter shared by all calls. New tokens are saved on the application
 * object and logged only in masked form.
 */
package com.dalverix.mvms.ui.alarm.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.home.SplashActivity;
import com.dalverix.mvms.utils.ActivityLifecycleTracker;
import com.dalverix.mvms.utils.LogUtils;

public class FCMPushMsgService extends FirebaseMessagingService {

    /**
     * Static, so values keep rising across service instances; getAndIncrement hands out distinct
     * values even if messages are handled concurrently.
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
        // A counter seeded with the current time in seconds serves as both the PendingIntent
        // request code and the notification id, so each notification gets its own value.
        int requestCode = sNextRequestCode.getAndIncrement();
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT would refresh the extras if a matching PendingIntent already
        // existed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, requestCode, pushIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, requestCode, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel_id");
        builder.setSmallIcon(R.drawable.ic_small_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(style)
                .setAutoCancel(true)
                .setDefaults(-1)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        ;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and this id must match the builder's channel id.
        // Re-creating an existing channel leaves its importance unchanged, so IMPORTANCE_HIGH
        // takes effect only when the channel is first made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default_channel_id";
            String channelName = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(requestCode, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data-only messages are handled; a message with a notification payload is skipped
        // here.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() == null) {
            String alarmTitle = remoteMessage.getData().get("body");
            String title = remoteMessage.getData().get("title");
            String alarmMessage = remoteMessage.getData().get("content");
            // A missing or empty field drops the message before any broadcast or notification.
            if (TextUtils.isEmpty(alarmTitle) || TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(alarmMessage)) {
                return;
            }
            try {
                Intent pushIntent = new Intent();
                pushIntent.setAction("com.dalverix.mvms.intent.action.MESSAGE_RECEIVER");
                pushIntent.setClass(DalverixApplication.getContext(), Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver"));
                // Title and body are joined with CRLF. MSReceiver takes the text before the first
                // CRLF as the device name and compares the whole string with the message.
                pushIntent.putExtra("alarmTitle", title +"\r\n"+ alarmTitle);
                pushIntent.putExtra("alarmMessage", alarmMessage);
                DalverixApplication.getContext().sendBroadcast(pushIntent);
            } catch (ClassNotFoundException e) {
                LogUtils.error("[FCMPushMsgService] FCM send broadcast failed!");
            }
            // The broadcast goes out in every case, but the local notification is posted only
            // while the app is in the foreground.
            if (ActivityLifecycleTracker.isInForeground()) {
                showNotification(title, alarmTitle, alarmMessage);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        if (!TextUtils.isEmpty(token)) {
            DalverixApplication.setFcmToken(token);
        }
        // The token itself is never logged, only whether it was empty.
        LogUtils.warn("[FCMPushMsgService] FCM get token ==> " + (TextUtils.isEmpty(token) ? "empty" : "***"));
    }

}
