/*
 * Collects a return code, an action type and fields for devices, shares, groups and account
 * details. Only ret, actionType, devId, groupId, userId and groupName have setters. Every other
 * field is final and is fixed by the no-arg constructor to an empty string, zero or null, and no
 * method in the class assigns it again.
 */
package com.dalverix.mvms.local.table;

import java.util.ArrayList;

public class CloudResponseInfo {
    /**
     * Starts at -1 and stays there until setRet stores a code, so -1 is what callers see when
     * nothing was set.
     */
    private int ret = -1;
    /**
     * Starts at 0; changed only through setActionType.
     */
    private int actionType = 0;

    private final String lastMessage;
    /**
     * Set to null by the constructor, as are the five list fields below; callers of these getters
     * must check for null before iterating.
     */
    private final ArrayList<String> lastDataArr;
    /**
     * Set to -1 by the constructor, while groupId, userId and groupName start as empty strings;
     * all four can be changed later through setters.
     */
    private int devId;
    private String groupId;
    private String userId;
    private String groupName;

    private final ArrayList<Device> devicesArr;
    private final ArrayList<ShareDeviceInfo> sharebymeArr;
    private final ArrayList<ShareDeviceInfo> sharetomeArr;
    private final ArrayList<ShareDeviceInfo> shareDeleteArr;
    private final ArrayList<GroupInfo> groupsArr;

    /**
     * The handles start at 0 and the text fields below start as empty strings. They are final and
     * assigned only in the constructor, so no method here changes what their getters return.
     */
    private final int centerHandle;
    private final int subHandle;
    private final String username;
    private final String nickname;
    private final String email;
    private final String password;
    private final String token;
    private final String refreshToken;
    private final String region;
    private final String url;
    private final String host;
    private final String createdAt;
    private final String updatedAt;


    /**
     * Assigns every final field exactly once, as Java requires for final fields without
     * initializers; the lists receive null rather than empty lists.
     */
    public CloudResponseInfo(){
        this.lastMessage = "";
        this.lastDataArr = null;
        this.devId = -1;
        this.groupId = "";
        this.userId = "";
        this.groupName = "";

        this.devicesArr = null;
        this.sharebymeArr = null;
        this.sharetomeArr = null;
        this.shareDeleteArr = null;
        this.groupsArr = null;

        this.centerHandle = 0;
        this.subHandle = 0;
        this.username = "";
        this.nickname = "";
        this.email = "";
        this.password = "";
        this.token = "";
        this.refreshToken = "";
        this.region = "";
        this.url = "";
        this.host = "";
        this.createdAt = "";
        this.updatedAt = "";
    }

    public int getActionType() {
        return actionType;
    }

    public int getCenterHandle() {
        return centerHandle;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getDevId() {
        return devId;
    }

    public ArrayList<Device> getDevicesArr() {
        return devicesArr;
    }

    public String getEmail() {
        return email;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<GroupInfo> getGroupsArr() {
        return groupsArr;
    }

    public String getHost() {
        return host;
    }

    public ArrayList<String> getLastDataArr() {
        return lastDataArr;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRegion() {
        return region;
    }

    public int getRet() {
        return ret;
    }

    public ArrayList<ShareDeviceInfo> getShareDeleteArr() {
        return shareDeleteArr;
    }

    public ArrayList<ShareDeviceInfo> getSharebymeArr() {
        return sharebymeArr;
    }

    public ArrayList<ShareDeviceInfo> getSharetomeArr() {
        return sharetomeArr;
    }

    public int getSubHandle() {
        return subHandle;
    }

    public String getToken() {
        return token;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
