/*
 * Keeps UseDataInfo rows in greenDAO and mirrors them in a static list filled by init(), which
 * must run before any other method. Only the first cached entry is read back.
 */
package com.dalverix.mvms.local.DAO;

import com.dalverix.mvms.local.table.UseDataInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UseDataInfoMagDao {
    /**
     * Cache of all stored UseDataInfo rows, in query order.
     */
    private static List<UseDataInfo> sUseDataInfoList;

    /**
     * | 说明:添加UseDataInfo
     */
    public static void addUseDataInfo(UseDataInfo useDataInfo) {
        DaoProvide.getUseDataInfoDao().insert(useDataInfo);
        sUseDataInfoList.add(useDataInfo);
    }

    /**
     * | 说明: 删除存在的所有用户信息
     */
    public static void deletUseDataInfo() {
        // Deletes every row in the table, then empties the cache so both stay in step.
        DaoProvide.getUseDataInfoDao().deleteAll();
        sUseDataInfoList.clear();
    }

    /**
     * | 说明: 获取用户信息
     */
    public static UseDataInfo getUseDataInfo() {
        // Returns the first cached entry, or null when the cache is empty.
        if (sUseDataInfoList.size() <= 0) {
            return null;
        }
        return sUseDataInfoList.get(0);
    }

    /**
     * | 说明: 初始化UseDataInfoMag
     */
    public static void init() {
        QueryBuilder<UseDataInfo> queryBuilder = DaoProvide.getUseDataInfoDao().queryBuilder();
        sUseDataInfoList = queryBuilder.list();
    }

    /**
     * | 说明:更新用户列表
     */
    public static void updateUseDataInfo(UseDataInfo userInfo) {
        // The cached list is searched with equals; an entry not found there is written neither to
        // the list nor to the database.
        int index = sUseDataInfoList.indexOf(userInfo);
        if (index == -1) {
            return;
        }
        DaoProvide.getUseDataInfoDao().update(userInfo);
        sUseDataInfoList.remove(index);
        sUseDataInfoList.add(index, userInfo);
    }

    private UseDataInfoMagDao() {
        throw new AssertionError();
    }
}
