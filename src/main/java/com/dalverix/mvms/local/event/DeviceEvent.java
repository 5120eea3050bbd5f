/*
 * Carries the outcome of a device operation as a message. The constructor sets only the event code
 * (the EVENT_ constants, 1 to 37), and the sender then assigns whichever public fields that event
 * needs, such as the device, stream settings, alarm outputs, playback files or playback time.
 * Unset fields keep Java defaults of 0, false or null. A receiver must therefore know from
 * eventType which fields were filled before reading them.
 */
package com.dalverix.mvms.local.event;

import androidx.appcompat.widget.SwitchCompat;

import com.dalverix.mvms.local.bean.PlaybackFileInfo;
import com.dalverix.mvms.local.bean.SplitPlayTimeRange;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.bean.TranscodingInfo;
import com.dalverix.mvms.local.table.AlarmOutputInfo;
import com.dalverix.mvms.local.table.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备事件包装类
 */
public final class DeviceEvent {
    //1：connect device
    public static final int EVENT_CONNECT_DEVICE                         = 1;

    //2：get device information
    public static final int EVENT_GET_DEVICE_INFORMATION                 = 2;

    //3：disconnect device
    public static final int EVENT_DISCONNECT_DEVICE                      = 3;

    //4：get alarm message from history
    public static final int EVENT_GET_HISTORY_ALARM_MESSAGE              = 4;

    //5：get alarm picture from history
    public static final int EVENT_GET_HISTORY_ALARM_PICTURE              = 5;

    //6：switch alarm status
    public static final int EVENT_SWITCH_ALARM_STATUS                    = 6;

    //7：check device connect status
    public static final int EVENT_CHECK_DEVICE_CONNECT_STATUS            = 7;

    //8：check device status done
    public static final int EVENT_CHECK_DEVICE_CONNECT_STATUS_DONE       = 8;

    //9：refresh some devices
    public static final int EVENT_REFRESH_SOME_DEVICE                    = 9;

    //10：refresh all devices
    public static final int EVENT_REFRESH_ALL_DEVICE                     = 10;

    //11：open stream
    public static final int EVENT_OPEN_STREAM                            = 11;

    //12：close stream
    public static final int EVENT_CLOSE_STREAM                           = 12;

    //13：open stream merge play into one
    public static final int EVENT_OPEN_STREAM_MERGE                      = 13;

    //14：get play stream error
    public static final int EVENT_GET_PLAY_STREAM_ERROR                  = 14;

    //15：get system date
    public static final int EVENT_GET_SYSTEM_DATE                        = 15;

    //16：获取设备支持的云台功能
    public static final int EVENT_GET_PTZ_FUNCTION_SUPPORT_TYPE          = 16;

    //17：获取设备的告警输出
    public static final int EVENT_GET_ALARM_OUTPUT_STATUS                = 17;

    //18：保存设备的告警输出
    public static final int EVENT_SET_ALARM_OUTPUT_STATUS                = 18;

    //19：更新码流类型
    public static final int EVENT_UPDATE_STREAM_TYPE                     = 19;

    //20：获取视频流参数
    public static final int EVENT_GET_VIDEO_STREAM_PARAM                 = 20;

    //21：设置视频流参数
    public static final int EVENT_SET_VIDEO_STREAM_PARAM                 = 21;

    //22：获取nvr对讲时的音频支持情况
    public static final int EVENT_GET_NVR_AUDIO_SUPPORT_INFO             = 22;

    //23：获取nvr是否对讲中
    public static final int EVENT_GET_NVR_TALK_STATUS                    = 23;

    //24：按天搜索录像信息
    public static final int EVENT_PLAYBACK_SEARCH_DAY_INFO               = 24;

    //25：按小时搜索录像信息
    public static final int EVENT_PLAYBACK_SEARCH_HOUR_INFO              = 25;

    //26：录像搜索结束
    public static final int EVENT_PLAYBACK_SEARCH_FILE_FINISH            = 26;

    //27：获取当前回放时间加一秒
    public static final int EVENT_PLAYBACK_CURRENT_TIME_PLUS_ONE_LOOP    = 27;

    //28：获取当前回放时间
    public static final int EVENT_PLAYBACK_GET_CURRENT_TIME_LOOP         = 28;

    //29：获取当前回放时间
    public static final int EVENT_PLAYBACK_GET_CURRENT_TIME              = 29;

    //30：跳转播放
    public static final int EVENT_PLAYBACK_JUMP_PLAY                     = 30;

    //31：获取分割点
    public static final int EVENT_PLAYBACK_GET_SPLIT_RANGE               = 31;

    //32：set transcoding param
    public static final int EVENT_PLAYBACK_SET_TRANSCODING_PARAM         = 32;

    //33：get p2p connect count
    public static final int EVENT_GET_P2P_CONNECT_COUNT                  = 33;

    //34：获取鱼眼模式信息
    public static final int EVENT_GET_FISHEEYE_MODE_INFO                 = 34;

    //35：设置鱼眼模式信息
    public static final int EVENT_SET_FISHEEYE_MODE_INFO                 = 35;

    //36：start nvr talk
    public static final int EVENT_START_NVR_TALK_STATUS                 = 36;

    //37：test speed
    public static final int EVENT_TEST_SPEED                             = 37;

    /**
     * One of the EVENT_ codes above; receivers branch on it to decide which other fields are
     * meaningful.
     */
    public int eventType;
    /**
     * result and actionType are plain ints with no constants defined here, so their values are
     * agreed between sender and receiver for each event code.
     */
    public int result;
    public int actionType;

    /**
     * devId is a number while device holds a full record; device stays null unless the sender
     * assigns it.
     */
    public int devId;
    public Device device;
    /**
     * VideoStreamParam has a constructor that copies this object's scalar fields, so a change to
     * those fields affects both classes.
     */
    public StreamAdapterParam streamParam;
    public int ptzSupportType;
    /**
     * A long, unlike the other counters, so a value above 2^31 - 1 still fits.
     */
    public long speedSize;

    public int chanId;
    public int ptzRunStatus;
    public int nvrTalkStatus;
    /**
     * Talk state arrives both as the int nvrTalkStatus and as the booleans isNvrTalk and
     * isPlayNvrTalk, and the sender sets each one independently.
     */
    public boolean isNvrTalk;
    public TranscodingInfo transParam;
    public boolean isPlayNvrTalk;
    /**
     * List fields start as null, not as empty lists, so a receiver must null-check them before
     * iterating.
     */
    public List<AlarmOutputInfo> alarmOutputInfos;
    public ArrayList<PlaybackFileInfo> playbackFileList;
    /**
     * References a live SwitchCompat view rather than a copy of its state, so anything that holds
     * this event also holds that view.
     */
    public SwitchCompat audioCompat;

    /*****************标记屏幕*******************/
    public int index;
    /**
     * An int rather than a boolean, and no constants for its values are defined here.
     */
    public int isSplit;

    /*****************回放*******************/
    public long time;
    public int splitId;
    public int speedDelay;
    public SplitPlayTimeRange splitRange;

    /**
     * Sets only eventType; every other field has to be assigned after construction.
     */
    public DeviceEvent(int eventType) {
        this.eventType = eventType;
    }
}
