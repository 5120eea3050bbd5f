/*
 * Holds one record of usage figures as a mutable bean: an identifier, descriptive strings about
 * the running device, and a long run of int tallies covering devices, screen taps, playback and
 * alarm push. The full constructor fills all 39 fields in one call. The no-argument constructor
 * plus the setters lets a caller build the record step by step instead. Each getter and setter
 * reads or writes exactly one field, with no validation or derived value, so the object carries no
 * logic and needs no particular order of calls.
 */
package com.dalverix.mvms.local.table;

public class UseDataInfo {
    /**
     * Boxed Long rather than long, so a record built through the no-argument constructor reports
     * null here until setId is called. That keeps an unassigned identifier distinct from a real
     * value of 0.
     */
    private Long id;
    /**
     * The device and environment descriptors from here through storage are kept as raw strings.
     * Nothing in this class parses or checks them, so ram and storage hold whatever text the
     * caller supplies.
     */
    private String deviceId;
    private String softwareVersion;
    private String deviceModel;
    private String operationSystemType;
    private String operationSystem;
    private String cpuArchitecture;
    private String ram;
    private String storage;
    /**
     * The int fields from here on start at 0 when the no-argument constructor is used, so an
     * untouched tally and a recorded zero look the same to a reader.
     */
    private int loginWithAccount;
    private int loginWithoutAccount;
    private int trafficUsageDuringPreview;
    private int wifiUsageDuringPreview;
    /**
     * ipcNum and nvrNum are independent of the per-connection breakdown that follows (ipCamNum,
     * p2pCamNum, ddnsCamNum and the NVR equivalents). Nothing here keeps the totals equal to the
     * sum of their parts, so a caller that wants them to agree must set both.
     */
    private int ipcNum;
    private int nvrNum;
    private int ipCamNum;
    private int p2pCamNum;
    private int ddnsCamNum;
    private int ipNvrNum;
    private int p2pNvrNum;
    private int ddnsNvrNum;
    private int cloudNvrNum;
    private int liveviewTapNum;
    private int playbackTapNum;
    private int deviceManagerTapNum;
    private int sharingManagerTapNum;
    private int groupManagerTapNum;
    private int fileManagerTapNum;
    private int alarmMessageTapNum;
    private int remoteMaintenanceTapNum;
    private int genaralTapNum;
    /**
     * Unlike its int neighbours this field is a String, so it defaults to null rather than 0, and
     * any text, numeric or not, is stored as given.
     */
    private String liveviewLayoutNum;
    /**
     * These are five separate playback tallies, and none is computed from the others.
     * allPlaybackNum therefore matches a sum of primary, secondary, general or event playback only
     * if the caller sets it that way.
     */
    private int primaryPlaybackNum;
    private int secondaryPlaybackNum;
    private int allPlaybackNum;
    private int generalPlaybackNum;
    private int eventPlaybackNum;
    /**
     * Stored independently of ipcNum and nvrNum; nothing here keeps these counts at or below those
     * totals.
     */
    private int ipcNumForAlarmPush;
    private int nvrNumForAlarmPush;

