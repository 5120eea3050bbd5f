/*
 * Keeps UserInfo rows in greenDAO and mirrors them in a static list filled by init(), which must
 * run before any other method. Only the first cached entry counts as the user, and isLogin checks
 * its stored tokens.
 */
package com.dalverix.mvms.local.DAO;

import android.text.TextUtils;

import com.dalverix.mvms.local.table.UserInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserInfoMagDao {
    //本地用户
    private static List<UserInfo> sUserInfoList;

    /**
     * | 说明:添加用户信息，其实添加一个
     */
    public static void addUserInfo(UserInfo userInfo) {
        // Appends to both the table and the cache; getUserInfo still returns only the first entry.
        DaoProvide.getUserInfoDao().insert(userInfo);
        sUserInfoList.add(userInfo);
    }

    /**
     * | 说明: 删除存在的所有用户信息
     */
    public static void deletUserInfo() {
        // Deletes every row in the table, then empties the cache.
        DaoProvide.getUserInfoDao().deleteAll();
        sUserInfoList.clear();
    }

    /**
     * | 说明: 获取用户信息
     */
    public static UserInfo getUserInfo() {
        // Returns the first cached user, or null when none is stored.
        if (sUserInfoList.size() <= 0) {
            return null;
        }
        return sUserInfoList.get(0);
    }

    /**
     * | 说明: 初始化UserInfoMag
     */
    public static void init() {
        QueryBuilder<UserInfo> queryBuilder = DaoProvide.getUserInfoDao().queryBuilder();
        sUserInfoList = queryBuilder.list();
    }

    /**
     * | 说明: 判断是否存在用户
     */
    public static boolean isLogin() {
        // Login needs a stored user whose token and refresh token are both non-null and non-empty;
        // an empty string in either counts as logged out.
        if (sUserInfoList.size() <= 0) {
            return false;
        }
        UserInfo userInfo = sUserInfoList.get(0);
        return  userInfo.getToken() != null && !TextUtils.isEmpty(userInfo.getToken()) && userInfo.getRefreshToken() != null && !TextUtils.isEmpty(userInfo.getRefreshToken());
    }

    /**
     * | 说明:更新用户列表
     */
    public static void updateUserInfo(UserInfo userInfo) {
        // The cached list is searched with equals; a user not found there is written neither to
        // the list nor to the database.
        int index = sUserInfoList.indexOf(userInfo);
        if (index == -1) {
            return;
        }
        DaoProvide.getUserInfoDao().update(userInfo);
        sUserInfoList.remove(index);
        sUserInfoList.add(index, userInfo);
    }

    private UserInfoMagDao() {
        throw new AssertionError();
    }
}
