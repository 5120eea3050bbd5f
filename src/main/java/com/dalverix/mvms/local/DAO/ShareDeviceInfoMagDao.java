/*
 * Keeps ShareDeviceInfo rows in greenDAO, mirrors them in a static list filled by init(), and
 * answers lookups from that list instead of the database. getShareDeviceList groups the cached
 * shares into a two-header tree for the device list UI, nesting allowed cameras of NVR cloud
 * devices under each share. init() must run before any other method, and every cached row needs a
 * non-null registration code for the lookups to work.
 */
package com.dalverix.mvms.local.DAO;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.NameItem;
import com.dalverix.mvms.adapter.item.ShareItem;
import com.dalverix.mvms.routerview.ResultCallback;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.local.table.ShareDeviceInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ShareDeviceInfoMagDao {
    //所有的分享设备信息缓存
    private static List<ShareDeviceInfo> sShareDeviceInfoList;

    /**
     * | 说明:添加分享设备信息
     */
    public static void addShareDeviceInfo(ShareDeviceInfo share) {
        // The cache list is only appended to, so a share inserted twice appears twice.
        DaoProvide.getShareDeviceInfoDao().insert(share);
        sShareDeviceInfoList.add(share);
    }

    /**
     * 删除所有分享设备信息
     */
    public static void deletAllShareDeviceInfo() {
        // A bulk delete query removes every row; deleteAll then runs the DAO's own delete of all
        // rows before the cache list is emptied.
        QueryBuilder<ShareDeviceInfo> queryBuilder = DaoProvide.getShareDeviceInfoDao().queryBuilder();
        DeleteQuery<ShareDeviceInfo> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
        DaoProvide.getShareDeviceInfoDao().deleteAll();
        sShareDeviceInfoList.clear();
    }

    public static void deleteShareDeviceInfo(ShareDeviceInfo share) {
        // The share must have a database id, since getId() is unboxed to a long.
        long id = share.getId();
        QueryBuilder<ShareDeviceInfo> queryBuilder = DaoProvide.getShareDeviceInfoDao().queryBuilder();
        queryBuilder.where(ShareDeviceInfoDao.Properties.Id.eq(id));
        // Deletes the row by id with a query, then by entity through the DAO, then drops the first
        // equal entry from the cache.
        DeleteQuery<ShareDeviceInfo> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
        DaoProvide.getShareDeviceInfoDao().delete(share);
        sShareDeviceInfoList.remove(share);
    }

    /**
     * Share type 2 is the type placed under the shared-to-others header in getShareDeviceList.
     */
    public static List<ShareDeviceInfo> getShareByMeDevices() {
        List<ShareDeviceInfo> datas = new ArrayList<>();
        for (ShareDeviceInfo info : sShareDeviceInfoList) {
            int type = info.getShareType();
            if (type == 2) {
                datas.add(info);
            }
        }
        return datas;
    }

    /**
     * Returns the first cached share with this registration code, or null; other shares of the
     * same code are ignored.
     */
    public static ShareDeviceInfo getShareDeviceInfo(String registCode) {
        for (ShareDeviceInfo info : sShareDeviceInfoList) {
            if (info.getRegistCode().equals(registCode)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches registration code and target user together, so each share row needs both fields
     * non-null.
     */
    public static ShareDeviceInfo getShareDeviceInfo(String registCode, String userid) {
        for (ShareDeviceInfo info : sShareDeviceInfoList) {
            String regist = info.getRegistCode();
            String tousrid = info.getTouserid();
            if (regist.equals(registCode) && tousrid.equals(userid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取所有分享设备信息
     */
    public static List<ShareDeviceInfo> getShareDeviceInfoList() {
        return sShareDeviceInfoList;
    }

    /**
     * Collects every cached share of the device in list order; empty when none match.
     */
    public static List<ShareDeviceInfo> getShareDeviceInfos(final String registCode) {
        List<ShareDeviceInfo> datas = new ArrayList<>();
        for (ShareDeviceInfo info : sShareDeviceInfoList) {
            if (info.getRegistCode().equals(registCode)) {
                datas.add(info);
            }
        }
        return datas;
    }

    /**
     * | 说明: 初始化分享设备信息
     */
    public static void init() {
        QueryBuilder<ShareDeviceInfo> queryBuilder = DaoProvide.getShareDeviceInfoDao().queryBuilder();
        sShareDeviceInfoList = queryBuilder.list();
    }

    /**
     * | 说明:更新分享设备信息列表
     */
    public static void updateShareDeviceInfo(ShareDeviceInfo share) {
        // The cached list is searched with equals; a share not found there is written neither to
        // the list nor to the database.
        int index = sShareDeviceInfoList.indexOf(share);
        if (index == -1) {
            return;
        }
        DaoProvide.getShareDeviceInfoDao().update(share);
        sShareDeviceInfoList.remove(index);
        sShareDeviceInfoList.add(index, share);
    }


    /**
     * Builds the list and passes it to the callback on the calling thread before returning;
     * nothing runs in the background.
     */
    public static void getShareDeviceList(final ResultCallback<List<MultiItemEntity>> callback) {
        List items = new ArrayList<>();
        // Both headers are always added, even when no share of their type exists.
        NameItem shareToMe = new NameItem(0, DalverixApplication.getContext().getString(R.string.devices_shared_to_me));
        items.add(shareToMe);
        for (ShareDeviceInfo info : sShareDeviceInfoList) {
            int type = info.getShareType();
            if (type == 1) {
                ShareItem parentItem = new ShareItem(info);
                shareToMe.addSubItem(parentItem);
                String deviceCode = info.getRegistCode();
                Device device = DeviceMagDao.getDevice(deviceCode);
                // Only NVR cloud devices found locally by registration code get camera children; a
                // share for any other device is listed without children.
                if (device != null && DeviceMagDao.isNvrCloudDevice(device.getType())) {
                    List<IpCamera> cameras = IpCameraMagDao.getIpCameras(device.getId().intValue());
                    for (IpCamera camera : cameras) {
                        // A camera is listed only if bit 0x10 of its permission is set, e.g. 0x13
                        // passes and 0x03 does not.
                        if ((camera.getPermission() & 0x10) > 0) {
                            CameraItem camItem = new CameraItem(info, camera);
                            parentItem.addSubItem(camItem);
                        }
                    }
                }
            }
        }
        NameItem shareToOthers = new NameItem(0, DalverixApplication.getContext().getString(R.string.devices_shared_to_others));
        items.add(shareToOthers);
        // Second pass over the same cache for type 2 shares, built the same way as the type 1 pass
        // above.
        for (ShareDeviceInfo info : sShareDeviceInfoList) {
            int type = info.getShareType();
            if (type == 2) {
                ShareItem parentItem = new ShareItem(info);
                shareToOthers.addSubItem(parentItem);
                String deviceCode = info.getRegistCode();
                Device device = DeviceMagDao.getDevice(deviceCode);
                if (device != null && DeviceMagDao.isNvrCloudDevice(device.getType())) {
                    List<IpCamera> cameras = IpCameraMagDao.getIpCameras(device.getId().intValue());
                    for (IpCamera camera : cameras) {
                        if ((camera.getPermission() & 0x10) > 0) {
                            CameraItem camItem = new CameraItem(info, camera);
                            parentItem.addSubItem(camItem);
                        }
                    }
                }
            }
        }
        callback.onResult(items);
    }

    private ShareDeviceInfoMagDao() {
        throw new AssertionError();
    }
}
