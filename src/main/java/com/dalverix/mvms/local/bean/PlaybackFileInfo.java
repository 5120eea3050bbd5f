/*
 * Describes one channel's playback: device, channel, stream, slot index, time window, split
 * settings, playback type and fisheye flag, all fixed at construction, plus a list of
 * PlaybackFileData entries gathered for it.
 */
package com.dalverix.mvms.local.bean;

import java.util.ArrayList;

public final class PlaybackFileInfo {
    public final int devId;
    public final int chanId;
    public final int stream;
    public final int index;
    public final long playbackStartTime;
    public final long playbackEndTime;
    public final boolean fisheyePlaybackDisable;
    /**
     * The only non-final field; it starts as an empty list so callers can add entries without a
     * null check, and it can also be replaced.
     */
    public ArrayList<PlaybackFileData> list;
    public final int isSplit;
    public final int splitId;
    public final int playbackType;

    /**
     * Parameter order differs from field order: isSplit, splitId and playbackType come before
     * fisheyePlaybackDisable, so calls must follow the parameter list.
     */
    public PlaybackFileInfo(int devId, int chanId, int stream, int index, long playbackStartTime, long playbackEndTime, int isSplit, int splitId, int playbackType, boolean fisheyePlaybackDisable) {
        list = new ArrayList<>();
        this.devId = devId;
        this.chanId = chanId;
        this.stream = stream;
        this.index = index;
        this.playbackStartTime = playbackStartTime;
        this.playbackEndTime = playbackEndTime;
        this.fisheyePlaybackDisable = fisheyePlaybackDisable;
        this.isSplit = isSplit;
        this.splitId = splitId;
        this.playbackType = playbackType;
    }

    @Override
    public String toString() {
        // Prints every field except stream.
        return "PlaybackFileInfo{" +
                "devId=" + devId +
                ", chanId=" + chanId +
                ", index=" + index +
                ", playbackStartTime=" + playbackStartTime +
                ", playbackEndTime=" + playbackEndTime +
                ", fisheyePlaybackDisable=" + fisheyePlaybackDisable +
                ", list=" + list +
                ", isSplit=" + isSplit +
                ", splitId=" + splitId +
                ", playbackType=" + playbackType+
                '}';
    }
}
