package com.dalverix.mvms.ui.deviceManager;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.utils.CloudHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logged in, with the stand-in NVR (by its MAC, P2P) and IPC stored, runs the NVR's speed test
 * from its menu, deletes the IPC through the list's edit mode and binds the NVR to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMaintainTest {

    @Test
    public void speedTestDeleteAndBind() throws InterruptedException {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("keeper", "keeper@mvms.example", "Passw0rd1");
        CloudHelper.getInstance().login("keeper", "Passw0rd1");
        store("Office NVR", 4, "02D0A1000001", 0, "admin", "nvr12345");
        Device ipc = store("Door IPC", 1, "localhost", 80, "admin", "ipc12345");
        Activity manager = openFromDrawer(home, R.id.nav_device_manager);
        RecyclerView list = manager.findViewById(R.id.rv_device_list);
        assertEquals("Office NVR - 4", title(list, 0));

        row(list, 0).findViewById(R.id.iv_node_edit).performClick();
        popupAction(manager.getString(R.string.speed_test));
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 512 KB/s for each of the NVR's four channels
        assertEquals(manager.getString(R.string.speed) + ": 2048 KB/s", result.getContentView().getText().toString());
        confirm();

        row(list, 1).findViewById(R.id.fl_item_view).performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.fl_del_layout).getVisibility());
        manager.findViewById(R.id.iv_select_del).performClick();
        confirm();
        assertEquals(1, DeviceMagDao.getDeviceList().size());
        assertTrue(DeviceMagDao.getDevice(ipc.getId().intValue()) == null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, manager.findViewById(R.id.fl_del_layout).getVisibility());

        // the NVR reported its register code: bound, it becomes a cloud device of the account
        row(list, 0).findViewById(R.id.iv_node_edit).performClick();
        popupAction(manager.getString(R.string.bind_to_cloud));
        await(() -> DeviceMagDao.getDeviceList().get(0).getType() == 9);
        Device bound = DeviceMagDao.getDeviceList().get(0);
        assertEquals(9, bound.getType());
        assertEquals("N500802D0A1000001A01", bound.getRegisterCode());
        assertEquals(1, DeviceMagDao.getDeviceList().size());
    }
}
