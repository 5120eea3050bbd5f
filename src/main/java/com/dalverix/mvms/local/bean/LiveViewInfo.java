/*
 * Describes one slot of a live or playback view: which device and channel it shows, its display
 * name, its position index, stream type, playback time window, split settings and related names.
 * Instances can be copied with clone, passed between Android components through Parcel, and reset
 * to an empty slot with convertToInvalid while keeping their position. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, or values land in the wrong fields.
 */
package com.dalverix.mvms.local.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class LiveViewInfo implements Cloneable, Parcelable {
    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor; newArray gives an
     * array of the requested size filled with nulls.
     */
    public static final Creator<LiveViewInfo> CREATOR = new Creator<LiveViewInfo>() {
        @Override
        public LiveViewInfo createFromParcel(Parcel in) {
            return new LiveViewInfo(in);
        }

        @Override
        public LiveViewInfo[] newArray(int size) {
            return new LiveViewInfo[size];
        }
    };

    private int devId;
    private int chanId;
    private String name;
    private int index;
    private int streamType;
    /**
     * False marks an empty slot; the no-argument and index-only constructors leave it false, the
     * three-argument name constructor takes it as given, and the other constructors set it true.
     */
    private boolean isValid;
    private long playbackTime;
    private long playbackStartTime;
    private long playbackEndTime;
    private boolean fisheyePlaybackDisable;
    private int isSplit;
    private int splitId;

    private String snapshotName;
    private String nameNotType;
    /**
     * Not written to or read from the Parcel, so a parceled copy has it false, and toString leaves
     * it out.
     */
    private boolean supportSubStreamType;

    public LiveViewInfo() {
    }

    public LiveViewInfo(String name, int index) {
        this.name = name;
        this.index = index;
        this.isValid = true;
    }

    public LiveViewInfo(String name, int index, boolean isValid) {
        this.name = name;
        this.index = index;
        this.isValid = isValid;
    }

    /**
     * Builds an empty placeholder for a slot position; device and channel stay 0 and name stays
     * null.
     */
    public LiveViewInfo(int index) {
        this.index = index;
        this.isValid = false;
    }

    /**
     * Defaults the stream type to 1 when no stream type is passed.
     */
    public LiveViewInfo(int devId, int chanId, String name, int index) {
        this.devId = devId;
        this.chanId = chanId;
        this.name = name;
        this.index = index;
        this.streamType = 1;
        this.isValid = true;
    }

    public LiveViewInfo(int devId, int chanId, String name, int index, int streamType) {
        this.devId = devId;
        this.chanId = chanId;
        this.name = name;
        this.index = index;
        this.streamType = streamType;
        this.isValid = true;
    }

    public LiveViewInfo(int devId, int chanId, String name, int index, int streamType, int isSplit, int splitId) {
        this.devId = devId;
        this.chanId = chanId;
        this.name = name;
        this.index = index;
        this.streamType = streamType;
        this.isValid = true;
        this.isSplit = isSplit;
        this.splitId = splitId;
    }

    public LiveViewInfo(int chanId, String name, String nameNotType, String snapshotName, int index) {
        this.chanId = chanId;
        this.name = name;
        this.nameNotType = nameNotType;
        this.snapshotName = snapshotName;
        this.index = index;
        this.isValid = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; supportSubStreamType is not
     * read and stays false.
     */
    protected LiveViewInfo(Parcel in) {
        devId = in.readInt();
        chanId = in.readInt();
        name = in.readString();
        index = in.readInt();
        streamType = in.readInt();
        isValid = in.readByte() != 0;
        playbackTime = in.readLong();
        playbackStartTime = in.readLong();
        playbackEndTime = in.readLong();
        fisheyePlaybackDisable = in.readByte() != 0;
        isSplit = in.readInt();
        splitId = in.readInt();
        snapshotName = in.readString();
        nameNotType = in.readString();
    }

    /**
     * Shallow copy through Object.clone: primitives are copied and the String fields share
     * references, which strings allow since they are immutable. Because the class implements
     * Cloneable the catch branch is not reached in practice; if it were, null would be returned.
     */
    @Override
    public Object clone() {
        LiveViewInfo o = null;
        try {
            o = (LiveViewInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Turns the slot back into an empty one: device and channel become -1, strings become empty,
     * times zero and flags false. index, streamType, isSplit, splitId and supportSubStreamType are
     * left as they were, so the slot keeps its position and stream choice.
     */
    public void convertToInvalid() {
        this.devId = -1;
        this.chanId = -1;
        this.name = "";
        this.isValid = false;
        this.playbackTime = 0;
        this.playbackStartTime = 0;
        this.playbackEndTime = 0;
        this.fisheyePlaybackDisable = false;
        this.snapshotName = "";
        this.nameNotType = "";
    }

    public int getChanId() {
        return chanId;
    }

    public int getDevId() {
        return devId;
    }

    public boolean getFisheyePlaybackDisable() {
        return fisheyePlaybackDisable;
    }

    public int getIndex() {
        return index;
    }

    public int getIsSplit() {
        return isSplit;
    }

    public String getName() {
        return name;
    }

    public String getNameNotType() {
        return nameNotType;
    }

    public long getPlaybackEndTime() {
        return playbackEndTime;
    }

    public long getPlaybackStartTime() {
        return playbackStartTime;
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public String getSnapshotName() {
        return snapshotName;
    }

    public int getSplitId() {
        return splitId;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * Retargets the slot to another device and channel without touching isValid, index or the
     * playback window.
     */
    public void init(int devId, int chanId, String name) {
        this.devId = devId;
        this.chanId = chanId;
        this.name = name;
    }

    public boolean isSupportSubStreamType() {
        return supportSubStreamType;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setChanId(int chanId) {
        this.chanId = chanId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public void setFisheyePlaybackDisable(boolean fisheyePlaybackDisable) {
        this.fisheyePlaybackDisable = fisheyePlaybackDisable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsSplit(int isSplit) {
        this.isSplit = isSplit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaybackEndTime(long playbackEndTime) {
        this.playbackEndTime = playbackEndTime;
    }

    public void setPlaybackStartTime(long playbackStartTime) {
        this.playbackStartTime = playbackStartTime;
    }

    public void setPlaybackTime(long playbackTime) {
        this.playbackTime = playbackTime;
    }

    public void setSplitId(int splitId) {
        this.splitId = splitId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setSupportSubStreamType(boolean supportSubStreamType) {
        this.supportSubStreamType = supportSubStreamType;
    }

    @Override
    public String toString() {
        return "LiveViewInfo{" +
                "devId=" + devId +
                ", chanId=" + chanId +
                ", name='" + name + '\'' +
                ", index=" + index +
                ", streamType=" + streamType +
                ", isValid=" + isValid +
                ", playbackTime=" + playbackTime +
                ", playbackStartTime=" + playbackStartTime +
                ", playbackEndTime=" + playbackEndTime +
                ", fisheyePlaybackDisable=" + fisheyePlaybackDisable +
                ", isSplit=" + isSplit +
                ", splitId=" + splitId +
                ", snapshotName=" + snapshotName +
                ", nameNotType=" + nameNotType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 for true and 0 for false, matching the readByte() !=
        // 0 checks on the reading side.
        dest.writeInt(devId);
        dest.writeInt(chanId);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(streamType);
        dest.writeByte((byte) (isValid ? 1 : 0));
        dest.writeLong(playbackTime);
        dest.writeLong(playbackStartTime);
        dest.writeLong(playbackEndTime);
        dest.writeByte((byte) (fisheyePlaybackDisable ? 1 : 0));
        dest.writeInt(isSplit);
        dest.writeInt(splitId);
        dest.writeString(snapshotName);
        dest.writeString(nameNotType);
    }
}
