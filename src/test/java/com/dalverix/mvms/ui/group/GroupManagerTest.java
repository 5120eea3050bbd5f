/*
 * Runs the group manager end to end: a fresh cloud account gets two devices, then a group of both
 * is added, renamed and deleted. The manager's list view is kept in one variable across all steps,
 * and it is checked after each return to the manager, alongside the group DAO. Saves and the
 * delete finish later, so each check first waits on the save dialog or on the DAO.
 */
package com.dalverix.mvms.ui.group;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.GroupInfoMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logged in with two cloud devices (the stand-in NVR and IPC), adds a group holding both,
 * renames it and deletes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

    @Test
    public void addRenameDeleteGroup() throws Exception {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("grouper", "grouper@mvms.example", "Passw0rd1");
        CloudHelper cloud = CloudHelper.getInstance();
        cloud.login("grouper", "Passw0rd1");
        cloud.addDevice(new Device("Cloud NVR", "N500802D0A1000001A01", "", "Default", "grouper", "", "", "", ""), 0);
        cloud.addDevice(new Device("Cloud IPC", "C210002D0A1000002A02", "", "Default", "grouper", "", "", "", ""), 0);
        assertEquals(2, DeviceMagDao.getCloudDevices().size());
        // Reloads the device helper after the two cloud additions and before any group screen
        // opens.
        DeviceHelper.getInstance().loadDevices();

        Activity manager = openFromDrawer(home, R.id.nav_group_manager);
        RecyclerView groups = manager.findViewById(R.id.rv_group_devicelist);
        // Before any group exists the list holds a single row; at the end the same row expands to
        // three.
        assertEquals(1, groups.getAdapter().getItemCount());

        shadowOf(manager).clickMenuItem(R.id.menu_add);
        Activity add = next(manager);
        RecyclerView devices = add.findViewById(R.id.rv_device_list);
        row(devices, 1).findViewById(R.id.fl_item_view).performClick();
        row(devices, 2).findViewById(R.id.fl_item_view).performClick();
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Yard");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        String saved = add.getString(R.string.save_success);
        // The saved string is captured by both waits, here and after the rename; the DAO count is
        // checked only once the success dialog shows.
        await(() -> saved.equals(dialogText()));
        assertEquals(1, GroupInfoMagDao.getGroupList().size());
        confirm();
        back(manager);
        assertEquals("Yard", title(groups, 1));
        row(groups, 1).findViewById(R.id.fl_item_view).performClick();
        assertEquals("Cloud NVR - 4", title(groups, 2));
        assertEquals("Cloud IPC", title(groups, 3));

        row(groups, 1).findViewById(R.id.iv_group_edit).performClick();
        Activity rename = next(manager);
        // On the edit screen menu_edit is pressed before the name field is changed and menu_save
        // is pressed.
        shadowOf(rename).clickMenuItem(R.id.menu_edit);
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("Garden");
        shadowOf(rename).clickMenuItem(R.id.menu_save);
        await(() -> saved.equals(dialogText()));
        assertEquals("Garden", GroupInfoMagDao.getGroupList().get(0).getGroupName());
        confirm();
        back(manager);
        assertEquals("Garden", title(groups, 1));

        row(groups, 1).findViewById(R.id.fl_item_view).performLongClick();
        // Lets the long press take effect before the delete icon is clicked.
        idle(100);
        manager.findViewById(R.id.iv_select_del).performClick();
        confirm();
        await(() -> GroupInfoMagDao.getGroupList().isEmpty());
        assertTrue(GroupInfoMagDao.getGroupList().isEmpty());
        assertEquals(1, groups.getAdapter().getItemCount());
        row(groups, 0).findViewById(R.id.fl_item_view).performClick();
        // Clicking the remaining row gives that row plus the two devices, three in all.
        assertEquals(3, groups.getAdapter().getItemCount());
    }
}
