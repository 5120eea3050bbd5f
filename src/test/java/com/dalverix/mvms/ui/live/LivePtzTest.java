package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.ShadowMsNdkCtrl;
import com.dalverix.mvms.widget.live.LiveViewItem;
import com.dalverix.mvms.widget.wheel.PresetWheelView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The PTZ bar of the NVR's Gate camera: a drag on the tile moves the camera and shows the
 * direction, zoom/focus/iris act while held, and the preset wheels pick the number that is set,
 * called and deleted; the numbers the camera keeps for itself are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePtzTest {

    @Test
    public void padLensAndPresets() throws InterruptedException {
        Activity live = startApp();
        int nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345").getId().intValue();
        play(live, "Gate");
        live.findViewById(R.id.iv_ptz_operate).performClick();
        idle(1500);
        assertTrue(live.findViewById(R.id.iv_ptz_operate).isSelected());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_ptz_bar_one).getVisibility());

        // the pad: a drag to the left on the tile
        LiveViewItem gate = tiles(live).getItem(0);
        long t = SystemClock.uptimeMillis();
        gate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        gate.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        idle(10);
        assertEquals(Integer.valueOf(2), ShadowMsNdkCtrl.ptzMotion(nvr, 0));
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_ptz_move_left).getVisibility());
        gate.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        assertNull(ShadowMsNdkCtrl.ptzMotion(nvr, 0));

        // without the PTZ right the iris is refused, and letting it go sends only the stop
        Device device = DeviceMagDao.getDevice(nvr);
        device.setPermission(device.getPermission() & ~2);
        hold(live.findViewById(R.id.iv_ptz_iris_add), () -> assertNull(ShadowMsNdkCtrl.ptzMotion(nvr, 0)));
        assertEquals(live.getString(R.string.channel_manager_limited), ShadowToast.getTextOfLatestToast());
        device.setPermission(device.getPermission() | 2);

        // zoom in, focus far, iris open while held
        hold(live.findViewById(R.id.iv_ptz_zoom_in), () -> assertEquals(Integer.valueOf(100), ShadowMsNdkCtrl.ptzMotion(nvr, 0)));
        hold(live.findViewById(R.id.iv_ptz_focus_sub), () -> assertEquals(Integer.valueOf(201), ShadowMsNdkCtrl.ptzMotion(nvr, 0)));
        hold(live.findViewById(R.id.iv_ptz_iris_add), () -> assertEquals(Integer.valueOf(300), ShadowMsNdkCtrl.ptzMotion(nvr, 0)));
        assertNull(ShadowMsNdkCtrl.ptzMotion(nvr, 0));

        // preset 12: the wheels start at 0 and 1
        PresetWheelView tens = live.findViewById(R.id.tv_ptz_preset_one);
        PresetWheelView units = live.findViewById(R.id.tv_ptz_preset_two);
        spin(tens, 1);
        spin(units, 1);
        click(live, R.id.iv_ptz_preset_set);
        assertEquals(Collections.singleton(12), ShadowMsNdkCtrl.ptzPresets(nvr, 0));
        // calling the preset ends a cruise: the bar, opened again, reads the camera idle
        click(live, R.id.iv_ptz_cruise);
        assertTrue(live.findViewById(R.id.iv_ptz_cruise).isSelected());
        click(live, R.id.iv_ptz_preset_call);
        click(live, R.id.iv_ptz_preset_del);
        assertTrue(ShadowMsNdkCtrl.ptzPresets(nvr, 0).isEmpty());
        click(live, R.id.iv_ptz_operate);
        click(live, R.id.iv_ptz_operate);
        idle(1500);
        assertFalse(live.findViewById(R.id.iv_ptz_cruise).isSelected());

        // opened again the wheels read 01; 41 and 51 are the camera's own (version 1: 34 to 51)
        spin(tens, 4);
        click(live, R.id.iv_ptz_preset_set);
        assertEquals(live.getString(R.string.can_not_edit_or_delete_presets_33_52), ShadowToast.getTextOfLatestToast());
        spin(tens, 1);
        click(live, R.id.iv_ptz_preset_del);
        assertEquals(live.getString(R.string.can_not_edit_or_delete_presets_33_52), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMsNdkCtrl.ptzPresets(nvr, 0).isEmpty());
    }

    /** Presses the button, checks while it is held, and lets it go. */
    private static void hold(View button, Runnable whileHeld) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(600);
        whileHeld.run();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
    }

    /** Drags the wheel by whole rows (and a quarter), upwards for a higher digit, as a finger does. */
    private static void spin(PresetWheelView wheel, int rows) {
        long t = SystemClock.uptimeMillis();
        int distance = rows * wheel.itemHeight + Integer.signum(rows) * wheel.itemHeight / 4;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300 - Integer.signum(rows) * 20, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 300 - distance, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 - distance, 0));
        idle(500);
    }
}