    /**
     * Takes all 39 values by position, in the same order as the field declarations, and copies
     * each one straight into its field. Dozens of parameters share the int type, so swapping two
     * of them still compiles. For example, passing playbackTapNum where liveviewTapNum belongs
     * silently stores each count under the wrong name. Any change to the field list must be
     * mirrored in this parameter order.
     */
    public UseDataInfo(Long id, String deviceId, String softwareVersion, String deviceModel, String operationSystemType, String operationSystem
            , String cpuArchitecture, String ram, String storage, int loginWithAccount, int loginWithoutAccount, int trafficUsageDuringPreview, int wifiUsageDuringPreview
            , int ipcNum, int nvrNum, int ipCamNum, int p2pCamNum, int ddnsCamNum, int ipNvrNum, int p2pNvrNum, int ddnsNvrNum, int cloudNvrNum, int liveviewTapNum
            , int playbackTapNum, int deviceManagerTapNum, int sharingManagerTapNum, int groupManagerTapNum, int fileManagerTapNum, int alarmMessageTapNum, int remoteMaintenanceTapNum, int genaralTapNum
            , String liveviewLayoutNum, int primaryPlaybackNum, int secondaryPlaybackNum, int allPlaybackNum,
                        int generalPlaybackNum, int eventPlaybackNum, int ipcNumForAlarmPush, int nvrNumForAlarmPush) {
        this.id = id;
        this.deviceId = deviceId;
        this.softwareVersion = softwareVersion;
        this.deviceModel = deviceModel;
        this.operationSystemType = operationSystemType;
        this.operationSystem = operationSystem;
        this.cpuArchitecture = cpuArchitecture;
        this.ram = ram;
        this.storage = storage;
        this.loginWithAccount = loginWithAccount;
        this.loginWithoutAccount = loginWithoutAccount;
        this.trafficUsageDuringPreview = trafficUsageDuringPreview;
        this.wifiUsageDuringPreview = wifiUsageDuringPreview;
        this.ipcNum = ipcNum;
        this.nvrNum = nvrNum;
        this.ipCamNum = ipCamNum;
        this.p2pCamNum = p2pCamNum;
        this.ddnsCamNum = ddnsCamNum;
        this.ipNvrNum = ipNvrNum;
        this.p2pNvrNum = p2pNvrNum;
        this.ddnsNvrNum = ddnsNvrNum;
        this.cloudNvrNum = cloudNvrNum;
        this.liveviewTapNum = liveviewTapNum;
        this.playbackTapNum = playbackTapNum;
        this.deviceManagerTapNum = deviceManagerTapNum;
        this.sharingManagerTapNum = sharingManagerTapNum;
        this.groupManagerTapNum = groupManagerTapNum;
        this.fileManagerTapNum = fileManagerTapNum;
        this.alarmMessageTapNum = alarmMessageTapNum;
        this.remoteMaintenanceTapNum = remoteMaintenanceTapNum;
        this.genaralTapNum = genaralTapNum;
        this.liveviewLayoutNum = liveviewLayoutNum;
        this.primaryPlaybackNum = primaryPlaybackNum;
        this.secondaryPlaybackNum = secondaryPlaybackNum;
        this.allPlaybackNum = allPlaybackNum;
        this.generalPlaybackNum = generalPlaybackNum;
        this.eventPlaybackNum = eventPlaybackNum;
        this.ipcNumForAlarmPush = ipcNumForAlarmPush;
        this.nvrNumForAlarmPush = nvrNumForAlarmPush;
    }

    /**
     * The getters are listed alphabetically rather than in field order. Each returns its field
     * directly, so on a record that was never filled in, the String getters yield null and the int
     * getters yield 0.
     */
    public int getAlarmMessageTapNum() {
        return this.alarmMessageTapNum;
    }

    public int getAllPlaybackNum() {
        return this.allPlaybackNum;
    }

    public int getCloudNvrNum() {
        return this.cloudNvrNum;
    }

    public String getCpuArchitecture() {
        return this.cpuArchitecture;
    }

    public int getDdnsCamNum() {
        return this.ddnsCamNum;
    }

