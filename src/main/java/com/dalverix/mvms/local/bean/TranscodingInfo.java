/*
 * Holds one device channel's transcoding settings as plain ints, with a defaulting constructor, a
 * field-by-field clone, and Parcelable support for passing the object through an Android Parcel,
 * where write and read order must match.
 */
package com.dalverix.mvms.local.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class TranscodingInfo implements Cloneable, Parcelable {
    public int devId;
    public int chanId;
    public int index;                  // 对应的索引
    public int status;

    public int mode;
    public int resolution;
    public int frameRate;
    public int bitRate;
    public int isSplit;
    public int splitId;

    /**
     * index, status and splitId start at -1, mode, resolution, frameRate and isSplit start at 0,
     * and bitRate starts at 3.
     */
    public TranscodingInfo(int devId, int chanId) {
        this.devId = devId;
        this.chanId = chanId;
        index = -1;
        status = -1;
        mode = 0;
        resolution = 0;
        frameRate = 0;
        bitRate = 3;
        isSplit = 0;
        splitId = -1;
    }

    /**
     * Shallow copy through Object.clone; every field is an int, so the copy is fully independent.
     * Because the class implements Cloneable, the catch branch does not run and null is not
     * returned.
     */
    @Override
    public Object clone() {
        TranscodingInfo o = null;
        try {
            o = (TranscodingInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * True only when both devId and chanId are 0; for example, devId 0 with chanId 5 counts as
     * valid.
     */
    public boolean isInvalid() {
        return devId == 0 && chanId == 0;
    }

    @Override
    public String toString() {
        return "TranscodingInfo{" +
                "devId=" + devId +
                ", chanId=" + chanId +
                ", index=" + index +
                ", status=" + status +
                ", mode=" + mode +
                ", resolution=" + resolution +
                ", frameRate=" + frameRate +
                ", bitRate=" + bitRate +
                ", isSplit=" + isSplit +
                ", splitId=" + splitId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields in a fixed order that the Parcel constructor reads back one by one, so
     * any added, removed or reordered field must change in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.devId);
        parcel.writeInt(this.chanId);
        parcel.writeInt(this.index);
        parcel.writeInt(this.status);
        parcel.writeInt(this.mode);
        parcel.writeInt(this.resolution);
        parcel.writeInt(this.frameRate);
        parcel.writeInt(this.bitRate);
        parcel.writeInt(this.isSplit);
        parcel.writeInt(this.splitId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them and is reached through CREATOR.
     */
    protected TranscodingInfo(Parcel in) {
        this.devId = in.readInt();
        this.chanId = in.readInt();
        this.index = in.readInt();
        this.status = in.readInt();
        this.mode = in.readInt();
        this.resolution = in.readInt();
        this.frameRate = in.readInt();
        this.bitRate = in.readInt();
        this.isSplit = in.readInt();
        this.splitId = in.readInt();
    }

    public static final Creator<TranscodingInfo> CREATOR = new Creator<TranscodingInfo>() {
        @Override
        public TranscodingInfo createFromParcel(Parcel source) {
            return new TranscodingInfo(source);
        }

        @Override
        public TranscodingInfo[] newArray(int size) {
            return new TranscodingInfo[size];
        }
    };
}
