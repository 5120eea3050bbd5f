/*
 * Holds the single greenDAO session and hands out its per-table DAOs to the static *MagDao
 * helpers. Call init once with the session before anything else. It stores the session and then
 * lets each helper load its table. Every getter throws a RuntimeException while no session is set,
 * so using any helper before init fails fast.
 */
package com.dalverix.mvms.local.DAO;

import com.dalverix.mvms.local.table.AlarmInfoDao;
import com.dalverix.mvms.local.table.DaoSession;
import com.dalverix.mvms.local.table.DeviceDao;
import com.dalverix.mvms.local.table.FavoriteInfoDao;
import com.dalverix.mvms.local.table.FavoritePlayInfoDao;
import com.dalverix.mvms.local.table.GroupInfoDao;
import com.dalverix.mvms.local.table.IpCameraDao;
import com.dalverix.mvms.local.table.ShareDeviceInfoDao;
import com.dalverix.mvms.local.table.UseDataInfoDao;
import com.dalverix.mvms.local.table.UserInfoDao;

public final class DaoProvide {
    /**
     * Stays null until init runs; each getter checks it.
     */
    private static DaoSession sDaoSession;

    /**
     * Throws so the class cannot be instantiated even through reflection.
     */
    private DaoProvide() {
        throw new RuntimeException("DaoProvide cannot be initialized!");
    }

    /**
     * Takes effect for every helper, since they all reach the database only through these getters.
     */
    public static void init(DaoSession daoSession) {
        // Must be set before the helper inits below, because each of them calls a getter that
        // throws while the session is null.
        sDaoSession = daoSession;
        DeviceMagDao.init();
        FavoriteMagDao.init();
        AlarmInfoMagDao.init();
        UserInfoMagDao.init();
        ShareDeviceInfoMagDao.init();
        GroupInfoMagDao.init();
        UseDataInfoMagDao.init();
    }

    /**
     * The other getters follow this same pattern: check the session, then return its DAO for one
     * table.
     */
    public static AlarmInfoDao getAlarmInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getAlarmInfoDao();
    }

    public static DeviceDao getDeviceDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getDeviceDao();
    }

    public static FavoriteInfoDao getFavoriteInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getFavoriteInfoDao();

    }

    public static FavoritePlayInfoDao getFavoritePlayInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getFavoritePlayInfoDao();

    }

    public static UserInfoDao getUserInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getUserInfoDao();

    }

    public static ShareDeviceInfoDao getShareDeviceInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getShareDeviceInfoDao();

    }

    public static GroupInfoDao getGroupInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getGroupInfoDao();

    }

    public static UseDataInfoDao getUseDataInfoDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getUseDataInfoDao();
    }

    public static IpCameraDao getIpCameraDao() {
        if (sDaoSession == null) {
            throw new RuntimeException("Please initialize!");
        }
        return sDaoSession.getIpCameraDao();
    }
}
