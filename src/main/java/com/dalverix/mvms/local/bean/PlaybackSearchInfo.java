/*
 * Pairs a device id with a long channel mask for a playback search; both fields are public and
 * mutable.
 */
package com.dalverix.mvms.local.bean;

public final class PlaybackSearchInfo {
    public int devId;
    public long chanMask;

    public PlaybackSearchInfo(int devId, long chanMask) {
        this.devId = devId;
        this.chanMask = chanMask;
    }
}
