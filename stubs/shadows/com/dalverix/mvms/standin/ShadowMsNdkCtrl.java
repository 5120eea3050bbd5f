// Stands in for the native MsNdk library (libMsNdk) behind jni/MsNdkCtrl: a Robolectric shadow
// whose device calls are answered from the in-memory DeviceWorld, computed from their inputs,
// with the listener objects called back on the calling thread. The cloud*, router* and useData*
// calls are answered by CloudStandIn, RouterStandIn and UsageStandIn.
package com.dalverix.mvms.standin;

import android.opengl.GLSurfaceView;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.bean.PlaybackFileData;
import com.dalverix.mvms.local.bean.SplitPlayTimeRange;
import com.dalverix.mvms.local.bean.VideoStreamParam;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.AlarmOutputInfo;
import com.dalverix.mvms.local.table.AlarmPictureInfo;
import com.dalverix.mvms.local.table.CloudResponseInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.local.table.RouterWanInfo;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.local.table.UseDataInfo;
import com.dalverix.mvms.standin.DeviceWorld.Alarm;
import com.dalverix.mvms.standin.DeviceWorld.Channel;
import com.dalverix.mvms.standin.DeviceWorld.Dev;
import com.dalverix.mvms.standin.DeviceWorld.Playback;
import com.dalverix.mvms.standin.DeviceWorld.Recording;
import com.dalverix.mvms.standin.DeviceWorld.Session;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.widget.gl.PlayView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shadow of MsNdkCtrl. Times the device side takes or gives are in seconds; a stream of the app is
 * named by (device id, channel id, playback 0/1, split 0/1, split id) as the app's callers pass
 * them. Results: 0 success, -1 not connected or unknown channel, the connect codes of DeviceWorld.
 * A native not shadowed here does nothing and answers 0, false or null, as Robolectric leaves it.
 */
@Implements(MsNdkCtrl.class)
public class ShadowMsNdkCtrl {

    /**
     * Robolectric runs this empty method in place of MsNdkCtrl's own static initializer, so none
     * of that initializer's code runs under this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Robolectric calls this resetter between tests. It clears DeviceWorld and this class's
     * fisheye player, open sound and talk tables, so state set up in one test does not carry into
     * the next.
     */
    @Resetter
    public static void reset() {
        DeviceWorld.reset();
        fishEyePlayers.clear();
        sounds.clear();
        talksOpen.clear();
        talkBytes.clear();
    }

    private static Session session(int devId) {
        return DeviceWorld.session(devId);
    }

    private static Channel channel(int devId, int chanId) {
        Session session = session(devId);
        return session == null ? null : session.dev.channel(chanId);
    }

    private static String key(int devId, int chanId, int playback, int split, int splitId) {
        return devId + "/" + chanId + "/" + playback + "/" + split + "/" + splitId;
    }

    private static String live(int devId, int chanId) {
        return key(devId, chanId, 0, 0, 0);
    }

    /*------------------------------ library state ------------------------------*/

    @Implementation
    protected static void setSdCardDir(String szSdCardPath) {
        DeviceWorld.storageDir = szSdCardPath;
    }

    @Implementation
    protected static void setLivePerformance(int mode) {
        DeviceWorld.livePerformance = mode;
    }

    /** The live performance mode the app set last (for tests). */
    public static int livePerformance() {
        return DeviceWorld.livePerformance;
    }

    /*------------------------------ firmware versions ------------------------------*/

