/*
 * Describes one share record for a device: owner and recipient, group ids, a share password,
 * expiry and timestamps as Strings, a share type and an optional numeric id. Several constructors
 * fill different subsets of fields, the shortest taking only registCode and touserid. Any field
 * not passed in is left null, or 0 for shareType. The object travels between Android components as
 * a Parcelable: writeToParcel and the Parcel constructor must list the same fields in the same
 * order with matching types, and CREATOR turns a parcel back into an object. toString prints all
 * sixteen fields in declaration order.
 */
package com.dalverix.mvms.local.table;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareDeviceInfo implements Parcelable {
    /**
     * A boxed Long, so a record without an id can hold null; writeToParcel uses writeValue for it,
     * which records the type and accepts null, where writeLong would need a primitive.
     */
    private Long id;
    /**
     * expires, createdAt and updatedAt are kept as raw Strings; nothing here parses or compares
     * them.
     */
    private String expires;
    private String registCode;
    private String deviceName;
    private String ownerDeviceName;
    private String deviceUserOps;
    private String sharePwd;
    private String groupId;
    private String sharedGroupId;
    private String owner;
    private String shareFrom;
    private String touserid;
    private String touser;
    private String createdAt;
    private String updatedAt;
    /**
     * A primitive int, so constructors that do not take it leave it at 0.
     */
    private int shareType;

    public ShareDeviceInfo(Long id, String expires, String registCode, String deviceName, String ownerDeviceName, String deviceUserOps, String sharePwd, String groupId, String sharedGroupId, String owner, String shareFrom, String touserid, String touser, String createdAt, String updatedAt, int shareType) {
        this.id = id;
        this.expires = expires;
        this.registCode = registCode;
        this.deviceName = deviceName;
        this.ownerDeviceName = ownerDeviceName;
        this.deviceUserOps = deviceUserOps;
        this.sharePwd = sharePwd;
        this.groupId = groupId;
        this.sharedGroupId = sharedGroupId;
        this.owner = owner;
        this.shareFrom = shareFrom;
        this.touserid = touserid;
        this.touser = touser;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.shareType = shareType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUserOps() {
        return deviceUserOps;
    }

    public String getExpires() {
        return expires;
    }

    public String getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerDeviceName() {
        return ownerDeviceName;
    }

    public String getRegistCode() {
        return registCode;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public String getSharePwd() {
        return sharePwd;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSharedGroupId() {
        return sharedGroupId;
    }

    public String getTouser() {
        return touser;
    }

    public String getTouserid() {
        return touserid;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUserOps(String deviceUserOps) {
        this.deviceUserOps = deviceUserOps;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerDeviceName(String ownerDeviceName) {
        this.ownerDeviceName = ownerDeviceName;
    }

    public void setRegistCode(String registCode) {
        this.registCode = registCode;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public void setSharePwd(String sharePwd) {
        this.sharePwd = sharePwd;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSharedGroupId(String sharedGroupId) {
        this.sharedGroupId = sharedGroupId;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as 'null' inside the
        // quotes, while a null id prints as null with no quotes.
        return "ShareDeviceInfo{" +
                "id=" + id +
                ", expires='" + expires + '\'' +
                ", registCode='" + registCode + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", ownerDeviceName='" + ownerDeviceName + '\'' +
                ", deviceUserOps='" + deviceUserOps + '\'' +
                ", sharePwd='" + sharePwd + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sharedGroupId='" + sharedGroupId + '\'' +
                ", owner='" + owner + '\'' +
                ", shareFrom='" + shareFrom + '\'' +
                ", touserid='" + touserid + '\'' +
                ", touser='" + touser + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", shareType=" + shareType +
                '}';
    }

    /**
     * Sets every field except id, which stays null.
     */
    public ShareDeviceInfo(String expires, String registCode, String deviceName, String ownerDeviceName, String deviceUserOps, String sharePwd, String groupId, String sharedGroupId, String owner, String shareFrom, String touserid, String touser, String createdAt, String updatedAt, int shareType) {
        this.expires = expires;
        this.registCode = registCode;
        this.deviceName = deviceName;
        this.ownerDeviceName = ownerDeviceName;
        this.deviceUserOps = deviceUserOps;
        this.sharePwd = sharePwd;
        this.groupId = groupId;
        this.sharedGroupId = sharedGroupId;
        this.owner = owner;
        this.shareFrom = shareFrom;
        this.touserid = touserid;
        this.touser = touser;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.shareType = shareType;
    }

    /**
     * Only registCode and touserid are set; id and all other Strings stay null, and shareType is
     * 0.
     */
    public ShareDeviceInfo(String registCode, String touserid) {
        this.registCode = registCode;
        this.touserid = touserid;
    }

    /**
     * Works like the two-argument form but also sets shareType; the remaining fields stay null.
     */
    public ShareDeviceInfo(String registCode, String touserid, int shareType) {
        this.registCode = registCode;
        this.touserid = touserid;
        this.shareType = shareType;
    }

    /**
     * Leaves every reference field null and shareType at 0.
     */
    public ShareDeviceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The writes must match the reads in ShareDeviceInfo(Parcel) one for one: id first through
     * writeValue, then fourteen Strings, then shareType. A new field has to go in at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.expires);
        dest.writeString(this.registCode);
        dest.writeString(this.deviceName);
        dest.writeString(this.ownerDeviceName);
        dest.writeString(this.deviceUserOps);
        dest.writeString(this.sharePwd);
        dest.writeString(this.groupId);
        dest.writeString(this.sharedGroupId);
        dest.writeString(this.owner);
        dest.writeString(this.shareFrom);
        dest.writeString(this.touserid);
        dest.writeString(this.touser);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.shareType);
    }

    protected ShareDeviceInfo(Parcel in) {
        // readValue returns an Object read with the given class loader, and the cast to Long holds
        // because writeValue stored a Long or null; a null written there comes back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.expires = in.readString();
        this.registCode = in.readString();
        this.deviceName = in.readString();
        this.ownerDeviceName = in.readString();
        this.deviceUserOps = in.readString();
        this.sharePwd = in.readString();
        this.groupId = in.readString();
        this.sharedGroupId = in.readString();
        this.owner = in.readString();
        this.shareFrom = in.readString();
        this.touserid = in.readString();
        this.touser = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.shareType = in.readInt();
    }

    /**
     * Android's Parcelable contract uses this static field to rebuild objects; newArray returns an
     * array of the requested size that holds only nulls.
     */
    public static final Creator<ShareDeviceInfo> CREATOR = new Creator<ShareDeviceInfo>() {
        @Override
        public ShareDeviceInfo createFromParcel(Parcel source) {
            return new ShareDeviceInfo(source);
        }

        @Override
        public ShareDeviceInfo[] newArray(int size) {
            return new ShareDeviceInfo[size];
        }
    };
}
