/*
 * Holds a playback time as a number and as display text, starting at 0 and an empty string rather
 * than null.
 */
package com.dalverix.mvms.local.bean;

public class RespPlaybackTime {
    public long time;
    public String showTime;

    public RespPlaybackTime() {
        time = 0;
        showTime = "";
    }

    @Override
    public String toString() {
        return "RespPlaybackTime{" +
                "time=" + time +
                ", showTime='" + showTime + '\'' +
                '}';
    }
}
