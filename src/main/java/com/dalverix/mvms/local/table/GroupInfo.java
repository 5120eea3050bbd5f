package com.dalverix.mvms.local.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud device group, stored in GROUP_INFO by GroupInfoDao with the group id as key. The native
 * SDK builds it too, for CloudResponseInfo.groupsArr. Two instances are equal when their group
 * ids are, so a copy rebuilt from a cloud reply finds the cached one.
 */
public class GroupInfo implements Parcelable {
    private String groupId;
    private String userId;
    private String groupName;
    private String createdAt;
    private String updatedAt;

    /**
     * Argument order follows the column order, which GroupInfoDao.readEntity relies on.
     */
    public GroupInfo(String groupId, String userId, String groupName, String createdAt, String updatedAt) {
        this.groupId = groupId;
        this.userId = userId;
        this.groupName = groupName;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GroupInfo(Parcel in) {
        groupId = in.readString();
        userId = in.readString();
        groupName = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupInfo)) {
            return false;
        }
        String otherId = ((GroupInfo) o).groupId;
        return groupId == null ? otherId == null : groupId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return groupId == null ? 0 : groupId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(groupName);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
