package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.standin.ShadowMsNdkCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fisheye bar dewarps the stand-in fisheye camera's tile: it starts with the settings
 * of fisheye.json (ceiling, 1O), then a wall mount with its portrait 1P1R view, which turns to
 * the landscape one with the phone, and a flat mount with the 2P view; closing the bar ends the
 * dewarping.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFishEyeTest {

    @Test
    public void installationAndDisplayModes() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in fisheye", 1, "127.0.0.1", 8080, "admin", "fish12345");
        play(live, "Stand-in fisheye");
        LiveViewInfo lobby = tiles(live).getItem(0).getDataInfo();

        click(live, R.id.iv_fisheye);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_fish_eye_installation_bar).getVisibility());
        assertTrue(live.findViewById(R.id.iv_ceiling_operate).isSelected());
        assertEquals("0 1O", ShadowMsNdkCtrl.fishEyePlayer(lobby.getDevId(), lobby.getChanId()));

        click(live, R.id.iv_wall_operate);
        click(live, R.id.sb_display_mode);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_fish_eye_display_bar_wall).getVisibility());
        click(live, R.id.iv_1P1R_wall_operate);
        assertTrue(live.findViewById(R.id.iv_1P1R_wall_operate).isSelected());
        assertEquals("2 1W1R_V", ShadowMsNdkCtrl.fishEyePlayer(lobby.getDevId(), lobby.getChanId()));
        turn(live, "+land");
        assertEquals("2 1W1R_H", ShadowMsNdkCtrl.fishEyePlayer(lobby.getDevId(), lobby.getChanId()));

        click(live, R.id.sb_installation_mode);
        click(live, R.id.iv_flat_operate);
        assertEquals("1 1O", ShadowMsNdkCtrl.fishEyePlayer(lobby.getDevId(), lobby.getChanId()));
        click(live, R.id.sb_display_mode);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_fish_eye_display_bar).getVisibility());
        click(live, R.id.iv_2P_operate);
        assertEquals("1 2P", ShadowMsNdkCtrl.fishEyePlayer(lobby.getDevId(), lobby.getChanId()));

        click(live, R.id.iv_fisheye);
        assertNull(ShadowMsNdkCtrl.fishEyePlayer(lobby.getDevId(), lobby.getChanId()));
    }
}
