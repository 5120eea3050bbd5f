/*
 * Keeps an in-memory cache of the device table and builds the device trees that the live-view and
 * playback screens show. init() loads every row into sDeviceList, and almost every other method
 * reads that list, so init() has to run first. addDevice, deleteDevice and updateDevice write to
 * the database through DaoProvide and then apply the same change to the cache. Integer type codes
 * 1 to 10 are sorted into families by the static predicates, and the list builders use those
 * predicates to choose items and their channel children. The builders hand their result to a
 * ResultCallback before they return, and two of them also return a checked count kept in the
 * shared mCheckedCount.
 */
package com.dalverix.mvms.local.DAO;

import android.text.TextUtils;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.CameraPairItem;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.adapter.item.DeviceParentItem;
import com.dalverix.mvms.adapter.item.GroupChildItem;
import com.dalverix.mvms.adapter.item.GroupItem;
import com.dalverix.mvms.routerview.ResultCallback;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.IpCamera;

import io.reactivex.annotations.NonNull;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceMagDao {
    /**
     * Cache of every stored device. It is null until init() assigns it. Because it is a
     * CopyOnWriteArrayList, each for-each loop here walks a snapshot, so adds or removes made
     * during a loop do not disturb it.
     */
    private static CopyOnWriteArrayList<Device> sDeviceList;
    /**
     * Checked-entry total shared by the two overloads that take a checked list. Each of them
     * resets it to 0 on entry and returns its final value.
     */
    private static int mCheckedCount;

    /**
     * The class only holds static members, and throwing here stops even reflective instantiation.
     */
    private DeviceMagDao() {
        throw new AssertionError();
    }

    /**
     * Inserts the row first so that the generated id can be set on the device before it enters the
     * cache. The returned id is that same value.
     */
    public static long addDevice(Device device) {
        long id = DaoProvide.getDeviceDao().insert(device);
        device.setId(id);
        sDeviceList.add(device);
        return id;
    }

    /**
     * Deletes every device flagged by getIsAddDevice from the database and the cache. A removal
     * shifts the later elements down one slot, so i-- makes the next pass read the same index
     * again. Without it, the element right after a removed one would be skipped.
     */
    public static void deleteAddErrorDevice() {
        for (int i = 0; i < sDeviceList.size(); i++) {
            Device device = sDeviceList.get(i);
            if (device.getIsAddDevice()) {
                DaoProvide.getDeviceDao().delete(device);
                sDeviceList.remove(device);
                i--;
            }
        }
    }

    /**
     * Does nothing for a null device or one without an id. For types 3, 4, 6, 9 and 10, the set
     * isNvrDevice accepts, the channel rows stored under this device id are deleted through
     * IpCameraMagDao before the device row is removed.
     */
    public static void deleteDevice(Device device) {
        if (device != null && device.getId() != null) {
            if (device.getType() == 3
                    || device.getType() == 4
                    || device.getType() == 6
                    || device.getType() == 9
                    || device.getType() == 10) {
                IpCameraMagDao.deleteIpCameras(device.getId().intValue());
            }
            DaoProvide.getDeviceDao().delete(device);
            sDeviceList.remove(device);
        }
    }

    /**
     * Returns a new list of the cached devices of types 7, 8, 9 and 10, in cache order.
     */
    public static List<Device> getCloudDevices() {
        List<Device> devices = new ArrayList<>();
        for (Device device : sDeviceList) {
            if (isCloudDevice(device.getType())) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Works like getCloudDevices but keeps only types 8 and 10.
     */
    public static List<Device> getCloudShareDevices() {
        List<Device> devices = new ArrayList<>();
        for (Device device : sDeviceList) {
            if (isCloudShareDevice(device.getType())) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Searches the cache in order and returns the first device whose database id equals the
     * argument, or null. The comparison unboxes the Long id.
     */
    public static Device getDevice(int id) {
        for (Device device : sDeviceList) {
            if (device.getId() == id) {
                return device;
            }
        }

        return null;
    }

    /**
     * Devices whose register code is null or empty are skipped, so an empty argument never
     * matches. Returns null when nothing matches.
     */
    public static Device getDevice(String registerCode) {
        for (Device device : sDeviceList) {
            String code = device.getRegisterCode();
            if (TextUtils.isEmpty(code)) {
                continue;
            }

            if (code.equals(registerCode)) {
                return device;
            }
        }

        return null;
    }

    /**
     * Returns the cache itself rather than a copy, so a caller's changes show up in every other
     * method here.
     */
    public static List<Device> getDeviceList() {
        return sDeviceList;
    }

    /**
     * Builds the live-view tree and gives it to callback before returning. If a user is logged in,
     * the list starts with a default group holding every cloud device, followed by one group item
     * per stored GroupInfo. Local devices are appended last as top-level items. A cloud device in
     * a named group therefore appears twice: under the default group and under its own group.
     */
    public static void getDeviceListForLiveView(ResultCallback<List<MultiItemEntity>> callback, boolean isPermission) {
        List<MultiItemEntity> groupList = new ArrayList<>();

        if (UserInfoMagDao.isLogin()) {
            // The default group's GroupInfo is built here rather than read through
            // GroupInfoMagDao. Its label comes from the ms_default string resource.
            GroupChildItem nullGroup = new GroupChildItem(2,
                    DalverixApplication.getContext().getString(R.string.ms_default),
                    new GroupInfo("Default", "", "Default", "", ""));
            groupList.add(nullGroup);

            List<Device> cloudDeviceList = getCloudDevices();
            for (Device device : cloudDeviceList) {
                DeviceParentItem deviceListItem = new DeviceParentItem(device);
                nullGroup.addSubItem(deviceListItem);

                // Only cloud types 9 and 10 get channel children. A channel is kept only when its
                // permission value has bit 0x10 set.
                if (isNvrCloudDevice(device.getType())) {
                    List<IpCamera> chanList = IpCameraMagDao.getIpCameras(device.getId().intValue());
                    for (IpCamera ipCamera : chanList) {
                        if ((ipCamera.getPermission() & 0x10) > 0) {
                            CameraPairItem deviceParentItem = new CameraPairItem(device, ipCamera);
                            deviceListItem.addSubItem(deviceParentItem);
                        }

                    }
                }
            }

            List<GroupInfo> groupInfos = GroupInfoMagDao.getGroupList();
            for (GroupInfo groupInfo : groupInfos) {
                GroupItem groupItem = new GroupItem(2,
                        groupInfo.getGroupName(),
                        groupInfo);
                groupList.add(groupItem);

                // A cloud device goes under this group when its group id equals the group's id.
                // Cloud devices whose id matches no group appear only under the default group.
                for (Device device : cloudDeviceList) {
                    if (!device.getGroupId().equals(groupInfo.getGroupId())) {
                        continue;
                    }
                    DeviceGroupItem deviceItem = new DeviceGroupItem(device);
                    groupInfo.getGroupId();

                    groupItem.addSubItem(deviceItem);

                    if (isNvrCloudDevice(device.getType())) {
                        List<IpCamera> chanList =
                                IpCameraMagDao.getIpCameras(device.getId().intValue());
                        for (IpCamera ipCamera : chanList) {
                            if ((ipCamera.getPermission() & 0x10) > 0) {
                                CameraItem deviceListPackageItem = new CameraItem(device,
                                        ipCamera);
                                groupInfo.getGroupId();
                                deviceItem.addSubItem(deviceListPackageItem);
                            }
                        }
                    }

                }
            }
        }

        // Only local types 1 to 6 pass this filter. A local IPC is dropped when its own permission
        // lacks bit 0x10, but a local NVR is always listed.
        for (Device device : sDeviceList) {
            if (!isLocalIpcDevice(device.getType()) && !isLocalNvrDevice(device.getType())) {
                continue;
            }
            if (isLocalIpcDevice(device.getType()) && (device.getPermission() & 0x10) <= 0) {
                continue;
            }

            DeviceGroupItem deviceParentItem = new DeviceGroupItem(device);
            if (isNvrDevice(device.getType())) {
                List<IpCamera> chanList = IpCameraMagDao.getIpCameras(device.getId().intValue());
                for (IpCamera ipCamera : chanList) {
                    // For local NVR channels, bit 0x10 filters only when isPermission is true.
                    // Example: channels with permissions 0x10 and 0x00 give two children when
                    // isPermission is false and one when it is true.
                    if ((ipCamera.getPermission() & 0x10) <= 0) {
                        if (isPermission) {
                            continue;
                        }
                    }
                    CameraItem deviceItem = new CameraItem(device, ipCamera);
                    deviceParentItem.addSubItem(deviceItem);
                }
            }
            groupList.add(deviceParentItem);
        }

        callback.onResult(groupList);
    }

    /**
     * Builds the playback tree and gives it to callback. The three passes over the cache order the
     * devices as owned cloud (7, 9), then shared cloud (8, 10), then local (1 to 6), instead of
     * cache order.
     */
    public static void getDeviceListForPb(ResultCallback<List<MultiItemEntity>> callback) {
        List<Device> deviceList = new ArrayList<>();
        for (Device device : sDeviceList) {
            if (isCloudCloudDevice(device.getType())) {
                deviceList.add(device);
            }
        }
        for (Device device : sDeviceList) {
            if (isCloudShareDevice(device.getType())) {
                deviceList.add(device);
            }
        }
        for (Device device : sDeviceList) {
            if (isLocalIpcDevice(device.getType()) || isLocalNvrDevice(device.getType())) {
                deviceList.add(device);
            }
        }

        List<MultiItemEntity> groupList = new ArrayList<>();
        for (Device device : deviceList) {
            // Types 1, 2, 5, 7 and 8 are listed as single items without channel children.
            if (device.getType() == 1
                    || device.getType() == 2
                    || device.getType() == 5
                    || device.getType() == 7
                    || device.getType() == 8) {
                // Local IPCs of types 1, 2 and 5 are skipped when their permission lacks bit 0x20.
                // Type 2 is also skipped when MsNdkCtrl.isIPCVersionHighThan75 returns 0 for its
                // version. Types 7 and 8 are never skipped here. Example: a type 1 device with
                // permission 0x30 is listed, and one with 0x10 is not.
                if ((device.getType() == 2 && (MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0
                        || (device.getPermission() & 0x20) <= 0))
                        || (device.getType() == 1
                        && (device.getPermission() & 0x20) <= 0)
                        || (device.getType() == 5
                        && (device.getPermission() & 0x20) <= 0)) {
                    continue;
                }

                DeviceGroupItem deviceItem = new DeviceGroupItem(device);
                groupList.add(deviceItem);
            } else {
                // The remaining types 3, 4, 6, 9 and 10 get channel children only for channels
                // with bit 0x20. The parent is added even when no channel qualifies.
                DeviceGroupItem deviceParentItem = new DeviceGroupItem(device);
                List<IpCamera> ipCameraList =
                        IpCameraMagDao.getIpCameras(device.getId().intValue());
                for (IpCamera ipCamera : ipCameraList) {
                    if ((ipCamera.getPermission() & 0x20) > 0) {
                        CameraItem deviceItem = new CameraItem(device, ipCamera);
                        deviceParentItem.addSubItem(deviceItem);
                    }
                }
                groupList.add(deviceParentItem);
            }
        }
        callback.onResult(groupList);
    }

    /**
     * Builds a flat list in the same owned-cloud, shared-cloud, local order and returns it
     * directly instead of through a callback. NVR devices get channel children. When isAuthority
     * is true, channels lacking bit 0x10 are left out; otherwise all channels are included. A null
     * channel list leaves the device with no children.
     */
    public static List<MultiItemEntity> getDeviceListItemsData(boolean isAuthority) {
        List<MultiItemEntity> list = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>();
        for (Device device : sDeviceList) {
            if (isCloudCloudDevice(device.getType())) {
                deviceList.add(device);
            }
        }
        for (Device device : sDeviceList) {
            if (isCloudShareDevice(device.getType())) {
                deviceList.add(device);
            }
        }
        for (Device device : sDeviceList) {
            if (isLocalIpcDevice(device.getType()) || isLocalNvrDevice(device.getType())) {
                deviceList.add(device);
            }
        }
        for (Device dev : deviceList) {
            DeviceGroupItem devItem = new DeviceGroupItem(dev);
            if (DeviceMagDao.isNvrDevice(dev.getType())) {
                List<IpCamera> channels = IpCameraMagDao.getIpCameras(dev.getId().intValue());
                if (null != channels) {
                    for (IpCamera cha : channels) {
                        if ((cha.getPermission() & 0x10) <= 0 && isAuthority) {
                            continue;
                        }
                        CameraItem chaItem = new CameraItem(dev, cha);
                        devItem.addSubItem(chaItem);
                    }
                }
            }
            list.add(devItem);
        }
        return list;
    }

    /**
     * Collects the devices whose address equals serverAddr exactly and whose port equals
     * serverPort. Both must match.
     */
    public static List<Device> getDevices(String serverAddr, int serverPort) {
        List<Device> list = new ArrayList<>();

        for (Device device : sDeviceList) {
            if (!device.getAddr().equals(serverAddr) || device.getPort() != serverPort) {
                continue;
            }
            list.add(device);
        }

        return list;
    }

    /**
     * Uses the same exact address match as getDevices, but ignores the port.
     */
    public static List<Device> getDevicesByAddr(String addr) {
        List<Device> list = new ArrayList<>();

        for (Device device : sDeviceList) {
            if (!device.getAddr().equals(addr)) {
                continue;
            }
            list.add(device);
        }

        return list;
    }

    /**
     * Matches by exact equality of the MAC address string.
     */
    public static List<Device> getDevicesByMacAddr(String macAddr) {
        List<Device> list = new ArrayList<>();

        for (Device device : sDeviceList) {
            if (!device.getMacAddr().equals(macAddr)) {
                continue;
            }
            list.add(device);
        }

        return list;
    }

    /**
     * Finds the other devices with the same address, port and type as a given one. The device
     * whose id equals devId is excluded, and all three fields must match.
     */
    public static List<Device> getDevicesExceptID(int devId, String serverAddr, int serverPort,
                                                  int type) {
        List<Device> list = new ArrayList<>();

        for (Device device : sDeviceList) {
            if (device.getId().intValue() == devId) {
                continue;
            }

            if (!device.getAddr().equals(serverAddr) || device.getPort() != serverPort) {
                continue;
            }

            if (!(device.getType() == type)) {
                continue;
            }

            list.add(device);
        }

        return list;
    }

    /**
     * Collects the cached devices of types 1, 2, 5, 7 and 8.
     */
    public static List<Device> getIpcDeviceList() {
        List<Device> list = new ArrayList<>();

        for (Device device : sDeviceList) {
            if (DeviceMagDao.isIpcDevice(device.getType())) {
                list.add(device);
            }
        }

        return list;
    }

    /**
     * Collects the cached devices of types 3, 4, 6, 9 and 10.
     */
    public static List<Device> getNvrDeviceList() {
        List<Device> list = new ArrayList<>();

        for (Device device : sDeviceList) {
            if (DeviceMagDao.isNvrDevice(device.getType())) {
                list.add(device);
            }
        }

        return list;
    }

    /**
     * Must run before any other method. Replaces the cache with a fresh copy-on-write list of
     * every device row.
     */
    public static void init() {
        sDeviceList = new CopyOnWriteArrayList<>(DaoProvide.getDeviceDao().queryBuilder().list());
    }

    /**
     * Returns a Single that tells whether a non-cloud device with the same address, port and type
     * is already stored. The cache is copied to an array when this method is called, not when the
     * Single is subscribed. The elements are cast back to Device, gathered into one list and
     * scanned, and the first full match ends the scan.
     */
    public static Single<Boolean> isAddressExist(String addr, int port, int deviceType) {
        return io.reactivex.Observable.fromArray(sDeviceList.toArray()).map(new Function<Object, Device>() {
            @Override
            public Device apply(@NonNull Object o) throws Exception {
                return (Device) o;
            }
        }).toList().map(new Function<List<Device>, Boolean>() {
            @Override
            public Boolean apply(@NonNull List<Device> devices) throws Exception {
                boolean isExist = false;

                for (Device device : devices) {
                    if (DeviceMagDao.isCloudDevice(device.getType())) {
                        continue;
                    }
                    // IPCs whose model passes isFisheyeDevice are excluded, so another such IPC at
                    // the same address and port is not reported as existing.
                    if (DeviceMagDao.isIpcDevice(device.getType()) && isFisheyeDevice(device.getModel())) {
                        continue;
                    }
                    if (!device.getAddr().equals(addr) || device.getPort() != port) {
                        continue;
                    }

                    if (!(device.getType() == deviceType)) {
                        continue;
                    }
                    isExist = true;
                    break;
                }

                return isExist;
            }
        });
    }

    /**
     * Covers types 7 and 9, the cloud devices that the playback lists place before the shared
     * ones.
     */
    public static boolean isCloudCloudDevice(int type) {
        return (type == 7
                || type == 9);
    }

    /**
     * Covers types 7, 8, 9 and 10, which is the union of isCloudCloudDevice and
     * isCloudShareDevice.
     */
    public static boolean isCloudDevice(int type) {
        return (type == 7
                || type == 8
                || type == 9
                || type == 10);
    }

    /**
     * Covers types 8 and 10, which the playback lists place after types 7 and 9.
     */
    public static boolean isCloudShareDevice(int type) {
        return (type == 8
                || type == 10);
    }

    /**
     * Covers types 5 and 6. Of these, only type 5 is also an IPC type.
     */
    public static boolean isDdnsDevice(int type) {
        return type == 5
                || type == 6;
    }

    /**
     * Returns true only when the model has at least eight characters and the characters at index 6
     * and 7 are '7' and '4'. For example, a model whose seventh and eighth characters are "74"
     * returns true, while null or a seven-character model returns false.
     */
    public static boolean isFisheyeDevice(String model) {
        if (null == model || model.length() < 8) {
            return false;
        }
        if (model.charAt(6) != '7' || model.charAt(7) != '4') {
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as any cached device has its alarm flag on. Returns false for an empty
     * cache.
     */
    public static boolean isHasDeviceOpenAlarmMessage() {
        for (Device device : sDeviceList) {
            if (device.getAlarmOn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers types 1 and 3, one from the local IPC set and one from the local NVR set.
     */
    public static boolean isIpDevice(int type) {
        return (type == 1)
                || (type == 3);
    }

    /**
     * Covers types 1, 2, 5, 7 and 8. Over the codes 1 to 10 it is exactly the complement of
     * isNvrDevice.
     */
    public static boolean isIpcDevice(int type) {
        return (type == 1)
                || (type == 2)
                || (type == 5)
                || (type == 7)
                || (type == 8);
    }

    /**
     * Covers types 2, 7 and 8, the IPC types that isLocalIpcDevice and isCloudDevice share with
     * isIpcDevice apart from 1 and 5.
     */
    public static boolean isIpcP2pDevice(int type) {
        return (type == 2
                || type == 7
                || type == 8);
    }

    /**
     * Covers types 1, 2 and 5. The live-view builders require device-level bit 0x10 for these.
     */
    public static boolean isLocalIpcDevice(int type) {
        return (type == 1)
                || (type == 2)
                || (type == 5);
    }

    /**
     * Covers types 3, 4 and 6. The live-view builders list these regardless of device permission.
     */
    public static boolean isLocalNvrDevice(int type) {
        return (type == 3)
                || (type == 4)
                || (type == 6);
    }

    /**
     * Covers types 2 and 4, one local IPC and one local NVR.
     */
    public static boolean isLocalP2pDevice(int type) {
        return (type == 2
                || type == 4);
    }

    /**
     * Covers types 9 and 10. These are the only cloud types that get channel children in the
     * live-view trees.
     */
    public static boolean isNvrCloudDevice(int type) {
        return (type == 9
                || type == 10);
    }

    /**
     * Covers types 3, 4, 6, 9 and 10. This is the same set for which deleteDevice also removes
     * channel rows.
     */
    public static boolean isNvrDevice(int type) {
        return (type == 3)
                || (type == 4)
                || (type == 6)
                || (type == 9)
                || (type == 10);
    }


    /**
     * Covers types 4, 9 and 10.
     */
    public static boolean isNvrP2pDevice(int type) {
        return (type == 4
                || type == 9
                || type == 10);
    }

    /**
     * Covers types 1, 3, 5 and 6.
     */
    public static boolean isStDevice(int type) {
        return type == 1
                || type == 5
                || type == 3
                || type == 6;
    }

    /**
     * Finds the cached entry with indexOf, which relies on Device.equals. Only if it is found does
     * the method write the row and copy the new values into the cached instance through its update
     * method. A device that is not in the cache is neither written nor changed.
     */
    public static void updateDevice(Device device) {
        int index = sDeviceList.indexOf(device);
        if (index != -1) {
            DaoProvide.getDeviceDao().update(device);
            sDeviceList.get(index).update(device);
        }
    }

    /**
     * Uses the same filtering and order as the one-argument playback builder, but marks the
     * entries found in checkedList. The checked count is stored in mCheckedCount and returned
     * after callback has received the list.
     */
    public static int getDeviceListForPb(ResultCallback<List<MultiItemEntity>> callback, List<LiveViewInfo> checkedList, boolean isReadonly) {
        mCheckedCount = 0;
        List<Device> deviceList = new ArrayList<>();
        for (Device device : sDeviceList) {
            if (isCloudCloudDevice(device.getType())) {
                deviceList.add(device);
            }
        }
        for (Device device : sDeviceList) {
            if (isCloudShareDevice(device.getType())) {
                deviceList.add(device);
            }
        }

        for (Device device : sDeviceList) {
            if (isLocalIpcDevice(device.getType()) || isLocalNvrDevice(device.getType())) {
                deviceList.add(device);
            }
        }

        List<MultiItemEntity> groupList = new ArrayList<>();
        for (Device device : deviceList) {
            if (device.getType() == 1
                    || device.getType() == 2
                    || device.getType() == 5
                    || device.getType() == 7
                    || device.getType() == 8) {
                if ((device.getType() == 2 && (MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0
                        || (device.getPermission() & 0x20) <= 0))
                        || (device.getType() == 1
                        && (device.getPermission() & 0x20) <= 0)
                        || (device.getType() == 5
                        && (device.getPermission() & 0x20) <= 0)) {
                    continue;
                }

                DeviceGroupItem deviceItem = new DeviceGroupItem(device);
                // A single device matches a LiveViewInfo by device id alone. A match sets level 3,
                // sets expanded to the inverse of isReadonly and adds one to the count. The break
                // keeps a duplicate entry from counting twice.
                long deviceId = deviceItem.device.getId();
                for (LiveViewInfo liveViewInfo : checkedList) {
                    if (deviceId == liveViewInfo.getDevId()) {
                        deviceItem.level = 3;
                        deviceItem.expanded = !isReadonly;
                        mCheckedCount++;
                        break;
                    }
                }
                groupList.add(deviceItem);
            } else {
                DeviceGroupItem deviceParentItem = new DeviceGroupItem(device);
                List<IpCamera> ipCameraList =
                        IpCameraMagDao.getIpCameras(device.getId().intValue());
                int cameraCheckedCount = 0;
                int cameraCount = 0;
                for (IpCamera ipCamera : ipCameraList) {
                    if ((ipCamera.getPermission() & 0x20) > 0) {
                        cameraCount++;
                        CameraItem deviceItem = new CameraItem(device, ipCamera);
                        for (LiveViewInfo liveViewInfo : checkedList) {
                            // A channel is checked only when one LiveViewInfo carries both its
                            // device id and its channel id. The break keeps duplicates from
                            // counting twice.
                            if (ipCamera.getDevId() == liveViewInfo.getDevId() && ipCamera.getChanId() == liveViewInfo.getChanId()) {
                                deviceItem.selected = true;
                                deviceItem.visible = !isReadonly;
                                cameraCheckedCount++;
                                break;
                            }
                        }
                        deviceParentItem.addSubItem(deviceItem);
                    }
                }

                // check state: 1 = no permitted channel, 2 = partly checked, 3 = all checked
                if (ipCameraList.size() > 0) {
                    // Example: with 4 stored channels, 3 of them carrying bit 0x20 and all 3
                    // checked, the level is 3. With 1 of those 3 checked, the level is 2 and
                    // expanded is forced true even in read-only mode. With none checked, nothing
                    // is set. An NVR with no stored channels keeps the item's defaults.
                    if (cameraCount == 0) {
                        deviceParentItem.level = 1;
                        deviceParentItem.expanded = !isReadonly;
                    } else if (cameraCheckedCount == cameraCount) {
                        deviceParentItem.level = 3;
                        deviceParentItem.expanded = !isReadonly;
                    } else if (cameraCheckedCount > 0) {
                        deviceParentItem.level = 2;
                        deviceParentItem.expanded = true;
                    }
                }

                // Checked NVR channels count one each, just as a checked single device counts one.
                mCheckedCount += cameraCheckedCount;
                groupList.add(deviceParentItem);
            }

        }
        callback.onResult(groupList);

        return mCheckedCount;
    }

    /**
     * Builds the same default group, named groups and local devices as the two-argument live-view
     * builder and marks the entries found in checkedList. The checked count is returned after
     * callback has received the list. Unlike that overload, local NVR channels are always filtered
     * by bit 0x10.
     */
    public static int getDeviceListForLiveView(ResultCallback<List<MultiItemEntity>> callback,
                                               List<LiveViewInfo> checkedList,
                                               boolean isReadonly) {
        mCheckedCount = 0;
        List<MultiItemEntity> groupList = new ArrayList<>();

        // CLOUD DEVICES
        if (UserInfoMagDao.isLogin()) {
            GroupChildItem nullGroup = new GroupChildItem(2,
                    DalverixApplication.getContext().getString(R.string.ms_default),
                    new GroupInfo("Default", "", "Default", "", ""));
            groupList.add(nullGroup);
            List<Device> cloudDeviceList = getCloudDevices();
            for (Device device : cloudDeviceList) {
                // Cloud NVRs (types 9 and 10) get their level from the proportion of checked
                // channels. Cloud IPCs (types 7 and 8) are checked by device id alone in the else
                // branch.
                DeviceParentItem deviceListItem = new DeviceParentItem(device);

                nullGroup.addSubItem(deviceListItem);
                if (isNvrCloudDevice(device.getType())) {
                    List<IpCamera> chanList =
                            IpCameraMagDao.getIpCameras(device.getId().intValue());
                    int cameraCount = 0;
                    int cameraCheckedCount = 0;
                    for (IpCamera ipCamera : chanList) {
                        if ((ipCamera.getPermission() & 0x10) > 0) {
                            cameraCount++;

                            CameraPairItem deviceItem = new CameraPairItem(device, ipCamera);
                            for (LiveViewInfo liveViewInfo : checkedList) {
                                if (ipCamera.getDevId() == liveViewInfo.getDevId() && ipCamera.getChanId() == liveViewInfo.getChanId()) {
                                    deviceItem.selected = true;
                                    deviceItem.visible = !isReadonly;
                                    cameraCheckedCount++;
                                    break;
                                }
                            }
                            deviceListItem.addSubItem(deviceItem);
                        }
                    }

                    if (chanList.size() > 0) {
                        if (cameraCount == 0) {
                            deviceListItem.level = 1;
                            deviceListItem.expanded = !isReadonly;
                        } else {
                            if (cameraCheckedCount == cameraCount) {
                                deviceListItem.level = 3;
                                deviceListItem.expanded = !isReadonly;
                            } else if (cameraCheckedCount > 0) {
                                deviceListItem.level = 2;
                                deviceListItem.expanded = true;
                            }
                        }
                    }
                    // Only this default-group pass and the local pass add to mCheckedCount. Each
                    // cloud device therefore counts once even when it also appears under a named
                    // group.
                    mCheckedCount += cameraCheckedCount;
                } else {
                    long deviceId = deviceListItem.device.getId();
                    for (LiveViewInfo liveViewInfo : checkedList) {
                        if (deviceId == liveViewInfo.getDevId()) {
                            deviceListItem.level = 3;
                            deviceListItem.expanded = !isReadonly;
                            mCheckedCount++;
                            break;
                        }
                    }
                }
            }

            List<DeviceParentItem> mGroupItemList = nullGroup.getSubItems();
            if (mGroupItemList != null) {
                // Counts the default group's device items whose expanded flag is false.
                int groupIsNotSelectNum = 0;
                for (DeviceParentItem deviceListItem : mGroupItemList) {
                    if (!deviceListItem.expanded) {
                        groupIsNotSelectNum++;
                    }
                }
                // The default group becomes unclickable only when every item in the list from
                // getSubItems() is unclickable. An empty list also matches, since 0 equals 0.
                if (groupIsNotSelectNum == mGroupItemList.size()) {
                    nullGroup.visible = false;
                }
            }

            // Named groups repeat the default group's marking for their member devices but never
            // touch mCheckedCount.
            List<GroupInfo> groupInfos = GroupInfoMagDao.getGroupList();
            for (GroupInfo groupInfo : groupInfos) {
                GroupItem groupItem = new GroupItem(2,
                        groupInfo.getGroupName(),
                        groupInfo);
                groupList.add(groupItem);

                for (Device device : cloudDeviceList) {
                    if (!device.getGroupId().equals(groupInfo.getGroupId())) {
                        continue;
                    }
                    DeviceGroupItem deviceItem = new DeviceGroupItem(device);
                    groupItem.addSubItem(deviceItem);

                    if (isNvrCloudDevice(device.getType())) {
                        List<IpCamera> chanList =
                                IpCameraMagDao.getIpCameras(device.getId().intValue());
                        int cameraCheckedCount = 0;
                        int cameraCount = 0;
                        for (IpCamera ipCamera : chanList) {
                            if ((ipCamera.getPermission() & 0x10) > 0) {
                                cameraCount++;
                                CameraItem deviceListPackageItem = new CameraItem(device,
                                        ipCamera);
                                for (LiveViewInfo liveViewInfo : checkedList) {
                                    if (ipCamera.getDevId() == liveViewInfo.getDevId() && ipCamera.getChanId() == liveViewInfo.getChanId()) {
                                        deviceListPackageItem.selected = true;
                                        deviceListPackageItem.visible = !isReadonly;
                                        cameraCheckedCount++;
                                        break;
                                    }
                                }
                                deviceItem.addSubItem(deviceListPackageItem);
                            }
                        }
                        if (chanList.size() > 0) {
                            if (cameraCount == 0) {
                                deviceItem.level = 1;
                                deviceItem.expanded = !isReadonly;
                            } else {
                                if (cameraCheckedCount == cameraCount) {
                                    deviceItem.level = 3;
                                    deviceItem.expanded = !isReadonly;
                                } else if (cameraCheckedCount > 0) {
                                    deviceItem.level = 2;
                                    deviceItem.expanded = true;
                                }
                            }
                        }
                    } else {
                        // Marks a checked cloud IPC inside a named group without adding to the
                        // count.
                        long deviceId = deviceItem.device.getId();
                        for (LiveViewInfo liveViewInfo : checkedList) {
                            if (deviceId == liveViewInfo.getDevId()) {
                                deviceItem.level = 3;
                                deviceItem.expanded = !isReadonly;
                                break;
                            }
                        }
                    }
                }

                // A named group gets expanded set to false when none of its device items is
                // expanded, which includes a group with no devices. Otherwise its expanded value
                // is left as it was.
                List<DeviceGroupItem> mDeviceItemList = groupItem.getSubItems();
                if (mDeviceItemList != null) {
                    int deviceIsNotSelectNum = 0;
                    for (DeviceGroupItem deviceListItem : mDeviceItemList) {
                        if (!deviceListItem.expanded) {
                            deviceIsNotSelectNum++;
                        }
                    }
                    if (deviceIsNotSelectNum == mDeviceItemList.size()) {
                        groupItem.expanded = false;
                    }
                }
            }
        }

        // LOCAL DEVICES
        for (Device device : sDeviceList) {
            // Local IPCs need device-level bit 0x10 to appear here, while local NVRs are always
            // listed.
            if (!isLocalIpcDevice(device.getType()) && !isLocalNvrDevice(device.getType())) {
                continue;
            }

            if (isLocalIpcDevice(device.getType()) && (device.getPermission() & 0x10) <= 0) {
                continue;
            }

            DeviceGroupItem deviceListItem = new DeviceGroupItem(device);
            if (isNvrDevice(device.getType())) {
                List<IpCamera> chanList =
                        IpCameraMagDao.getIpCameras(device.getId().intValue());
                int cameraCount = 0;
                int cameraCheckedCount = 0;
                for (IpCamera ipCamera : chanList) {
                    // Channels lacking bit 0x10 are always skipped here, unlike the isPermission
                    // switch in the two-argument builder.
                    if ((ipCamera.getPermission() & 0x10) <= 0) {
                        continue;
                    }
                    cameraCount++;

                    CameraItem deviceItem = new CameraItem(device, ipCamera);

                    for (LiveViewInfo liveViewInfo : checkedList) {
                        if (ipCamera.getDevId() == liveViewInfo.getDevId() && ipCamera.getChanId() == liveViewInfo.getChanId()) {
                            deviceItem.selected = true;
                            deviceItem.visible = !isReadonly;
                            cameraCheckedCount++;
                            break;
                        }
                    }
                    deviceListItem.addSubItem(deviceItem);
                }
                // The same level rules as in the playback builder apply, but they count only
                // channels that carry bit 0x10.
                if (chanList.size() > 0) {
                    if (cameraCount == 0) {
                        deviceListItem.level = 1;
                        deviceListItem.expanded = !isReadonly;
                    } else {
                        if (cameraCheckedCount == cameraCount) {
                            deviceListItem.level = 3;
                            deviceListItem.expanded = !isReadonly;
                        } else if (cameraCheckedCount > 0) {
                            deviceListItem.level = 2;
                            deviceListItem.expanded = true;
                        }
                    }
                }

                mCheckedCount += cameraCheckedCount;
            } else {
                // Local IPCs of types 1, 2 and 5 are checked by device id alone and add one to the
                // count.
                long deviceId = deviceListItem.device.getId();
                for (LiveViewInfo liveViewInfo : checkedList) {
                    if (deviceId == liveViewInfo.getDevId()) {
                        deviceListItem.level = 3;
                        deviceListItem.expanded = !isReadonly;
                        mCheckedCount++;
                        break;
                    }
                }
            }

            groupList.add(deviceListItem);
        }

        // The callback receives the finished list before the checked count is returned, so code
        // inside the callback cannot use the return value yet.
        callback.onResult(groupList);

        return mCheckedCount;
    }
}
