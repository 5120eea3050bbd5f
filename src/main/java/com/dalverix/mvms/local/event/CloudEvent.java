package com.dalverix.mvms.local.event;

import com.dalverix.mvms.local.table.CloudResponseInfo;

/**
 * 事件包装类
 */
public final class CloudEvent {
    //1：注册
    public static final int EVENT_REGISTER = 1;

    //2：get register code
    public static final int EVENT_GET_REGISTER_CODE = 2;

    //3：confirm register code
    public static final int EVENT_CONFIRM_REGISTER_CODE = 3;

    //4：get user
    public static final int EVENT_GET_USER = 4;

    //5：forgot get code
    public static final int EVENT_GET_FORGOT_CODE = 5;

    //6：forgot change password
    public static final int EVENT_FORGOT_CHANGE_PASSWORD = 6;

    //7：login
    public static final int EVENT_LOGIN = 7;

    //8：logout
    public static final int EVENT_LOGOUT = 8;

    //9：get users
    public static final int EVENT_GET_USERS = 9;

    //10：nickname change
    public static final int EVENT_CHANGE_NICKNAME = 10;

    //11：get user code
    public static final int EVENT_GET_USER_CODE = 11;

    //12：confirm user code
    public static final int EVENT_CONFIRM_USER_CDOE = 12;

    //13：get change email code
    public static final int EVENT_GET_CHANGE_EMAIL_CODE = 13;

    //14：confirm change email code
    public static final int EVENT_CHANGE_EMAIL_CONFIRM = 14;

    //15：change password
    public static final int EVENT_CHANGE_PASSWORD = 15;

    //16:  refresh user info
    public static final int EVENT_REFRESH_INFORMATION = 16;

    //17: query Devices
    public static final int EVENT_GET_DEVICES = 17;

    //18: add device
    public static final int EVENT_ADD_DEVICE = 18;

    //19: update device
    public static final int EVENT_UPDATE_DEVICE = 19;

    //20: delete device
    public static final int EVENT_DELETE_DEVICE = 20;

    //21: share devcie
    public static final int EVENT_SHARE_DEVICE = 21;

    //22: get shares
    public static final int EVENT_GET_SHARE_DEVICES = 22;

    //23: update share devcie
    public static final int EVENT_UPDATE_SHARE_DEVICE = 23;

    //24: del share devcie
    public static final int EVENT_DELETE_SHARE_DEVICE = 24;

    //25: get groups
    public static final int EVENT_GET_GROUPS = 25;

    //26: add group
    public static final int EVENT_ADD_GROUP = 26;

    //27: update group
    public static final int EVENT_UPDATE_GROUP = 27;

    //28: edit group devcie
    public static final int EVENT_EDIT_GROUP_DEVICES = 28;

    //29: del groups
    public static final int EVENT_DELETE_GROUPS = 29;

    //30: cancellation
    public static final int EVENT_CANCELLATION = 30;

    /**
     * eventType holds one of the codes 1 to 30 above. The names are used as spelled, including
     * EVENT_CONFIRM_USER_CDOE.
     */
    public int eventType;
    /**
     * result and actionType are not set by the constructor and stay 0 until the sender assigns
     * them.
     */
    public int result;
    public int actionType;
    /**
     * responseInfo stays null until the sender assigns it, so a listener should check it before
     * use.
     */
    public CloudResponseInfo responseInfo;

    /**
     * Sets only eventType; every other field keeps its default.
     */
    public CloudEvent(int eventType) {
        this.eventType = eventType;
    }
}
