package com.dalverix.mvms.ui.setting;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.standin.ShadowMsNdkCtrl;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live-view performance, remember last play, last playback layout and image ratio chosen in
 * the settings; the next start plays the last channels again at once, fitted to the video, and
 * its playback comes back in the four-tile layout the last playback left.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTuningTest {

    @Test
    public void tunedLiveViewFollowsChoices() throws Exception {
        Activity home = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(home, "Gate", "Hall");

        Activity settings = openFromDrawer(home, R.id.nav_system);
        choose(settings, R.id.fl_live_view_performance, R.id.rb_best_fluency);
        choose(settings, R.id.fl_remember_last_play, R.id.rb_always);
        choose(settings, R.id.fl_remember_last_playback_layout, R.id.rb_always);
        choose(settings, R.id.fl_image_ratio, R.id.rb_original);
        assertEquals(settings.getString(R.string.fluency), text(settings, R.id.tv_live_view_performance_detail));
        assertEquals(settings.getString(R.string.always), text(settings, R.id.tv_remember_last_play_detail));
        assertEquals(settings.getString(R.string.always), text(settings, R.id.tv_last_playback_layout_detail));
        assertEquals(settings.getString(R.string.image_ratio_original), text(settings, R.id.tv_image_ratio_detail));
        assertEquals(2, ShadowMsNdkCtrl.livePerformance());
        // two channels play back in four tiles; the screen is left
        Activity playback = openFromDrawer(settings, R.id.nav_playback);
        pickChannels(playback, "Gate", "Hall");
        assertEquals(4, tiles(playback).getSplitMode());
        close(playback);

        // the next start
        startServices();
        Activity live = next(startSplash());
        await(() -> tiles(live).getItem(1).isPlayingState());
        LiveViewItem gate = tiles(live).getItem(0);
        assertEquals(0, gate.getDataInfo().getChanId());
        assertEquals(2, tiles(live).getItem(1).getDataInfo().getChanId());
        assertTrue(gate.isPlayingState());
        // laid out on a portrait screen, the picture keeps the video's 16:9 inside its tile
        View root = live.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle(100);
        ViewGroup.LayoutParams lp = gate.getPlayView().getLayoutParams();
        assertEquals(gate.getHeight(), lp.height);
        assertEquals(lp.height * 16 / 9, lp.width);
        // one channel searched in the next playback keeps the remembered four tiles
        playback = openFromDrawer(live, R.id.nav_playback);
        pickChannels(playback, "Gate");
        assertEquals(4, tiles(playback).getSplitMode());
        assertEquals(0, tiles(playback).getItem(0).getDataInfo().getChanId());
    }

    /** Opens the setting's screen from the settings, picks the choice and goes back. */
    private static void choose(Activity settings, int row, int choice) {
        idle(1000);
        settings.findViewById(row).performClick();
        Activity screen = next(settings);
        screen.findViewById(choice).performClick();
        screen.onBackPressed();
        back(settings);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
