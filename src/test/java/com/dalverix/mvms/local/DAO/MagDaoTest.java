/*
 * Stores favourites, devices with their channel rows, groups and alarms through the static MagDao
 * helpers, then calls startServices again before reading back, so each check sees what the
 * database kept across a fresh start. Every test calls startServices before its first DAO call.
 * addDevice supplies the device rows that favourite slots point at. slots flattens a favourite's
 * play info into "name/channel@pane" strings in a set, so the comparisons don't depend on the
 * order in which getFavoritePlayInfo returns them.
 */
package com.dalverix.mvms.local.DAO;

import static com.dalverix.mvms.AppFlow.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.utils.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored tables as the screens use them through the MagDao classes: favourites with their
 * channel slots, device and channel rows, groups keyed by group id and the alarm table's trim at
 * start. Each is read back after the app's next launch on the same database.
 */
@RunWith(RobolectricTestRunner.class)
public class MagDaoTest {

    /** Stores and connects a device as the device form does; an NVR's channels are stored then. */
    private static Device addDevice(String name, int type, String addr, int port, String password) {
        // The id is passed as null and read back after addDevice, which fills it in
        // (deviceAndChannelRowsAndTheirLookups checks that it is above 0), so connectDevice must
        // come after the insert.
        Device device = new Device(null, name, type, addr, port, "admin", password, "", "", false, 0, "", "", "");
        DeviceMagDao.addDevice(device);
        // The favourite and channel checks rely on this connect having stored the NVR's channel
        // rows; deviceAndChannelRowsAndTheirLookups counts four of them.
        DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 0);
        return device;
    }

    private static Set<String> slots(FavoriteInfo favorite) {
        Set<String> slots = new HashSet<>();
        for (LiveViewInfo info : FavoriteMagDao.getFavoritePlayInfo(favorite)) {
            // For example, the NVR "Office" channel 0 in pane 0 gives "Office-Gate/0@0", and the
            // IPC in pane 2 gives "Door/-1@2".
            slots.add(info.getName() + "/" + info.getChanId() + "@" + info.getIndex());
        }
        return slots;
    }

    @Test
    public void favoriteKeepsItsChannelSlots() {
        startServices();
        // Type 3 is the type getNvrDeviceList returns, and type 1 is used for the single camera.
        Device nvr = addDevice("Office", 3, "127.0.0.1", 8000, "nvr12345");
        Device ipc = addDevice("Door", 1, "localhost", 80, "ipc12345");
        int nvrId = nvr.getId().intValue();
        int ipcId = ipc.getId().intValue();
        // Channel 9 is no channel of the NVR: its slot is left out when read back.
        FavoriteMagDao.addFavorite("Front", 4, new ArrayList<>(Arrays.asList(
                new LiveViewInfo(nvrId, 0, "Gate", 0), new LiveViewInfo(nvrId, 2, "Hall", 1),
                new LiveViewInfo(ipcId, 0, "Door", 2), new LiveViewInfo(nvrId, 9, "None", 3))));

        startServices();
        List<FavoriteInfo> favorites = FavoriteMagDao.getFavoriteList();
        assertEquals(1, favorites.size());
        FavoriteInfo front = favorites.get(0);
        assertEquals(4, front.getViewMode());
        assertTrue(FavoriteMagDao.isNameExist("Front"));
        assertFalse(FavoriteMagDao.isNameExist("Back"));
        // Read back, an NVR slot's name is the device name joined to the channel name, while the
        // IPC slot keeps its own name and channel -1 even though 0 was given.
        assertEquals(new HashSet<>(Arrays.asList("Office-Gate/0@0", "Office-Hall/2@1", "Door/-1@2")), slots(front));
        // With only "Front" stored, the free default name is Favorite1; once Favorite1 is added
        // below, it becomes Favorite2.
        assertEquals("Favorite1", FavoriteMagDao.getFavoriteValidName(DalverixApplication.getContext()));

        // One channel in the single layout always takes the first pane; the old slots go.
        front.setViewMode(1);
        // The pane index 2 given here is read back as 0 (see the next check), and "Garage" comes
        // back as "Office-Garage".
        FavoriteMagDao.updateFavorite(front, new ArrayList<>(Arrays.asList(new LiveViewInfo(nvrId, 3, "Garage", 2))));
        // A second favourite with no slots, so that after Front is deleted exactly one favourite
        // is left.
        FavoriteMagDao.addFavorite("Favorite1", 1, new ArrayList<LiveViewInfo>());
        startServices();
        // Index 0 is still Front, which the slot check proves, so the favourite added first stays
        // first in the list.
        front = FavoriteMagDao.getFavoriteList().get(0);
        assertEquals(1, front.getViewMode());
        assertEquals(new HashSet<>(Arrays.asList("Office-Garage/3@0")), slots(front));
        assertEquals("Favorite2", FavoriteMagDao.getFavoriteValidName(DalverixApplication.getContext()));

        // A deleted device's slots are dropped; a deleted favourite takes its slots with it.
        FavoriteMagDao.updateFavorite(front, new ArrayList<>(Arrays.asList(
                new LiveViewInfo(ipcId, 0, "Door", 0), new LiveViewInfo(nvrId, 1, "Yard", 1))));
        // The device is deleted through DeviceHelper, and the next read, with no restart in
        // between, already lacks the Door slot.
        DeviceHelper.getInstance().deleteDevice(ipc);
        assertEquals(new HashSet<>(Arrays.asList("Office-Yard/1@1")), slots(front));
        FavoriteMagDao.deleteFavorite(front, 0);
        assertTrue(slots(front).isEmpty());
        startServices();
        assertEquals(1, FavoriteMagDao.getFavoriteList().size());
        assertEquals("Favorite1", FavoriteMagDao.getFavoriteList().get(0).getName());
    }

    @Test
    public void deviceAndChannelRowsAndTheirLookups() {
        startServices();
        Device nvr = addDevice("Office", 3, "127.0.0.1", 8000, "nvr12345");
        int id = nvr.getId().intValue();
        assertTrue(id > 0);
        // getDevice returns an object equal to the instance that was stored.
        assertEquals(nvr, DeviceMagDao.getDevice(id));
        assertEquals(1, DeviceMagDao.getDevices("127.0.0.1", 8000).size());
        assertTrue(DeviceMagDao.getDevices("127.0.0.1", 8080).isEmpty());
        // The type must match as well, so the same address and port with type 1 reports false;
        // blockingGet waits for the asynchronous answer.
        assertTrue(DeviceMagDao.isAddressExist("127.0.0.1", 8000, 3).blockingGet());
        assertFalse(DeviceMagDao.isAddressExist("127.0.0.1", 8000, 1).blockingGet());
        // Channels are looked up by channel number: 2 is "Hall", and 7 lies past the four
        // channels, so the lookup gives null.
        assertEquals(4, IpCameraMagDao.getIpCamerasCount(id));
        assertEquals("Hall", IpCameraMagDao.getIpCamera(id, 2).getName());
        assertNull(IpCameraMagDao.getIpCamera(id, 7));
        assertNull(DeviceMagDao.getDevice(id + 1));

        nvr.setDevName("Main");
        DeviceMagDao.updateDevice(nvr);
        startServices();
        Device stored = DeviceMagDao.getDevice(id);
        assertEquals("Main", stored.getDevName());
        // The model and the channel names come from the connect, not from the values the form
        // stored.
        assertEquals("DXN-5008", stored.getModel());
        assertEquals(8000, stored.getPort());
        // Listed in channel order: Gate 0, Yard 1, Hall 2, Garage 3, the same numbers the
        // favourite test uses.
        assertEquals(Arrays.asList("Gate", "Yard", "Hall", "Garage"), names(IpCameraMagDao.getIpCameras(id)));
        assertEquals(1, DeviceMagDao.getNvrDeviceList().size());
        assertTrue(DeviceMagDao.getIpcDeviceList().isEmpty());

        // Deleting the device also removes its channel rows, as the count of 0 shows.
        DeviceMagDao.deleteDevice(stored);
        assertNull(DeviceMagDao.getDevice(id));
        assertEquals(0, IpCameraMagDao.getIpCamerasCount(id));
        startServices();
        assertTrue(DeviceMagDao.getDeviceList().isEmpty());
    }

    private static List<String> names(List<IpCamera> cameras) {
        List<String> names = new ArrayList<>();
        for (IpCamera camera : cameras) {
            names.add(camera.getName());
        }
        return names;
    }

    @Test
    public void groupRowsAreKeyedByGroupId() {
        startServices();
        // The first argument is the group id that updateGroupInfo matches on.
        GroupInfoMagDao.addGroupInfo(new GroupInfo("11", "alice", "Home", "t0", "t0"));
        GroupInfoMagDao.addGroupInfo(new GroupInfo("12", "alice", "Shop", "t0", "t0"));
        // A copy rebuilt from a cloud reply renames the stored group; an unknown group is not stored.
        GroupInfoMagDao.updateGroupInfo(new GroupInfo("11", "alice", "House", "t0", "t1"));
        GroupInfoMagDao.updateGroupInfo(new GroupInfo("99", "alice", "Ghost", "t0", "t1"));

        startServices();
        List<GroupInfo> groups = GroupInfoMagDao.getGroupList();
        assertEquals(2, groups.size());
        // The groups come back in the order they were added, with group 11 renamed and group 99
        // absent.
        assertEquals("House", groups.get(0).getGroupName());
        assertEquals("Shop", groups.get(1).getGroupName());

        // The group editor gets its group through a Parcel and finds it again by id.
        Parcel parcel = Parcel.obtain();
        groups.get(0).writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        GroupInfo passed = GroupInfo.CREATOR.createFromParcel(parcel);
        // indexOf finds the rebuilt copy, so GroupInfo equality holds across a parcel round trip
        // and does not depend on identity.
        assertEquals(0, groups.indexOf(passed));
        assertEquals("House", passed.getGroupName());

        GroupInfoMagDao.deletAllGroupInfo();
        startServices();
        assertTrue(GroupInfoMagDao.getGroupList().isEmpty());
    }

    @Test
    public void alarmTableIsTrimmedToTenThousandAtStart() {
        startServices();
        addAlarms(10000);
        startServices();
        // Exactly 10000 rows survive a start untouched.
        assertEquals(10000, AlarmInfoMagDao.getAlarmInfoListSize());

        addAlarms(5);
        startServices();
        // 10005 rows are cut back to 10000 at start; with ids 1 to 10005 in a fresh database, ids
        // 1 to 5 go and the lowest left is 6.
        assertEquals(10000, AlarmInfoMagDao.getAlarmInfoListSize());
        // The oldest five are gone.
        long lowest = Long.MAX_VALUE;
        for (AlarmInfo alarm : DaoProvide.getAlarmInfoDao().loadAll()) {
            lowest = Math.min(lowest, alarm.getId());
        }
        assertEquals(6, lowest);
    }

    /** Stores alarms in one transaction, as many as arrive over time. */
    private static void addAlarms(int count) {
        List<AlarmInfo> alarms = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The id is null so insertInTx assigns ascending ids, which the trim check relies on
            // for "oldest"; times run from 1000 + i.
            alarms.add(new AlarmInfo(null, 1, "", "", "1", "", 1000 + i, "", 1000 + i, "Motion Detection",
                    "", "", "", 0, 0, 1, 0, ""));
        }
        DaoProvide.getAlarmInfoDao().insertInTx(alarms);
    }
}
