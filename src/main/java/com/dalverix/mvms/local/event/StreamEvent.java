/*
 * Reports that a live-view or playback stream operation finished, using one of six event codes
 * plus index, device, channel and split identifiers of the affected stream.
 */
package com.dalverix.mvms.local.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * stream play connect callback
 */
public final class StreamEvent {

    //1：直播开始播放结束
    public static final int EVENT_LIVEVIEW_START_PLAY_FINISH        = 1;

    //2：直播停止播放结束
    public static final int EVENT_LIVEVIEW_STOP_PLAY_FINISH         = 2;

    //3：删除摄像机
    public static final int EVENT_DELETE_CAMERA                     = 3;

    //4: 回放打开码流结束
    public static final int EVENT_PLAYBACK_OPEN_STREAM_FINISH       = 4;

    //5: 回放开始播放结束
    public static final int EVENT_PLAYBACK_START_PLAY_FINISH        = 5;

    //6：回放关闭播放结束
    public static final int EVENT_PLAYBACK_CLOSE_PLAY_FINISH        = 6;

    @Retention(RetentionPolicy.SOURCE)
    @interface EventType{}

    @EventType
    public int eventType;
    public int index;
    public int devId;
    /**
     * result and the identifier fields stay 0 unless the sender assigns them, because the
     * constructor sets only eventType.
     */
    public int result;
    public int isSplit;
    public int splitId;
    public int chanId;

    public StreamEvent(@EventType int eventType) {
        this.eventType = eventType;
    }
}
