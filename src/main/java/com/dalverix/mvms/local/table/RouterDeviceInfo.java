/*
 * Holds the text and integer fields of one router device entry, and lets it be copied and passed
 * through an Android Parcel. The no-arg constructor fills every String field with an empty string.
 * The two field constructors set only their own arguments and leave the other Strings null.
 * writeToParcel and the Parcel constructor must list fields in the same order with the same types,
 * because a Parcel is read by position, and CREATOR links that constructor to the Parcelable
 * machinery.
 */
package com.dalverix.mvms.local.table;

import android.os.Parcel;
import android.os.Parcelable;

public class RouterDeviceInfo implements Parcelable, Cloneable {

    private String devicename;
    private String devicetype;
    private String macaddress;
    private String ipaddress;
    private String netmask;
    private String gateway;
    private String model;
    private String domain;
    private String username;
    private String password;
    private int activestatus;
    /**
     * writeToParcel does not write this field, so a copy rebuilt through CREATOR has ret 0
     * whatever the source held.
     */
    private int ret;
    /**
     * Kept as an int, not a boolean; the getter isSelect returns it unchanged, and it is the first
     * value written to the parcel.
     */
    private int isSelect;

    /**
     * ret and isSelect are not assigned here and start at 0; every String starts as an empty
     * string rather than null.
     */
    public RouterDeviceInfo() {
        super();
        devicename = "";
        devicetype = "";
        macaddress = "";
        ipaddress = "";
        netmask = "";
        gateway = "";
        model = "";
        domain = "";
        username = "";
        password = "";
        activestatus = 0;
    }

    /**
     * The class implements Cloneable, so Object.clone makes a field-by-field copy that shares the
     * original's String references; Strings cannot change, so later setters on one object do not
     * affect the other. If the exception is thrown, the catch prints it and null is returned.
     */
    @Override
    public Object clone() {
        RouterDeviceInfo info = null;
        try {
            info = (RouterDeviceInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    public int getActivestatus() {
        return activestatus;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getDomain() {
        return domain;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public String getModel() {
        return model;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getPassword() {
        return password;
    }

    public int getRet() {
        return ret;
    }

    public String getUsername() {
        return username;
    }

    public int isSelect() {
        return isSelect;
    }

    public void setActivestatus(int activestatus) {
        this.activestatus = activestatus;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSelect(int select) {
        isSelect = select;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here, from isSelect to activestatus, must match the reads in
     * RouterDeviceInfo(Parcel) one for one; adding or moving a field on only one side shifts every
     * later read. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isSelect);
        dest.writeString(this.devicename);
        dest.writeString(this.devicetype);
        dest.writeString(this.macaddress);
        dest.writeString(this.ipaddress);
        dest.writeString(this.netmask);
        dest.writeString(this.gateway);
        dest.writeString(this.model);
        dest.writeString(this.domain);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeInt(this.activestatus);
    }

    /**
     * Leaves domain, username and password null, and ret and isSelect at 0; writeString and
     * readString carry null through a parcel, so such an object still round-trips.
     */
    public RouterDeviceInfo(String devicename, String devicetype, String macaddress, String ipaddress, String netmask, String gateway, String model, int activestatus) {
        this.devicename = devicename;
        this.devicetype = devicetype;
        this.macaddress = macaddress;
        this.ipaddress = ipaddress;
        this.netmask = netmask;
        this.gateway = gateway;
        this.model = model;
        this.activestatus = activestatus;
    }

    /**
     * Takes domain where the other field constructor takes netmask and gateway; netmask, gateway,
     * username and password stay null.
     */
    public RouterDeviceInfo(String devicename, String devicetype, String macaddress, String ipaddress, String model, String domain, int activestatus) {
        this.devicename = devicename;
        this.devicetype = devicetype;
        this.macaddress = macaddress;
        this.ipaddress = ipaddress;
        this.model = model;
        this.domain = domain;
        this.activestatus = activestatus;
    }

    /**
     * Reads in the same sequence writeToParcel wrote; ret is not read and stays 0.
     */
    protected RouterDeviceInfo(Parcel in) {
        this.isSelect = in.readInt();
        this.devicename = in.readString();
        this.devicetype = in.readString();
        this.macaddress = in.readString();
        this.ipaddress = in.readString();
        this.netmask = in.readString();
        this.gateway = in.readString();
        this.model = in.readString();
        this.domain = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.activestatus = in.readInt();
    }

    /**
     * Android's Parcelable contract uses this static field to rebuild instances; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<RouterDeviceInfo> CREATOR = new Creator<RouterDeviceInfo>() {
        @Override
        public RouterDeviceInfo createFromParcel(Parcel source) {
            return new RouterDeviceInfo(source);
        }

        @Override
        public RouterDeviceInfo[] newArray(int size) {
            return new RouterDeviceInfo[size];
        }
    };
}
