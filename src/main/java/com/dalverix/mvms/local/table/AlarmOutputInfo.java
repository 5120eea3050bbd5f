/*
 * Carries six values for one alarm output: device type, index, mode, channel, name and an alarm
 * flag. It is a plain mutable holder with no persistence or parceling of its own. Values come in
 * through the six-argument constructor or the setters, and toString renders all six on one line
 * with name in single quotes.
 */
package com.dalverix.mvms.local.table;

public final class AlarmOutputInfo {

    private int deviceType;
    private int index;
    private int mode;
    private int chanId;
    private String name;
    private int isAlarm;

    /**
     * Leaves the five ints at 0 and name null until the setters run.
     */
    public AlarmOutputInfo() {
    }

    public AlarmOutputInfo(int deviceType, int index, int mode, int chanId, String name, int isAlarm) {
        this.deviceType = deviceType;
        this.index = index;
        this.mode = mode;
        this.chanId = chanId;
        this.name = name;
        this.isAlarm = isAlarm;
    }

    public int getChanId() {
        return chanId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getIndex() {
        return index;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public void setChanId(int chanId) {
        this.chanId = chanId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "AlarmOutputInfo{" +
                "deviceType=" + deviceType +
                ", index=" + index +
                ", mode=" + mode +
                ", chanId=" + chanId +
                ", name='" + name + '\'' +
                ", isAlarm=" + isAlarm +
                '}';
    }
}
