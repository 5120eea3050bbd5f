/*
 * Keeps an in-memory list of alarm records that mirrors the greenDAO AlarmInfo table. The list is
 * loaded once by init, and every later add or delete writes to the database and then updates the
 * list. While multi-delete mode is on, new alarms are held in a cache and are written only when
 * the mode is switched off. All methods share the static list, so init must run first; otherwise
 * it is null and calls fail.
 */
package com.dalverix.mvms.local.DAO;

import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.AlarmInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AlarmInfoMagDao {
    /**
     * Set through setMultiDelteStatus; while true, addAlarmInfo caches alarms instead of storing
     * them.
     */
    private static Boolean isMultiDelete = false;
    // Alarms received while multi-delete is active; stored once it ends
    private static final List<AlarmInfo> cacheAlarmInfoList = new ArrayList<>();
    /**
     * Shared list returned directly by getAlarmInfoListOrderDesc, so callers see and may reorder
     * the same list that later reads and deletes use.
     */
    private static List<AlarmInfo> sAlarmInfoList;

    private AlarmInfoMagDao() {
        throw new AssertionError();
    }

    /**
     * Reads every stored row; called from DaoProvide.init after the session is set.
     */
    public static void init() {
        sAlarmInfoList = DaoProvide.getAlarmInfoDao().queryBuilder().list();
    }

    /**
     * The database insert runs before the list add, so a failed insert leaves the list unchanged.
     */
    public static void addAlarmInfo(AlarmInfo alarm) {
        if (isMultiDelete) {
            cacheAlarmInfoList.add(alarm);
        } else {
            DaoProvide.getAlarmInfoDao().insert(alarm);
            sAlarmInfoList.add(alarm);
        }
    }

    /**
     * Rows are deleted with one query, then the matching entries are removed from the list by
     * hand.
     */
    public static void deleteAlarmInfoForDevice(int devId) {
        QueryBuilder<AlarmInfo> deleteBuilder = DaoProvide.getAlarmInfoDao().queryBuilder();
        deleteBuilder.where(AlarmInfoDao.Properties.DevId.eq(devId));
        deleteBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        // After a removal, later items shift down by one, so i-- rechecks the same index; with
        // [A(dev 1), B(dev 1)], removing A moves B to index 0 and it is still checked.
        for (int i = 0; i < sAlarmInfoList.size(); i++) {
            AlarmInfo alarmInfo = sAlarmInfoList.get(i);
            if (alarmInfo.getDevId() == devId) {
                sAlarmInfoList.remove(alarmInfo);
                i--;
            }
        }
    }

    /**
     * Deletes the row by id, then removes the same object from the list.
     */
    public static void deleteAlarmInfoForOne(AlarmInfo alarm) {
        QueryBuilder<AlarmInfo> deleteBuilder = DaoProvide.getAlarmInfoDao().queryBuilder();
        deleteBuilder.where(AlarmInfoDao.Properties.Id.eq(alarm.getId()));
        deleteBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        sAlarmInfoList.remove(alarm);
    }

    /**
     * Deletes every row whose id is below the given value, then rebuilds the list from the
     * database instead of filtering it.
     */
    public static void deleteAlarmInfosLtId(int alarmInfoId) {
        QueryBuilder<AlarmInfo> deleteBuilder = DaoProvide.getAlarmInfoDao().queryBuilder();
        deleteBuilder.where(AlarmInfoDao.Properties.Id.lt(alarmInfoId));
        deleteBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        // Holders of the old list reference see it empty after this.
        sAlarmInfoList.clear();
        sAlarmInfoList = DaoProvide.getAlarmInfoDao().queryBuilder().list();
    }

    public static int getAlarmInfoListSize() {
        return sAlarmInfoList.size();
    }

    public static List<AlarmInfo> getAlarmInfoList(int devId){
        List<AlarmInfo> alarmInfoList = new ArrayList<>();
        for (AlarmInfo alarmInfo : sAlarmInfoList) {
            if(alarmInfo.getDevId() == devId){
                alarmInfoList.add(alarmInfo);
            }
        }
        return alarmInfoList;
    }

    /**
     * Sorts the shared list in place, newest timeZone first; timeZones 5 and 9 come out as 9, 5.
     */
    public static List<AlarmInfo> getAlarmInfoListOrderDesc() {
        if (sAlarmInfoList.size() == 0) return sAlarmInfoList;
        Collections.sort(sAlarmInfoList, new Comparator<AlarmInfo>() {
            @Override
            public int compare(AlarmInfo alarm1, AlarmInfo alarm2) {
                return Long.compare(alarm2.getTimeZone(), alarm1.getTimeZone());
            }
        });
        return sAlarmInfoList;
    }

    /**
     * The position refers to whatever order the list currently has, which a prior descending sort
     * may have changed; a position past the end gives null.
     */
    public static AlarmInfo getAlarmInfo(int position) {
        if (position >= sAlarmInfoList.size()) return null;
        return sAlarmInfoList.get(position);
    }

    /**
     * Switching off writes each cached alarm to the database and the list; the cache is cleared on
     * every call, including when switching on.
     */
    public static void setMultiDelteStatus(Boolean isMultiDelte) {
        AlarmInfoMagDao.isMultiDelete = isMultiDelte;
        if (!isMultiDelte) {
            for (AlarmInfo alarm : cacheAlarmInfoList) {
                DaoProvide.getAlarmInfoDao().insert(alarm);
                sAlarmInfoList.add(alarm);
            }
        }
        cacheAlarmInfoList.clear();
    }

    /**
     * Returns true for a new alarm; alarms of type "Camera Alarm Input" always count as new.
     */
    public static boolean isAlarmInfoNotRepeat(AlarmInfo alarmInfo) {
        if (alarmInfo.getType().equals("Camera Alarm Input")) return true;
        List<AlarmInfo> list = new ArrayList<>();
        for (AlarmInfo alarm : sAlarmInfoList) {
            // Counts as a repeat only when device, type, timeZone and channel all match.
            if (alarm.getDevId() == alarmInfo.getDevId()
                    && alarm.getType().equals(alarmInfo.getType())
                    && alarm.getTimeZone() == alarmInfo.getTimeZone()
                    && alarm.getChan().equals(alarmInfo.getChan())) {
                list.add(alarm);
            }
        }
        if (list.size() == 0) return true;
        // A repeat takes over the id of the stored alarm it matches
        alarmInfo.setId(list.get(0).getId());
        return false;
    }
}
