/*
 * Carries one playback file entry as a type code, a millis time value and an offset, and passes it
 * between Android components through Parcel.
 */
package com.dalverix.mvms.local.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaybackFileData implements Parcelable {
    public static final Creator<PlaybackFileData> CREATOR = new Creator<PlaybackFileData>() {
        @Override
        public PlaybackFileData createFromParcel(Parcel in) {
            return new PlaybackFileData(in);
        }

        @Override
        public PlaybackFileData[] newArray(int size) {
            return new PlaybackFileData[size];
        }
    };
    public long offset;
    public int type;
    public long millis;

    /**
     * Leaves all three fields at zero for callers that fill the public fields directly.
     */
    public PlaybackFileData() {
    }

    public PlaybackFileData(int type, long millis, long offset) {
        this.type = type;
        this.millis = millis;
        this.offset = offset;
    }

    /**
     * Reads type, millis, then offset, the same order writeToParcel uses; this differs from the
     * field declaration order, which is harmless as long as both sides agree.
     */
    protected PlaybackFileData(Parcel in) {
        type = in.readInt();
        millis = in.readLong();
        offset = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlaybackFileData{" +
                "type=" + type +
                ", millis=" + millis +
                ", offset=" + offset +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(millis);
        dest.writeLong(offset);
    }
}
