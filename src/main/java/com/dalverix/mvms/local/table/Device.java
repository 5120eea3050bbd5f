/*
 * A Parcelable, Cloneable record holding one device's stored settings together with its runtime
 * connection state. Values arrive through one of several constructors, the setters, or update(),
 * which copies the stored settings and connectStatus from another record. writeToParcel and the
 * private Parcel constructor move the record between components, and both must keep the same field
 * order. Identity for equals and hashCode rests on id alone. getIsConnect combines connectStatus,
 * lastErrCode and fisheyeDisable into one answer.
 */
package com.dalverix.mvms.local.table;

import android.os.Parcel;
import android.os.Parcelable;

public final class Device implements Parcelable, Cloneable {
	private Long id;
	private String devName;
	private String addr;
	private String userName;
	private String password;
	private String macAddr;
	private String version;
	private String model;
	private String userId;
	private String groupId;
	private String registerCode;
	private String userList;
	private String status;
	private String createdAt;
	private String updatedAt;
	private String subUrl;
	private String mainUrl;
	private String p2pUid;
	private int type;
	private int port;
	private int permission;
	private int oemType;
	private boolean alarmOn;
	private boolean isAddDevice;
	/**
	 * Starts true for every new record. update() does not copy it, so the current value survives
	 * when settings are refreshed from another record.
	 */
	private boolean isFirstConnect = true;
	private boolean isNeedReConnect;
	private boolean isNeedReConnectForNetworkChange;
	/**
	 * Not written to or read from a Parcel and not copied by update(), so a record rebuilt from a
	 * Parcel always starts with false here.
	 */
	private boolean isNvrTalkOpen;
	private boolean isRefreshSomeDevices;
	/**
	 * Not copied by update(), so the count carries over when settings are refreshed from another
	 * record.
	 */
	private int reConnectNum = 0;
	private int connectDeviceActionType;
	private int getDeviceInformationActionType;
	/**
	 * getIsConnect treats only 1 and 2 specially; every other value reads as not connected.
	 */
	private int connectStatus;
	/**
	 * Starts at -1, so a record with connectStatus 1 reads as not connected until the code is set
	 * to 0.
	 */
	private int lastErrCode =-1;
	private int fisheyeChanId;
	private int fisheyeMount;
	private int fisheyeDisplay;
	private int fisheyeCorrect;
	/**
	 * A value of 1 makes getIsConnect return false whatever the connection fields hold.
	 */
	private int fisheyeDisable;

