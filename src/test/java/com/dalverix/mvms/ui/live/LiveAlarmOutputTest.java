package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alarm output popup of the Gate tile lists the NVR's outputs; a tap on an output's
 * switch turns it on at the device, as the popup opened again shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAlarmOutputTest {

    @Test
    public void popupListsOutputsAndSwitchSetsOne() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(live, "Gate");
        barPage(live, 2);

        RecyclerView outputs = outputs(live);
        assertEquals(2, outputs.getAdapter().getItemCount());
        assertEquals("Siren", ((TextView) row(outputs, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Gate relay", ((TextView) row(outputs, 1).findViewById(R.id.tv_name)).getText().toString());
        assertFalse(((CompoundButton) row(outputs, 1).findViewById(R.id.sc_alarm_output)).isChecked());

        // a finger on the relay's switch
        View toggle = row(outputs, 1).findViewById(R.id.sc_alarm_output);
        // Aims at the switch's centre from its own position and size; a 60 px wide switch at left
        // 200 gives x = 230, and the 2f keeps a half pixel.
        float x = toggle.getLeft() + toggle.getWidth() / 2f;
        float y = toggle.getTop() + toggle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row(outputs, 1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, a short tap; idle(100) lets the
        // change settle before the check.
        row(outputs, 1).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        assertTrue(((CompoundButton) row(outputs, 1).findViewById(R.id.sc_alarm_output)).isChecked());

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Reassigned because the reopened popup has a new list, which is read again.
        outputs = outputs(live);
        assertTrue(((CompoundButton) row(outputs, 1).findViewById(R.id.sc_alarm_output)).isChecked());
        assertFalse(((CompoundButton) row(outputs, 0).findViewById(R.id.sc_alarm_output)).isChecked());
    }

    /** Opens the alarm output popup and returns its list. */
    private static RecyclerView outputs(Activity live) {
        live.findViewById(R.id.iv_alarm_out).performClick();
        idle(100);
        // The popup is looked up as the application's latest popup window, after the click and a
        // short idle.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_alarm_output_list);
    }
}
