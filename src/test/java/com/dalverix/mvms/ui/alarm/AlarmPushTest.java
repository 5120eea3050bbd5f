/*
 * Sends alarms for one stored NVR through the FCM service, the Huawei service, MiPush broadcasts
 * and the JPush helper, with message contents built by AlarmPushes.message. It then checks the
 * alarm table, the open message list, the posted notifications and the activities a notification
 * tap starts. drainStarted empties the application's queue of started activities, so each check
 * sees only the screens started since the previous drain. Other tests check which push service and
 * token the app picks from the manufacturer, an empty playback time, and two pushes in the same
 * second.
 */
package com.dalverix.mvms.ui.alarm;

import static com.dalverix.mvms.AppFlow.*;
import static com.dalverix.mvms.ui.alarm.AlarmPushes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.alarm.push.FCMPushMsgService;
import com.dalverix.mvms.ui.alarm.push.HWPushMsgService;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An alarm pushed through each push service reaches MSReceiver, is stored once and listed;
 * a tap on its notification opens the screen MSReceiver picks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    @Test
    public void eachServiceStoresOnceAndTapsOpenTheirScreens() {
        Activity home = startApp();
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        long now = System.currentTimeMillis() / 1000;
        // The four contents differ in channel, event and time (10 to 40 s ago); the snapshot one
        // also has 1 as its last argument.
        String playable = message(nvr, "1", "1", "Motion", now - 10, 0);
        String snapshot = message(nvr, "2", "2", "Motion", now - 20, 1);
        String videoLoss = message(nvr, "3", "", "video loss", now - 30, 0);
        String human = message(nvr, "4", "4", "Human", now - 40, 0);
        // The message screen is opened before the pushes so that its list is seen updating while
        // open.
        AlarmMessageActivity screen = (AlarmMessageActivity) openFromDrawer(home, R.id.nav_alarm);
        Application app = RuntimeEnvironment.getApplication();

        Bundle data = new Bundle();
        data.putString("title", "Stand-in NVR");
        data.putString("body", "Event: Motion");
        data.putString("content", playable);
        // setupService creates the service and onMessageReceived is called directly, as for a
        // delivered data message with title, body and content keys.
        Robolectric.setupService(FCMPushMsgService.class).onMessageReceived(new RemoteMessage(data));
        Robolectric.setupService(HWPushMsgService.class).onMessageReceived(new com.huawei.hms.push.RemoteMessage.Builder("app")
                .addData("title", "Stand-in NVR").addData("body", "Event: Motion").addData("content", snapshot).build());
        MiPushMessage mi = new MiPushMessage();
        mi.setTitle("Stand-in NVR");
        mi.setDescription("Event: Video Loss");
        mi.setContent(videoLoss);
        // MiPush delivery is a broadcast limited to the app's package, with the MiPushMessage in
        // the key_message extra.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.getPackageName()).putExtra("key_message", mi));
        jpush(nvr, "Event: Human", human);
        idle(100);
        // each one stored and posted: the open list shows it
        assertEquals(4, AlarmInfoMagDao.getAlarmInfoListSize());
        // The adapter holds two rows ahead of the alarm rows, so four alarms make six items.
        assertEquals(2 + 4, screen.mMessagerRv.getAdapter().getItemCount());
        jpush(nvr, "Event: Human", human);
        // The same content pushed again changes neither count, so a repeated alarm is not stored
        // twice.
        assertEquals(4, AlarmInfoMagDao.getAlarmInfoListSize());
        assertEquals(2 + 4, screen.mMessagerRv.getAdapter().getItemCount());
        // Clears the screens started so far, so the map after the tap holds only what the tap
        // started.
        drainStarted(app);

        // the Huawei notification's tap starts the splash, which hands it on: the snapshot screen
        Intent tap = null;
        // Keeps the notification whose saved intent carries the snapshot content; a later match
        // would replace an earlier one, and tap stays null if none matches.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            tap = snapshot.equals(saved.getStringExtra("content")) ? saved : tap;
        }
        launch(tap);
        idle(600);
        Map<String, Intent> started = drainStarted(app);
        assertTrue(started.containsKey(com.dalverix.mvms.ui.live.LiveViewActivity.class.getName()));
        // Channel "2" identifies the alarm sent through the Huawei service.
        AlarmInfo opened = started.get(AlarmSnapshotActivity.class.getName()).getBundleExtra("AlarmSnapshotInfoBundle")
                .getParcelable("AlarmSnapshotInfoKey");
        assertEquals("2", opened.getChan());

        // a MiPush tap of the video loss shows it in the message screen; a JPush tap plays back
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("key_message", mi));
        idle(100);
        // The MiPush tap starts the message screen; launching that intent lets its detail dialog
        // be read.
        Intent detail = drainStarted(app).get(AlarmMessageActivity.class.getName());
        launch(detail);
        idle(500);
        assertTrue(dialogText().contains(app.getString(R.string.event) + " video loss"));
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", nvr, "Event: Human", human);
        assertTrue(drainStarted(app).containsKey(PlaybackActivity.class.getName()));
        // Opening notifications stores nothing new: the count is still 4.
        assertEquals(4, AlarmInfoMagDao.getAlarmInfoListSize());
    }

    /** On a Xiaomi phone the app registers with MiPush 1 s after start and hands devices that id. */
    @Test
    public void pushServiceFollowsThePhone() throws InterruptedException {
        // The manufacturer is set before startApp so that the push choice made at start sees it.
        ShadowBuild.setManufacturer("xiaomi");
        startApp();
        idle(1000);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(3, DalverixApplication.getPushType());
        assertFalse(MiPushClient.getRegId(context).isEmpty());
        assertEquals(MiPushClient.getRegId(context), DalverixApplication.getPushToken());

        // a Huawei phone gets its token from HMS on a thread of its own
        ShadowBuild.setManufacturer("HUAWEI");
        // initPush is called again instead of restarting, and await polls because the token
        // arrives on another thread.
        DalverixApplication.initPush();
        await(() -> !DalverixApplication.getPushToken().isEmpty());
        assertEquals(4, DalverixApplication.getPushType());
        assertTrue(DalverixApplication.getPushToken().startsWith(context.getPackageName() + ":"));
    }

    /** An alarm whose device sent no playback time is stored like any other. */
    @Test
    public void alarmWithAnEmptyPlaybackTimeIsStored() {
        startApp();
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        long now = System.currentTimeMillis() / 1000;
        // Strips the time after "-pbtime:", leaving that field empty in the content.
        jpush(nvr, "Event: Motion", message(nvr, "1", "1", "Motion", now, 0).replace("-pbtime:" + now, "-pbtime:"));
        assertEquals(1, AlarmInfoMagDao.getAlarmInfoListSize());
    }

    /**
     * Two alarms pushed within one second: each keeps a notification of its own, and each
     * notification opens its own alarm.
     */
    @Test
    public void secondPushInTheSameSecondOpensItsOwnAlarm() {
        startApp();
        FCMPushMsgService fcm = Robolectric.setupService(FCMPushMsgService.class);
        for (String alarm : new String[]{"02D0A1000001: alarm-channel:1-type:Motion", "02D0A1000001: alarm-channel:2-type:Human"}) {
            Bundle data = new Bundle();
            data.putString("title", "Stand-in NVR");
            data.putString("body", "Event");
            data.putString("content", alarm);
            fcm.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager manager = (NotificationManager) fcm.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("content"));
        }
        // Two notifications remain, so the second push did not replace the first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals(Set.of("02D0A1000001: alarm-channel:1-type:Motion", "02D0A1000001: alarm-channel:2-type:Human"), opened);
    }

    /** The screens started since the last call, by class name (or action). */
    private static Map<String, Intent> drainStarted(Application app) {
        Map<String, Intent> started = new HashMap<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as permission requests, are keyed by their action;
            // a later intent with the same key replaces an earlier one.
            started.put(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName(), i);
        }
        return started;
    }
}
