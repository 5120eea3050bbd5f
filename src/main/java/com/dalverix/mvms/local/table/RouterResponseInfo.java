/*
 * Collects the values of one router reply: a result code, modem and WAN state, SIM fields, a
 * request id, three current values and two lists of RouterDeviceInfo. It only stores and returns
 * values and does no parsing of its own.
 */
package com.dalverix.mvms.local.table;

import java.util.ArrayList;

public class RouterResponseInfo {
    private int ret;
    private String modemStatus;
    private int wanExist;
    private int wanStatus;
    private String lastMessage;
    private String curSim;
    private int isChangeToWan;
    private int reqid;
    /**
     * The constructor sets both lists to null and this class offers only getters for them, so
     * callers of getDevicesArr and getAccessDevicesArr must handle null.
     */
    private ArrayList<RouterDeviceInfo> devicesArr;
    private ArrayList<RouterDeviceInfo> accessDevicesArr;
    private int wanCurrent;
    private int sim1Current;
    private int sim2Current;

    /**
     * ret starts at -1 rather than 0, so an object that was never given a result differs from one
     * where setRet stored 0. modemStatus and curSim stay null, and wanExist, wanStatus and reqid
     * stay 0.
     */
    public RouterResponseInfo() {
        super();
        ret = -1;
        isChangeToWan = 0;
        lastMessage = "";
        devicesArr = null;
        accessDevicesArr = null;
        wanCurrent = 0;
        sim1Current = 0;
        sim2Current = 0;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show up in this object.
     */
    public ArrayList<RouterDeviceInfo> getAccessDevicesArr() {
        return accessDevicesArr;
    }

    public String getCurSim() {
        return curSim;
    }

    public ArrayList<RouterDeviceInfo> getDevicesArr() {
        return devicesArr;
    }

    public int getIsChangeToWan() {
        return isChangeToWan;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getModemStatus() {
        return modemStatus;
    }

    public int getReqid() {
        return reqid;
    }

    public int getRet() {
        return ret;
    }

    public int getSim1Current() {
        return sim1Current;
    }

    public int getSim2Current() {
        return sim2Current;
    }

    public int getWanCurrent() {
        return wanCurrent;
    }

    public int getWanExist() {
        return wanExist;
    }

    public int getWanStatus() {
        return wanStatus;
    }

    public void setCurSim(String curSim) {
        this.curSim = curSim;
    }

    public void setIsChangeToWan(int isChangeToWan) {
        this.isChangeToWan = isChangeToWan;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setModemStatus(String modemStatus) {
        this.modemStatus = modemStatus;
    }

    public void setReqid(int reqid) {
        this.reqid = reqid;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSim1Current(int sim1Current) {
        this.sim1Current = sim1Current;
    }

    public void setSim2Current(int sim2Current) {
        this.sim2Current = sim2Current;
    }

    public void setWanCurrent(int wanCurrent) {
        this.wanCurrent = wanCurrent;
    }

    public void setWanExist(int wanExist) {
        this.wanExist = wanExist;
    }

    public void setWanStatus(int wanStatus) {
        this.wanStatus = wanStatus;
    }
}
