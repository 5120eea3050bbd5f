/*
 * Holds one alarm record that is stored as a row of the ALARM_INFO table through AlarmInfoDao and
 * passed between Android components as a Parcelable. The full constructor takes its arguments in
 * the table's column order, which AlarmInfoDao.readEntity relies on. writeToParcel and the Parcel
 * constructor walk the fields in one shared order that must stay identical. getTimeStr is the only
 * accessor with logic: it falls back to formatting the numeric time when no text time is held.
 */
package com.dalverix.mvms.local.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalverix.mvms.utils.DateUtils;

public class AlarmInfo implements Parcelable {

    /**
     * Row key; null until AlarmInfoDao inserts the entity and writes the generated row id back
     * through setId, so a new alarm should be created with null here.
     */
    private Long id;
    private int devId;
    private String showMsg;
    private String message;
    private String chan;
    private String recodeChan;
    /**
     * Treated as seconds: getTimeStr multiplies it by 1000 before formatting, so it is not kept in
     * milliseconds.
     */
    private long time;
    /**
     * Optional preformatted time text; when null or empty, getTimeStr derives the text from time
     * instead.
     */
    private String timeStr;
    private long timeZone;
    private String type;
    private String streamType;
    private String ipcPort;
    private String nvrPort;
    private int appType;
    private int recordon;
    private int isNewMsg;
    private int isSnapshot;
    private String object;


    /**
     * Parameter order matches the column ordinals in AlarmInfoDao, id at 0 through object at 17.
     * AlarmInfoDao.readEntity passes cursor columns positionally, so reordering parameters here
     * silently swaps stored values between fields.
     */
    public AlarmInfo(Long id, int devId, String showMsg, String message,
            String chan, String recodeChan, long time, String timeStr,
            long timeZone, String type, String streamType, String ipcPort,
            String nvrPort, int appType, int recordon, int isNewMsg,
            int isSnapshot, String object) {
        this.id = id;
        this.devId = devId;
        this.showMsg = showMsg;
        this.message = message;
        this.chan = chan;
        this.recodeChan = recodeChan;
        this.time = time;
        this.timeStr = timeStr;
        this.timeZone = timeZone;
        this.type = type;
        this.streamType = streamType;
        this.ipcPort = ipcPort;
        this.nvrPort = nvrPort;
        this.appType = appType;
        this.recordon = recordon;
        this.isNewMsg = isNewMsg;
        this.isSnapshot = isSnapshot;
        this.object = object;

    }

    /**
     * Leaves the ints and longs at 0 and the references at null until setters fill them.
     */
    public AlarmInfo() {
    }

    public int getAppType() {
        return this.appType;
    }

    public String getChan() {
        return this.chan;
    }

    public int getDevId() {
        return this.devId;
    }

    public Long getId() {
        return this.id;
    }

    public String getIpcPort() {
        return this.ipcPort;
    }

    public int getIsNewMsg() {
        return this.isNewMsg;
    }

    public int getIsSnapshot() {
        return this.isSnapshot;
    }

    public String getMessage() {
        return this.message;
    }

    public String getNvrPort() {
        return this.nvrPort;
    }

    public String getObject() {
        return this.object;
    }

    public String getRecodeChan() {
        return this.recodeChan;
    }

    public int getRecordon() {
        return this.recordon;
    }

    public String getShowMsg() {
        return this.showMsg;
    }

    public String getStreamType() {
        return this.streamType;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Falls back when timeStr is null or empty: for time 1 the formatter receives 1000 ms.
     * AlarmInfoDao binds this getter's result rather than the raw field, so a row saved with an
     * empty timeStr stores the formatted text.
     */
    public String getTimeStr() {
        if (TextUtils.isEmpty(timeStr)) {
            return DateUtils.formatDateTimeSlash(time*1000);
        } else {
            return this.timeStr;
        }
    }

    public long getTimeZone() {
        return this.timeZone;
    }

    public String getType() {
        return this.type;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setChan(String chan) {
        this.chan = chan;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpcPort(String ipcPort) {
        this.ipcPort = ipcPort;
    }

    public void setIsNewMsg(int isNewMsg) {
        this.isNewMsg = isNewMsg;
    }

    public void setIsSnapshot(int isSnapshot) {
        this.isSnapshot = isSnapshot;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNvrPort(String nvrPort) {
        this.nvrPort = nvrPort;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setRecodeChan(String recodeChan) {
        this.recodeChan = recodeChan;
    }

    public void setRecordon(int recordon) {
        this.recordon = recordon;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTimeZone(long timeZone) {
        this.timeZone = timeZone;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses writeValue rather than writeLong so that a null id survives the trip; the Parcel
        // constructor reads it back with readValue. Every later write must keep the same order as
        // the reads in AlarmInfo(Parcel).
        dest.writeValue(this.id);
        dest.writeInt(this.devId);
        dest.writeString(this.showMsg);
        dest.writeString(this.message);
        dest.writeString(this.chan);
        dest.writeString(this.recodeChan);
        dest.writeLong(this.time);
        dest.writeString(this.timeStr);
        dest.writeLong(this.timeZone);
        dest.writeString(this.type);
        dest.writeString(this.streamType);
        dest.writeString(this.ipcPort);
        dest.writeString(this.nvrPort);
        dest.writeInt(this.appType);
        dest.writeInt(this.recordon);
        dest.writeInt(this.isNewMsg);
        dest.writeInt(this.isSnapshot);
        dest.writeString(this.object);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a Parcel carries no field
     * names, so any mismatch shifts every later value.
     */
    protected AlarmInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.devId = in.readInt();
        this.showMsg = in.readString();
        this.message = in.readString();
        this.chan = in.readString();
        this.recodeChan = in.readString();
        this.time = in.readLong();
        this.timeStr = in.readString();
        this.timeZone = in.readLong();
        this.type = in.readString();
        this.streamType = in.readString();
        this.ipcPort = in.readString();
        this.nvrPort = in.readString();
        this.appType = in.readInt();
        this.recordon = in.readInt();
        this.isNewMsg = in.readInt();
        this.isSnapshot = in.readInt();
        this.object = in.readString();
    }

    /**
     * Factory Android uses to rebuild AlarmInfo objects and arrays from a Parcel; it must be a
     * public static field named CREATOR.
     */
    public static final Creator<AlarmInfo> CREATOR = new Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel source) {
            return new AlarmInfo(source);
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };
}
