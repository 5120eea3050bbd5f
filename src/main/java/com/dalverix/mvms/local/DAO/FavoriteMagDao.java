/*
 * Stores named live-view layouts (focus modes) in greenDAO tables as one FavoriteInfo row plus one
 * FavoritePlayInfo row per channel slot, linked by the FavoriteInfo id, and rebuilds display
 * entries for a layout from the device and camera tables. It also keeps a static list of all
 * FavoriteInfo rows, filled only by init(), and two indexes into that list for the item being
 * played and the item paused by the user. init() must run before any method that reads
 * sFavoriteList, or that method fails on a null list. handleClickStop moves the playing index into
 * the paused slot, handleClickStart moves it back, and setPlayingIndex or either cleanPlayingIndex
 * overload resets the paused slot to -1.
 */
package com.dalverix.mvms.local.DAO;

import android.content.Context;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.local.table.FavoriteInfoDao;
import com.dalverix.mvms.local.table.FavoritePlayInfo;
import com.dalverix.mvms.local.table.FavoritePlayInfoDao;
import com.dalverix.mvms.local.table.IpCamera;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description:
 * 聚焦模式处理类
 */
public final class FavoriteMagDao {
    //正在播放的marker
    private static int sPlayingIndex = -1;
    /**
     * Position in sFavoriteList of the item paused by handleClickStop, or -1; at most one of the
     * two indexes is not -1 after any of the setters here.
     */
    private static int sOldPlayingIndex = -1;
    //列表播放中使用
    private static List<FavoriteInfo> sFavoriteList;

    /**
     * | 说明:添加聚焦模式
     */
    public static FavoriteInfo addFavorite(String name, int mode, List<LiveViewInfo> playInfos) {
        // In view mode 1 a single channel is always saved in slot 0; this changes the caller's
        // LiveViewInfo object as well as the stored row.
        if (mode == 1 && playInfos.size() == 1) {
            playInfos.get(0).setIndex(0);
        }
        FavoriteInfo favorite = new FavoriteInfo(null, name, mode);
        // The new row id returned by insert becomes the FavId of every child row below, so the
        // favorite must be inserted before its channels.
        long favId = DaoProvide.getFavoriteInfoDao().insert(favorite);
        List<FavoritePlayInfo> favoritePlayInfos = new ArrayList<>();
        for (LiveViewInfo viewInfo : playInfos) {
            FavoritePlayInfo info = new FavoritePlayInfo(favId, viewInfo.getDevId(), viewInfo.getChanId(), viewInfo.getIndex());
            favoritePlayInfos.add(info);
        }
        // All channel rows go in one transaction, but it is separate from the favorite insert
        // above.
        DaoProvide.getFavoritePlayInfoDao().insertInTx(favoritePlayInfos);
        return favorite;
    }

    /**
     * | 说明:进入聚焦模式时，关闭播放统一取消标记
     */
    public static void cleanPlayingIndex(int position) {
        // Only the upper bound is checked, so callers must pass a non-negative position.
        if (position < sFavoriteList.size()) {
            sFavoriteList.get(position).setPlaying(false);
        }
        sPlayingIndex = -1;
        sOldPlayingIndex = -1;
    }

    /**
     * | 说明:删除聚焦模式
     */
    public static void deleteFavorite(FavoriteInfo favorite, int position) {
        //删除播放列表
        QueryBuilder<FavoritePlayInfo> queryBuilder = DaoProvide.getFavoritePlayInfoDao().queryBuilder();
        // Child rows are removed by FavId before the parent row so no channel rows are left
        // pointing at a deleted favorite; greenDAO entities already loaded for them stay cached.
        queryBuilder.where(FavoritePlayInfoDao.Properties.FavId.eq(favorite.getId()));
        DeleteQuery<FavoritePlayInfo> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
        //删除聚焦模式
        DaoProvide.getFavoriteInfoDao().delete(favorite);
        // Keeps the indexes pointing at the same item after an earlier row is removed, e.g.
        // playing 3 and deleting position 1 gives 2; deleting the item at the index itself leaves
        // the index unchanged.
        if (position < sPlayingIndex) {
            sPlayingIndex--;
        }
        if (position < sOldPlayingIndex) {
            sOldPlayingIndex--;
        }
    }

