/*
 * Carries an event code (the EVENT_ constants, 1 to 10) plus one optional int value as a message
 * object.
 */
package com.dalverix.mvms.local.event;

public class AlarmEvent {
    public static final int EVENT_REFRESH_MESSAGE = 1;
    public static final int EVENT_NETWORK_CHANGE = 2;
    public static final int EVENT_NETWORK_MOBILE_USE = 3;
    public static final int EVENT_CLOSE_NAV_BAR = 4;
    public static final int EVENT_HEADSET = 5;
    public static final int EVENT_PLAYBACK_CLOSE_ALL_PLAY_DONE = 6;
    public static final int EVENT_CHECKED_NUM = 7;        //编辑模式下已选中的数量
    public static final int EVENT_ON_GLOBAL_LAYOUT = 8;   //键盘弹出是否可见
    public static final int EVENT_CLOSE_SOUND = 9;        //关闭扬声器
    public static final int EVENT_CLOSE_TALK = 10;       //关闭对讲

    public int eventType;
    /**
     * Meaning depends on eventType; it stays 0 when the one-argument constructor is used.
     */
    public int value;

    public AlarmEvent(int eventType) {
        this.eventType = eventType;
    }

    public AlarmEvent(int eventType, int value) {
        this.eventType = eventType;
        this.value = value;
    }
}
