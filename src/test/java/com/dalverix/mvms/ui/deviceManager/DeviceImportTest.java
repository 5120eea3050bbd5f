/*
 * Checks batch import of devices. A stored NVR and a JSON file of two devices are set up, and the
 * first file entry has the same address and port as the stored NVR. The file comes back through
 * the system file picker's result into a preview screen, and the preview's result is then handed
 * back to the manager by hand. The preview colors the overwriting row differently from the added
 * one. Confirming renames the stored device in place and adds the other, leaving exactly two
 * devices.
 */
package com.dalverix.mvms.ui.deviceManager;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * Imports a file of two devices, one of them at the address of a stored device; the preview
 * marks that one as overwriting, and confirming stores both.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceImportTest {

    @Test
    public void importOverwritesAndAdds() throws Exception {
        Activity home = startApp();
        // A null id leaves the id to the store, which the test reads back later to find the
        // overwritten record.
        Device old = new Device(null, "Old NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345", "", "", false, 0, "", "", "");
        DeviceMagDao.addDevice(old);
        // The file sits in the app's cache and is handed over as a file URI, as a picker would
        // return it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "devices.json");
        try (FileWriter out = new FileWriter(file)) {
            out.write("[{\"devName\":\"Imported NVR\",\"type\":3,\"addr\":\"127.0.0.1\",\"port\":8000,"
                    + "\"userName\":\"admin\",\"password\":\"nvr12345\"},"
                    + "{\"devName\":\"Door IPC\",\"type\":1,\"addr\":\"localhost\",\"port\":80,"
                    + "\"userName\":\"admin\",\"password\":\"ipc12345\"}]");
        }

        Activity manager = openFromDrawer(home, R.id.nav_device_manager);
        shadowOf(manager).clickMenuItem(R.id.menu_import);
        Intent pick = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // peek reads the preview request without removing it, so next can still open the preview,
        // and the same intent later carries its result back.
        Intent previewRequest = shadowOf(manager).peekNextStartedActivity();
        Activity preview = next(manager);

        RecyclerView rows = preview.findViewById(R.id.rv_device_list);
        int overwriteColor = ((TextView) row(rows, 0).findViewById(R.id.tv_node_title)).getCurrentTextColor();
        int addColor = ((TextView) row(rows, 1).findViewById(R.id.tv_node_title)).getCurrentTextColor();
        // Only a difference in color is required; the test fixes neither color.
        assertNotEquals(overwriteColor, addColor);
        assertEquals("Imported NVR", title(rows, 0));

        preview.findViewById(R.id.tv_confirm_import).performClick();
        assertEquals(preview.getString(R.string.batch_import_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        // Robolectric does not pass results between activities on its own, so the preview's result
        // code goes back to the manager here, with no data.
        shadowOf(manager).receiveResult(previewRequest, shadowOf(preview).getResultCode(), null);
        back(manager);

        assertEquals(2, DeviceMagDao.getDeviceList().size());
        // The imported NVR matched the stored one by address, so it kept the stored id and took
        // the new name.
        assertEquals("Imported NVR", DeviceMagDao.getDevice(old.getId().intValue()).getDevName());
        RecyclerView list = manager.findViewById(R.id.rv_device_list);
        assertEquals("Imported NVR - 4", title(list, 0));
        assertEquals("Door IPC", title(list, 1));
    }
}
