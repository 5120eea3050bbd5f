/*
 * Records about two seconds after starting channel 0's stream, the order a live tile's record
 * button needs. It then opens the clip from the file manager's gallery in the player and checks
 * its duration, the speed button, pausing and a snapshot taken from it.
 */
package com.dalverix.mvms.ui.fileManager;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.task.StreamStartTask;
import com.dalverix.mvms.widget.gl.PlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Records two seconds of an NVR channel, opens the clip from the file manager's gallery and
 * plays it: faster, paused, and a snapshot of it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayerTest {

    @Test
    public void playRecordedClip() throws Exception {
        Activity home = startApp();
        int devId = store("Office NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345").getId().intValue();
        // the live tile's stream start, then what its record button does while the channel plays
        new StreamStartTask(devId, 0, 0, 0, new PlayView(home, null)).run();
        MsNdkCtrl.startRecord(devId, 0, 0, 0, 0);
        // Sleeping a little over two seconds makes the player show "00:02" as the duration.
        Thread.sleep(2100);
        String clip = MsNdkCtrl.stopRecord(devId, 0, 0, 0, 0);
        assertTrue(clip.endsWith(".avi"));

        Activity files = openFromDrawer(home, R.id.nav_file_manager);
        // Row 1 is the clip, just under the day header at row 0.
        tap((RecyclerView) files.findViewById(R.id.rv_file_manager), 1);
        Activity gallery = next(files);
        gallery.findViewById(R.id.iv_play).performClick();
        Activity player = next(gallery);

        assertEquals("00:02", ((TextView) player.findViewById(R.id.tv_duration)).getText().toString());
        // A selected play/pause button means playback started on opening; a click clears it,
        // pausing.
        assertTrue(player.findViewById(R.id.iv_play_pause).isSelected());
        player.findViewById(R.id.iv_fast).performClick();
        idle(100);
        // One click on the fast button doubles the speed to "2X".
        assertEquals("2X", ((TextView) player.findViewById(R.id.tv_speed)).getText().toString());
        player.findViewById(R.id.iv_play_pause).performClick();
        idle(100);
        assertFalse(player.findViewById(R.id.iv_play_pause).isSelected());
        player.findViewById(R.id.iv_snapshot).performClick();
        assertEquals(player.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }
}
