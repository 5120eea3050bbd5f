/*
 * Persists GroupInfo rows through greenDAO and mirrors them in a static list filled by init(),
 * which must run before any other method here. Writes go to the database first and then to the
 * list, so both stay in the same order.
 */
package com.dalverix.mvms.local.DAO;

import com.dalverix.mvms.local.table.GroupInfo;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class GroupInfoMagDao {
    //所有的分组缓存处理类
    private static List<GroupInfo> sGroupInfoList;

    /**
     * | 说明:添加分组
     */
    public static void  addGroupInfo(GroupInfo group) {
        DaoProvide.getGroupInfoDao().insert(group);
        sGroupInfoList.add(group);
    }

    /**
     * 删除所有分组
     */
    public static void deletAllGroupInfo() {
        // A bulk delete query removes every row; deleteAll then runs the DAO's own delete of all
        // rows before the cache list is emptied.
        QueryBuilder<GroupInfo> queryBuilder = DaoProvide.getGroupInfoDao().queryBuilder();
        DeleteQuery<GroupInfo> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
        DaoProvide.getGroupInfoDao().deleteAll();
        sGroupInfoList.clear();
    }

    /**
     * 获取所有分组
     */
    public static List<GroupInfo> getGroupList() {
        return sGroupInfoList;
    }


    /**
     * | 说明:初始化GroupInfo
     */
    public static void init() {
        QueryBuilder<GroupInfo> queryBuilder = DaoProvide.getGroupInfoDao().queryBuilder();
        sGroupInfoList = queryBuilder.list();
    }

    /**
     * | 说明:更新分组列表
     */
    public static void updateGroupInfo(GroupInfo group) {
        // The cached list is searched with equals; a group not found there is written neither to
        // the list nor to the database.
        int index = sGroupInfoList.indexOf(group);
        if (index == -1) {
            return;
        }
        DaoProvide.getGroupInfoDao().update(group);
        // Replacing at the same index keeps the list order the user sees.
        sGroupInfoList.remove(index);
        sGroupInfoList.add(index, group);
    }

    private GroupInfoMagDao() {
        throw new AssertionError();
    }
}
