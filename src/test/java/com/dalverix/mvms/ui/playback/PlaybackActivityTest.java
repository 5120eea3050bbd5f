package com.dalverix.mvms.ui.playback;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.widget.live.LiveViewItem;
import com.dalverix.mvms.widget.playback.PlayTimeBar;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Playback from the started app with the stand-in NVR (Gate records all of today,
 * Garage never records): a search from the drawer, and a quick playback of one tile.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    private Activity home;
    private Device nvr;

    @Before
    public void setUp() {
        home = startApp();
        nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        assertTrue(nvr.getIsConnect());
    }

    /** Drawer -> Playback -> channel search; an empty range says so, Gate's recordings play. */
    @Test
    public void searchFromDrawerPlaysFoundRecordings() {
        PlaybackActivity playback = (PlaybackActivity) openFromDrawer(home, R.id.nav_playback);
        ShadowActivity.IntentForResult pick = shadowOf(playback).getNextStartedActivityForResult();
        PlaybackChannelActivity picker = (PlaybackChannelActivity) launch(pick.intent);
        RecyclerView tree = picker.findViewById(R.id.rv_playback_channel);

        // Garage has no recordings in the range
        tapChannel(tree, "Garage");
        picker.findViewById(R.id.tv_play).performClick();
        idle(100);
        Dialog noFile = ShadowDialog.getLatestDialog();
        CompoundButton mainStream = picker.findViewById(R.id.sc_primary_stream);
        assertEquals(picker.getString(mainStream.isChecked() ? R.string.playback_search_no_file_main
                : R.string.playback_search_no_file_sub), ((MaterialDialog) noFile).getTitleView().getText().toString());
        assertFalse(picker.isFinishing());
        noFile.dismiss();

        tapChannel(tree, "Garage");
        tapChannel(tree, "Gate");
        idle(100);
        picker.findViewById(R.id.tv_play).performClick();
        idle(100);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(playback).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        back(playback);

        LiveViewItem tile = awaitPlaying(tiles(playback));
        assertEquals(nvr.getId().intValue(), tile.getDataInfo().getDevId());
        assertEquals(0, tile.getDataInfo().getChanId());
        PlayTimeBar bar = playback.findViewById(R.id.play_time_bar);
        assertEquals(startOfToday() / 1000, bar.getStartTime(0));
    }

    /**
     * The live view's quick playback of its Gate tile opens the same channel over the day,
     * without a search screen.
     */
    @Test
    public void quickPlaybackPlaysTheTilesChannelForTheDay() throws InterruptedException {
        // the live view plays Gate, picked in its channel list; its quick playback asks for the
        // device clock, answered by DeviceEvent 15, on which the live view opens the playback
        play(home, "Gate");
        long now = System.currentTimeMillis();
        home.findViewById(R.id.iv_quick_playback).performClick();
        PlaybackActivity playback = (PlaybackActivity) next(home);
        for (Intent started; (started = shadowOf(playback).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null
                    || !PlaybackChannelActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        LiveViewItem tile = awaitPlaying(tiles(playback));
        assertEquals(nvr.getId().intValue(), tile.getDataInfo().getDevId());
        assertEquals(0, tile.getDataInfo().getChanId());
        PlayTimeBar bar = playback.findViewById(R.id.play_time_bar);
        assertEquals(startOfToday() / 1000, bar.getStartTime(0));
        assertTrue(bar.getEndTime(0) >= now / 1000 && bar.getEndTime(0) < now / 1000 + 60);
    }

    private static long startOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Waits for tile 0 to show its first picture; the stream starts on a worker thread. */
    private static LiveViewItem awaitPlaying(LiveViewPagerAdapter tiles) {
        final LiveViewItem tile = tiles.getItem(0);
        try {
            await(tile::isPlayingState);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(tile.isPlayingState());
        return tile;
    }
}