    /**
     * | 说明:获取所有聚焦模式
     */
    public static List<FavoriteInfo> getFavoriteList() {
        return sFavoriteList;
    }

    /**
     * | 说明:获取聚焦模式下面的所有播放通道
     */
    public static List<LiveViewInfo> getFavoritePlayInfo(FavoriteInfo favorite) {
        // Loads the stored slots of this favorite, then builds one LiveViewInfo per slot whose
        // device and channel still exist.
        QueryBuilder<FavoritePlayInfo> queryBuilder = DaoProvide.getFavoritePlayInfoDao().queryBuilder();
        queryBuilder.where(FavoritePlayInfoDao.Properties.FavId.eq(favorite.getId()));
        List<FavoritePlayInfo> playInfos = queryBuilder.build().list();
        List<LiveViewInfo> viewInfos = new ArrayList<>();
        // Distinct devices are collected first so each device's cameras are queried once; slots
        // whose device no longer exists are dropped, and output order follows set iteration rather
        // than slot order.
        Set<Device> deviceSet = new HashSet<>();
        for (FavoritePlayInfo info : playInfos) {
            Device device = DeviceMagDao.getDevice(info.getDevId());
            if (device != null) {
                deviceSet.add(device);
            }
        }
        if (deviceSet.size() == 0) return viewInfos;
        for (Device device : deviceSet) {
            int deviceId = device.getId().intValue();
            // An IPC device contributes only its first matching slot, with channel -1 and the bare
            // device name.
            if (DeviceMagDao.isIpcDevice(device.getType())) {
                for (FavoritePlayInfo info : playInfos) {
                    if (deviceId == info.getDevId()) {
                        LiveViewInfo viewInfo = new LiveViewInfo(deviceId, -1, device.getDevName(), info.getIndex());
                        viewInfos.add(viewInfo);
                        break;
                    }
                }
            } else {
                // For other devices each slot is matched to a camera by channel id and named
                // device plus camera, e.g. "NVR1" and "Door" give "NVR1-Door"; a slot with no
                // matching camera is skipped.
                List<IpCamera> cameras = IpCameraMagDao.getIpCameras(deviceId);
                for (FavoritePlayInfo info : playInfos) {
                    int chanId = info.getChanId();
                    if (deviceId == info.getDevId()) {
                        for (IpCamera camera : cameras) {
                            if (chanId == camera.getChanId()) {
                                String name = device.getDevName() + "-" + camera.getName();
                                LiveViewInfo viewInfo = new LiveViewInfo(info.getDevId(), chanId, name, info.getIndex());
                                viewInfos.add(viewInfo);
                                break;
                            }
                        }
                    }
                }
            }

        }
        return viewInfos;
    }

    /**
     * | 说明:生成聚焦模式的名字，防止本地名字重复
     */
    public static String getFavoriteValidName(Context context) {
        boolean exist;
        // Returns prefix plus the smallest number from 1 that no stored favorite uses as its name.
        List<FavoriteInfo> favoriteInfos = DaoProvide.getFavoriteInfoDao().loadAll();
        String prefix = context.getResources().getString(R.string.live_new_favorite_prefix);
        if (favoriteInfos == null || favoriteInfos.size() == 0) {
            return prefix + "1";
        }
        int size = favoriteInfos.size();
        String name = null;
        // With n stored favorites at most n candidates can be taken, so one of the n+1 tried is
        // free; e.g. names P1 and P2 give tries P1, P2, P3 and return P3.
        for (int index = 1; index <= size + 1; index++) {
            name = prefix + index;
            // Here exist true means the candidate is free, and it is set false when a stored name
            // matches.
            exist = true;
            for (FavoriteInfo info : favoriteInfos) {
                if (name.equals(info.getName())) {
                    exist = false;
                    break;
                }
            }
            if (exist) return name;
        }
        return name;
    }

    /**
     * | 说明:获取正在播放的聚焦模式的index
     */
    public static int getPlayingIndex() {
        return sPlayingIndex;
    }

