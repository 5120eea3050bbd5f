/*
 * Plays two channels, turns on three switches in system settings and checks what the live view
 * does with each, then restarts the app and reads the switches back. The tiles gate and hall are
 * taken before settings opens and kept, so later checks read the same views. doubleTap builds two
 * down/up pairs from hand-made motion events in order to enlarge a tile.
 */
package com.dalverix.mvms.ui.setting;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The settings' switches as the live view reads them (stream information on its tiles,
 * bandwidth saving when one tile is enlarged, the mobile-network warning), operation logs written
 * to the log file, and all of them kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchesTest {

    @Test
    public void switchesAreKeptAndFollowed() throws Exception {
        Activity home = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(home, "Gate", "Hall");
        LiveViewItem gate = tiles(home).getItem(0);
        LiveViewItem hall = tiles(home).getItem(1);

        Activity settings = openFromDrawer(home, R.id.nav_system);
        // Each click flips its switch; after the restart all three read as on.
        settings.findViewById(R.id.sc_show_stream_info).performClick();
        settings.findViewById(R.id.sc_bandwidth_save_mode).performClick();
        settings.findViewById(R.id.sc_collecting_logs).performClick();
        settings.onBackPressed();
        back(home);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_stream_info).getVisibility());
        assertTrue(((TextView) gate.findViewById(R.id.tv_resolution)).getText().toString().endsWith("640*360"));
        // The log file gains the live view's onResume line because collection was on when home
        // resumed after back.
        assertTrue(Files.readString(new File(LogUtils.getLogFilePath()).toPath()).contains("[LiveViewActivity] onResume"));

        // enlarging one tile stops the others' streams
        doubleTap(gate);
        // With bandwidth saving on, only the enlarged tile keeps playing.
        assertTrue(gate.isPlayingState());
        assertFalse(hall.isPlayingState());

        // on a mobile network the live view warns; "yes" turns the reminder off
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(home.getString(R.string.live_net_mobile_warning), dialogText());
        confirm();

        startServices();
        Activity again = openFromDrawer(next(startSplash()), R.id.nav_system);
        // Confirming the warning turned the reminder off, and that setting also survives the
        // restart.
        assertFalse(checked(again, R.id.sc_net_reminder));
        assertTrue(checked(again, R.id.sc_show_stream_info));
        assertTrue(checked(again, R.id.sc_bandwidth_save_mode));
        assertTrue(checked(again, R.id.sc_collecting_logs));
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** Two quick taps in the middle of the view. */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < actions.length; i++) {
            // times[i - i % 2] gives each event the down time of its tap: indices 0 and 1 use t,
            // indices 2 and 3 use t + 150, so each up pairs with its own down, and the second tap
            // starts 100 ms after the first ends.
            view.dispatchTouchEvent(MotionEvent.obtain(times[i - i % 2], times[i], actions[i], x, y, 0));
        }
        // Idling afterwards lets work posted by the gesture run before the caller checks the
        // tiles.
        idle(500);
    }
}
