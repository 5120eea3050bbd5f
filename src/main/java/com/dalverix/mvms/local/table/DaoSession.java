/*
 * Holds one unit of work over the local database. For each of the nine DAOs it copies the shared
 * config from the master, gives the copy this session's identity scope, builds the DAO on it and
 * registers that DAO under its entity class. Because each session has its own copies, cached
 * entities belong to one session, and clear() empties only this session's caches. Callers reach
 * the tables through the getters or through the base class's entity-keyed methods, which find the
 * DAO through the registrations made here.
 */
package com.dalverix.mvms.local.table;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the master's configs; each holds the identity scope used by its DAO
     * below.
     */
    private final DaoConfig alarmInfoDaoConfig;//告警信息
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig favoriteInfoDaoConfig;
    private final DaoConfig favoritePlayInfoDaoConfig;
    private final DaoConfig groupInfoDaoConfig;//分组信息
    private final DaoConfig ipCameraDaoConfig;
    private final DaoConfig shareDeviceInfoDaoConfig;
    private final DaoConfig useDataInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;//用户信息

    /**
     * One DAO per table, built once in the constructor and returned unchanged by the getters for
     * the session's lifetime.
     */
    private final AlarmInfoDao alarmInfoDao;//告警信息
    private final DeviceDao deviceDao;
    private final FavoriteInfoDao favoriteInfoDao;
    private final FavoritePlayInfoDao favoritePlayInfoDao;
    private final GroupInfoDao groupInfoDao;//分组信息
    private final IpCameraDao ipCameraDao;
    private final ShareDeviceInfoDao shareDeviceInfoDao;
    private final UseDataInfoDao useDataInfoDao;
    private final UserInfoDao userInfoDao;//用户信息

    /**
     * The map must hold an entry for each of the nine DAO classes; a missing key makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope is called with this session's type. The call therefore
        // goes to the clone, not to the object in daoConfigMap shared with other sessions. The
        // same holds for each config below.
        alarmInfoDaoConfig = daoConfigMap.get(AlarmInfoDao.class).clone();//告警信息
        alarmInfoDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        favoriteInfoDaoConfig = daoConfigMap.get(FavoriteInfoDao.class).clone();
        favoriteInfoDaoConfig.initIdentityScope(type);

        favoritePlayInfoDaoConfig = daoConfigMap.get(FavoritePlayInfoDao.class).clone();
        favoritePlayInfoDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();//分组信息
        groupInfoDaoConfig.initIdentityScope(type);

        ipCameraDaoConfig = daoConfigMap.get(IpCameraDao.class).clone();
        ipCameraDaoConfig.initIdentityScope(type);

        shareDeviceInfoDaoConfig = daoConfigMap.get(ShareDeviceInfoDao.class).clone();
        shareDeviceInfoDaoConfig.initIdentityScope(type);

        useDataInfoDaoConfig = daoConfigMap.get(UseDataInfoDao.class).clone();
        useDataInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();//用户信息
        userInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every initIdentityScope call, since greenDAO's AbstractDao
        // reads the identity scope from its config when constructed; building one earlier would
        // leave it without a cache.
        alarmInfoDao = new AlarmInfoDao(alarmInfoDaoConfig, this);//告警信息
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        favoriteInfoDao = new FavoriteInfoDao(favoriteInfoDaoConfig, this);
        favoritePlayInfoDao = new FavoritePlayInfoDao(favoritePlayInfoDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);//分组信息
        ipCameraDao = new IpCameraDao(ipCameraDaoConfig, this);
        shareDeviceInfoDao = new ShareDeviceInfoDao(shareDeviceInfoDaoConfig, this);
        useDataInfoDao = new UseDataInfoDao(useDataInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);//用户信息

        /**
         * 注册处理类
         */
        registerDao(AlarmInfo.class, alarmInfoDao);//告警信息
        // These registrations map each entity class to its DAO so AbstractDaoSession methods such
        // as insert(entity) or load(Class, key) reach the right table; an entity class left out
        // cannot go through them.
        registerDao(Device.class, deviceDao);
        registerDao(FavoriteInfo.class, favoriteInfoDao);
        registerDao(FavoritePlayInfo.class, favoritePlayInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);//分组信息
        registerDao(IpCamera.class, ipCameraDao);
        registerDao(ShareDeviceInfo.class, shareDeviceInfoDao);
        registerDao(UseDataInfo.class, useDataInfoDao);
        registerDao(UserInfo.class, userInfoDao);//用户信息
    }

    /**
     * 清空所有缓存数据
     */
    public void clear() {
        // Calls clearIdentityScope only on this session's cloned configs. The entries in daoConfigMap and other
        // sessions' clones are not touched.
        alarmInfoDaoConfig.clearIdentityScope();//告警信息
        // With the scopes emptied, the next load through this session reads the row again and
        // returns a new object, while objects already handed out are no longer the cached copies.
        deviceDaoConfig.clearIdentityScope();
        favoriteInfoDaoConfig.clearIdentityScope();
        favoritePlayInfoDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();//分组信息
        ipCameraDaoConfig.clearIdentityScope();
        shareDeviceInfoDaoConfig.clearIdentityScope();
        useDataInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();//用户信息
    }

    /**
     * Each getter returns the DAO bound to this session, so entities it loads share this session's
     * cache and not the cache of any other session.
     */
    public AlarmInfoDao getAlarmInfoDao() {
        return alarmInfoDao;
    }//告警信息

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public FavoriteInfoDao getFavoriteInfoDao() {
        return favoriteInfoDao;
    }

    public FavoritePlayInfoDao getFavoritePlayInfoDao() {
        return favoritePlayInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }//分组信息

    public IpCameraDao getIpCameraDao() {
        return ipCameraDao;
    }

    public ShareDeviceInfoDao getShareDeviceInfoDao() {
        return shareDeviceInfoDao;
    }

    public UseDataInfoDao getUseDataInfoDao() {
        return useDataInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }//用户信息
}
