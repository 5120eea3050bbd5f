package com.dalverix.mvms.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.SwitchCompat;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.PlaybackFileData;
import com.dalverix.mvms.local.bean.PlaybackFileInfo;
import com.dalverix.mvms.local.bean.PlaybackTimeInfo;
import com.dalverix.mvms.local.bean.SplitPlayTimeRange;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.bean.VideoStreamParam;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.AlarmOutputInfo;
import com.dalverix.mvms.local.table.AlarmPictureInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.utils.cache.ImageCache;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Central device manager (singleton): loads the devices from the database, connects them through
 * the native SDK and runs live, playback, PTZ, audio and alarm requests. Every answer of the SDK
 * comes back through the listeners below and is posted as a {@link DeviceEvent} whose type and
 * fields the screens read.
 */
public final class DeviceHelper {

    /** Answer of MsNdkCtrl.connectDevice: 0 on success, else an error code (-1203 wrong password). */
    public interface ConnectDeviceListener {
        void connectDeviceResult(int result);
    }

    /** Answer of a status query: connection (2 connected), NVR talk (1 busy), days with recordings. */
    public interface GetRequestStatusListener {
        void getRequestStatus(int status);
    }

    /** Answer of a request: 0 on success, or the value asked for. */
    public interface GetRequestResultListener {
        void getRequestResult(int result);
    }

    /** Answer of a speed test: the bytes received per second. */
    public interface TestSpeedListener {
        void testSpeedResult(long speedSize);
    }

    /** Answer of a device or playback time query, time in seconds. */
    public interface GetTimeListener {
        void getTimeResult(int result, long time);
    }

    /** Answer of MsNdkCtrl.getDeviceInformation; the Device passed in has been filled. */
    public interface GetDeviceInformationListener {
        void getDeviceInformationResult(int result);
    }

    /** Answer of MsNdkCtrl.getStreamParam. */
    public interface GetVideoStreamParamListener {
        void getVideoStreamParamResult(int result, VideoStreamParam param);
    }

    /** Answer of MsNdkCtrl.getAlarmOutputStatus. */
    public interface GetAlarmOutputStatusListener {
        void getAlarmOutputStatusResult(int result, AlarmOutputInfo[] outputs);
    }

    /** Answer of MsNdkCtrl.getPlaybackHourInfo: the recordings found. */
    public interface GetPlaybackHourInfoListener {
        void getPlaybackHourInfoResult(int result, PlaybackFileData[] files);
    }

    /** Answer of MsNdkCtrl.getPlaybackSplitRange. */
    public interface GetPlaybackSplitRangeListener {
        void getPlaybackSplitRangeResult(int result, SplitPlayTimeRange range);
    }

    /** Answer of MsNdkCtrl.getPushMessages. */
    public interface GetHistoryAlarmMessageListener {
        void getHistoryAlarmMessageResult(int result, AlarmInfo[] alarms);
    }

    /** Answer of MsNdkCtrl.getPushPictures; each picture's data is the path of a JPEG file. */
    public interface GetHistoryAlarmPictureListener {
        void getHistoryAlarmPictureResult(int result, AlarmPictureInfo[] pictures);
    }

    /** A device list refreshed together with CloudHelper's sync is connected in batches of this size. */
    private static final int REFRESH_BATCH_SIZE = 30;

    private static final DeviceHelper INSTANCE = new DeviceHelper();