    /**
     * | 说明: 点击开启，实时改为正在播放的item
     */
    public static void handleClickStart() {
        // Restores the paused item only if handleClickStop saved one; a second call does nothing.
        if (sOldPlayingIndex != -1) {
            sPlayingIndex = sOldPlayingIndex;
            if (sPlayingIndex < sFavoriteList.size()) {
                sFavoriteList.get(sPlayingIndex).setPlaying(true);
            }
            sOldPlayingIndex = -1;
        }
    }

    /**
     * | 说明: 点击暂停后，改为临时状态
     */
    public static void handleClickStop() {
        // Saves the playing position so a later handleClickStart can resume it, and clears the
        // item's playing flag.
        if (sPlayingIndex != -1) {
            sOldPlayingIndex = sPlayingIndex;
            if (sPlayingIndex < sFavoriteList.size()) {
                sFavoriteList.get(sPlayingIndex).setPlaying(false);
            }
            sPlayingIndex = -1;
        }
    }

    /**
     * | 说明:初始化FavoriteMag
     */
    public static void init() {
        QueryBuilder<FavoriteInfo> queryBuilder = DaoProvide.getFavoriteInfoDao().queryBuilder();
        sFavoriteList = queryBuilder.list();
    }

    /**
     * | 说明:判断是否存在名字
     */
    public static boolean isNameExist(String name) {
        QueryBuilder<FavoriteInfo> queryBuilder = DaoProvide.getFavoriteInfoDao().queryBuilder();
        queryBuilder.where(FavoriteInfoDao.Properties.Name.eq(name));
        List<FavoriteInfo> checks = queryBuilder.list();
        // Name matching is exact and done by the database over all stored favorites, not the
        // cached list.
        return checks != null && checks.size() != 0;
    }

    /**
     * | 说明:判断改聚焦模式是否在播放
     */
    public static boolean isPlaying() {
        return sPlayingIndex != -1;
    }

    /**
     * | 说明:设置开启当前聚焦模式，将其标记为正在播放
     */
    public static void setPlayingIndex(int index) {
        //真实的播放
        if (index < sFavoriteList.size()) {
            sFavoriteList.get(index).setPlaying(true);
        }
        sPlayingIndex = index;
        sOldPlayingIndex = -1;
    }

    /**
     * | 说明:更新聚焦模式
     */
    public static void updateFavorite(FavoriteInfo favorite) {
        DaoProvide.getFavoriteInfoDao().update(favorite);
    }

    /**
     * | 说明:更新聚焦模式
     */
    public static void updateFavorite(FavoriteInfo favorite, List<LiveViewInfo> playInfos) {
        // The favorite must already be stored, since getId() is unboxed to a long and a null id
        // would throw.
        if (favorite.getViewMode() == 1 && playInfos.size() == 1) {
            playInfos.get(0).setIndex(0);
        }
        //根据FavId，删除之前的数据
        long favId = favorite.getId();
        // Replaces the whole channel set: every old slot row is deleted, the new rows are
        // inserted, and then the favorite row itself is updated.
        QueryBuilder<FavoritePlayInfo> queryBuilder = DaoProvide.getFavoritePlayInfoDao().queryBuilder();
        queryBuilder.where(FavoritePlayInfoDao.Properties.FavId.eq(favorite.getId()));
        DeleteQuery<FavoritePlayInfo> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
        //添加新的数据
        List<FavoritePlayInfo> favoritePlayInfos = new ArrayList<>();
        for (LiveViewInfo viewInfo : playInfos) {
            FavoritePlayInfo info = new FavoritePlayInfo(favId, viewInfo.getDevId(), viewInfo.getChanId(), viewInfo.getIndex());
            favoritePlayInfos.add(info);
        }
        DaoProvide.getFavoritePlayInfoDao().insertInTx(favoritePlayInfos);
        DaoProvide.getFavoriteInfoDao().update(favorite);
    }

    /**
     * Throws so the static-only class cannot be instantiated even by reflection.
     */
    private FavoriteMagDao() {
        throw new AssertionError();
    }

    /**
     * | 说明:退出聚焦模式时，所有的播放都统计去除标记
     */
    public static void cleanPlayingIndex() {
        //之前真实存在播放
        if (sPlayingIndex != -1 && sPlayingIndex < sFavoriteList.size()) {
            sFavoriteList.get(sPlayingIndex).setPlaying(false);
        }
        sPlayingIndex = -1;
        sOldPlayingIndex = -1;
    }
}
