/*
 * Creates real files through the native controls and checks how the file manager shows and handles
 * them. The first test starts channel 0's stream so saveJpg and startRecord/stopRecord write
 * files, then sets their modified times to fix their order. It checks the day headers and the
 * gallery's delete and result, then sharing a clip through the FileProvider and a snapshot through
 * the media store. It ends with deleting the rest in edit mode. The second test checks that
 * deleting the only file of a day also removes that day's header.
 */
package com.dalverix.mvms.ui.fileManager;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.ImageGridAdapter;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.task.StreamStartTask;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.widget.gl.PlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Snapshots and a clip of an NVR channel listed by date in the file manager; one opened and
 * deleted in the gallery, the clip and a snapshot shared, the rest deleted together in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void browseViewShareAndDeleteFiles() throws Exception {
        Activity home = startApp();
        int devId = store("Office NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345").getId().intValue();
        // Running the start task directly puts the channel in a streaming state before saving.
        new StreamStartTask(devId, 0, 0, 0, new PlayView(home, null)).run();
        // one snapshot dated back to an earlier day, one of today and a clip
        File older = new File(StorageUtils.getAppStorageDir(home), "Office-NVR-CH1_20240105-081500.jpg");
        // The first snapshot is renamed with an earlier date in its name and dated 30 days back;
        // its header reads that name's date, 2024-01-05.
        Files.move(new File(MsNdkCtrl.saveJpg(devId, 0, 0, 0, 0)).toPath(), older.toPath());
        older.setLastModified(System.currentTimeMillis() - 86400000L * 30);
        String snapshot = MsNdkCtrl.saveJpg(devId, 0, 0, 0, 0);
        MsNdkCtrl.startRecord(devId, 0, 0, 0, 0);
        // Just over a second of recording gives the clip some length.
        Thread.sleep(1100);
        String clip = MsNdkCtrl.stopRecord(devId, 0, 0, 0, 0);
        // Dating the clip a second ahead puts it before today's snapshot: header 0, clip 1,
        // snapshot 2, older header 3, older snapshot 4.
        new File(clip).setLastModified(System.currentTimeMillis() + 1000);

        Activity files = openFromDrawer(home, R.id.nav_file_manager);
        RecyclerView grid = files.findViewById(R.id.rv_file_manager);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) row(grid, 0).findViewById(R.id.tv_file_header)).getText().toString());
        assertEquals("2024-01-05", ((TextView) row(grid, 3).findViewById(R.id.tv_file_header)).getText().toString());
        // Five items are the two headers plus the three files.
        assertEquals(5, grid.getAdapter().getItemCount());

        tap(grid, 2);
        Activity gallery = next(files);
        // Position 2 is today's snapshot, the second of the three files the gallery pages through.
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.toolbar_title)).getText().toString());
        shadowOf(gallery).clickMenuItem(R.id.menu_gallery);
        confirm();
        assertFalse(new File(snapshot).exists());
        gallery.onBackPressed();
        // The gallery's result is handed back by hand, and the grid drops to four items: header,
        // clip, header, older snapshot.
        shadowOf(files).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        back(files);
        assertEquals(4, grid.getAdapter().getItemCount());

        // the clip is transcoded to .mp4, which is shared through the FileProvider
        row(grid, 1).performLongClick();
        files.findViewById(R.id.btn_share).performClick();
        // A wait dialog shows while the clip is converted; after idle(100) the .mp4 exists and the
        // dialog text is empty.
        assertEquals(files.getString(R.string.update_wait), dialogText());
        idle(100);
        String mp4 = clip.replace(".avi", ".mp4");
        assertTrue(new File(mp4).exists());
        assertEquals("", dialogText());
        Intent send = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The FileProvider URI maps the app's Pictures/MVMS directory under external_files.
        assertEquals(Uri.parse("content://com.dalverix.mvms.fileProvider/external_files/Pictures/MVMS/" + new File(mp4).getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the snapshot alone is shared through the media store's content URI
        tap(grid, 1);
        tap(grid, 3);
        files.findViewById(R.id.btn_share).performClick();
        Intent images = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> streams = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The single image is shared through a media store content URI, not a file URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), streams.get(0).getAuthority());

        tap(grid, 1);
        // With the clip selected again, the title counts two of two files selected.
        assertEquals(files.getString(R.string.nav_file_manager) + "(2/2)", ((TextView) files.findViewById(R.id.toolbar_title)).getText().toString());
        files.findViewById(R.id.btn_delete).performClick();
        confirm();
        // Deletion finishes asynchronously, so the test waits until the grid's data is empty.
        await(() -> ((ImageGridAdapter) grid.getAdapter()).getData().isEmpty());
        assertFalse(new File(clip).exists() || older.exists());
    }

    @Test
    public void galleryDeletesTheFirstFileOfItsDay() throws Exception {
        Activity home = startApp();
        int devId = store("Office NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345").getId().intValue();
        new StreamStartTask(devId, 0, 0, 0, new PlayView(home, null)).run();
        MsNdkCtrl.saveJpg(devId, 0, 0, 0, 0);

        // the day's header and its one snapshot; the gallery deletes the snapshot, and the header goes
        Activity files = openFromDrawer(home, R.id.nav_file_manager);
        RecyclerView grid = files.findViewById(R.id.rv_file_manager);
        // Two items are the day's header and its one snapshot.
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 1);
        Activity gallery = next(files);
        shadowOf(gallery).clickMenuItem(R.id.menu_gallery);
        confirm();
        gallery.onBackPressed();
        shadowOf(files).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        back(files);
        // Deleting the day's only file also removed its header, leaving no data at all.
        assertTrue(((ImageGridAdapter) grid.getAdapter()).getData().isEmpty());
    }
}
