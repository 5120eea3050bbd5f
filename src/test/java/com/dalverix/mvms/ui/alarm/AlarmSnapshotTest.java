/*
 * Checks the alarm snapshot screen end to end. The test first reads the NVR's alarm history for
 * the time of an alarm with a picture, then pushes an alarm with that time so the screen can fetch
 * the picture from the device. It opens the alarm from the message list and checks the picture,
 * the tile layouts, saving to the gallery and the three navigation buttons. At the end it checks
 * that closing the screen leaves as many sensor listeners as before it opened. Saving is checked
 * both by its toast and by saving, which scans every thread's stack for the screen's inner
 * classes.
 */
package com.dalverix.mvms.ui.alarm;

import static com.dalverix.mvms.AppFlow.*;
import static com.dalverix.mvms.ui.alarm.AlarmPushes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An alarm with a picture, pushed by the stand-in NVR for an alarm of its history, opens the
 * snapshot screen from the message list; the picture comes from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSnapshotTest {

    @Test
    public void snapshotFromDeviceLayoutsDownloadAndButtons() throws InterruptedException {
        Activity home = startApp();
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        int devId = nvr.getId().intValue();
        // the time of the NVR's alarm with a picture, as its history holds it
        long[] time = new long[1];
        // The one-element array lets the lambda write a result despite the effectively-final rule;
        // time[0] is read right after the call, so the callback must have run by then.
        MsNdkCtrl.getPushMessages(devId, 0, System.currentTimeMillis() / 1000, 50, (result, alarms) -> {
            for (AlarmInfo alarm : alarms) {
                if (alarm.getIsSnapshot() == 1) {
                    // The last alarm in the list with a snapshot wins; the alarm's time is read
                    // through getTimeZone, and if no such alarm exists the time stays 0.
                    time[0] = alarm.getTimeZone();
                }
            }
        });
        // Channel "1" and record "1" with snapshot 1 mark the push as an alarm with a picture; the
        // alert's second line names the channel "Gate", which the screen shows after the device
        // name.
        jpush(nvr, "Event: Motion\r\nChannel: Gate", message(nvr, "1", "1", "Motion", time[0], 1));

        // the phone's accelerometer, which the screen's orientation listener uses while it is open
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The listener count is taken before the screen opens so the final check shows the screen
        // removed only what it registered.
        int listening = shadowOf(sensors).getListeners().size();
        AlarmMessageActivity messages = (AlarmMessageActivity) openFromDrawer(home, R.id.nav_alarm);
        row(messages.mMessagerRv, 2).findViewById(R.id.alarm_message_fl_node_title).performClick();
        AlarmSnapshotActivity screen = (AlarmSnapshotActivity) next(messages);
        LiveViewPagerAdapter tiles = (LiveViewPagerAdapter) screen.mViewPager.getAdapter();
        // One alarm gives one tile, which must already hold a decoded bitmap.
        assertEquals(1, tiles.getItemCount());
        ImageView picture = tiles.getItem(0).findViewById(R.id.iv_snapshot);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals("Stand-in NVR-Gate", screen.mTvDevice.getText().toString());

        // Each pair is a layout button and the split mode the adapter must report after it; the
        // single-view button is expected to give 3.
        int[][] modes = {{R.id.iv_view_mode_4, 4}, {R.id.iv_view_mode_9, 9}, {R.id.iv_view_mode_16, 16}, {R.id.iv_view_mode_1, 3}};
        for (int[] mode : modes) {
            // The layout button is clicked before each pick to bring the choices up again.
            click(screen, R.id.iv_layout);
            click(screen, mode[0]);
            assertEquals(mode[1], tiles.getSplitMode());
            assertTrue(screen.findViewById(mode[0]).isSelected());
        }

        // the gallery's new picture (the first the screen inserts) is written as a JPEG
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Robolectric's resolver hands out insert ids from this counter, so the screen's first
        // insert gets the URI ending in /1, whose bytes are written into gallery.
        shadowOf(screen.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(screen.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        click(screen, R.id.iv_download);
        String saved = screen.getString(R.string.download_snapshot_successfully);
        // await only waits; the assert after it makes a timeout fail with the toast text shown.
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes begin as a JPEG.
        assertEquals((byte) 0xFF, gallery.toByteArray()[0]);
        assertEquals((byte) 0xD8, gallery.toByteArray()[1]);
        // the download's worker thread ends once its toast is out
        await(() -> !saving());
        assertFalse(saving());

        click(screen, R.id.iv_live_view);
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveViewActivity.class.getName(), live.getComponent().getClassName());
        // The live view receives the pushed alarm's device id and channel "1"; -1 would mean the
        // extra is missing.
        assertEquals(devId, live.getIntExtra("SnapshotPlayDeviceIdKey", -1));
        assertEquals("1", live.getStringExtra("SnapshotPlayChannelKey"));
        click(screen, R.id.iv_playback);
        assertEquals(PlaybackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.iv_alarm_message);
        assertEquals(AlarmMessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        close(screen);
        // Back at the starting count, so closing the screen unregistered its orientation listener.
        assertEquals(listening, shadowOf(sensors).getListeners().size());
    }

    /** True while a thread runs the snapshot screen's code. */
    private static boolean saving() {
        // Matches frames of any class named AlarmSnapshotActivity$…, meaning inner or anonymous
        // classes, so the main thread running the activity's own methods does not count.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(AlarmSnapshotActivity.class.getName() + "$")));
    }
}
