/*
 * Notifies a playback item's change with an event code, the item's index and a second value kept
 * in newIndex. newIndex is a long, so it can hold values wider than an int. The constructors fill
 * eventType, then index, then newIndex, and leave unset fields at 0.
 */
package com.dalverix.mvms.local.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于通知回放item的状态改变
 */
public final class PlaybackEvent {
    public int index;    //item 位置
    /**
     * A long here, unlike LiveItemEvent's int field of the same name.
     */
    public long newIndex; //移动之后的位置


    /*******************定义item状态*****************/;

    public static final int EVENT_SWITCH_FULL_BAR                 = 545;
    public static final int EVENT_JUMP_START                       = 699;
    public static final int EVENT_JUMP_END                         = 637;

   /**
     * 切换分屏模式
     */
    public static final int EVENT_CHANGE_MODE                      = 128;

    public static final int EVENT_SELECTED_INDEX                   = 465;
    public static final int EVENT_DOUBLE_CLICK                     = 258;
   /**
     * start render
     */
    public static final int EVENT_START_RENDER                     = 265;

    /**
     * add camera to current position
     */
    public static final int EVENT_ADD_CAMERA                       = 689;

    public static final int EVENT_UPDATE_VIDEO_CODEC                = 645;

    public static final int EVENT_UPDATE_RESOLUTION                  = 675;

    public static final int EVENT_UPDATE_BIT_RATE                  = 665;

    public static final int EVENT_UPDATE_FRAME_RATE                  = 655;

    /**
     * 更新在线设备数
     */
    public static final int EVENT_UPDATE_ONLINE_NUM                  = 701;

    public static final int EVENT_UPDATE_ZOOM_OPERATE_STATUS   = 633;
    /**
     * Here 700 means EVENT_SET_MULTIPLE_VALUE, while LiveItemEvent uses 700 for
     * EVENT_UPDATE_VIEWPAGER_ISCANSCROLL, so a code has meaning only together with its own class.
     */
    public static final int EVENT_SET_MULTIPLE_VALUE              = 700;

    public static final int EVENT_SET_RECORD_OPERATE_DISSELECT     = 634;

    public static final int EVENT_CHANGE_POSITION                  = 808;

    public static final int EVENT_HANDLE_SDK_ERROR_CALLBACK        = 685;

    public static final int EVENT_GET_SCREENSHOT_FOR_LONG_PRESS_DONE = 703;

    @Retention(RetentionPolicy.SOURCE)
    @interface EventType{}

    @EventType
    public int eventType;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Takes an int and widens it to long, so only the three-argument constructor can store a value
     * beyond int range.
     */
    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    public PlaybackEvent(@EventType int eventType) {
        this.eventType = eventType;
    }

    public PlaybackEvent(@EventType int eventType, int index) {
        this.eventType = eventType;
        this.index = index;
    }

    public PlaybackEvent(@EventType int eventType, int index, long newPosition) {
        this.eventType = eventType;
        this.index = index;
        this.newIndex = newPosition;
    }
}
