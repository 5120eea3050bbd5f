/*
 * Tests the device form, each test starting the app fresh and reaching the form from the drawer's
 * device manager. Adding an NVR checks the save order: an empty name is refused first, then a
 * wrong password after contacting the device, and nothing is stored until a save succeeds. Editing
 * a fisheye camera stores the chosen installation as the number the live view reads. A scan test
 * feeds QR results into the MAC and register code fields. The scan helper answers the form's
 * scanner request with a result, as the scanner screen would.
 */
package com.dalverix.mvms.ui.deviceManager;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.utils.CloudHelper;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Adds the stand-in NVR from the device list's form (an empty name and a wrong password are
 * refused), sees it connected with its channels, then renames it; stores a fisheye camera's
 * installation as the live view numbers it; scans codes into the MAC and register code fields.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddEditTest {

    @Test
    public void addNvrThenRenameIt() {
        Activity manager = openFromDrawer(startApp(), R.id.nav_device_manager);
        shadowOf(manager).clickMenuItem(R.id.menu_add);
        Activity form = next(manager);

        // Camera type position 1 is the kind the saved device later reports as type 3.
        pick((NiceSpinner) form.findViewById(R.id.sp_camera_type), 1);
        ((EditText) form.findViewById(R.id.et_ip_addr)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.et_port)).setText("8000");
        ((EditText) form.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) form.findViewById(R.id.et_password)).setText("wrong");
        // The name is checked before any connection, so the empty-name toast comes first even with
        // a wrong password.
        shadowOf(form).clickMenuItem(R.id.menu_save);
        assertEquals(form.getString(R.string.device_name_cannot_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_device_name)).setText("Office NVR");
        // The password can only be judged once the device answers, which is why idle(100) runs
        // before the toast is read; the device list stays empty.
        shadowOf(form).clickMenuItem(R.id.menu_save);
        idle(100);
        assertEquals(form.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceMagDao.getDeviceList().isEmpty());

        ((EditText) form.findViewById(R.id.et_password)).setText("nvr12345");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        idle(100);
        // A finishing form is the only sign the save went through.
        assertTrue(form.isFinishing());
        Device nvr = DeviceMagDao.getDeviceList().get(0);
        assertEquals(3, nvr.getType());
        assertTrue(nvr.getIsConnect());
        // The NVR's four channels are stored as four IP cameras under its id.
        assertEquals(4, IpCameraMagDao.getIpCameras(nvr.getId().intValue()).size());

        back(manager);
        RecyclerView list = manager.findViewById(R.id.rv_device_list);
        // A device row shows its name and channel count, as in "Office NVR - 4".
        assertEquals("Office NVR - 4", title(list, 0));
        // Clicking the device row expands it, putting its channels at positions 1 to 4, from
        // "Gate" to "Garage".
        row(list, 0).findViewById(R.id.fl_item_view).performClick();
        assertEquals("Gate", title(list, 1));
        assertEquals("Garage", title(list, 4));

        // The row's edit icon opens a popup, and its Edit action starts the form again, filled
        // with the stored name.
        row(list, 0).findViewById(R.id.iv_node_edit).performClick();
        popupAction(manager.getString(R.string.edit));
        Activity edit = next(manager);
        assertEquals("Office NVR", ((EditText) edit.findViewById(R.id.et_device_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_device_name)).setText("Main NVR");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertTrue(edit.isFinishing());
        back(manager);
        // The rename reaches both the stored record and the list title, which keeps the channel
        // count.
        assertEquals("Main NVR", DeviceMagDao.getDevice(nvr.getId().intValue()).getDevName());
        assertEquals("Main NVR - 4", title(list, 0));
    }

    @Test
    public void fisheyeInstallationAsTheLiveViewReadsIt() {
        Activity home = startApp();
        Device fisheye = store("Stand-in fisheye", 1, "127.0.0.1", 8080, "admin", "fish12345");
        Activity manager = openFromDrawer(home, R.id.nav_device_manager);
        // The fisheye is the only stored device, so it is row 0.
        row(manager.findViewById(R.id.rv_device_list), 0).findViewById(R.id.iv_node_edit).performClick();
        popupAction(manager.getString(R.string.edit));
        Activity edit = next(manager);

        // The installation field appears on the form for this type-1 device.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.fl_installation_mode).getVisibility());
        NiceSpinner installation = edit.findViewById(R.id.sp_installation_mode);
        // Spinner position 2 reads "Wall" and is saved as 2, the same number the live view uses.
        pick(installation, 2);
        assertEquals("Wall", installation.getText().toString());
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertTrue(edit.isFinishing());
        // The live view's install types: 0 ceiling, 1 flat, 2 wall.
        assertEquals(2, DeviceMagDao.getDevice(fisheye.getId().intValue()).getFisheyeMount());
    }

    @Test
    public void scanCodesIntoTheForm() {
        Activity home = startApp();
        // The cloud service is reset before signing up, so the account is created fresh.
        CloudStandIn.reset();
        signUp("scanner", "scanner@mvms.example", "Passw0rd1");
        CloudHelper.getInstance().login("scanner", "Passw0rd1");
        Activity manager = openFromDrawer(home, R.id.nav_device_manager);
        shadowOf(manager).clickMenuItem(R.id.menu_add);
        Activity form = next(manager);
        NiceSpinner mode = form.findViewById(R.id.sp_transfer_mode);

        // Transfer mode position 1 is the one whose MAC field is filled by scanning here.
        pick(mode, 1);
        // The form puts colons between byte pairs: "02D0A1000003" is shown as "02:D0:A1:00:00:03".
        scan(form, R.id.qr_mac_iv, "02D0A1000003");
        EditText mac = form.findViewById(R.id.et_macaddr);
        assertEquals("02:D0:A1:00:00:03", mac.getText().toString());
        // A cancelled scan leaves the field as it was.
        scan(form, R.id.qr_mac_iv, null);
        assertEquals("02:D0:A1:00:00:03", mac.getText().toString());

        // Position 3 is "Cloud", whose register code is kept exactly as scanned.
        pick(mode, 3);
        assertEquals("Cloud", mode.getText().toString());
        scan(form, R.id.qr_code_iv, "C210002D0A1000002A02");
        assertEquals("C210002D0A1000002A02", ((EditText) form.findViewById(R.id.et_register_code)).getText().toString());
    }

    /**
     * Taps the QR view and hands the form what the scanner screen it started returns: the code's
     * text, or a cancel when code is null.
     */
    private static void scan(Activity form, int qrView, String code) {
        // Clicking the QR view must start CaptureActivity; that same request then gets the result,
        // with a null code sent as RESULT_CANCELED and no data.
        click(form, qrView);
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(form).receiveResult(request, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, code));
    }
}
