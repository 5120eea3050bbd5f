/*
 * Notifies that a live-view item changed, carrying an event code, the item's position and, for
 * moves, its new position. The one-, two- and three-argument constructors fill eventType, then
 * index, then newIndex. Fields that are not passed stay 0, which equals DEFAULT_POSITION, so an
 * event built from its code alone reads as position 0 rather than INVALID_POSITION. The setters
 * let a sender adjust positions after construction.
 */
package com.dalverix.mvms.local.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于通知item的状态改变
 */
public final class LiveItemEvent {
    public int index;    //item 位置
    public int newIndex; //移动之后的位置

    /*******************定义item状态*****************/
    public static final int INVALID_POSITION = -1;
    /**
     * Equals the int default, so an unset index or newIndex cannot be told apart from a real
     * position 0.
     */
    public static final int DEFAULT_POSITION = 0;

    /**
     * Codes are neither sequential nor shared with PlaybackEvent for every name:
     * EVENT_UPDATE_ONLINE_NUM is 657 here and 701 there, and 701 here is
     * EVENT_UPDATE_ZOOM_OPERATE_STATUS, so compare an event only against this class's own
     * constants.
     */
    public static final int EVENT_SWITCH_FULL_BAR                 = 545;

    /**
     * 切换分屏模式
     */
    public static final int EVENT_CHANGE_MODE                      = 128;

    public static final int EVENT_SELECTED_INDEX                   = 465;

   public static final int EVENT_DOUBLE_CLICK                      = 258;
   public static final int EVENT_DOUBLE_CLICK_SNAPSHOT             = 259;

    /**
     * start render
     */
    public static final int EVENT_START_RENDER                     = 265;

    /**
     * add camera to current position
     */
    public static final int EVENT_ADD_CAMERA                       = 689;

    public static final int EVENT_UPDATE_STREAM_TYPE                = 652;
    public static final int EVENT_UPDATE_VIDEO_CODEC                = 645;

    public static final int EVENT_UPDATE_RESOLUTION                 = 675;

    public static final int EVENT_UPDATE_BIT_RATE                   = 665;

    public static final int EVENT_UPDATE_FRAME_RATE                 = 655;

    /**
     * 显示网络警告
     */
    public static final int EVENT_SHOW_NET_WARNING                  = 658;

    /**
     * 直播更新有效播放个数
     */
    public static final int EVENT_UPDATE_ONLINE_NUM                 = 657;

    public static final int EVENT_HANDLE_SDK_ERROR_CALLBACK        = 685;

    public static final int EVENT_PTZ_MOVE                         = 679;

    public static final int EVENT_UPDATE_PTZ_WHITE_LIGHT           = 688;

    /**
     * 更新ViewPager是否可滑动
     */
    public static final int EVENT_UPDATE_VIEWPAGER_ISCANSCROLL     = 700;
    public static final int EVENT_UPDATE_ZOOM_OPERATE_STATUS       = 701;
    public static final int EVENT_SET_RECORD_OPERATE_DISSELECT     = 702;

    public static final int EVENT_CHANGE_POSITION                  = 808;

    //长按截图结束
    public static final int EVENT_GET_SCREENSHOT_FOR_LONG_PRESS_DONE = 703;

    /**
     * Source-only marker with no value list, so the compiler checks nothing and any int can be
     * passed as eventType.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType{}

    @EventType
    public int eventType;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    public LiveItemEvent(@EventType int eventType) {
        this.eventType = eventType;
    }

    public LiveItemEvent(@EventType int eventType, int index) {
        this.eventType = eventType;
        this.index = index;
    }

    /**
     * The newPosition argument is stored in newIndex.
     */
    public LiveItemEvent(@EventType int eventType, int index, int newPosition) {
        this.eventType = eventType;
        this.index = index;
        this.newIndex = newPosition;
    }
}
