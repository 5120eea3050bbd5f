/*
 * Two tests on the live view's capture and record buttons. The first gives the media folder a
 * large free space through ShadowStatFs, then expects one non-empty .jpg named in a toast and,
 * after record on and off, one non-empty .avi. The second checks refusal: a viewer account gets
 * the limited-rights toast for both buttons, and an admin IPC on nearly full storage gets the
 * memory-full toast and no file at all.
 */
package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalverix.mvms.R;
import com.dalverix.mvms.utils.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The live view's capture and record buttons save a snapshot and a clip of the selected tile
 * into the app's media folder; a user without the rights, or a full storage, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCaptureRecordTest {

    @Test
    public void snapshotAndClipLandInMediaFolder() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(live, "Gate");
        // Files are read from this folder by extension, and its free space is the one faked below.
        File media = new File(StorageUtils.getAppStorageDir(live));
        // the phone's storage: 4 GB free (blocks of 4 KB)
        ShadowStatFs.registerStats(media, 2_000_000, 1_000_000, 1_000_000);

        live.findViewById(R.id.iv_capture_operate).performClick();
        idle(100);
        File[] snapshots = media.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, snapshots.length);
        assertTrue(snapshots[0].length() > 0);
        // The toast shows the saved snapshot's path.
        assertEquals(snapshots[0].getPath(), ShadowToast.getTextOfLatestToast());

        View record = live.findViewById(R.id.iv_record_operate);
        record.performClick();
        // Two seconds let the recording start; the clip must be non-empty after the stop.
        idle(2000);
        assertTrue(record.isSelected());
        assertTrue(tiles(live).getItem(0).isRecording());
        record.performClick();
        idle(100);
        assertFalse(record.isSelected());
        assertFalse(tiles(live).getItem(0).isRecording());
        File[] clips = media.listFiles((dir, name) -> name.endsWith(".avi"));
        assertEquals(1, clips.length);
        assertTrue(clips[0].length() > 0);
    }

    /** A viewer (live and playback rights only) may not capture; a full storage refuses both. */
    @Test
    public void refusedWithoutRightsOrSpace() throws InterruptedException {
        Activity live = startApp();
        // The same NVR, reached with the viewer account.
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "viewer", "view1234");
        play(live, "Gate");
        File media = new File(StorageUtils.getAppStorageDir(live));
        live.findViewById(R.id.iv_capture_operate).performClick();
        idle(100);
        assertEquals(live.getString(R.string.channel_manager_limited), ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.iv_record_operate).performClick();
        idle(100);
        assertEquals(live.getString(R.string.channel_manager_limited), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts before the storage checks read the latest one.
        ShadowToast.reset();

        // A new start with the IPC; media still points at the folder found for the first activity.
        live = startApp();
        store("Stand-in IPC", 1, "localhost", 80, "admin", "ipc12345");
        play(live, "Stand-in IPC");
        // With 4 KB blocks, as above, 20,000 free blocks are 81,920,000 bytes, about 80 MB,
        // against 4 GB in the first test.
        ShadowStatFs.registerStats(media, 2_000_000, 20_000, 20_000);
        live.findViewById(R.id.iv_capture_operate).performClick();
        idle(100);
        assertEquals(live.getString(R.string.memory_is_full_to_operated), ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.iv_record_operate).performClick();
        idle(100);
        assertEquals(live.getString(R.string.memory_is_full_to_operated), ShadowToast.getTextOfLatestToast());
        assertFalse(live.findViewById(R.id.iv_record_operate).isSelected());
        // No .jpg or .avi is in the folder: neither the refused viewer nor the full storage saved
        // anything.
        assertEquals(0, media.listFiles((dir, name) -> name.endsWith(".jpg") || name.endsWith(".avi")).length);
    }
}