    public int getDdnsNvrNum() {
        return this.ddnsNvrNum;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceManagerTapNum() {
        return this.deviceManagerTapNum;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public int getEventPlaybackNum() {
        return this.eventPlaybackNum;
    }

    public int getFileManagerTapNum() {
        return this.fileManagerTapNum;
    }

    public int getGenaralTapNum() {
        return this.genaralTapNum;
    }

    public int getGeneralPlaybackNum() {
        return this.generalPlaybackNum;
    }

    public int getGroupManagerTapNum() {
        return this.groupManagerTapNum;
    }

    public Long getId() {
        return this.id;
    }

    public int getIpCamNum() {
        return this.ipCamNum;
    }

    public int getIpNvrNum() {
        return this.ipNvrNum;
    }

    public int getIpcNum() {
        return this.ipcNum;
    }

    public int getIpcNumForAlarmPush() {
        return this.ipcNumForAlarmPush;
    }

    public String getLiveviewLayoutNum() {
        return this.liveviewLayoutNum;
    }

    public int getLiveviewTapNum() {
        return this.liveviewTapNum;
    }

    public int getLoginWithAccount() {
        return this.loginWithAccount;
    }

    public int getLoginWithoutAccount() {
        return this.loginWithoutAccount;
    }

    public int getNvrNum() {
        return this.nvrNum;
    }

    public int getNvrNumForAlarmPush() {
        return this.nvrNumForAlarmPush;
    }

    public String getOperationSystem() {
        return this.operationSystem;
    }

    public String getOperationSystemType() {
        return this.operationSystemType;
    }

    public int getP2pCamNum() {
        return this.p2pCamNum;
    }

    public int getP2pNvrNum() {
        return this.p2pNvrNum;
    }

    public int getPlaybackTapNum() {
        return this.playbackTapNum;
    }

    public int getPrimaryPlaybackNum() {
        return this.primaryPlaybackNum;
    }

    public String getRam() {
        return this.ram;
    }

    public int getRemoteMaintenanceTapNum() {
        return this.remoteMaintenanceTapNum;
    }

    public int getSecondaryPlaybackNum() {
        return this.secondaryPlaybackNum;
    }

    public int getSharingManagerTapNum() {
        return this.sharingManagerTapNum;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public String getStorage() {
        return this.storage;
    }

    public int getTrafficUsageDuringPreview() {
        return this.trafficUsageDuringPreview;
    }

    public int getWifiUsageDuringPreview() {
        return this.wifiUsageDuringPreview;
    }

    /**
     * Each setter overwrites a single field with no range check, so negative or overflowed tallies
     * are accepted as given. Incrementing a count takes a get followed by a set, which is not
     * atomic if two threads share one record.
     */
    public void setAlarmMessageTapNum(int alarmMessageTapNum) {
        this.alarmMessageTapNum = alarmMessageTapNum;
    }

    public void setAllPlaybackNum(int allPlaybackNum) {
        this.allPlaybackNum = allPlaybackNum;
    }

    public void setCloudNvrNum(int cloudNvrNum) {
        this.cloudNvrNum = cloudNvrNum;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public void setDdnsCamNum(int ddnsCamNum) {
        this.ddnsCamNum = ddnsCamNum;
    }

    public void setDdnsNvrNum(int ddnsNvrNum) {
        this.ddnsNvrNum = ddnsNvrNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceManagerTapNum(int deviceManagerTapNum) {
        this.deviceManagerTapNum = deviceManagerTapNum;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEventPlaybackNum(int eventPlaybackNum) {
        this.eventPlaybackNum = eventPlaybackNum;
    }

    public void setFileManagerTapNum(int fileManagerTapNum) {
        this.fileManagerTapNum = fileManagerTapNum;
    }

    public void setGenaralTapNum(int genaralTapNum) {
        this.genaralTapNum = genaralTapNum;
    }

    public void setGeneralPlaybackNum(int generalPlaybackNum) {
        this.generalPlaybackNum = generalPlaybackNum;
    }

    public void setGroupManagerTapNum(int groupManagerTapNum) {
        this.groupManagerTapNum = groupManagerTapNum;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpCamNum(int ipCamNum) {
        this.ipCamNum = ipCamNum;
    }

    public void setIpNvrNum(int ipNvrNum) {
        this.ipNvrNum = ipNvrNum;
    }

    public void setIpcNum(int ipcNum) {
        this.ipcNum = ipcNum;
    }

    public void setIpcNumForAlarmPush(int ipcNumForAlarmPush) {
        this.ipcNumForAlarmPush = ipcNumForAlarmPush;
    }

    public void setLiveviewLayoutNum(String liveviewLayoutNum) {
        this.liveviewLayoutNum = liveviewLayoutNum;
    }

    public void setLiveviewTapNum(int liveviewTapNum) {
        this.liveviewTapNum = liveviewTapNum;
    }

    public void setLoginWithAccount(int loginWithAccount) {
        this.loginWithAccount = loginWithAccount;
    }

    public void setLoginWithoutAccount(int loginWithoutAccount) {
        this.loginWithoutAccount = loginWithoutAccount;
    }

    public void setNvrNum(int nvrNum) {
        this.nvrNum = nvrNum;
    }

    public void setNvrNumForAlarmPush(int nvrNumForAlarmPush) {
        this.nvrNumForAlarmPush = nvrNumForAlarmPush;
    }

    public void setOperationSystem(String operationSystem) {
        this.operationSystem = operationSystem;
    }

    public void setOperationSystemType(String operationSystemType) {
        this.operationSystemType = operationSystemType;
    }

    public void setP2pCamNum(int p2pCamNum) {
        this.p2pCamNum = p2pCamNum;
    }

    public void setP2pNvrNum(int p2pNvrNum) {
        this.p2pNvrNum = p2pNvrNum;
    }

    public void setPlaybackTapNum(int playbackTapNum) {
        this.playbackTapNum = playbackTapNum;
    }

    public void setPrimaryPlaybackNum(int primaryPlaybackNum) {
        this.primaryPlaybackNum = primaryPlaybackNum;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setRemoteMaintenanceTapNum(int remoteMaintenanceTapNum) {
        this.remoteMaintenanceTapNum = remoteMaintenanceTapNum;
    }

    public void setSecondaryPlaybackNum(int secondaryPlaybackNum) {
        this.secondaryPlaybackNum = secondaryPlaybackNum;
    }

    public void setSharingManagerTapNum(int sharingManagerTapNum) {
        this.sharingManagerTapNum = sharingManagerTapNum;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setTrafficUsageDuringPreview(int trafficUsageDuringPreview) {
        this.trafficUsageDuringPreview = trafficUsageDuringPreview;
    }

    public void setWifiUsageDuringPreview(int wifiUsageDuringPreview) {
        this.wifiUsageDuringPreview = wifiUsageDuringPreview;
    }

    /**
     * Leaves id and every String field null and every int field 0; the setters are then used to
     * fill the record.
     */
    public UseDataInfo() {
    }
}
