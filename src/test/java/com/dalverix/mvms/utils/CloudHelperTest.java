package com.dalverix.mvms.utils;

import static com.dalverix.mvms.AppFlow.await;
import static com.dalverix.mvms.AppFlow.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.GroupInfoMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.standin.CloudStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The account through CloudHelper as the sign-up, login and device screens call it: a sign-up
 * confirmed with the mailed code, a login, and the sync that brings the account's cloud devices
 * and groups into the database of a phone that has none of them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudHelperTest {

    /** Receives the CloudEvents, and DeviceEvents, as a screen does. */
    public static class Events {
        public final List<CloudEvent> cloud = new ArrayList<>();
        public final List<DeviceEvent> device = new ArrayList<>();

        @Subscribe
        public void onEvent(CloudEvent event) {
            cloud.add(event);
        }

        @Subscribe
        public void onEvent(DeviceEvent event) {
            device.add(event);
        }

        /** The result code of the last event of the type; fails when none came. */
        int ret(int type) {
            for (int i = cloud.size() - 1; i >= 0; i--) {
                if (cloud.get(i).eventType == type) {
                    return cloud.get(i).responseInfo.getRet();
                }
            }
            throw new AssertionError("no CloudEvent " + type);
        }

        /** Whether DeviceHelper has refreshed all devices, as a sync at start ends. */
        boolean refreshed() {
            for (DeviceEvent event : device) {
                if (event.eventType == DeviceEvent.EVENT_REFRESH_ALL_DEVICE) {
                    return true;
                }
            }
            return false;
        }

        boolean has(int type) {
            for (CloudEvent event : cloud) {
                if (event.eventType == type) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Events events = new Events();
    private final CloudHelper cloud = CloudHelper.getInstance();

    @Before
    public void start() {
        CloudStandIn.reset();
        startServices();
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** Signs up alice as SignUpActivity and SignUpConfirmActivity do; a wrong code is refused. */
    private void signUp() {
        String uuid = "6f1c0a52-8d1e-4b7e-9c55-0d6f4f3c2a11";
        cloud.register(uuid, "alice", "alice@example.com", "secret123");
        assertEquals(0, events.ret(CloudEvent.EVENT_REGISTER));
        String code = CloudStandIn.lastCode("alice@example.com");
        cloud.confirmRegisterCode(uuid, "alice", code.equals("000000") ? "111111" : "000000");
        assertNotEquals(0, events.ret(CloudEvent.EVENT_CONFIRM_REGISTER_CODE));
        cloud.confirmRegisterCode(uuid, "alice", code);
        assertEquals(0, events.ret(CloudEvent.EVENT_CONFIRM_REGISTER_CODE));
    }

    @Test
    public void signUpLoginThenSyncTheAccountsDevices() throws InterruptedException {
        signUp();
        cloud.login("alice", "wrong123");
        assertNotEquals(0, events.ret(CloudEvent.EVENT_LOGIN));
        cloud.login("alice", "secret123");
        assertEquals(0, events.ret(CloudEvent.EVENT_LOGIN));
        assertTrue(UserInfoMagDao.isLogin());

        // A group and an NVR are added to the account, as the group editor and device form do.
        cloud.addGroup("alice", "Shop");
        String groupId = GroupInfoMagDao.getGroupList().get(0).getGroupId();
        Device form = new Device(null, "", 0, "", 0, "", "", "", "", false, 0, "", "", "");
        form.setDevName("Shop NVR");
        form.setPassword("nvr12345");
        form.setGroupId(groupId);
        form.setRegisterCode("N500802D0A1000001ABC");
        form.setUserId("alice");
        cloud.addDevice(form, 0);
        assertEquals(0, events.ret(CloudEvent.EVENT_ADD_DEVICE));

        // Logged out, as the account screen does; then logged in again and synced, as the login
        // screen does.
        cloud.clearLocalData();
        assertTrue(DeviceMagDao.getDeviceList().isEmpty());
        assertTrue(GroupInfoMagDao.getGroupList().isEmpty());
        cloud.login("alice@example.com", "secret123");
        cloud.syncAll(0);
        await(() -> events.has(CloudEvent.EVENT_REFRESH_INFORMATION));
        assertEquals(0, events.ret(CloudEvent.EVENT_REFRESH_INFORMATION));

        // The next launch restores the session, syncs again and connects the synced devices.
        startServices();
        await(() -> events.refreshed());
        List<Device> devices = DeviceMagDao.getCloudDevices();
        assertEquals(1, devices.size());
        Device nvr = devices.get(0);
        assertEquals("Shop NVR", nvr.getDevName());
        assertEquals(9, nvr.getType());
        assertEquals("02D0A1000001", nvr.getAddr());
        assertEquals(groupId, nvr.getGroupId());
        assertTrue(nvr.getIsConnect());
        assertEquals(4, IpCameraMagDao.getIpCamerasCount(nvr.getId().intValue()));
        List<GroupInfo> groups = GroupInfoMagDao.getGroupList();
        assertEquals(1, groups.size());
        assertEquals("Shop", groups.get(0).getGroupName());

        // The device list's refresh syncs the devices alone, keeping the one row.
        cloud.syncDevices(0);
        assertEquals(0, events.ret(CloudEvent.EVENT_GET_DEVICES));
        assertEquals(1, DeviceMagDao.getCloudDevices().size());
    }

    @Test
    public void storedLoginExpiresThirtyDaysAfterItsTime() throws InterruptedException {
        signUp();
        long before = System.currentTimeMillis() / 1000;
        cloud.login("alice", "secret123");
        UserInfo user = UserInfoMagDao.getUserInfo();
        long loginTime = DateUtils.parseToUnixSeconds(user.getLogintime());
        assertTrue(loginTime >= before - 1 && loginTime <= System.currentTimeMillis() / 1000);

        // An unreadable login time never expires: the next start keeps the session and syncs.
        user.setLogintime("yesterday");
        UserInfoMagDao.updateUserInfo(user);
        startServices();
        await(() -> events.refreshed());
        assertTrue(events.refreshed());
        assertTrue(UserInfoMagDao.isLogin());
        assertFalse(AppSettings.isCloudAccountExpired());

        user = UserInfoMagDao.getUserInfo();
        user.setLogintime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000)));
        UserInfoMagDao.updateUserInfo(user);
        startServices();
        assertFalse(UserInfoMagDao.isLogin());
        assertTrue(AppSettings.isCloudAccountExpired());
    }
}
