/*
 * Reads and writes IpCamera channel rows by device id through greenDAO, and keeps a SparseArray
 * keyed by device id that addIpCameras fills and deleteIpCameras clears. The query methods always
 * read the database, never the SparseArray.
 */
package com.dalverix.mvms.local.DAO;

import android.util.SparseArray;

import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.IpCameraDao;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description:
 * IPC设备的通道
 */
public final class IpCameraMagDao {

    //缓存所有的Camera,在设备列表中使用
    private static final SparseArray<List<IpCamera>> sIpCameraList = new SparseArray<>();

    /**
     * 增加IPC
     */
    public static void addIpCameras(int deviceId, List<IpCamera> cameras) {
        DaoProvide.getIpCameraDao().insertInTx(cameras);
        // The cache entry for the device is replaced by the given list object, not merged with
        // earlier cameras.
        sIpCameraList.remove(deviceId);
        sIpCameraList.put(deviceId, cameras);
    }

    /**
     * | 说明: 根据devId删除所有的IPC通道
     */
    public static void deleteIpCameras(int deviceId) {
        QueryBuilder<IpCamera> queryBuilder = DaoProvide.getIpCameraDao().queryBuilder();
        queryBuilder.where(IpCameraDao.Properties.DevId.eq(deviceId));
        DeleteQuery<IpCamera> deleteQuery = queryBuilder.buildDelete();
        // Removes every channel row of the device in one statement; greenDAO entities already
        // loaded for those rows stay cached.
        deleteQuery.executeDeleteWithoutDetachingEntities();
        sIpCameraList.remove(deviceId);
    }


    /**
     * Returns the single channel matching device and channel id, or null when there is none.
     */
    public static IpCamera getIpCamera(int deviceId, int chanId) {
        IpCamera ipCamera;
        QueryBuilder<IpCamera> queryBuilder = DaoProvide.getIpCameraDao().queryBuilder();
        queryBuilder.where(IpCameraDao.Properties.DevId.eq(deviceId), IpCameraDao.Properties.ChanId.eq(chanId));
        ipCamera = queryBuilder.build().unique();
        return ipCamera;
    }

    /**
     * Returns all channels of the device from the database, empty when it has none.
     */
    public static List<IpCamera> getIpCameras(int deviceId) {
        List<IpCamera> cameras;
        QueryBuilder<IpCamera> queryBuilder = DaoProvide.getIpCameraDao().queryBuilder();
        queryBuilder.where(IpCameraDao.Properties.DevId.eq(deviceId));
        cameras = queryBuilder.build().list();
        return cameras;
    }

    public static long getIpCamerasCount(int deviceId) {
        QueryBuilder<IpCamera> queryBuilder = DaoProvide.getIpCameraDao().queryBuilder();
        queryBuilder.where(IpCameraDao.Properties.DevId.eq(deviceId));
        // Counts the matching rows without loading them.
        return queryBuilder.count();
    }


    private IpCameraMagDao() {
        throw new AssertionError();
    }
}
