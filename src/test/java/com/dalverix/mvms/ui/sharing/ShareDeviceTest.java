/*
 * Exercises device sharing between two cloud accounts through CloudHelper against CloudStandIn,
 * switching accounts with logInAs. The owner shares the NVR named by CODE from the device manager,
 * then edits that share in the share manager. The receiving account then finds the share in its
 * own share manager, with its local device and share records in the DAOs showing the edited level,
 * password and expiry. That account plays the device and then deletes the share.
 */
package com.dalverix.mvms.ui.sharing;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.ShareDeviceInfoMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.CloudHelper;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An owner shares a cloud NVR from the device list to another account as "viewer", then
 * changes the share to "admin" and a year later in the share manager; the other account finds it
 * in its share manager with those settings, plays it and deletes the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    /**
     * The device code is used both to add the device and to look up its records in DeviceMagDao
     * and ShareDeviceInfoMagDao.
     */
    private static final String CODE = "N500802D0A1000001A01";

    /** Logs in as a login does: full sync, then the devices reconnect. */
    private static void logInAs(String name) throws InterruptedException {
        // Runs clear, login and full sync in that order, then sleeps 100 ms of real time and idles
        // the main looper before reloadDevices, so the reload sees what the sync stored.
        CloudHelper.getInstance().clearLocalData();
        CloudHelper.getInstance().login(name, "Passw0rd1");
        CloudHelper.getInstance().syncAll(0);
        Thread.sleep(100);
        idle(100);
        ((DalverixApplication) RuntimeEnvironment.getApplication()).reloadDevices();
        idle(100);
    }

    @Test
    public void shareEditPlayAndDelete() throws Exception {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("ivan", "ivan@mvms.example", "Passw0rd1");
        signUp("judy", "judy@mvms.example", "Passw0rd1");
        CloudHelper.getInstance().login("ivan", "Passw0rd1");
        // The device is added while logged in as its owner, ivan; logInAs then brings it into the
        // local list.
        CloudHelper.getInstance().addDevice(new Device("Cloud NVR", CODE, "", "Default", "ivan", "", "", "", ""), 0);
        // the account's device list, with the device's users, comes with the login's sync
        logInAs("ivan");

        Activity manager = openFromDrawer(home, R.id.nav_device_manager);
        RecyclerView devices = manager.findViewById(R.id.rv_device_list);
        row(devices, 0).findViewById(R.id.iv_node_edit).performClick();
        popupAction(manager.getString(R.string.share));
        Activity share = next(manager);
        type(share, R.id.et_share_to, "judy");
        // Index 1 of the level spinner is the level that the edit screen later reads as viewer.
        pick((NiceSpinner) share.findViewById(R.id.sp_user_level), 1);
        type(share, R.id.et_password, "Share1234");
        shadowOf(share).clickMenuItem(R.id.menu_save);
        String shared = share.getString(R.string.share_successfully);
        // The success dialog follows the cloud call, so its text is awaited.
        await(() -> shared.equals(dialogText()));
        confirm();

        // the owner makes it an admin share for another year
        Activity byMe = openFromDrawer(home, R.id.nav_share_manager);
        RecyclerView sharedByMe = byMe.findViewById(R.id.rv_share_devicelist);
        row(sharedByMe, 1).findViewById(R.id.fl_item_view).performClick();
        assertEquals("Cloud NVR - 4", title(sharedByMe, 2));
        row(sharedByMe, 2).findViewById(R.id.iv_node_edit).performClick();
        popupAction(byMe.getString(R.string.edit));
        Activity edit = next(byMe);
        NiceSpinner level = edit.findViewById(R.id.sp_user_level);
        assertEquals("viewer", level.getText().toString());
        // Index 0 sets the level that the receiver's device record later reports as admin.
        pick(level, 0);
        edit.findViewById(R.id.tv_expiration_time).performClick();
        NumberPicker year = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.year);
        // One year is added on the date picker's year wheel before confirming.
        year.setValue(year.getValue() + 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        String saved = edit.getString(R.string.save_success);
        await(() -> saved.equals(dialogText()));
        confirm();

        // the other account plays it with these settings
        logInAs("judy");
        Activity toMe = openFromDrawer(home, R.id.nav_share_manager);
        RecyclerView sharedToMe = toMe.findViewById(R.id.rv_share_devicelist);
        row(sharedToMe, 0).findViewById(R.id.fl_item_view).performClick();
        assertEquals("Cloud NVR - 4", title(sharedToMe, 1));
        Device device = DeviceMagDao.getDevice(CODE);
        assertEquals("admin", device.getUserName());
        assertEquals("Share1234", device.getPassword());
        assertTrue(device.getIsConnect());
        // The expiry is stored as text; 365 * 86_400_000L is 31,536,000,000 ms, beyond the int
        // range, so the long literal keeps the sum from overflowing.
        assertTrue(Double.parseDouble(ShareDeviceInfoMagDao.getShareDeviceInfo(CODE).getExpires())
                > System.currentTimeMillis() + 365 * 86_400_000L);
        row(sharedToMe, 1).findViewById(R.id.iv_node_edit).performClick();
        popupAction(toMe.getString(R.string.channel_play));
        // The play action starts LiveViewActivity from the share manager; deliver passes that
        // intent to the running home screen, where tile 3 must hold this device.
        Intent play = shadowOf(toMe).getNextStartedActivity();
        assertEquals(LiveViewActivity.class.getName(), play.getComponent().getClassName());
        deliver(home, play);
        LiveViewPagerAdapter tiles = tiles(home);
        // Playback starts asynchronously, so both tiles are awaited before being checked.
        await(() -> tiles.getItem(0).isPlayingState() && tiles.getItem(3).isPlayingState());
        assertEquals(device.getId().intValue(), tiles.getItem(3).getDataInfo().getDevId());
        assertTrue(tiles.getItem(3).isPlayingState());

        // and deletes the share
        Activity again = openFromDrawer(home, R.id.nav_share_manager);
        RecyclerView left = again.findViewById(R.id.rv_share_devicelist);
        row(left, 0).findViewById(R.id.fl_item_view).performClick();
        row(left, 1).findViewById(R.id.iv_node_edit).performClick();
        popupAction(again.getString(R.string.delete));
        confirm();
        idle(500);
        // Deleting a received share removes both the local device and its share record, and the
        // list keeps two rows.
        assertNull(DeviceMagDao.getDevice(CODE));
        assertTrue(ShareDeviceInfoMagDao.getShareDeviceInfoList().isEmpty());
        assertEquals(2, left.getAdapter().getItemCount());
    }
}
