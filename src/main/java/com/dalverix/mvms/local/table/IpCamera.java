package com.dalverix.mvms.local.table;

/**
 * One NVR or IPC channel, stored in IP_CAMERA by IpCameraDao. The native SDK builds it too, for
 * the array that MsNdkCtrl.getDeviceChannelList returns, through the public no-arg constructor
 * and the plain fields below, so field names and types must stay as they are.
 */
public class IpCamera {

    /**
     * Null until the row is inserted; the DAO then writes the generated row id back here.
     */
    private Long id;
    private int devId;
    private int chanId;
    private String name;
    /**
     * Address of the channel; a DDNS address carries the ddns_address_prefix text.
     */
    private String ip;
    private String model;
    /**
     * Bit mask: 0x10 allows live view and 0x20 allows playback.
     */
    private int permission;
    /**
     * 1 for a fisheye channel.
     */
    private int isFisheye;
    private int fisheyeChanId;
    private String mainUrl;
    private String subUrl;

    public IpCamera() {
    }

    /**
     * Argument order follows the column order, which IpCameraDao.readEntity relies on.
     */
    public IpCamera(Long id, int devId, int chanId, String name, String ip, String model, int permission,
                    int isFisheye, int fisheyeChanId, String mainUrl, String subUrl) {
        this.id = id;
        this.devId = devId;
        this.chanId = chanId;
        this.name = name;
        this.ip = ip;
        this.model = model;
        this.permission = permission;
        this.isFisheye = isFisheye;
        this.fisheyeChanId = fisheyeChanId;
        this.mainUrl = mainUrl;
        this.subUrl = subUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getChanId() {
        return chanId;
    }

    public void setChanId(int chanId) {
        this.chanId = chanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getIsFisheye() {
        return isFisheye;
    }

    public void setIsFisheye(int isFisheye) {
        this.isFisheye = isFisheye;
    }

    public int getFisheyeChanId() {
        return fisheyeChanId;
    }

    public void setFisheyeChanId(int fisheyeChanId) {
        this.fisheyeChanId = fisheyeChanId;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }
}
