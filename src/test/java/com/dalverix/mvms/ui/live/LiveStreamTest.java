/*
 * Checks the live view's stream controls for the Gate tile of a stored NVR. On the bar's second
 * page, the quality button opens the code bar. Its sub and main buttons are each checked by stream
 * type 1 and then 0, read only once the tile plays again. The stream settings popup is then set to
 * a resolution other than the one shown and confirmed with a success toast. The popup is opened a
 * second time, because streamSettings returns the application's latest popup window and a new one
 * must carry the stored value.
 */
package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The stream bar of the Gate tile switches it to the sub stream and back; the stream
 * settings popup picks another main-stream resolution, which the device keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    @Test
    public void subStreamAndMainResolution() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(live, "Gate");
        // The tile is fetched once; every later check reads its data info again, so each read sees
        // the stream type after the latest switch.
        LiveViewItem gate = tiles(live).getItem(0);

        barPage(live, 2);
        click(live, R.id.iv_quality_operate);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_video_code_bar).getVisibility());
        click(live, R.id.tv_stream_sub);
        // The stream type is asserted only after the tile reports playing again on the newly
        // chosen stream.
        await(gate::isPlayingState);
        assertEquals(1, gate.getDataInfo().getStreamType());
        assertTrue(live.findViewById(R.id.tv_stream_sub).isSelected());
        idle(1000);
        click(live, R.id.tv_stream_main);
        await(gate::isPlayingState);
        assertEquals(0, gate.getDataInfo().getStreamType());

        View popup = streamSettings(live);
        String before = text(popup, R.id.tv_resolution_param);
        popup.findViewById(R.id.fl_resolution).performClick();
        RecyclerView choices = popup.findViewById(R.id.rv_stream_list);
        // Tries the last row first and falls back to row 0 when the last row equals the shown
        // value; with rows reading A, B, C and C shown, row 2 matches, so row 0 (A) is picked.
        int other = choices.getAdapter().getItemCount() - 1;
        String picked = ((TextView) row(choices, other).findViewById(R.id.tv_stream_param)).getText().toString();
        if (picked.equals(before)) {
            other = 0;
            picked = ((TextView) row(choices, other).findViewById(R.id.tv_stream_param)).getText().toString();
        }
        row(choices, other).performClick();
        // Picking a row updates the shown resolution at once, before anything is confirmed.
        assertEquals(picked, text(popup, R.id.tv_resolution_param));
        popup.findViewById(R.id.sb_confirm).performClick();
        idle(100);
        assertEquals(live.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());

        // read back from the device
        assertNotEquals(before, picked);
        assertEquals(picked, text(streamSettings(live), R.id.tv_resolution_param));
    }

    /** Opens the stream settings popup from the stream bar. */
    private static View streamSettings(Activity live) {
        click(live, R.id.tv_stream_config);
        // The click has just opened a popup, so the latest popup window is that one and each call
        // returns a fresh content view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }
}