    private static int major(String version) {
        if (version == null) {
            return -1;
        }
        String head = version.trim().split("\\.")[0];
        try {
            return Integer.parseInt(head);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** NVR firmware 9 and later talks to the cloud. */
    @Implementation
    protected static int isSupportCloud(String softVersion) {
        return major(softVersion) >= 9 ? 1 : 0;
    }

    /** IPC firmware whose first number is above 75. */
    @Implementation
    protected static int isIPCVersionHighThan75(String softVersion) {
        return major(softVersion) > 75 ? 1 : 0;
    }

    /*------------------------------ connection and information ------------------------------*/

    @Implementation
    protected static void connectDevice(int nDeviceID, Device cameraInfo, DeviceHelper.ConnectDeviceListener connectDeviceListener) {
        connectDeviceListener.connectDeviceResult(DeviceWorld.connect(nDeviceID, cameraInfo));
    }

    @Implementation
    protected static void disconnectDevice(int nDeviceID) {
        DeviceWorld.sessions.remove(nDeviceID);
        DeviceWorld.liveStreams.removeIf(k -> k.startsWith(nDeviceID + "/"));
        sounds.keySet().removeIf(k -> k.startsWith(nDeviceID + "/"));
    }

    @Implementation
    protected static void removeDevice(int nDeviceID) {
        disconnectDevice(nDeviceID);
    }

    /** 2 connected, 0 not. */
    @Implementation
    protected static void checkConnectStatus(int nDeviceID, DeviceHelper.GetRequestStatusListener connectCheckListener) {
        connectCheckListener.getRequestStatus(session(nDeviceID) != null ? 2 : 0);
    }

    private static String url(Dev dev, int chanId, String stream) {
        return "rtsp://" + dev.address + ":" + dev.port + "/ch" + (chanId + 1) + "/" + stream;
    }

    /** Bytes per second: 512 KB/s for each channel. */
    @Implementation
    protected static void deviceSpeedTest(int nDeviceID, DeviceHelper.TestSpeedListener speedTestListener) {
        Session session = session(nDeviceID);
        speedTestListener.testSpeedResult(session == null ? 0 : 512L * 1024 * session.dev.channels.size());
    }

    /** 2 (LAN): every stand-in device answers on this machine. */
    @Implementation
    protected static int getP2pMode(int nDeviceID) {
        return session(nDeviceID) != null ? 2 : -1;
    }

    /** The number of live streams this app pulls from the device. */
    @Implementation
    protected static void getP2pConnectCount(int nDeviceID, DeviceHelper.GetRequestResultListener listeener) {
        int count = 0;
        for (String k : DeviceWorld.liveStreams) {
            if (k.startsWith(nDeviceID + "/")) {
                count++;
            }
        }
        listeener.getRequestResult(session(nDeviceID) == null ? -1 : count);
    }

    @Implementation
    protected static int isMsfsDevice(int nDeviceID) {
        Session session = session(nDeviceID);
        return session != null && session.dev.msfs ? 1 : 0;
    }

    /** The channels of a connected NVR as IpCamera records; empty for an IPC, null when not connected. */
    @Implementation
    protected static IpCamera[] getDeviceChannelList(int nDeviceID) {
        Session session = session(nDeviceID);
        if (session == null) {
            return null;
        }
        if (!session.dev.nvr) {
            return new IpCamera[0];
        }
        IpCamera[] cameras = new IpCamera[session.dev.channels.size()];
        for (int i = 0; i < cameras.length; i++) {
            Channel channel = session.dev.channels.get(i);
            IpCamera camera = new IpCamera();
            camera.setDevId(nDeviceID);
            camera.setChanId(channel.id);
            camera.setName(channel.name);
            camera.setIp(session.dev.address);
            camera.setModel(channel.model);
            camera.setPermission(session.permission);
            camera.setIsFisheye(channel.fisheye ? 1 : 0);
            camera.setFisheyeChanId(0);
            camera.setMainUrl(url(session.dev, channel.id, "main"));
            camera.setSubUrl(url(session.dev, channel.id, "sub"));
            cameras[i] = camera;
        }
        return cameras;
    }

    /** Fills the record with what the device reports about itself. */
    @Implementation
    protected static void getDeviceInformation(int nDeviceID, Device nDeviceInfo, DeviceHelper.GetDeviceInformationListener listener) {
        Session session = session(nDeviceID);
        if (session == null) {
            listener.getDeviceInformationResult(-1);
            return;
        }
        Dev dev = session.dev;
        nDeviceInfo.setModel(dev.model);
        nDeviceInfo.setVersion(dev.version);
        nDeviceInfo.setMacAddr(dev.mac);
        nDeviceInfo.setRegisterCode(dev.registerCode);
        nDeviceInfo.setOemType(0);
        if (nDeviceInfo.getType() < 7) {
            nDeviceInfo.setPermission(session.permission);
        }
        Channel first = dev.channels.isEmpty() ? null : dev.channels.get(0);
        if (!dev.nvr && first != null && first.fisheye) {
            nDeviceInfo.setFisheyeChanId(0);
            nDeviceInfo.setFisheyeMount(first.fisheyeMount);
            nDeviceInfo.setFisheyeCorrect(first.fisheyeCorrect);
            nDeviceInfo.setFisheyeDisplay(first.fisheyeDisplay);
            nDeviceInfo.setFisheyeDisable(0);
        }
        listener.getDeviceInformationResult(0);
    }

    /** The device clock is this machine's clock. */
    @Implementation
    protected static void getSystemDate(int nDeviceID, DeviceHelper.GetTimeListener listener) {
        if (session(nDeviceID) == null) {
            listener.getTimeResult(-1, 0);
        } else {
            listener.getTimeResult(0, System.currentTimeMillis() / 1000);
        }
    }

    /** Preset numbering version of the channel (1 reserves presets 34 to 51). */
    @Implementation
    protected static int ipcIs59Version(int nDeviceID, int nChannel) {
        Channel channel = channel(nDeviceID, nChannel);
        return channel == null ? 0 : channel.presetVersion;
    }

    @Implementation
    protected static int isTranscodingDevice(int nDeviceID) {
        Session session = session(nDeviceID);
        return session != null && session.dev.transcoding ? 1 : 0;
    }

    @Implementation
    protected static int isSplitPlayDevice(int nDeviceID) {
        Session session = session(nDeviceID);
        return session != null && session.dev.splitPlay ? 1 : 0;
    }

    /*------------------------------ channel capabilities ------------------------------*/

    @Implementation
    protected static int isSupportPtz(int nDeviceID, int nChannel) {
        Channel channel = channel(nDeviceID, nChannel);
        return channel != null && channel.ptz ? 1 : 0;
    }

    @Implementation
    protected static int isSupportQuickPlay(int nDeviceID, int nChannel) {
        Channel channel = channel(nDeviceID, nChannel);
        return channel != null && !channel.recordings.isEmpty() ? 1 : 0;
    }

    /** 2 when the channel has a main and a sub stream, 0 when only the main stream. */
    @Implementation
    protected static int getSupStreamType(int nDeviceID, int nChannel) {
        Channel channel = channel(nDeviceID, nChannel);
        return channel != null && channel.subStream ? 2 : 0;
    }

    @Implementation
    protected static int isSupportSpeaker(int nDeviceID, int channel) {
        Channel c = channel(nDeviceID, channel);
        return c != null && c.speaker ? 1 : 0;
    }

    @Implementation
    protected static int isSupportAudio(int nDeviceID, int channel) {
        Channel c = channel(nDeviceID, channel);
        return c != null && c.audio ? 1 : 0;
    }

    @Implementation
    protected static int isSupportNvrSpeaker(int nDeviceID) {
        Session session = session(nDeviceID);
        return session != null && session.dev.talk ? 1 : 0;
    }

    @Implementation
    protected static int isSupportAlarmOutput(int nDeviceID) {
        Session session = session(nDeviceID);
        return session != null && !session.dev.outputs.isEmpty() ? 1 : 0;
    }

    /** Bits 0x01 cruise, 0x02 zoom, 0x04 focus, 0x08 iris, 0x10 presets, 0x20 white light; 0 without PTZ. */
    @Implementation
    protected static void getPtzFunctionSupportType(int nDeviceID, int nChannelID, DeviceHelper.GetRequestResultListener listener) {
        Channel channel = channel(nDeviceID, nChannelID);
        listener.getRequestResult(channel == null ? -1 : channel.ptz ? 0x3F : 0);
    }

    /** 1 when the channel has audio. */
    @Implementation
    protected static void getNvrAudioSupportInfo(int nDeviceID, int nChannel, DeviceHelper.GetRequestResultListener listener) {
        Channel channel = channel(nDeviceID, nChannel);
        listener.getRequestResult(channel == null ? -1 : channel.audio ? 1 : 0);
    }

    /*------------------------------ live view ------------------------------*/

    /** Binds the app's view to the channel's live stream: (devId, chanId, view). */
    @Implementation
    protected static int initCamera(int handle, int media, GLSurfaceView displayView) {
        if (channel(handle, media) == null) {
            return -1;
        }
        DeviceWorld.views.put(live(handle, media), displayView);
        return 0;
    }

    /**
     * Starts the live stream into the bound view: reports codec, bit rate, resolution and frame
     * rate through PlayView.handleConnectState and hands it the first picture. A sub stream asked
     * of a channel without one comes as main stream (state 5). Needs live permission 0x10.
     */
    @Implementation
    protected static int startLivePlay(int nDeviceID, int nChannelID, int nChannelType) {
        Session session = session(nDeviceID);
        Channel channel = channel(nDeviceID, nChannelID);
        GLSurfaceView view = DeviceWorld.views.get(live(nDeviceID, nChannelID));
        if (channel == null || view == null || (session.permission & 0x10) == 0) {
            return -1;
        }
        int stream = channel.subStream ? nChannelType : 0;
        DeviceWorld.liveStreams.add(live(nDeviceID, nChannelID));
        render(view, session.dev, channel, stream, nChannelType != stream);
        return 0;
    }

    private static void render(GLSurfaceView view, Dev dev, Channel channel, int stream, boolean streamChanged) {
        if (!(view instanceof PlayView)) {
            return;
        }
        VideoStreamParam param = streamParam(dev, channel);
        boolean main = stream == 0;
        int codec = main ? param.curMainCodecType : param.curSubCodecType;
        PlayView playView = (PlayView) view;
        if (streamChanged) {
            playView.handleConnectState(5, stream);
        }
        playView.handleConnectState(1, codec == 3 ? 4 : codec == 0 ? 3 : codec);
        playView.handleConnectState(2, main ? param.curMainBitRate : param.curSubBitRate);
        playView.handleConnectState(3, main ? param.curMainResolution : param.curSubResolution);
        playView.handleConnectState(4, main ? param.curMainFrameRate : param.curSubFrameRate);
        playView.requestRender(((long) dev.mac.hashCode() << 16) | (channel.id + 1));
    }

    @Implementation
    protected static int stopLivePlay(int nDeviceID, int nChannelID) {
        DeviceWorld.liveStreams.remove(live(nDeviceID, nChannelID));
        sounds.remove(live(nDeviceID, nChannelID));
        return 0;
    }

    /** The error the device would give for a stream of this type: 0 none, 3 no such stream, 100 offline. */
    @Implementation
    protected static void getPlayStreamError(int nDeviceId, int nType, DeviceHelper.GetRequestResultListener listener) {
        Session session = session(nDeviceId);
        if (session == null) {
            listener.getRequestResult(100);
        } else {
            listener.getRequestResult((session.permission & 0x10) == 0 ? 3 : 0);
        }
    }

    /** Re-reads the stream types of channel (type) of the device. */
    @Implementation
    protected static void updateStreamType(int type, int nDeviceID, DeviceHelper.GetRequestResultListener listener) {
        listener.getRequestResult(channel(nDeviceID, type) == null ? -1 : 0);
    }

    private static boolean streaming(int devId, int chanId, int playback, int split, int splitId) {
        return playback == 0 ? DeviceWorld.liveStreams.contains(live(devId, chanId))
                : DeviceWorld.playbacks.containsKey(key(devId, chanId, 1, split, splitId));
    }

    private static String fileName(int devId, int chanId) {
        Session session = session(devId);
        return (session == null ? "Device" : session.dev.name) + "-CH" + (chanId + 1);
    }

    /** Writes the stream's current picture as a JPEG into the storage directory; (devId, chanId, pb, split, splitId). */
    @Implementation
    protected static String saveJpg(int screenWidth, int screenHeight, int savePath, int nW, int nH) {
        if (!streaming(screenWidth, screenHeight, savePath, nW, nH)) {
            return null;
        }
        File file = DeviceMedia.newFile(DeviceWorld.storageDir, fileName(screenWidth, screenHeight), ".jpg");
        DeviceMedia.write(file, DeviceMedia.frame(screenHeight));
        return file.getPath();
    }

    /** (devId, chanId, pb, split, splitId); corners in the order TL, TR, RB, LB, x before y. */
    private static float[] corners(int devId, int chanId, int playback, int split, int splitId) {
        String k = key(devId, chanId, playback, split, splitId);
        float[] c = DeviceWorld.viewCorners.get(k);
        if (c == null) {
            c = new float[]{0, 1, 1, 1, 1, 0, 0, 0};
            DeviceWorld.viewCorners.put(k, c);
        }
        return c;
    }

    /** Pans the zoomed window by (x, y) of its size, kept inside the picture; (devId, chanId, x, y, pb, split, splitId). */
    @Implementation
    protected static void moveViewPara(int viewIndex, int fishEyeType, float x, float y, int startX, int startY, int viewIndex1) {
        float[] c = corners(viewIndex, fishEyeType, startX, startY, viewIndex1);
        float w = c[2] - c[0];
        float h = c[1] - c[5];
        float left = Math.max(0, Math.min(1 - w, c[0] - x * w));
        float bottom = Math.max(0, Math.min(1 - h, c[5] + y * h));
        DeviceWorld.viewCorners.put(key(viewIndex, fishEyeType, startX, startY, viewIndex1),
                new float[]{left, bottom + h, left + w, bottom + h, left + w, bottom, left, bottom});
    }

    @Implementation
    protected static float getViewParaLTx(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[0];
    }

    @Implementation
    protected static float getViewParaLTy(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[1];
    }

    @Implementation
    protected static float getViewParaRTx(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[2];
    }

    @Implementation
    protected static float getViewParaRTy(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[3];
    }

    @Implementation
    protected static float getViewParaRBx(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[4];
    }

    @Implementation
    protected static float getViewParaRBy(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[5];
    }

    @Implementation
    protected static float getViewParaLBx(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[6];
    }

    @Implementation
    protected static float getViewParaLBy(int viewIndex, int fishEyeMode, int installMode, int viewWidth, int viewHeight) {
        return corners(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight)[7];
    }

    /**
     * Called as (devId, chanId, TLx, TLy, TRx, TRy, BLx, BLy, BRx, BRy, pb, split, splitId); stored
     * in the getters' order TL, TR, RB, LB.
     */
    @Implementation
    protected static void setViewPara(int viewIndex, int fishEyeMode, float leftTopX, float leftTopY, float rightTopX, float rightTopY, float rightBottomX, float rightBottomY, float leftBottomX, float leftBottomY, int installMode, int viewWidth, int viewHeight) {
        DeviceWorld.viewCorners.put(key(viewIndex, fishEyeMode, installMode, viewWidth, viewHeight),
                new float[]{leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY});
    }

    /** (devId, chanId, pb, split, splitId): remembers when recording of a playing stream began. */
    @Implementation
    protected static void startRecord(int nDeviceID, int nChannelID, int stream, int channelType, int nInvIndex) {
        if (streaming(nDeviceID, nChannelID, stream, channelType, nInvIndex)) {
            DeviceWorld.recordStarts.put(key(nDeviceID, nChannelID, stream, channelType, nInvIndex), System.currentTimeMillis());
        }
    }

    /** Writes the recording as an AVI (one frame per second) with its thumbnail in thumb/; returns its path. */
    @Implementation
    protected static String stopRecord(int nDeviceID, int nChannelID, int stream, int channelType, int nInvIndex) {
        Long start = DeviceWorld.recordStarts.remove(key(nDeviceID, nChannelID, stream, channelType, nInvIndex));
        if (start == null) {
            return null;
        }
        byte[] frame = DeviceMedia.frame(nChannelID);
        File file = DeviceMedia.newFile(DeviceWorld.storageDir, fileName(nDeviceID, nChannelID), ".avi");
        DeviceMedia.write(file, DeviceMedia.avi(frame, (int) ((System.currentTimeMillis() - start) / 1000)));
        String name = file.getName();
        DeviceMedia.write(new File(new File(file.getParentFile(), "thumb"), name.substring(0, name.lastIndexOf('.')) + ".jpg"), frame);
        return file.getPath();
    }

    /*------------------------------ stream settings ------------------------------*/

    private static VideoStreamParam streamParam(Dev dev, Channel channel) {
        VideoStreamParam p = dev.streamParams.get(channel.id);
        if (p != null) {
            return p;
        }
        p = new VideoStreamParam();
        p.supportStreamType = channel.subStream ? 0 : 1;
        p.supportSmartStream = 1;
        p.curMainCodecType = 0;
        p.curMainResolution = 1920 << 16 | 1080;
        p.curMainFrameRate = 25;
        p.curMainBitRate = 4096;
        p.curMainIFrame = 50;
        p.curSubCodecType = 0;
        p.curSubResolution = 640 << 16 | 360;
        p.curSubFrameRate = 15;
        p.curSubBitRate = 512;
        p.curSubIFrame = 30;
        p.mainVideoCodec = new int[]{0, 3};
        p.mainMaxFrameRate = 25;
        p.mainBitRate = new int[]{1024, 2048, 4096, 6144};
        p.mainMaxIFrame = 100;
        p.mainResolution = new int[]{1920 << 16 | 1080, 1280 << 16 | 720};
        p.mainMjpegResolution = new int[]{1280 << 16 | 720};
        p.subVideoCodec = new int[]{0, 3};
        p.subMaxFrameRate = 25;
        p.subBitRate = new int[]{256, 512, 768, 1024};
        p.subMaxIFrame = 50;
        p.subResolution = new int[]{640 << 16 | 360, 704 << 16 | 576};
        p.fishcorrectmodel = channel.fisheyeCorrect;
        p.fishdisplaymodel = channel.fisheyeDisplay;
        dev.streamParams.put(channel.id, p);
        return p;
    }

    @Implementation
    protected static void getStreamParam(int nDeviceID, int nChannelID, int nPlaybackType, int state, int nCodeCount, int nMaxChannels, DeviceHelper.GetVideoStreamParamListener listener) {
        Session session = session(nDeviceID);
        Channel channel = channel(nDeviceID, nChannelID);
        if (channel == null) {
            listener.getVideoStreamParamResult(-1, null);
        } else {
            listener.getVideoStreamParamResult(0, streamParam(session.dev, channel));
        }
    }

    /** Takes the current main and sub settings of the given parameters; needs permission bit 1. */
    @Implementation
    protected static void setStreamParam(int nDeviceID, int nChannelID, int nStreamType, VideoStreamParam streamParam, DeviceHelper.GetRequestResultListener listener) {
        Session session = session(nDeviceID);
        Channel channel = channel(nDeviceID, nChannelID);
        if (channel == null || (session.permission & 1) == 0) {
            listener.getRequestResult(-1);
            return;
        }
        VideoStreamParam p = streamParam(session.dev, channel);
        p.curMainCodecType = streamParam.curMainCodecType;
        p.curMainResolution = streamParam.curMainResolution;
        p.curMainFrameRate = streamParam.curMainFrameRate;
        p.curMainBitRate = streamParam.curMainBitRate;
        p.curMainIFrame = streamParam.curMainIFrame;
        p.curMainSmartStream = streamParam.curMainSmartStream;
        p.curMainSmartStreamLevel = streamParam.curMainSmartStreamLevel;
        p.curSubCodecType = streamParam.curSubCodecType;
        p.curSubResolution = streamParam.curSubResolution;
        p.curSubFrameRate = streamParam.curSubFrameRate;
        p.curSubBitRate = streamParam.curSubBitRate;
        p.curSubIFrame = streamParam.curSubIFrame;
        p.curSubSmartStream = streamParam.curSubSmartStream;
        p.curSubSmartStreamLevel = streamParam.curSubSmartStreamLevel;
        listener.getRequestResult(0);
    }

    /*------------------------------ fisheye ------------------------------*/

    @Implementation
    protected static int getFisheyeCorrect(int nDeviceID, int nChannelID) {
        Channel channel = channel(nDeviceID, nChannelID);
        return channel == null ? 0 : channel.fisheyeCorrect;
    }

    @Implementation
    protected static int getFisheyeDisplay(int nDeviceID, int nChannelID) {
        Channel channel = channel(nDeviceID, nChannelID);
        return channel == null ? 0 : channel.fisheyeDisplay;
    }

    /** The dewarping players started on render handles: install mode (0 ceiling, 1 flat, 2 wall) and display mode. */
    private static final java.util.Map<Long, String[]> fishEyePlayers = new java.util.HashMap<>();

    /** Starts dewarping the handle's picture with the settings of fisheye.json (its installMode and displayMode). */
    @Implementation
    protected static synchronized void startFishEyePlay(long session, String deviceId, int nChannelID) {
        try {
            org.json.JSONObject config = new org.json.JSONObject(deviceId);
            int install = java.util.Arrays.asList("ceiling", "flat", "wall").indexOf(config.getString("installMode"));
            fishEyePlayers.put(session, new String[]{String.valueOf(install), config.getString("displayMode")});
        } catch (org.json.JSONException e) {
            fishEyePlayers.remove(session);
        }
    }

    @Implementation
    protected static synchronized void stopFishEyePlay(long session) {
        fishEyePlayers.remove(session);
    }

    @Implementation
    protected static synchronized void fishEyePlayerSetInstallModel(long player, int nMode) {
        if (fishEyePlayers.containsKey(player)) {
            fishEyePlayers.get(player)[0] = String.valueOf(nMode);
        }
    }

    @Implementation
    protected static synchronized void fishEyePlayerSetDisplayMode(long surfaceView, String deviceId) {
        if (fishEyePlayers.containsKey(surfaceView)) {
            fishEyePlayers.get(surfaceView)[1] = deviceId;
        }
    }

    /** The live view's dewarping of the channel as "install display", e.g. "2 1W1R_V", or null when off (for tests). */
    public static synchronized String fishEyePlayer(int devId, int chanId) {
        Session session = session(devId);
        Channel channel = channel(devId, chanId);
        String[] player = channel == null ? null : fishEyePlayers.get(((long) session.dev.mac.hashCode() << 16) | (channel.id + 1));
        return player == null ? null : player[0] + " " + player[1];
    }

    /*------------------------------ playback ------------------------------*/

    /** The recordings of the record types in nPlaybackType between startTime and endTime (seconds). */
    @Implementation
    protected static void getPlaybackHourInfo(int nDeviceID, int nChannelId, int nPlaybackType, long startTime, long endTime, int currentYear, int currentMonth, int currentDay, DeviceHelper.GetPlaybackHourInfoListener listener) {
        Channel channel = channel(nDeviceID, nChannelId);
        if (channel == null) {
            listener.getPlaybackHourInfoResult(-1, null);
            return;
        }
        List<Recording> found = DeviceWorld.recordings(channel, startTime * 1000, endTime * 1000, nPlaybackType);
        PlaybackFileData[] files = new PlaybackFileData[found.size()];
        for (int i = 0; i < files.length; i++) {
            Recording r = found.get(i);
            files[i] = new PlaybackFileData(r.type, r.start, r.end - r.start);
        }
        listener.getPlaybackHourInfoResult(0, files);
    }

    /** Binds the app's view to a playback stream: (devId, chanId, view, split, splitId). */
    @Implementation
    protected static int initPbCamera(int cameraId, int iSupportFullSB, GLSurfaceView surfaceView, int useTranscode, int streamType) {
        if (channel(cameraId, iSupportFullSB) == null) {
            return -1;
        }
        DeviceWorld.views.put(key(cameraId, iSupportFullSB, 1, useTranscode, streamType), surfaceView);
        return 0;
    }

    /** Opens a playback of the channel at startTime (seconds) when a recording lies at or after it; (devId, chanId, start, split, splitId). */
    @Implementation
    protected static void openPlaybackStream(int nDeviceID, int nChannelID, long startTime, int istreamType, int playSessionId, DeviceHelper.GetRequestResultListener listener) {
        Channel channel = channel(nDeviceID, nChannelID);
        List<Recording> later = channel == null ? new ArrayList<Recording>()
                : DeviceWorld.recordings(channel, startTime * 1000, Long.MAX_VALUE, 0xFFFF);
        if (later.isEmpty()) {
            listener.getRequestResult(-1);
            return;
        }
        Playback playback = new Playback();
        playback.moveTo(Math.max(startTime, later.get(0).start / 1000));
        DeviceWorld.playbacks.put(key(nDeviceID, nChannelID, 1, istreamType, playSessionId), playback);
        listener.getRequestResult(0);
    }

    /** Starts an opened playback in its bound view; (devId, chanId, split, splitId). */
    @Implementation
    protected static int startPlayback(int nDeviceID, int curSels, int iChnId, int iStreamType) {
        String k = key(nDeviceID, curSels, 1, iChnId, iStreamType);
        GLSurfaceView view = DeviceWorld.views.get(k);
        Playback playback = DeviceWorld.playbacks.get(k);
        if (view == null || playback == null) {
            return -1;
        }
        Session session = session(nDeviceID);
        render(view, session.dev, session.dev.channel(curSels), 0, false);
        return 0;
    }

    private static void playback(int devId, int chanId, int split, int splitId, DeviceHelper.GetRequestResultListener listener,
                                 int speedLevel, Boolean paused, long jumpTo, boolean remove) {
        String k = key(devId, chanId, 1, split, splitId);
        Playback playback = DeviceWorld.playbacks.get(k);
        if (playback == null) {
            listener.getRequestResult(-1);
            return;
        }
        playback.moveTo(jumpTo >= 0 ? jumpTo : playback.now());
        if (speedLevel != Integer.MIN_VALUE) {
            playback.speedLevel = speedLevel;
        }
        if (paused != null) {
            playback.paused = paused;
        }
        if (remove) {
            DeviceWorld.playbacks.remove(k);
            sounds.remove(k);
        }
        listener.getRequestResult(0);
    }

    /** The playing position in seconds; (devId, chanId, split, splitId). */
    @Implementation
    protected static void getPlayBackTime(int nDeviceID, int nChannel, int iPlaybackType, int cameraId, DeviceHelper.GetTimeListener getTimeListener) {
        Playback playback = DeviceWorld.playbacks.get(key(nDeviceID, nChannel, 1, iPlaybackType, cameraId));
        getTimeListener.getTimeResult(playback == null ? -1 : 0, playback == null ? 0 : playback.now());
    }

    /** (devId, chanId, speed level -2..2, split, splitId). */
    @Implementation
    protected static void changePlaybackSpeed(int nDeviceID, int nChannelID, int nPlaybackType, int isOpenSound, int sessionID, DeviceHelper.GetRequestResultListener listener) {
        playback(nDeviceID, nChannelID, isOpenSound, sessionID, listener, nPlaybackType, null, -1, false);
    }

    @Implementation
    protected static void pausePlayback(int nDeviceID, int nChannelID, int nPlaybackType, int cameraId, DeviceHelper.GetRequestResultListener listener) {
        playback(nDeviceID, nChannelID, nPlaybackType, cameraId, listener, Integer.MIN_VALUE, true, -1, false);
    }

    @Implementation
    protected static void resumePlayback(int nDeviceID, int nChannelID, int nPlaybackType, int cameraId, DeviceHelper.GetRequestResultListener listener) {
        playback(nDeviceID, nChannelID, nPlaybackType, cameraId, listener, Integer.MIN_VALUE, false, -1, false);
    }

    @Implementation
    protected static void closePlaybackStream(int nDeviceID, int nChannelID, int nPlaybackType, int cameraId, DeviceHelper.GetRequestResultListener listener) {
        playback(nDeviceID, nChannelID, nPlaybackType, cameraId, listener, Integer.MIN_VALUE, null, -1, true);
    }

    /** (devId, chanId, time in seconds, split, splitId). */
    @Implementation
    protected static void jumpPlayback(int nDeviceID, int nChannelID, long startSellectedTime, int nPlaybackType, int cameraId, DeviceHelper.GetRequestResultListener listener) {
        playback(nDeviceID, nChannelID, nPlaybackType, cameraId, listener, Integer.MIN_VALUE, null, startSellectedTime, false);
    }

    /**
     * The span covered by the channel's recordings between startTime and endTime (seconds), for
     * split play session playSessionId at pane addChannelId.
     */
    @Implementation
    protected static void getPlaybackSplitRange(int nDeviceID, int nRecordType, int nChannel, int addChannelId, int playSessionId, long startTime, long endTime, DeviceHelper.GetPlaybackSplitRangeListener splShowUIListener) {
        Channel channel = channel(nDeviceID, nChannel);
        List<Recording> found = channel == null ? new ArrayList<Recording>()
                : DeviceWorld.recordings(channel, startTime * 1000, endTime * 1000, nRecordType);
        if (found.isEmpty()) {
            splShowUIListener.getPlaybackSplitRangeResult(-1, null);
            return;
        }
        SplitPlayTimeRange range = new SplitPlayTimeRange(found.get(0).start, found.get(found.size() - 1).end);
        range.id = playSessionId;
        range.index = addChannelId;
        range.chanId = nChannel;
        splShowUIListener.getPlaybackSplitRangeResult(0, range);
    }

    /*------------------------------ PTZ ------------------------------*/

    private static Channel ptzChannel(int devId, int chanId) {
        Session session = session(devId);
        Channel channel = channel(devId, chanId);
        return channel != null && channel.ptz && (session.permission & 2) != 0 ? channel : null;
    }

    @Implementation
    protected static void ptzMove(int nDeviceID, int nChannelID, int direction, int speed, int pType, int subPType) {
        if (ptzChannel(nDeviceID, nChannelID) != null) {
            session(nDeviceID).dev.moving.put(nChannelID, direction);
        }
    }

    @Implementation
    protected static void ptzStop(int nDeviceID, int nChannelID, int direction, int speed) {
        Session session = session(nDeviceID);
        if (session != null) {
            session.dev.moving.remove(nChannelID);
        }
    }

    @Implementation
    protected static void ptzZoom(int nDeviceID, int nChannelID, int zoom, int speed, int pType, int subPType) {
        ptzMove(nDeviceID, nChannelID, 100 + zoom, speed, pType, subPType);
    }

    @Implementation
    protected static void ptzFocus(int nDeviceID, int nChannelID, int focus, int speed) {
        ptzMove(nDeviceID, nChannelID, 200 + focus, speed, 0, 0);
    }

    @Implementation
    protected static void ptzAperture(int nDeviceID, int nChannelID, int cmd) {
        ptzMove(nDeviceID, nChannelID, 300 + cmd, 0, 0, 0);
    }

    private static java.util.Set<Integer> presets(int devId, int chanId) {
        Dev dev = session(devId).dev;
        java.util.Set<Integer> set = dev.presets.get(chanId);
        if (set == null) {
            set = new HashSet<>();
            dev.presets.put(chanId, set);
        }
        return set;
    }

    /** The PTZ move of the channel going on (direction, 100+ zoom, 200+ focus, 300+ iris), or null (for tests). */
    public static synchronized Integer ptzMotion(int devId, int chanId) {
        Session session = session(devId);
        return session == null ? null : session.dev.moving.get(chanId);
    }

    /** The preset numbers stored on the channel (for tests). */
    public static synchronized HashSet<Integer> ptzPresets(int devId, int chanId) {
        return session(devId) == null ? new HashSet<Integer>() : new HashSet<>(presets(devId, chanId));
    }

    /** (devId, chanId, preset, name, pType, subPType); needs permission 0x40. */
    @Implementation
    protected static void ptzSetPreset(int nDeviceID, int nChannelID, int pType, String subPType, int presetId, int presetName) {
        if (ptzChannel(nDeviceID, nChannelID) != null && (session(nDeviceID).permission & 0x40) != 0) {
            presets(nDeviceID, nChannelID).add(pType);
        }
    }

    @Implementation
    protected static void ptzDeletePreset(int nDeviceID, int nChannelID, int presetId, int pType, int subPType) {
        if (ptzChannel(nDeviceID, nChannelID) != null && (session(nDeviceID).permission & 0x40) != 0) {
            presets(nDeviceID, nChannelID).remove(presetId);
        }
    }

    @Implementation
    protected static void ptzGotoPreset(int nDeviceID, int nChannelID, int presetId, int pType, int subPType) {
        if (ptzChannel(nDeviceID, nChannelID) != null && presets(nDeviceID, nChannelID).contains(presetId)) {
            session(nDeviceID).dev.cruising.remove(nChannelID);
        }
    }

    /** key 1 starts, 0 stops the cruise. */
    @Implementation
    protected static void ptzAutoScan(int nDeviceID, int nChannelID, int isRemotePTZ, int key) {
        if (ptzChannel(nDeviceID, nChannelID) != null) {
            if (key == 1) {
                session(nDeviceID).dev.cruising.add(nChannelID);
            } else {
                session(nDeviceID).dev.cruising.remove(nChannelID);
            }
        }
    }

    /** 1 while the channel cruises, else 0. */
    @Implementation
    protected static void getPtzRunStatus(int nDeviceID, int nChannelID, int sessionId, int cameraStatus, DeviceHelper.GetRequestResultListener listener) {
        Session session = session(nDeviceID);
        listener.getRequestResult(session == null ? -1 : session.dev.cruising.contains(nChannelID) ? 1 : 0);
    }

    /*------------------------------ sound ------------------------------*/

    private static final int AUDIO_RATE = DeviceMedia.AUDIO_RATE;
    /** Samples per audio frame the device sends: 40 ms. */
    private static final int FRAME_SAMPLES = AUDIO_RATE / 25;
    /** An open sound: the view that takes the audio, the channel whose tone it is, the samples sent so far. */
    private static final class Sound {
        final PlayView view;
        final int chanId;
        long sent;

        Sound(PlayView view, int chanId) {
            this.view = view;
            this.chanId = chanId;
        }
    }

    /** Open sounds by stream key. */
    private static final Map<String, Sound> sounds = new ConcurrentHashMap<>();
    private static ScheduledExecutorService soundSender;

    /**
     * Opens the sound of a playing stream; (devId, chanId, pb, pb, split, splitId). From then on the
     * device sends a tone of the channel every 40 ms into the stream's PlayView, as the native side
     * does: it fills the view's audio buffer and calls audioCallback. A channel without audio sends none.
     */
    @Implementation
    protected static synchronized void openSound(int nDeviceID, int nChannelID, int nChannelType, int nInvIndex, int nSouType, int nSouStream) {
        Channel channel = channel(nDeviceID, nChannelID);
        String k = key(nDeviceID, nChannelID, nChannelType, nSouType, nSouStream);
        GLSurfaceView view = DeviceWorld.views.get(k);
        if (channel == null || !channel.audio || !(view instanceof PlayView)
                || !streaming(nDeviceID, nChannelID, nChannelType, nSouType, nSouStream)) {
            return;
        }
        ((PlayView) view).audioCallback(FRAME_SAMPLES * 2, 1, AUDIO_RATE);
        sounds.put(k, new Sound((PlayView) view, channel.id));
        if (soundSender == null) {
            soundSender = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "standin-sound");
                thread.setDaemon(true);
                return thread;
            });
            soundSender.scheduleAtFixedRate(ShadowMsNdkCtrl::sendSound, 40, 40, TimeUnit.MILLISECONDS);
        }
    }

    @Implementation
    protected static void closeSound(int nDeviceID, int nChannelID, int nChannelType, int nInvIndex, int nSouType, int nSouStream) {
        sounds.remove(key(nDeviceID, nChannelID, nChannelType, nSouType, nSouStream));
    }

    /** One frame of each open sound into its view's buffer, then the view's audioCallback. */
    private static void sendSound() {
        for (Sound sound : sounds.values()) {
            byte[] pcm = DeviceMedia.tone(sound.chanId, sound.sent, FRAME_SAMPLES);
            byte[] buffer = ReflectionHelpers.getField(sound.view, "mAudioData");
            System.arraycopy(pcm, 0, buffer, 0, pcm.length);
            sound.sent += FRAME_SAMPLES;
            sound.view.audioCallback(pcm.length, 0, AUDIO_RATE);
        }
    }

    /*------------------------------ talk ------------------------------*/

    /** Talks open on the devices: "devId/chanId", or "devId/-1" for the NVR itself. */
    private static final Set<String> talksOpen = ConcurrentHashMap.newKeySet();
    /** Bytes of the phone's audio each device channel (or NVR, chanId -1) received while talking. */
    private static final Map<String, Long> talkBytes = new ConcurrentHashMap<>();

    /** The bytes of talk audio the channel (chanId -1: the NVR) has received (for tests). */
    public static long talkBytes(int devId, int chanId) {
        return talkBytes.getOrDefault(devId + "/" + chanId, 0L);
    }

    private static void talk(String k, boolean isOpen, DeviceHelper.GetRequestResultListener listener, boolean supported) {
        if (supported && isOpen) {
            talksOpen.add(k);
        } else {
            talksOpen.remove(k);
        }
        listener.getRequestResult(supported ? 0 : -1);
    }

    private static void receiveTalk(String k, int dataLength) {
        if (talksOpen.contains(k)) {
            talkBytes.merge(k, (long) dataLength, Long::sum);
        }
    }

    @Implementation
    protected static void sendAudioData(int nDeviceID, int nChannelID, byte[] data, int dataLength) {
        receiveTalk(nDeviceID + "/" + nChannelID, dataLength);
    }

    @Implementation
    protected static void sendNvrAudioData(int nDeviceID, byte[] data, int dataLength) {
        receiveTalk(nDeviceID + "/-1", dataLength);
    }

    /** 0 (no other client talks to the NVR), -1 when not connected. */
    @Implementation
    protected static void getNvrTalkStatus(int nDeviceID, DeviceHelper.GetRequestStatusListener listener) {
        listener.getRequestStatus(session(nDeviceID) == null ? -1 : 0);
    }

    @Implementation
    protected static void setTalkStatus(int nDeviceID, int nChannelID, boolean isOpen, DeviceHelper.GetRequestResultListener listener) {
        Channel channel = channel(nDeviceID, nChannelID);
        talk(nDeviceID + "/" + nChannelID, isOpen, listener, channel != null && channel.speaker);
    }

    @Implementation
    protected static void setNvrTalkStatus(int nDeviceID, GLSurfaceView displayView, boolean isOpen, DeviceHelper.GetRequestResultListener listener) {
        Session session = session(nDeviceID);
        talk(nDeviceID + "/-1", isOpen, listener, session != null && session.dev.talk);
    }

    @Implementation
    protected static byte[] PCM2G711(byte[] data) {
        return DeviceMedia.alaw(data);
    }

    /*------------------------------ alarms ------------------------------*/

    /** Switches the device's alarm push to the phone token on (isOpen 1) or off. */
    @Implementation
    protected static void switchAlarmStatus(int nDeviceID, int nChannelID, String nDeviceToken, String nDeviceVf, String nDeviceType, String nDeviceDigi, int nMusicType, int isOpen, DeviceHelper.GetRequestResultListener listener) {
        Session session = session(nDeviceID);
        if (session == null) {
            listener.getRequestResult(-1);
            return;
        }
        String token = nDeviceToken == null ? "" : nDeviceToken;
        if (isOpen == 1) {
            session.dev.pushTokens.add(token);
        } else {
            session.dev.pushTokens.remove(token);
        }
        listener.getRequestResult(0);
    }

    /** The phone tokens the connected device pushes its alarms to (for tests), or none. */
    public static synchronized HashSet<String> pushTokens(int nDeviceID) {
        Session session = session(nDeviceID);
        return session == null ? new HashSet<String>() : new HashSet<>(session.dev.pushTokens);
    }

    /** (devId, chanId, output index, isAlarm 1/0, output type); type 2 outputs need permission 0x1000. */
    @Implementation
    protected static void setAlarmOutputStatus(int nDeviceID, int nChannelID, int nAutoRemove, int timeoutSeconds, int nMusicType, DeviceHelper.GetRequestResultListener listener) {
        Session session = session(nDeviceID);
        if (session == null || nAutoRemove < 0 || nAutoRemove >= session.dev.outputs.size()
                || (session.dev.outputs.get(nAutoRemove).type == 2 && (session.permission & 0x1000) == 0)) {
            listener.getRequestResult(-1);
            return;
        }
        session.dev.outputState[nAutoRemove] = timeoutSeconds;
        listener.getRequestResult(0);
    }

    @Implementation
    protected static void getAlarmOutputStatus(int nDeviceID, DeviceHelper.GetAlarmOutputStatusListener listener) {
        Session session = session(nDeviceID);
        if (session == null) {
            listener.getAlarmOutputStatusResult(-1, null);
            return;
        }
        AlarmOutputInfo[] outputs = new AlarmOutputInfo[session.dev.outputs.size()];
        for (int i = 0; i < outputs.length; i++) {
            DeviceWorld.Output o = session.dev.outputs.get(i);
            outputs[i] = new AlarmOutputInfo(o.type, i, 0, o.channel, o.name, session.dev.outputState[i]);
        }
        listener.getAlarmOutputStatusResult(0, outputs);
    }

    /** The alarms of the history between startTime and endTime (seconds), at most nPageSize, as push messages read them. */
    @Implementation
    protected static void getPushMessages(int nDeviceId, long startTime, long endTime, int nPageSize, DeviceHelper.GetHistoryAlarmMessageListener listener) {
        Session session = session(nDeviceId);
        if (session == null) {
            listener.getHistoryAlarmMessageResult(-1, null);
            return;
        }
        List<AlarmInfo> found = new ArrayList<>();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        for (Alarm alarm : session.dev.alarms) {
            if (alarm.time < startTime || alarm.time > endTime || found.size() >= nPageSize) {
                continue;
            }
            Date when = new Date(alarm.time * 1000);
            int appType = session.dev.nvr ? 0 : 1;
            String chan = String.valueOf(alarm.channel + 1);
            String content = "channel:" + chan + "-type:" + alarm.type + "-date:" + date.format(when)
                    + "-time:" + time.format(when) + "-pbtime:" + alarm.time + "-apptype:" + appType
                    + "-recordon:1-hasSnapshot:" + (alarm.snapshot ? 1 : 0);
            found.add(new AlarmInfo(null, nDeviceId, session.dev.name + "\r\n" + alarm.type, content, chan, "",
                    0L, date.format(when) + " " + time.format(when), alarm.time, alarm.type, "0", "", "",
                    appType, 1, 1, alarm.snapshot ? 1 : 0, "0"));
        }
        listener.getHistoryAlarmMessageResult(0, found.toArray(new AlarmInfo[0]));
    }

    /** Writes into filePath one JPEG per channel that raised an alarm with picture at time (seconds, within 1 s). */
    @Implementation
    protected static void getPushPictures(int nDeviceId, String filePath, long time, DeviceHelper.GetHistoryAlarmPictureListener listener) {
        Session session = session(nDeviceId);
        if (session == null) {
            listener.getHistoryAlarmPictureResult(-1, null);
            return;
        }
        List<AlarmPictureInfo> pictures = new ArrayList<>();
        for (Alarm alarm : session.dev.alarms) {
            if (alarm.snapshot && Math.abs(alarm.time - time) <= 1) {
                File file = new File(filePath, nDeviceId + "_" + alarm.time + "_" + alarm.channel + ".jpg");
                DeviceMedia.write(file, DeviceMedia.frame(alarm.channel));
                AlarmPictureInfo picture = new AlarmPictureInfo();
                picture.setData(alarm.channel);
                picture.setName(file.getPath());
                pictures.add(picture);
            }
        }
        listener.getHistoryAlarmPictureResult(0, pictures.toArray(new AlarmPictureInfo[0]));
    }

    /*------------------------------ cloud, router, usage upload ------------------------------*/

    @Implementation
    protected static void cloudLogin(String account, String password, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudLogin(account, password, responseInfo, listener);
    }

    @Implementation
    protected static void cloudAutoLogin(String refreshToken, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudAutoLogin(refreshToken, responseInfo, listener);
    }

    @Implementation
    protected static void cloudLogout(int userId, String token, String deviceToken, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudLogout(userId, token, deviceToken, responseInfo, listener);
    }

    @Implementation
    protected static void cloudRefreshToken(int userId, String refreshToken, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudRefreshToken(userId, refreshToken, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetRegisterCode(String email, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetRegisterCode(email, responseInfo, listener);
    }

    @Implementation
    protected static void cloudConfirmRegisterCode(String email, String code, String password, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudConfirmRegisterCode(email, code, password, responseInfo, listener);
    }

    @Implementation
    protected static void cloudRegister(String email, String password, String nickname, String code, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudRegister(email, password, nickname, code, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetForgotCode(String email, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetForgotCode(email, responseInfo, listener);
    }

    @Implementation
    protected static void cloudForgotChangePassword(String email, String code, String newPassword, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudForgotChangePassword(email, code, newPassword, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetUser(String token, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetUser(token, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetUsers(int userId, String token, String query, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetUsers(userId, token, query, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetUserCode(int userId, String token, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetUserCode(userId, token, responseInfo, listener);
    }

    @Implementation
    protected static void cloudConfirmUserCode(int userId, String token, String code, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudConfirmUserCode(userId, token, code, responseInfo, listener);
    }

    @Implementation
    protected static void cloudCancellation(int userId, String token, String account, String password, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudCancellation(userId, token, account, password, responseInfo, listener);
    }

    @Implementation
    protected static void cloudChangeNickname(int userId, String token, String nickname, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudChangeNickname(userId, token, nickname, responseInfo, listener);
    }

    @Implementation
    protected static void cloudChangePassword(int userId, String token, String oldPassword, String newPassword, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudChangePassword(userId, token, oldPassword, newPassword, responseInfo, listener);
    }

    @Implementation
    protected static void cloudChangeEmailCode(int userId, String token, String newEmail, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudChangeEmailCode(userId, token, newEmail, responseInfo, listener);
    }

    @Implementation
    protected static void cloudChangeEmailConfirm(int userId, String token, String newEmail, String code, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudChangeEmailConfirm(userId, token, newEmail, code, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetDevices(int userId, String token, String groupId, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetDevices(userId, token, groupId, responseInfo, listener);
    }

    @Implementation
    protected static void cloudAddDevice(int userId, String token, Device device, int type, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudAddDevice(userId, token, device, type, responseInfo, listener);
    }

    @Implementation
    protected static void cloudUpdateDevice(int userId, String token, Device device, String groupId, int type, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudUpdateDevice(userId, token, device, groupId, type, responseInfo, listener);
    }

    @Implementation
    protected static void cloudDeleteDevices(int userId, String token, String[] deviceIds, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudDeleteDevices(userId, token, deviceIds, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetGroups(int userId, String token, String query, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetGroups(userId, token, query, responseInfo, listener);
    }

    @Implementation
    protected static void cloudAddGroup(int userId, String token, String groupName, String groupDesc, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudAddGroup(userId, token, groupName, groupDesc, responseInfo, listener);
    }

    @Implementation
    protected static void cloudUpdateGroup(int userId, String token, String groupId, String groupName, String groupDesc, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudUpdateGroup(userId, token, groupId, groupName, groupDesc, responseInfo, listener);
    }

    @Implementation
    protected static void cloudDeleteGroup(int userId, String token, String groupId, String groupName, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudDeleteGroup(userId, token, groupId, groupName, responseInfo, listener);
    }

    @Implementation
    protected static void cloudEditGroupDevices(int userId, String token, String groupId, String[] addDeviceIds, String[] removeDeviceIds, String groupName, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudEditGroupDevices(userId, token, groupId, addDeviceIds, removeDeviceIds, groupName, responseInfo, listener);
    }

    @Implementation
    protected static void cloudGetShareDevices(int userId, String token, String query, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudGetShareDevices(userId, token, query, responseInfo, listener);
    }

    @Implementation
    protected static void cloudShareDevice(int userId, String token, ShareDeviceInfo shareInfo, String[] deviceIds, String[] channelIds, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudShareDevice(userId, token, shareInfo, deviceIds, channelIds, responseInfo, listener);
    }

    @Implementation
    protected static void cloudUpdateShareDevice(int userId, String token, ShareDeviceInfo shareInfo, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudUpdateShareDevice(userId, token, shareInfo, responseInfo, listener);
    }

    @Implementation
    protected static void cloudDeleteShareDevices(int userId, String token, String shareUser, String[] deviceIds, String[] channelIds, int type, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener) {
        CloudStandIn.cloudDeleteShareDevices(userId, token, shareUser, deviceIds, channelIds, type, responseInfo, listener);
    }

    @Implementation
    protected static int routerLogin(String host, String userName, String password, RouterResponseInfo responseInfo) {
        return RouterStandIn.routerLogin(host, userName, password, responseInfo);
    }

    @Implementation
    protected static int routerGetAccessDevices(RouterResponseInfo responseInfo) {
        return RouterStandIn.routerGetAccessDevices(responseInfo);
    }

    @Implementation
    protected static int routerSetAccessDevice(String[] macs, RouterResponseInfo responseInfo) {
        return RouterStandIn.routerSetAccessDevice(macs, responseInfo);
    }

    @Implementation
    protected static int routerDelAccessDevice(String[] macs, RouterResponseInfo responseInfo) {
        return RouterStandIn.routerDelAccessDevice(macs, responseInfo);
    }

    @Implementation
    protected static int routerGetAllDiscoveryDevices(RouterResponseInfo responseInfo) {
        return RouterStandIn.routerGetAllDiscoveryDevices(responseInfo);
    }

    @Implementation
    protected static int routerGetCellularInfo(RouterSimInfo simInfo) {
        return RouterStandIn.routerGetCellularInfo(simInfo);
    }

    @Implementation
    protected static int routerSetCellularInfo(RouterSimInfo simInfo) {
        return RouterStandIn.routerSetCellularInfo(simInfo);
    }

    @Implementation
    protected static int routerGetLinkFailoverInfo(RouterResponseInfo responseInfo) {
        return RouterStandIn.routerGetLinkFailoverInfo(responseInfo);
    }

    @Implementation
    protected static int routerSetLinkFailoverInfo(int enable, RouterResponseInfo responseInfo) {
        return RouterStandIn.routerSetLinkFailoverInfo(enable, responseInfo);
    }

    @Implementation
    protected static int routerGetWanInfo(RouterWanInfo wanInfo) {
        return RouterStandIn.routerGetWanInfo(wanInfo);
    }

    @Implementation
    protected static int routerSetWanInfo(RouterWanInfo wanInfo) {
        return RouterStandIn.routerSetWanInfo(wanInfo);
    }

    @Implementation
    protected static int routerSetPortInfoToWan(RouterResponseInfo responseInfo) {
        return RouterStandIn.routerSetPortInfoToWan(responseInfo);
    }

    @Implementation
    protected static int routerSetDeviceInfo(RouterDeviceInfo deviceInfo) {
        return RouterStandIn.routerSetDeviceInfo(deviceInfo);
    }

    @Implementation
    protected static void useDataUploadData(UseDataInfo useDataInfo, UseDataHelper.GetUploadDataResultListener listener) {
        UsageStandIn.useDataUploadData(useDataInfo, listener);
    }
}