    /**
     * Raised by cancelPendingOperations. A group connect or playback search started under an older
     * value finishes without posting its closing event.
     */
    private volatile int operationSerial;
    /** Live items on screen still waiting for their first picture. */
    private int loadingCount;
    /** Set when loadDevices or reconnectAll ran while live items were loading. */
    private boolean connectDeferred;

    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        return INSTANCE;
    }

    /*---------------------------------- lifecycle ----------------------------------*/

    /**
     * Hands the SDK its storage directory (snapshots and recordings) and the saved live-view
     * performance mode, and marks the user online.
     */
    public void start() {
        String dir = StorageUtils.getAppStorageDir(DalverixApplication.getContext());
        StorageUtils.ensureDirectory(dir);
        MsNdkCtrl.setSdCardDir(dir);
        MsNdkCtrl.setLivePerformance(AppSettings.getPerformance());
        MsNdkCtrl.setUserOnline(1);
    }

    /**
     * Connects every stored device. While live items are still loading the connects wait until the
     * last item has shown a picture or failed.
     */
    public void loadDevices() {
        synchronized (this) {
            if (loadingCount > 0) {
                connectDeferred = true;
                return;
            }
        }
        for (Device device : new ArrayList<>(DeviceMagDao.getDeviceList())) {
            if (!device.getIsConnect()) {
                connectDevice(device.getId().intValue(), 0);
            }
        }
    }

    /**
     * Disconnects every device and removes it from the SDK, without events; loadDevices adds them
     * again.
     */
    public void releaseDevices() {
        for (Device device : DeviceMagDao.getDeviceList()) {
            MsNdkCtrl.disconnectDevice(device.getId().intValue());
            MsNdkCtrl.removeDevice(device.getId().intValue());
            device.setConnectStatus(0);
        }
    }

    /** The app went to the background: the SDK stops counting the user as online. */
    public void pauseAll() {
        MsNdkCtrl.setUserOnline(0);
    }

    /** The app went to the background: connected devices are marked for reconnecting on return. */
    public void suspendAll() {
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (device.getIsConnect()) {
                device.setIsNeedReConnect(true);
            }
        }
    }

    /**
     * Disconnects every device. With notify each one is posted as DeviceEvent 3 so the screens
     * redraw it.
     */
    public void disconnectAll(boolean notify) {
        for (Device device : DeviceMagDao.getDeviceList()) {
            MsNdkCtrl.disconnectDevice(device.getId().intValue());
            device.setConnectStatus(0);
            device.setIsNeedReConnect(true);
            device.setIsNeedReConnectForNetworkChange(true);
            if (notify) {
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_DISCONNECT_DEVICE);
                event.devId = device.getId().intValue();
                event.device = device;
                EventBus.getDefault().post(event);
            }
        }
    }

    /** Marks the user online again and reconnects every device that is marked or not connected. */
    public void reconnectAll() {
        MsNdkCtrl.setUserOnline(1);
        for (Device device : new ArrayList<>(DeviceMagDao.getDeviceList())) {
            if (device.getIsNeedReConnect() || !device.getIsConnect()) {
                MsNdkCtrl.disconnectDevice(device.getId().intValue());
                device.setConnectStatus(0);
            }
        }
        loadDevices();
    }

    /** The clock moved: the default playback search window keeps its length and ends now. */
    public void handleTimeChange() {
        long length = PlaybackTimeInfo.getEndTime() - PlaybackTimeInfo.getStartTime();
        long now = System.currentTimeMillis();
        PlaybackTimeInfo.setEndTime(now);
        PlaybackTimeInfo.setStartTime(now - length);
    }

    /** The date changed: the default playback search window becomes the last 24 hours again. */
    public void handleDateChange() {
        long now = System.currentTimeMillis();
        PlaybackTimeInfo.setEndTime(now);
        PlaybackTimeInfo.setStartTime(now - 24L * 60 * 60 * 1000);
    }

    /** Counts live items still loading; see loadDevices. */
    public void setLoadingCount(int count) {
        synchronized (this) {
            loadingCount = count;
        }
        runDeferredConnects();
    }

    /** A live or playback view showed its first picture. */
    public void onRenderStarted() {
        itemLoaded();
    }

    /** A live item went into its error state. */
    public void onStreamError() {
        itemLoaded();
    }

    private void itemLoaded() {
        synchronized (this) {
            if (loadingCount > 0) {
                loadingCount--;
            }
        }
        runDeferredConnects();
    }

    private void runDeferredConnects() {
        boolean run;
        synchronized (this) {
            run = loadingCount == 0 && connectDeferred;
            if (run) {
                connectDeferred = false;
            }
        }
        if (run) {
            loadDevices();
        }
    }

    /*---------------------------------- connection ----------------------------------*/

    /**
     * Connects one device. The result is posted as DeviceEvent 1 with the device, whose connect
     * action type is actionType; on success the device information follows as DeviceEvent 2.
     */
    public void connectDevice(int devId, int actionType) {
        connect(devId, actionType, null);
    }

    /** Connects the devices and posts DeviceEvent 9 when all have answered. */
    public void connectDevices(List<Device> devices, int actionType) {
        connectGroup(new ArrayList<>(devices), actionType, DeviceEvent.EVENT_REFRESH_SOME_DEVICE, devices.size());
    }

    /** Reconnects every device, re-reading information and channels; ends with DeviceEvent 10. */
    public void refreshAllDevices() {
        connectGroup(new ArrayList<>(DeviceMagDao.getDeviceList()), 0, DeviceEvent.EVENT_REFRESH_ALL_DEVICE, Integer.MAX_VALUE);
    }

    /** Like refreshAllDevices, but connects the next batch only after the previous one answered. */
    public void refreshDevicesInBatches() {
        connectGroup(new ArrayList<>(DeviceMagDao.getDeviceList()), 0, DeviceEvent.EVENT_REFRESH_ALL_DEVICE, REFRESH_BATCH_SIZE);
    }

    /** Pending group connects and playback searches finish without their closing event. */
    public void cancelPendingOperations() {
        operationSerial++;
    }

    /**
     * Asks the SDK whether the device is still connected. The answer is posted as DeviceEvent 7
     * with the device (connect status 2 when connected), followed by DeviceEvent 8.
     */
    public void checkDeviceStatus(final int devId, final int actionType) {
        final Device device = DeviceMagDao.getDevice(devId);
        if (device == null) {
            return;
        }
        MsNdkCtrl.checkConnectStatus(devId, new GetRequestStatusListener() {
            @Override
            public void getRequestStatus(int status) {
                device.setConnectStatus(status == 2 ? 2 : 0);
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_CHECK_DEVICE_CONNECT_STATUS);
                event.devId = devId;
                event.device = device;
                event.actionType = actionType;
                event.result = status;
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new DeviceEvent(DeviceEvent.EVENT_CHECK_DEVICE_CONNECT_STATUS_DONE));
            }
        });
    }

    /** Disconnects the device, removes it from the SDK and deletes it with its channels and alarms. */
    public void deleteDevice(Device device) {
        int devId = device.getId().intValue();
        MsNdkCtrl.disconnectDevice(devId);
        MsNdkCtrl.removeDevice(devId);
        AlarmInfoMagDao.deleteAlarmInfoForDevice(devId);
        DeviceMagDao.deleteDevice(device);
    }

    /** Deletes every cloud device (after a logout). */
    public void deleteCloudDevices() {
        for (Device device : DeviceMagDao.getCloudDevices()) {
            deleteDevice(device);
        }
    }

    /**
     * Connects the devices batchSize at a time and posts doneEvent once the last one answered,
     * unless cancelPendingOperations ran meanwhile.
     */
    private void connectGroup(final List<Device> devices, final int actionType, final int doneEvent, final int batchSize) {
        final int serial = operationSerial;
        if (devices.isEmpty()) {
            EventBus.getDefault().post(new DeviceEvent(doneEvent));
            return;
        }
        final List<Device> batch = new ArrayList<>(devices.subList(0, Math.min(batchSize, devices.size())));
        final List<Device> rest = new ArrayList<>(devices.subList(batch.size(), devices.size()));
        final AtomicInteger remaining = new AtomicInteger(batch.size());
        Runnable answered = new Runnable() {
            @Override
            public void run() {
                if (remaining.decrementAndGet() > 0 || serial != operationSerial) {
                    return;
                }
                if (rest.isEmpty()) {
                    EventBus.getDefault().post(new DeviceEvent(doneEvent));
                } else {
                    connectGroup(rest, actionType, doneEvent, batchSize);
                }
            }
        };
        for (Device device : batch) {
            connect(device.getId().intValue(), actionType, answered);
        }
    }

    private void connect(final int devId, final int actionType, final Runnable answered) {
        final Device device = DeviceMagDao.getDevice(devId);
        if (device == null) {
            if (answered != null) {
                answered.run();
            }
            return;
        }
        device.setConnectDeviceActionType(actionType);
        device.setConnectStatus(1);
        MsNdkCtrl.connectDevice(devId, device, new ConnectDeviceListener() {
            @Override
            public void connectDeviceResult(int result) {
                onConnected(device, result);
                if (answered != null) {
                    answered.run();
                }
            }
        });
    }

    /**
     * Stores the connect result, reads the device information on success and posts DeviceEvent 1
     * and 2. A fisheye IPC connected for the alarm switch (action 8 or 9) is answered through the
     * information event instead (information action 5 or 6), because its alarm state needs it.
     */
    private void onConnected(final Device device, int result) {
        final int devId = device.getId().intValue();
        LogUtils.debug("[DeviceHelper] device[id=" + devId + "] connect result = " + result);
        device.setLastErrCode(result);
        device.setConnectStatus(result == 0 ? 2 : 0);
        device.setIsFirstConnect(false);
        device.setIsNeedReConnect(false);
        device.setIsNeedReConnectForNetworkChange(false);
        if (result != 0) {
            postConnectResult(device, result);
            return;
        }
        MsNdkCtrl.getDeviceInformation(devId, device, new GetDeviceInformationListener() {
            @Override
            public void getDeviceInformationResult(int infoResult) {
                if (infoResult == 0) {
                    DeviceMagDao.updateDevice(device);
                    if (DeviceMagDao.isNvrDevice(device.getType())) {
                        IpCamera[] cameras = MsNdkCtrl.getDeviceChannelList(devId);
                        IpCameraMagDao.deleteIpCameras(devId);
                        if (cameras != null) {
                            IpCameraMagDao.addIpCameras(devId, new ArrayList<>(Arrays.asList(cameras)));
                        }
                    }
                }
                int action = device.getConnectDeviceActionType();
                if (DeviceMagDao.isIpcDevice(device.getType()) && DeviceMagDao.isFisheyeDevice(device.getModel())
                        && (action == 8 || action == 9)) {
                    device.setGetDeviceInformationActionType(action == 8 ? 5 : 6);
                    device.setConnectDeviceActionType(0);
                }
                postConnectResult(device, 0);
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_DEVICE_INFORMATION);
                event.devId = devId;
                event.device = device;
                event.result = infoResult;
                EventBus.getDefault().post(event);
                if (action == 11) {
                    fetchMissedAlarms(devId, DalverixApplication.getBackgroundTime(), System.currentTimeMillis() / 1000);
                }
            }
        });
    }

    private void postConnectResult(Device device, int result) {
        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_CONNECT_DEVICE);
        event.devId = device.getId().intValue();
        event.device = device;
        event.result = result;
        event.actionType = device.getConnectDeviceActionType();
        EventBus.getDefault().post(event);
    }

    /*---------------------------------- alarms ----------------------------------*/

    /**
     * Switches the alarm push of a device on (isOpen 1) or off (0) for this phone's push token.
     * On success the device's alarm state is stored; the result is posted as DeviceEvent 6 with
     * actionType unless silent.
     */
    public void setAlarmPush(final int devId, final int isOpen, int chanId, final boolean silent, final int actionType) {
        final Device device = DeviceMagDao.getDevice(devId);
        if (device == null) {
            return;
        }
        MsNdkCtrl.switchAlarmStatus(devId, chanId, DalverixApplication.getPushToken(),
                String.valueOf(DalverixApplication.getPushType()), "android", "", 0, isOpen,
                new GetRequestResultListener() {
                    @Override
                    public void getRequestResult(int result) {
                        if (result == 0) {
                            device.setAlarmOn(isOpen == 1);
                            DeviceMagDao.updateDevice(device);
                        }
                        if (silent) {
                            return;
                        }
                        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_SWITCH_ALARM_STATUS);
                        event.devId = devId;
                        event.device = device;
                        event.actionType = actionType;
                        event.result = result;
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Reads the alarms the device raised between fromSec and toSec, stores the new ones and posts
     * DeviceEvent 4.
     */
    public void fetchMissedAlarms(final int devId, long fromSec, long toSec) {
        MsNdkCtrl.getPushMessages(devId, fromSec, toSec, 50, new GetHistoryAlarmMessageListener() {
            @Override
            public void getHistoryAlarmMessageResult(int result, AlarmInfo[] alarms) {
                if (result == 0 && alarms != null) {
                    for (AlarmInfo alarm : alarms) {
                        alarm.setDevId(devId);
                        if (AlarmInfoMagDao.isAlarmInfoNotRepeat(alarm)) {
                            AlarmInfoMagDao.addAlarmInfo(alarm);
                        }
                    }
                }
                postResult(DeviceEvent.EVENT_GET_HISTORY_ALARM_MESSAGE, devId, 0, result);
            }
        });
    }

    /**
     * Fetches the snapshots of an alarm into ImageCache under "alarmId_time" (app type 1) or
     * "alarmId_time_channelIndex", then posts DeviceEvent 5; -1301 when the device has none.
     */
    public void requestAlarmSnapshot(final AlarmInfo alarmInfo) {
        File dir = new File(DalverixApplication.getContext().getCacheDir(), "alarm");
        dir.mkdirs();
        MsNdkCtrl.getPushPictures(alarmInfo.getDevId(), dir.getAbsolutePath(), alarmInfo.getTimeZone(),
                new GetHistoryAlarmPictureListener() {
                    @Override
                    public void getHistoryAlarmPictureResult(int result, AlarmPictureInfo[] pictures) {
                        if (result == 0 && (pictures == null || pictures.length == 0)) {
                            result = -1301;
                        }
                        if (result == 0) {
                            String key = alarmInfo.getId() + "_" + alarmInfo.getTimeZone();
                            for (AlarmPictureInfo picture : pictures) {
                                Bitmap bitmap = BitmapFactory.decodeFile(picture.getData());
                                if (bitmap != null) {
                                    ImageCache.getInstance().put(alarmInfo.getAppType() == 1 ? key
                                            : key + "_" + picture.getChnId(), bitmap);
                                }
                            }
                        }
                        postResult(DeviceEvent.EVENT_GET_HISTORY_ALARM_PICTURE, alarmInfo.getDevId(), 0, result);
                    }
                });
    }

    /** Reads the alarm outputs of the device; posted as DeviceEvent 17 with the list. */
    public void startAlarmOutput(final int devId) {
        MsNdkCtrl.getAlarmOutputStatus(devId, new GetAlarmOutputStatusListener() {
            @Override
            public void getAlarmOutputStatusResult(int result, AlarmOutputInfo[] outputs) {
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_ALARM_OUTPUT_STATUS);
                event.devId = devId;
                event.result = result;
                event.alarmOutputInfos = outputs == null ? new ArrayList<AlarmOutputInfo>()
                        : new ArrayList<>(Arrays.asList(outputs));
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Sets an alarm output to isAlarm (1 on, 0 off); the output object follows on success. DeviceEvent 18. */
    public void setAlarmOutput(final int devId, final AlarmOutputInfo output, final int isAlarm) {
        MsNdkCtrl.setAlarmOutputStatus(devId, output.getChanId(), output.getIndex(), isAlarm, output.getDeviceType(),
                new GetRequestResultListener() {
                    @Override
                    public void getRequestResult(int result) {
                        if (result == 0) {
                            output.setIsAlarm(isAlarm);
                        }
                        postResult(DeviceEvent.EVENT_SET_ALARM_OUTPUT_STATUS, devId, output.getChanId(), result);
                    }
                });
    }

    /*---------------------------------- live view ----------------------------------*/

    /**
     * Asks the device for a live stream of the channel. When it can give one, DeviceEvent 11 tells
     * the screen to start the player; otherwise DeviceEvent 14 carries the play error (100 offline).
     * sound is 1 when the item will play the stream's audio.
     */
    public void startLiveStream(final int devId, final int chanId, int streamType, int sound) {
        Device device = DeviceMagDao.getDevice(devId);
        if (device == null) {
            return;
        }
        if (!device.getIsConnect()) {
            postResult(DeviceEvent.EVENT_GET_PLAY_STREAM_ERROR, devId, chanId, 100);
            return;
        }
        MsNdkCtrl.getPlayStreamError(devId, streamType, new GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {
                postResult(result == 0 ? DeviceEvent.EVENT_OPEN_STREAM : DeviceEvent.EVENT_GET_PLAY_STREAM_ERROR,
                        devId, chanId, result);
            }
        });
    }

    /**
     * Closes the channel's live stream on the device and posts DeviceEvent 12 with actionType; 1
     * makes the screen open it again (after a stream type change).
     */
    public void closeLiveStream(int devId, int chanId, int actionType) {
        MsNdkCtrl.stopLivePlay(devId, chanId);
        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_CLOSE_STREAM);
        event.devId = devId;
        event.chanId = chanId;
        event.actionType = actionType;
        EventBus.getDefault().post(event);
    }

    /**
     * Live channels of a connected P2P NVR: chanMask (bit n = channel n) and streamMask (bit n set
     * = sub stream) are only logged; DeviceEvent 13 tells the screen to start the device's players.
     */
    public void requestNvrLiveStream(int devId, long chanMask, long streamMask) {
        Device device = DeviceMagDao.getDevice(devId);
        if (device == null || !device.getIsConnect()) {
            return;
        }
        LogUtils.debug("[DeviceHelper] nvr[id=" + devId + "] live channels 0x" + Long.toHexString(chanMask)
                + ", sub streams 0x" + Long.toHexString(streamMask));
        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_OPEN_STREAM_MERGE);
        event.devId = devId;
        EventBus.getDefault().post(event);
    }

    /** Stops the live streams of a P2P NVR except the channels in keepMask (0 stops all). */
    public void stopNvrLiveStream(int devId, long keepMask) {
        IpCamera[] cameras = MsNdkCtrl.getDeviceChannelList(devId);
        if (cameras == null) {
            return;
        }
        for (IpCamera camera : cameras) {
            if ((keepMask & (1L << camera.getChanId())) == 0) {
                MsNdkCtrl.stopLivePlay(devId, camera.getChanId());
            }
        }
    }

    /** Asks an NVR channel what audio it supports; DeviceEvent 22 tells the screen to redraw its buttons. */
    public void requestChannelStatus(final int devId, final int chanId, final int index, final int actionType) {
        MsNdkCtrl.getNvrAudioSupportInfo(devId, chanId, new GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_NVR_AUDIO_SUPPORT_INFO);
                event.devId = devId;
                event.chanId = chanId;
                event.index = index;
                event.actionType = actionType;
                event.result = result;
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Reads how many clients watch the device; DeviceEvent 33 with index and the count as result. */
    public void updateChannelStatus(final int index, final int devId) {
        MsNdkCtrl.getP2pConnectCount(devId, new GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_P2P_CONNECT_COUNT);
                event.devId = devId;
                event.index = index;
                event.result = result;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Before NVR audio is switched on, asks whether another client talks to the NVR; DeviceEvent
     * 23 carries that status (1 busy) and the switch request for the screen to apply.
     */
    public void setDeviceAudio(final int devId, final boolean on, final boolean fromSubStream, final SwitchCompat audioSwitch) {
        MsNdkCtrl.getNvrTalkStatus(devId, new GetRequestStatusListener() {
            @Override
            public void getRequestStatus(int status) {
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_NVR_TALK_STATUS);
                event.devId = devId;
                event.nvrTalkStatus = status;
                event.isPlayNvrTalk = on;
                event.isNvrTalk = fromSubStream;
                event.audioCompat = audioSwitch;
                EventBus.getDefault().post(event);
            }
        });
    }

    /*---------------------------------- stream parameters ----------------------------------*/

    /** Re-reads the channel's stream types and fisheye modes; DeviceEvent 19. */
    public void queryStreamParam(final int devId, final int chanId) {
        MsNdkCtrl.updateStreamType(chanId, devId, new GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {
                postResult(DeviceEvent.EVENT_UPDATE_STREAM_TYPE, devId, chanId, result);
            }
        });
    }

    /** Reads the encoder settings of the item's channel; DeviceEvent 20 with a StreamAdapterParam. */
    public void showStreamConfig(final LiveViewInfo info) {
        MsNdkCtrl.getStreamParam(info.getDevId(), info.getChanId(), info.getStreamType(), 0, 0, 0,
                new GetVideoStreamParamListener() {
                    @Override
                    public void getVideoStreamParamResult(int result, VideoStreamParam param) {
                        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_VIDEO_STREAM_PARAM);
                        event.devId = info.getDevId();
                        event.chanId = info.getChanId();
                        event.index = info.getIndex();
                        event.result = result;
                        if (result == 0 && param != null) {
                            event.streamParam = new StreamAdapterParam(param, info.getDevId(), info.getChanId(), info.getIndex());
                        } else if (result == 0) {
                            event.result = -1;
                        }
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /** Writes the chosen encoder settings to the device; DeviceEvent 21. */
    public void setStreamParam(final StreamAdapterParam param) {
        MsNdkCtrl.setStreamParam(param.id, param.chanId, param.streamType, new VideoStreamParam(param),
                new GetRequestResultListener() {
                    @Override
                    public void getRequestResult(int result) {
                        postResult(DeviceEvent.EVENT_SET_VIDEO_STREAM_PARAM, param.id, param.chanId, result);
                    }
                });
    }

    /** Fisheye correction (mount) mode of the channel; chanId -1 for an IPC. */
    public int getFisheyeCorrect(int devId, int chanId) {
        return MsNdkCtrl.getFisheyeCorrect(devId, chanId);
    }

    /** Fisheye display mode of the channel; chanId -1 for an IPC. */
    public int getFisheyeDisplay(int devId, int chanId) {
        return MsNdkCtrl.getFisheyeDisplay(devId, chanId);
    }

    /*---------------------------------- PTZ ----------------------------------*/

    /**
     * Reads which PTZ functions the channel has (bits 0x01 cruise, 0x02 zoom, 0x04 focus, 0x08
     * iris, 0x10 presets, 0x20 white light) and whether it cruises; DeviceEvent 16.
     */
    public void openPtz(final int devId, final int chanId) {
        MsNdkCtrl.getPtzFunctionSupportType(devId, chanId, new GetRequestResultListener() {
            @Override
            public void getRequestResult(final int supportType) {
                MsNdkCtrl.getPtzRunStatus(devId, chanId, 0, 0, new GetRequestResultListener() {
                    @Override
                    public void getRequestResult(int runStatus) {
                        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_PTZ_FUNCTION_SUPPORT_TYPE);
                        event.devId = devId;
                        event.chanId = chanId;
                        event.ptzSupportType = supportType;
                        event.ptzRunStatus = runStatus;
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /** Moves the camera in direction at speed until ptzStop. */
    public void ptzControl(int devId, int chanId, int direction, int speed) {
        MsNdkCtrl.ptzMove(devId, chanId, direction, speed, ptzType(devId), 0);
    }

    public void ptzStop(int devId, int chanId) {
        MsNdkCtrl.ptzStop(devId, chanId, ptzType(devId), 0);
    }

    /** zoom 0 in, 1 out. */
    public void ptzZoom(int devId, int chanId, int zoom, int speed) {
        MsNdkCtrl.ptzZoom(devId, chanId, zoom, speed, ptzType(devId), 0);
    }

    /** focus 0 near, 1 far. */
    public void ptzFocus(int devId, int chanId, int focus, int speed) {
        MsNdkCtrl.ptzFocus(devId, chanId, focus, speed);
    }

    /** One iris step: 0 open, 1 close. */
    public void ptzIris(int devId, int chanId, int cmd) {
        MsNdkCtrl.ptzAperture(devId, chanId, cmd);
    }

    /** Preset numbering version of the channel: 1 reserves presets 34 to 51, else 34 to 49. */
    public int getPresetVersion(int devId, int chanId) {
        return MsNdkCtrl.ipcIs59Version(devId, chanId);
    }

    public void callPreset(int devId, int chanId, int preset) {
        MsNdkCtrl.ptzGotoPreset(devId, chanId, preset, ptzType(devId), 0);
    }

    public void savePreset(int devId, int chanId, int preset, String name) {
        MsNdkCtrl.ptzSetPreset(devId, chanId, preset, name, ptzType(devId), 0);
    }

    public void deletePreset(int devId, int chanId, int preset) {
        MsNdkCtrl.ptzDeletePreset(devId, chanId, preset, ptzType(devId), 0);
    }

    public void startCruise(int devId, int chanId) {
        MsNdkCtrl.ptzAutoScan(devId, chanId, ptzType(devId), 1);
    }

    public void stopCruise(int devId, int chanId) {
        MsNdkCtrl.ptzAutoScan(devId, chanId, ptzType(devId), 0);
    }

    public void turnOnWhiteLight(int devId, int chanId) {
        MsNdkCtrl.ptzSetLightOn(devId, chanId);
    }

    public void turnOffWhiteLight(int devId, int chanId) {
        MsNdkCtrl.ptzSetLightOff(devId, chanId);
    }

    /** 1 when the PTZ command goes through an NVR to its camera, else 0. */
    private int ptzType(int devId) {
        Device device = DeviceMagDao.getDevice(devId);
        return device != null && DeviceMagDao.isNvrDevice(device.getType()) ? 1 : 0;
    }

    /*---------------------------------- playback ----------------------------------*/

    /** Reads the device clock for a quick playback of today; DeviceEvent 15 with time in seconds. */
    public void startPlayback(final int devId) {
        MsNdkCtrl.getSystemDate(devId, new GetTimeListener() {
            @Override
            public void getTimeResult(int result, long time) {
                DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_GET_SYSTEM_DATE);
                event.devId = devId;
                event.result = result;
                event.time = result == 0 ? time : 0;
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Playback speed level: -2 x0.25, -1 x0.5, 0 normal, 1 x2, 2 x4. */
    public void setPlaybackSpeed(final int devId, final int chanId, int speedLevel, int isSplit, int splitId) {
        MsNdkCtrl.changePlaybackSpeed(devId, chanId, speedLevel, isSplit, splitId, new GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {
                LogUtils.debug("[DeviceHelper] device[id=" + devId + ", chnId=" + chanId + "] playback speed result = " + result);
            }
        });
    }

    /**
     * Searches the recordings of each channel between its playback start and end time with the
     * record types in recordTypeMask. A channel without any is posted as DeviceEvent 25 with a
     * non-zero result; DeviceEvent 26 then carries the channels that have recordings.
     */
    public void searchPlaybackFiles(ArrayList<LiveViewInfo> channels, final int recordTypeMask) {
        final int serial = operationSerial;
        final ArrayList<PlaybackFileInfo> found = new ArrayList<>();
        final List<LiveViewInfo> infos = new ArrayList<>(channels);
        final AtomicInteger remaining = new AtomicInteger(infos.size());
        if (infos.isEmpty()) {
            postSearchFinish(found);
            return;
        }
        for (final LiveViewInfo info : infos) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(info.getPlaybackStartTime());
            MsNdkCtrl.getPlaybackHourInfo(info.getDevId(), info.getChanId(), recordTypeMask,
                    info.getPlaybackStartTime() / 1000, info.getPlaybackEndTime() / 1000,
                    day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH),
                    new GetPlaybackHourInfoListener() {
                        @Override
                        public void getPlaybackHourInfoResult(int result, PlaybackFileData[] files) {
                            if (result == 0 && files != null && files.length > 0) {
                                PlaybackFileInfo fileInfo = new PlaybackFileInfo(info.getDevId(), info.getChanId(),
                                        PlaybackTimeInfo.getStream(), info.getIndex(), info.getPlaybackStartTime(),
                                        info.getPlaybackEndTime(), info.getIsSplit(), info.getSplitId(), recordTypeMask,
                                        info.getFisheyePlaybackDisable());
                                fileInfo.list.addAll(Arrays.asList(files));
                                synchronized (found) {
                                    found.add(fileInfo);
                                }
                            } else {
                                postResult(DeviceEvent.EVENT_PLAYBACK_SEARCH_HOUR_INFO, info.getDevId(), info.getChanId(),
                                        result == 0 ? -1 : result);
                            }
                            if (remaining.decrementAndGet() == 0 && serial == operationSerial) {
                                postSearchFinish(found);
                            }
                        }
                    });
        }
    }

    private void postSearchFinish(ArrayList<PlaybackFileInfo> found) {
        DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_PLAYBACK_SEARCH_FILE_FINISH);
        event.playbackFileList = found;
        EventBus.getDefault().post(event);
    }

    private void postResult(int eventType, int devId, int chanId, int result) {
        DeviceEvent event = new DeviceEvent(eventType);
        event.devId = devId;
        event.chanId = chanId;
        event.result = result;
        EventBus.getDefault().post(event);
    }
}