	/**
	 * Shallow copy through Object.clone: primitive fields are duplicated and object fields point
	 * at the same instances. The class implements Cloneable, so the catch branch is not expected
	 * to run; if it did, the method would return null. Callers must cast the Object result.
	 */
	public Object clone(){
		Object o = null;
		try {
			//声明克隆体
			o = (Device) super.clone();
		} catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}


	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Device)) {
			return false;
		}
		Device ch = (Device) o;
		// Calls equals on this record's id, so a record whose id is null throws
		// NullPointerException here. The other record's id being null only yields false.
		return id.equals(ch.getId());
	}


	public String getAddr() {
		return addr;
	}

	public boolean getAlarmOn() {
		return alarmOn;
	}

	public int getConnectDeviceActionType() {
		return connectDeviceActionType;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getDevName() {
		return devName;
	}

	public int getGetDeviceInformationActionType() {
		return getDeviceInformationActionType;
	}

	public String getGroupId() {
		return groupId;
	}

	public Long getId() {
		return id;
	}

	public boolean getIsAddDevice() {
		return isAddDevice;
	}

	/**
	 * Example: connectStatus 1 with lastErrCode -1 gives false, and the same status with
	 * lastErrCode 0 gives true. connectStatus 2 gives true without checking lastErrCode, and any
	 * other status gives false. fisheyeDisable equal to 1 is checked first and overrides both
	 * cases.
	 */
	public boolean getIsConnect() {
		if(fisheyeDisable==1){
			return false;
		}
		if(connectStatus==1){
			return lastErrCode==0;
		}else if(connectStatus==2){
			return true;
		}
		return false;
	}

	public boolean getIsFirstConnect() {
		return isFirstConnect;
	}

	public boolean getIsNeedReConnect() {
		return isNeedReConnect;
	}

	public boolean getIsNeedReConnectForNetworkChange() {
		return isNeedReConnectForNetworkChange;
	}

	public boolean getIsNvrTalkOpen() {
		return isNvrTalkOpen;
	}

	public boolean getIsRefreshSomeDevices() {
		return isRefreshSomeDevices;
	}


	public int getLastErrCode() {
		return lastErrCode;
	}



	public String getMacAddr() {
		return macAddr;
	}

	public String getMainUrl() {
		return mainUrl;
	}


	public String getModel() {
		return model;
	}

	public int getOemType() {
		return oemType;
	}

	public String getP2pUid() {
		return p2pUid;
	}

	public String getPassword() {
		return password;
	}

	public int getPermission() {
		return permission;
	}

	public int getPort() {
		return port;
	}

	public int getReConnectNum() {
		return reConnectNum;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public String getStatus() {
		return status;
	}

	public String getSubUrl() {
		return subUrl;
	}

	public int getType() {
		return type;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserList() {
		return userList;
	}

	public String getUserName() {
		return userName;
	}

	public String getVersion() {
		return version;
	}


	public int getFisheyeChanId() {
		return fisheyeChanId;
	}

	public int getFisheyeMount() {
		return fisheyeMount;
	}

	public int getFisheyeDisplay() {
		return fisheyeDisplay;
	}

	public int getFisheyeCorrect() {
		return fisheyeCorrect;
	}

	public int getFisheyeDisable() {
		return fisheyeDisable;
	}

	public void setFisheyeChanId(int fishEyeChanNum) {
		this.fisheyeChanId = fishEyeChanNum;
	}

	public void setFisheyeMount(int fisheyeMount) {
		this.fisheyeMount = fisheyeMount;
	}

	public void setFisheyeDisplay(int fisheyeDisplay) {
		this.fisheyeDisplay = fisheyeDisplay;
	}

	public void setFisheyeCorrect(int fisheyeCorrect) {
		this.fisheyeCorrect = fisheyeCorrect;
	}

	public void setFisheyeDisable(int fisheyeDisable) {
		this.fisheyeDisable = fisheyeDisable;
	}

	/**
	 * Uses the same field as equals, so records with equal ids hash alike in hash-based
	 * collections. A null id throws NullPointerException, just as in equals.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAlarmOn(boolean alarmOn) {
		this.alarmOn = alarmOn;
	}

	public void setConnectDeviceActionType(int connectDeviceActionType) {
		this.connectDeviceActionType = connectDeviceActionType;
	}

	public void setConnectStatus(int status) {
		this.connectStatus = status;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public void setGetDeviceInformationActionType(int getDeviceInformationActionType) {
		this.getDeviceInformationActionType = getDeviceInformationActionType;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsAddDevice(boolean isAddDevice) {
		this.isAddDevice = isAddDevice;
	}

	public void setIsFirstConnect(boolean isFirstConnect) {
		this.isFirstConnect = isFirstConnect;
	}

	public void setIsNeedReConnect(boolean isNeedReConnect) {
		this.isNeedReConnect = isNeedReConnect;
	}

	public void setIsNeedReConnectForNetworkChange(boolean isNeedReConnectForNetworkChange) {
		this.isNeedReConnectForNetworkChange = isNeedReConnectForNetworkChange;
	}

	public void setIsNvrTalkOpen(boolean isNvrTalkOpen) {
		this.isNvrTalkOpen = isNvrTalkOpen;
	}

	public void setIsRefreshSomeDevices(boolean isRefreshSomeDevices) {
		this.isRefreshSomeDevices = isRefreshSomeDevices;
	}

	public void setLastErrCode(int errCode) {
		this.lastErrCode = errCode;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOemType(int oemType) {
		this.oemType = oemType;
	}

	public void setP2pUid(String p2pUid) {
		this.p2pUid = p2pUid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setReConnectNum(int reConnectNum) {
		this.reConnectNum = reConnectNum;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubUrl(String subUrl) {
		this.subUrl = subUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserList(String userList) {
		this.userList = userList;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * Overwrites this record's stored settings, plus connectStatus and p2pUid, with the values
	 * from the given record. It leaves id, lastErrCode, the reconnect flags and count,
	 * isNvrTalkOpen, isRefreshSomeDevices and both action types unchanged. Because of this,
	 * getIsConnect can combine the new connectStatus with the old lastErrCode. A null argument
	 * throws NullPointerException.
	 */
	public void update(Device device) {
		this.devName = device.getDevName();
		this.addr = device.getAddr();
		this.userName = device.getUserName();
		this.password = device.getPassword();
		this.macAddr = device.getMacAddr();
		this.version = device.getVersion();
		this.model = device.getModel();
		this.userId = device.getUserId();
		this.groupId = device.getGroupId();
		this.registerCode = device.getRegisterCode();
		this.userList = device.getUserList();
		this.status = device.getStatus();
		this.createdAt = device.getCreatedAt();
		this.updatedAt = device.getUpdatedAt();
		this.subUrl = device.getSubUrl();
		this.mainUrl = device.getMainUrl();
		this.type = device.getType();
		this.port = device.getPort();
		this.permission = device.getPermission();
		this.oemType = device.getOemType();
		this.alarmOn = device.getAlarmOn();
		this.isAddDevice=device.getIsAddDevice();
		this.fisheyeChanId = device.getFisheyeChanId();
		this.fisheyeMount = device.getFisheyeMount();
		this.fisheyeDisplay = device.getFisheyeDisplay();
		this.fisheyeCorrect = device.getFisheyeCorrect();
		this.fisheyeDisable = device.getFisheyeDisable();
		this.connectStatus = device.getConnectStatus();
		this.p2pUid = device.getP2pUid();
	}

	/**
	 * Fields not passed here, such as model, the URLs, the fisheye settings and p2pUid, keep their
	 * defaults. The defaults include isFirstConnect true and lastErrCode -1.
	 */
	public Device(Long id, String devName, int type, String addr, int port, String userName, String password,
				  String macAddr, String version, boolean alarmOn, int permission, String registerCode, String groupId,
				  String userId) {
		super();
		this.id = id;
		this.devName = devName;
		this.type = type;
		this.addr = addr;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.macAddr = macAddr;
		this.version = version;
		this.alarmOn = alarmOn;
		this.permission = permission;
		this.registerCode = registerCode;
		this.groupId = groupId;
		this.userId = userId;
	}

	/**
	 * Adds model, userList, status and the two timestamps to the shorter form. The URLs, oemType,
	 * isAddDevice, the fisheye settings and p2pUid stay at their defaults.
	 */
	public Device(Long id, String devName, int type, String addr, int port, String userName, String password,
				  String macAddr, String version, boolean alarmOn, int permission, String model, String userId,
				  String groupId, String registerCode, String userList, String status, String createdAt,
				  String updatedAt) {
		super();
		this.id = id;
		this.devName = devName;
		this.type = type;
		this.addr = addr;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.macAddr = macAddr;
		this.version = version;
		this.alarmOn = alarmOn;
		this.permission = permission;
		this.model = model;
		this.userId = userId;
		this.groupId = groupId;
		this.registerCode = registerCode;
		this.userList = userList;
		this.status = status;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
	}

	/**
	 * Sets id plus every field that update() copies, except connectStatus. The runtime connection
	 * state therefore starts from its defaults.
	 */
	public Device(Long id, String devName, String addr, String userName, String password, String macAddr,
				  String version, String model, String userId, String groupId, String registerCode, String userList,
				  String status, String createdAt, String updatedAt, String subUrl, String mainUrl, int type, int port,
				  int permission,int oemType, boolean alarmOn, boolean isAddDevice, int fishEyeChanNum, int fishEyeMount,
				  int fishEyeDisplay, int fishEyeCorrect, int fishEyeDisable, String p2pUid) {
		super();
		this.id = id;
		this.devName = devName;
		this.addr = addr;
		this.userName = userName;
		this.password = password;
		this.macAddr = macAddr;
		this.version = version;
		this.model = model;
		this.userId = userId;
		this.groupId = groupId;
		this.registerCode = registerCode;
		this.userList = userList;
		this.status = status;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.subUrl = subUrl;
		this.mainUrl = mainUrl;
		this.type = type;
		this.port = port;
		this.permission = permission;
		this.oemType = oemType;
		this.alarmOn = alarmOn;
		this.isAddDevice = isAddDevice;
		this.fisheyeChanId = fishEyeChanNum;
		this.fisheyeMount = fishEyeMount;
		this.fisheyeDisplay = fishEyeDisplay;
		this.fisheyeCorrect = fishEyeCorrect;
		this.fisheyeDisable = fishEyeDisable;
		this.p2pUid = p2pUid;
	}

	/**
	 * Leaves id null, so equals and hashCode on this record throw until setId gives it a value.
	 */
	public Device(String devName, String registerCode, String password, String groupId, String userId, String
			userList, String status, String createdAt, String updatedAt) {
		super();
		this.devName = devName;
		this.registerCode = registerCode;
		this.password = password;
		this.groupId = groupId;
		this.userId = userId;
		this.userList = userList;
		this.status = status;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
	}

	/**
	 * All fields keep their declared defaults, and id is null.
	 */
	public Device() { }

	/**
	 * Must read fields in exactly the order writeToParcel writes them. A Parcel carries no field
	 * names, so one out-of-place read shifts every later value into the wrong field.
	 */
	private Device(Parcel in) {
		// readValue is paired with writeValue so a null id comes back as null rather than as a
		// number.
		id = (Long) in.readValue(Long.class.getClassLoader());
		devName = in.readString();
		type = in.readInt();
		addr = in.readString();
		port = in.readInt();
		userName = in.readString();
		password = in.readString();
		macAddr = in.readString();
		version = in.readString();
		// Each boolean travels as one byte, and any non-zero value reads as true.
		alarmOn = in.readByte() != 0;
		isAddDevice =  in.readByte() != 0;
		isFirstConnect =  in.readByte() != 0;
		isNeedReConnect = in.readByte() != 0;
		isNeedReConnectForNetworkChange =  in.readByte() != 0;
		isRefreshSomeDevices = in.readByte() != 0;
		reConnectNum = in.readInt();
		connectDeviceActionType = in.readInt();
		getDeviceInformationActionType = in.readInt();
		connectStatus = in.readInt();
		permission = in.readInt();
		oemType = in.readInt();
		lastErrCode = in.readInt();
		model = in.readString();
		userId = in.readString();
		groupId = in.readString();
		registerCode = in.readString();
		userList = in.readString();
		status = in.readString();
		createdAt = in.readString();
		updatedAt = in.readString();
		subUrl = in.readString();
		mainUrl = in.readString();
		fisheyeChanId = in.readInt();
		fisheyeMount = in.readInt();
		fisheyeDisplay = in.readInt();
		fisheyeCorrect = in.readInt();
		fisheyeDisable = in.readInt();
		p2pUid = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used because the id is a Long that may be null, which a primitive write
		// could not carry.
		dest.writeValue(id);
		dest.writeString(devName);
		dest.writeInt(type);
		dest.writeString(addr);
		dest.writeInt(port);
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(macAddr);
		dest.writeString(version);
		// Booleans are encoded as 1 or 0 in a single byte to match readByte() != 0 on the reading
		// side.
		dest.writeByte((byte) (alarmOn ? 1 : 0));
		dest.writeByte((byte) (isAddDevice ? 1 : 0));
		dest.writeByte((byte) (isFirstConnect ? 1 : 0));
		dest.writeByte((byte) (isNeedReConnect ? 1 : 0));
		dest.writeByte((byte) (isNeedReConnectForNetworkChange? 1 : 0));
		dest.writeByte((byte) (isRefreshSomeDevices ? 1 : 0));
		dest.writeInt(reConnectNum);
		dest.writeInt(connectDeviceActionType);
		dest.writeInt(getDeviceInformationActionType);
		dest.writeInt(connectStatus);
		dest.writeInt(permission);
		dest.writeInt(oemType);
		dest.writeInt(lastErrCode);
		dest.writeString(model);
		dest.writeString(userId);
		dest.writeString(groupId);
		dest.writeString(registerCode);
		dest.writeString(userList);
		dest.writeString(status);
		dest.writeString(createdAt);
		dest.writeString(updatedAt);
		dest.writeString(subUrl);
		dest.writeString(mainUrl);
		dest.writeInt(fisheyeChanId);
		dest.writeInt(fisheyeMount);
		dest.writeInt(fisheyeDisplay);
		dest.writeInt(fisheyeCorrect);
		dest.writeInt(fisheyeDisable);
		dest.writeString(p2pUid);
	}

	/**
	 * The Android Parcelable mechanism looks up this static field by name to rebuild records.
	 * createFromParcel hands the Parcel to the private constructor, and newArray supplies typed
	 * arrays.
	 */
	public static final Creator<Device> CREATOR = new Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel in) {
			return new Device(in);
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};
}
