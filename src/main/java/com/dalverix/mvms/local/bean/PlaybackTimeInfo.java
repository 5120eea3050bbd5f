/*
 * Keeps process-wide playback search settings in static fields: the time window, a type value and
 * a stream choice, read and changed through static getters and setters. The static block sets
 * defaults when the class is first used: a window covering the day before that moment, type 0xFFFF
 * and the stream stored in AppSettings.
 */
package com.dalverix.mvms.local.bean;

import com.dalverix.mvms.utils.AppSettings;

public class PlaybackTimeInfo {
    private static long startTime;
    private static long endTime;
    private static int type;
    private static int stream;

    /**
     * Holds 86,400,000, one day in milliseconds, matching the units of System.currentTimeMillis.
     */
    private static final long oneDaySecond = 24 * 60 * 60 * 1000;

    static {
        endTime = System.currentTimeMillis();
        startTime = endTime - oneDaySecond;
        type = 0xFFFF;
        stream = AppSettings.getPlaybackStream();
    }

    public static long getEndTime() {
        return endTime;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static int getStream() {
        return stream;
    }

    public static int getType() {
        return type;
    }

    /**
     * Setters store values as given, so callers keep startTime and endTime in order themselves.
     */
    public static void setEndTime(long endTime) {
        PlaybackTimeInfo.endTime = endTime;
    }

    public static void setStartTime(long startTime) {
        PlaybackTimeInfo.startTime = startTime;
    }

    public static void setStream(int stream) {
        PlaybackTimeInfo.stream = stream;
    }

    public static void setType(int type) {
        PlaybackTimeInfo.type = type;
    }
}
