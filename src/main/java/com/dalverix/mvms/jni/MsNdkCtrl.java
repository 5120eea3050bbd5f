/*
 * Static JNI entry points into the native MsNdk library for device connection and capability
 * queries, live view and playback, fisheye rendering and view geometry, PTZ, audio talk, logging,
 * cloud account calls, router settings and usage upload. Some return their answer at once as an
 * int, String, array or object. Others are void and take a listener from DeviceHelper, CloudHelper
 * or UseDataHelper to carry the outcome back, and the rest are void with neither. Most device
 * calls name their target only by an int device id, often with a channel id. Cloud calls pair each
 * request with a CloudResponseInfo and a ResponseListener, while router calls return an int and
 * take a router info object.
 */
package com.dalverix.mvms.jni;

import android.opengl.GLSurfaceView;

import com.dalverix.mvms.local.bean.VideoStreamParam;
import com.dalverix.mvms.local.table.CloudResponseInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.local.table.RouterWanInfo;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.local.table.UseDataInfo;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.UseDataHelper;

/**
 * Holds no instance state; every member is a static native method, so nothing needs an instance.
 */
public class MsNdkCtrl {
    //初始化C++lib
    static {
        // Runs once at class initialization, before any native method here can bind; a missing
        // MsNdk raises UnsatisfiedLinkError. MsLocalPlayerCtrl loads the same name, and a repeat
        // load in the same class loader is ignored.
        System.loadLibrary("MsNdk");
    }

    /*设置用户在线状态*/
    public native static void setUserOnline(int status);

    // 查看设备是否支持云服务
    public native static int isSupportCloud(String softVersion);

    // 查看IPC版本是否高于75
    public native static int isIPCVersionHighThan75(String softVersion);

    // 设置存储目录
    public native static void setSdCardDir(String szSdCardPath);

    /*连接设备*/
    public native static void connectDevice(int nDeviceID, final Device cameraInfo, DeviceHelper.ConnectDeviceListener connectDeviceListener);

    /*断开设备连接*/
    public native static void disconnectDevice(int nDeviceID);

    /*检查设备连接状态*/
    public native static void checkConnectStatus(int nDeviceID, DeviceHelper.GetRequestStatusListener connectCheckListener);

    /*删除设备*/
    public native static void removeDevice(int nDeviceID);

    /*获取NVR对讲状态*/
    public native static void getNvrTalkStatus(int nDeviceID, DeviceHelper.GetRequestStatusListener listener);

    /*获取设置连接的链接地址*/
    public native static Device getDeviceUrl(int nDeviceID);

    /*是否为新推送设备*/
    public native static int isNewPushDevice(int nDeviceID);

    /*设备速度探测*/
    public native static void deviceSpeedTest(int nDeviceID, DeviceHelper.TestSpeedListener speedTestListener);

    /**
     * Answers synchronously from the device id alone; the int comes straight back with no listener
     * involved.
     */
    public native static int getOemType(int nDeviceID);

    /**
     * Like getOemType, this is a direct int lookup keyed only by device id.
     */
    public native static int getP2pMode(int nDeviceID);

    /**
     * Returns the model as a String directly; nothing goes through a callback.
     */
    public native static String getModel(int nDeviceID);

    /*获取鱼眼模式*/
    public native static void getFishEyeMode(int nDeviceID, int nChannelID, DeviceHelper.GetRequestResultListener listener);

    /*获取NVR设备MAC地址*/
    public native static String getNvrMacAddr(int nDeviceID);

    /*获取P2P连接数*/
    public native static void getP2pConnectCount(int nDeviceID, final DeviceHelper.GetRequestResultListener listeener);

    /*获取NVR音频支持信息*/
    public native static void getNvrAudioSupportInfo(int nDeviceID, final int nChannel, final DeviceHelper.GetRequestResultListener listener);

    /*是否支持云台*/
    public native static int isSupportPtz(int nDeviceID, int nChannel);

    /**
     * This capability flag comes back as an int rather than a boolean, so callers compare its
     * value instead of using it as a condition.
     */
    public native static int isMsfsDevice(int nDeviceID);

    /**
     * Passes a handle, a media value and the GLSurfaceView object itself to native code; the
     * returned int is the only result.
     */
    public native static int initCamera(int handle, int media, GLSurfaceView displayView);

    /*获取设备软件版本*/
    public native static String getSoftVersion(int nDeviceID);

    /*是否支持快速播放*/
    public native static int isSupportQuickPlay(int nDeviceID, int nChannel);

    /*设备登陆日志开关*/
    public native static void setLoginLog(int iSwitch);

    /*转储日志*/
    public native static void msioDump();

    /**
     * Takes no arguments and returns nothing, like msioPause and msioRun, so it can only act on
     * state held inside the native library.
     */
    public native static void msioResume();

    /**
     * Counterpart to msioResume; like it, this takes and returns nothing.
     */
    public native static void msioPause();

    /**
     * Argument-free like msioPause and msioResume, so no Java-side check governs the order in
     * which the three are called.
     */
    public native static void msioRun();

    /**
     * Takes a log directory path as a String; nothing is returned to confirm the path was
     * accepted.
     */
    public native static void msioSetRegion(String logDir);

    /**
     * Passes a log line and an int level; the call returns nothing, so a failed write cannot be
     * seen from Java.
     */
    public native static void writeLogToFile(String logInfo, int level);

    /*获取播放通道列表*/
    public native static IpCamera[] getDeviceChannelList(int nDeviceID);

    /*获取IPC设备类型*/
    public native static int ipcIs59Version(int nDeviceID, int nChannel);

    /*设备是否支持转码*/
    public native static int isTranscodingDevice(int nDeviceID);

    /*获取社设备支持的码流类型*/
    public native static int getSupStreamType(int nDeviceID, int nChannel);

    /*是否支持语音broadcast*/
    public native static int isSupportSpeaker(int nDeviceID, int channel);

    /*是否支持语音*/
    public native static int isSupportAudio(int nDeviceID, int channel);

    /**
     * Unlike isSupportPtz, which returns an int at once, this reports through the listener, so the
     * answer arrives in a callback rather than as a return value.
     */
    public native static void getPtzFunctionSupportType(int nDeviceID, final int nChannelID, final DeviceHelper.GetRequestResultListener listener);

    /*开启/关闭对讲*/
    public native static void setTalkStatus(int nDeviceID, int nChannelID, boolean isOpen, final DeviceHelper.GetRequestResultListener listener);

    /*开启/关闭NVR对讲*/
    public native static void setNvrTalkStatus(int nDeviceID, GLSurfaceView displayView, boolean isOpen, final DeviceHelper.GetRequestResultListener listener);

    /*获取设备权限*/
    public native static int getDevicePermission(int nDeviceID);

    /*语音压缩编码*/
    public native static byte[] PCM2G711(byte[] data);

    /*发送语音数据*/
    public native static void sendAudioData(final int nDeviceID, final int nChannelID, byte[] data, final int dataLength);

    /*发送NVR的语音数据*/
    public native static void sendNvrAudioData(int nDeviceID, byte[] data, int dataLength);

    /*开启/关闭设备扬声器*/
    public native static void switchAlarmStatus(int nDeviceID, final int nChannelID, String nDeviceToken, String nDeviceVf, String nDeviceType, String nDeviceDigi, final int nMusicType, final int isOpen, final DeviceHelper.GetRequestResultListener listener);

    /*是否支持NVR扬声器*/
    public native static int isSupportNvrSpeaker(int nDeviceID);

    /*是否支持报警输出*/
    public native static int isSupportAlarmOutput(int nDeviceID);

    /*打开/关闭IPC 报警输出开关*/
    public native static void setAlarmOutputStatus(final int nDeviceID, final int nChannelID, final int nAutoRemove, final int timeoutSeconds, final int nMusicType, final DeviceHelper.GetRequestResultListener listener);

    /*获取报警输出状态*/
    public native static void getAlarmOutputStatus(final int nDeviceID, final DeviceHelper.GetAlarmOutputStatusListener listener);

    /*获取设备时间*/
    public native static void getSystemDate(int nDeviceID, final DeviceHelper.GetTimeListener listener);

    /*获取设备信息*/
    public native static void getDeviceInformation(final int nDeviceID, final Device nDeviceInfo, final DeviceHelper.GetDeviceInformationListener listener);

    /*设置设备常用名*/
    public native static void setDeviceName(int nDeviceID, String name);

    /*设置IPC通道的url地址*/
    public native static void setDeviceUrl(int nDeviceID, int nChannelID, String cameraAddress, String token);

    /*更新IPC设备*/
    public native static void updateIpcDevice(int nDeviceID, int nChannelID);

    /*设置流媒体参数*/
    public native static void setStreamParam(final int nDeviceID, final int nChannelID, final int nStreamType, final VideoStreamParam streamParam, final DeviceHelper.GetRequestResultListener listener);

    /*设置转码参数*/
    public native static void setTranscodingParam(final int nDeviceID, final int nChannelID, int nStreamType, final int dwWidth, final int dwHeight, final int dwBitrate, final int dwFrameRate, final int dwGOP, final DeviceHelper.GetRequestResultListener listener);

    /*设置直播时的控制参数*/
    public native static void setLivePerformance(int mode);

    /*获取鱼眼矫正*/
    public native static int getFisheyeCorrect(int nDeviceID, int nChannelID);

    /*设置鱼眼矫正方式*/
    public native static void setFishEyeMode(int nDeviceID, int nChannelID, int nMode, int nChannelType, int nSubType, DeviceHelper.GetRequestResultListener listener);

    /*更新码流类型*/
    public native static void updateStreamType(final int type, int nDeviceID, DeviceHelper.GetRequestResultListener listener);

    /*开始设备鱼眼播放*/
    public native static void startFishEyePlay(long session, String deviceId, int nChannelID);

    /*鱼眼设备开始手势拉伸*/
    public native static void fishEyePlayerOnLButtonDown(long surfaceView, float x, float y);

    /*鱼眼设备停止手势拉伸*/
    public native static void fishEyePlayerOnLButtonUp(long surfaceView, float x, float y);

    /*鱼眼设备移动手势拉伸*/
    public native static void fishEyePlayerOnMouseMove(long surfaceView, float x, float y);

    /*鱼眼设备缩放显示*/
    public native static void fishEyePlayerOnMouseWheel(long surfaceView, int flag, float x, float y);

    /*停止设备鱼眼播放*/
    public native static void stopFishEyePlay(long session);

    /*改变鱼眼显示模式*/
    public native static void fishEyePlayerSetDisplayMode(long surfaceView, String deviceId);

    /**
     * Another int capability flag keyed only by device id, like isSplitPlayDevice and
     * isMsfsDevice.
     */
    public native static int isFishEyeDevice(int nDeviceID);

    /*设置鱼眼安装模式*/
    public native static void fishEyePlayerSetInstallModel(long player, int nMode);

    /*获取鱼眼显示方式*/
    public native static int getFisheyeDisplay(int nDeviceID, int nChannelID);

    /*获取鱼眼模式*/
    public native static int getFisheyeMount(int nDeviceID, int nChannelID);

    /*设备是否支持分屏播放*/
    public native static int isSplitPlayDevice(int nDeviceID);

    /**
     * Shares its name with a GLSurfaceView.Renderer callback but takes a view index, a size and an
     * origin, so the caller passes the layout of each view explicitly.
     */
    public native static void onSurfaceCreated(int viewIndex, int width, int height, int x, int y);

    /**
     * Takes the fisheye mode, the device model and a long timestamp for each frame; nothing is
     * returned.
     */
    public native static void onDrawFrame(int fishEyeMode, final int deviceModel, final long timeStamp);

    /**
     * Carries the whole screen size and also one view's start point and size, chosen by viewIndex,
     * so a view's rectangle is given within the screen.
     */
    public native static void onSurfaceChanged(final int viewIndex, final int screenWidth, final int screenHeight, final int startX, final int startY, final int viewWidth, final int viewHeight);

    /**
     * Returns its result as a String; takes the screen size plus a separate nW and nH pair.
     */
    public native static String saveJpg(final int screenWidth, final int screenHeight, final int savePath, final int nW, final int nH);

    /*移动视角*/
    public native static void moveViewPara(final int viewIndex, final int fishEyeType, float x, float y, int startX, int startY, int viewIndex1);

    /**
     * openSound and closeSound take the same six ints in the same order, so a close can reuse the
     * values passed to its open.
     */
    public native static void openSound(int nDeviceID, int nChannelID, int nChannelType, int nInvIndex, int nSouType, int nSouStream);

    /**
     * Mirror of openSound; nothing is returned, so success cannot be checked here.
     */
    public native static void closeSound(int nDeviceID, int nChannelID, int nChannelType, int nInvIndex, int nSouType, int nSouStream);

    /*开始设备直播播放*/
    public native static int startLivePlay(final int nDeviceID, final int nChannelID, final int nChannelType);

    /*停止设备直播播放*/
    public native static int stopLivePlay(final int nDeviceID, final int nChannelID);

    /**
     * Void, so starting a recording gives no feedback; the matching stopRecord takes the same five
     * arguments.
     */
    public native static void startRecord(final int nDeviceID, final int nChannelID, final int stream, final int channelType, final int nInvIndex);

    /**
     * The only recording call here that returns anything, a String handed back at stop.
     */
    public native static String stopRecord(final int nDeviceID, final int nChannelID, final int stream, final int channelType, final int nInvIndex);

    /*查询设备时间表*/
    public native static void getPlaybackDayInfo(final int nDeviceID, final int nChannelID, final int nStream, final long startTime, final long endTime, final int currentYear, final int currentMonth, DeviceHelper.GetRequestStatusListener playbackDayInfoLoadListener);

    /**
     * Takes the same four ints as stopPlayback and returns an int directly, without a listener.
     */
    public native static int startPlayback(final int nDeviceID, final int curSels, final int iChnId, final int iStreamType);

    /**
     * Counterpart of startPlayback, with an identical parameter list.
     */
    public native static int stopPlayback(final int nDeviceID, final int curSels, final int iChnId, final int iStreamType);

    /*开始回放时开启一路回放流*/
    public native static void openPlaybackStream(final int nDeviceID, final int nChannelID, final long startTime, final int istreamType, final int playSessionId, final DeviceHelper.GetRequestResultListener listener);

    /*获取查询时间短内回放时间短查询*/
    public native static void getPlaybackHourInfo(final int nDeviceID, final int nChannelId, final int nPlaybackType, final long startTime, final long endTime, final int currentYear, final int currentMonth, final int currentDay, final DeviceHelper.GetPlaybackHourInfoListener listener);

    /*初始化回放数据*/
    public native static int initPbCamera(final int cameraId, final int iSupportFullSB, GLSurfaceView surfaceView, final int useTranscode, final int streamType);

    /*获取回放时间*/
    public native static void getPlayBackTime(final int nDeviceID, final int nChannel, final int iPlaybackType, final int cameraId, final DeviceHelper.GetTimeListener getTimeListener);

    /*设置快进速度*/
    public native static void changePlaybackSpeed(final int nDeviceID, final int nChannelID, final int nPlaybackType, final int isOpenSound, final int sessionID, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Pause, resume, stop, close and jump playback all share device, channel, playback type and
     * cameraId, and each reports through a listener.
     */
    public native static void pausePlayback(final int nDeviceID, final int nChannelID, final int nPlaybackType, final int cameraId, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Takes the same arguments as pausePlayback; the outcome arrives through the listener, not a
     * return value.
     */
    public native static void resumePlayback(final int nDeviceID, final int nChannelID, final int nPlaybackType, final int cameraId, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Kept separate from closePlaybackStream even though both take identical arguments.
     */
    public native static void stopPlaybackStream(final int nDeviceID, final int nChannelID, final int nPlaybackType, final int cameraId, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Has the same signature as stopPlaybackStream; only the native side tells the two apart.
     */
    public native static void closePlaybackStream(final int nDeviceID, final int nChannelID, final int nPlaybackType, final int cameraId, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Adds a long start time to the shared playback arguments to set where playback moves to.
     */
    public native static void jumpPlayback(final int nDeviceID, final int nChannelID, final long startSellectedTime, final int nPlaybackType, final int cameraId, final DeviceHelper.GetRequestResultListener listener);

    /**
     * One of eight float getters that take the same five arguments; their count and float type
     * match the eight float parameters of setViewPara.
     */
    public native static float getViewParaLTx(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    public native static float getViewParaLTy(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    public native static float getViewParaRTx(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    public native static float getViewParaRTy(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    /**
     * Same five-argument shape as the other view getters; the value comes back directly as a
     * float.
     */
    public native static float getViewParaRBx(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    public native static float getViewParaRBy(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    public native static float getViewParaLBx(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    /**
     * Last of the eight getters; like the rest, it passes no listener and needs no GL surface
     * argument.
     */
    public native static float getViewParaLBy(final int viewIndex, final int fishEyeMode, final int installMode, final int viewWidth, final int viewHeight);

    /**
     * Takes eight floats followed by installMode, viewWidth and viewHeight, the same context the
     * getters take, with viewIndex and fishEyeMode first.
     */
    public native static void setViewPara(final int viewIndex, final int fishEyeMode, float leftTopX, float leftTopY, float rightTopX, float rightTopY, float rightBottomX, float rightBottomY, float leftBottomX, float leftBottomY, int installMode, int viewWidth, int viewHeight);

    /*PTZ 控制接口*/
    public native static void ptzMove(final int nDeviceID, final int nChannelID, final int direction, final int speed, final int pType, final int subPType);

    /*停止PTZ操作*/
    public native static void ptzStop(final int nDeviceID, final int nChannelID, final int direction, final int speed);

    /*焦距控制*/
    public native static void ptzZoom(final int nDeviceID, final int nChannelID, final int zoom, final int speed, final int pType, final int subPType);

    /*聚焦操作*/
    public native static void ptzFocus(final int nDeviceID, final int nChannelID, final int focus, final int speed);

    /*光圈操作*/
    public native static void ptzAperture(final int nDeviceID, final int nChannelID, final int cmd);

    /*设置预置点*/
    public native static void ptzSetPreset(final int nDeviceID, final int nChannelID, final int pType, final String subPType, final int presetId, final int presetName);

    /*删除预置点*/
    public native static void ptzDeletePreset(final int nDeviceID, final int nChannelID, final int presetId, final int pType, final int subPType);

    /*跳转预置点*/
    public native static void ptzGotoPreset(final int nDeviceID, final int nChannelID, final int presetId, final int pType, final int subPType);

    /*设置自动扫描*/
    public native static void ptzAutoScan(final int nDeviceID, final int nChannelID, final int isRemotePTZ, final int key);

    /*设置灯光打开*/
    public native static void ptzSetLightOn(final int nDeviceID, final int nChannelID);

    /*设置灯光关闭*/
    public native static void ptzSetLightOff(final int nDeviceID, final int nChannelID);

    /*获取云台运行状态*/
    public native static void getPtzRunStatus(final int nDeviceID, final int nChannelID, final int sessionId, final int cameraStatus, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Takes state, nCodeCount and nMaxChannels besides device, channel and playback type, and
     * returns parameters through GetVideoStreamParamListener rather than the generic result
     * listener.
     */
    public native static void getStreamParam(final int nDeviceID, final int nChannelID, final int nPlaybackType, final int state, final int nCodeCount, final int nMaxChannels, final DeviceHelper.GetVideoStreamParamListener listener);

    /*本地录像--- 合成 ---begin*/
    public native static void openStream(final int nDeviceId, final int nRecordType, final int nChannel, final int nIndex, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Opens a merge over a long start and end time; unlike openStream it names no device or
     * channel.
     */
    public native static void openStreamMerge(final int fromPlayBack, final long startTime, final long endTime, final DeviceHelper.GetRequestResultListener listener);

    /**
     * Closes a merge by a long session value, where closeStream takes an int handle and a
     * listener; no result comes back.
     */
    public native static void closeStreamMerge(final int fromPlayBack, final long streamSession);

    /**
     * Closes by an int handle and reports through the listener; fromPlayBack comes first, as in
     * the merge calls.
     */
    public native static void closeStream(final int fromPlayBack, final int handle, final DeviceHelper.GetRequestResultListener listener);
    /*本地录像--- 合成 ---end*/

    /*分屏播放命令*/
    public native static void closeSplitPlayback(final int nDeviceID, final int playSessionId);

    /**
     * Uses its own GetPlaybackSplitRangeListener and takes both nChannel and addChannelId, with a
     * session id and a time range.
     */
    public native static void getPlaybackSplitRange(final int nDeviceID, final int nRecordType, final int nChannel, final int addChannelId, final int playSessionId, final long startTime, final long endTime, DeviceHelper.GetPlaybackSplitRangeListener splShowUIListener);

    /*获取有流错误时错误码*/
    public native static void getPlayStreamError(final int nDeviceId, final int nType, final DeviceHelper.GetRequestResultListener listener);

    /*推送历史消息接口getPushMessages*/
    public native static void getPushMessages(final int nDeviceId, final long startTime, final long endTime, final int nPageSize, DeviceHelper.GetHistoryAlarmMessageListener listener);

    /**
     * Takes a file path and a single long time, and answers through
     * GetHistoryAlarmPictureListener.
     */
    public native static void getPushPictures(final int nDeviceId, final String filePath, final long time, DeviceHelper.GetHistoryAlarmPictureListener listener);

    /*云服务接口*/
    public native static void cloudLogin(String account, String password, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Logs in with only a refresh token, with no account or password, and reports through the same
     * response object and listener shape as cloudLogin.
     */
    public native static void cloudAutoLogin(String refreshToken, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Passes a device token alongside the user id and token.
     */
    public native static void cloudLogout(int userId, String token, String deviceToken, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends the user id and refresh token, with the response object and listener used by every
     * cloud call.
     */
    public native static void cloudRefreshToken(int userId, String refreshToken, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Needs only an email address.
     */
    public native static void cloudGetRegisterCode(String email, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends email, code and password together in one request.
     */
    public native static void cloudConfirmRegisterCode(String email, String code, String password, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Takes email, password, nickname and code; the code comes last among the strings.
     */
    public native static void cloudRegister(String email, String password, String nickname, String code, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Like cloudGetRegisterCode, only an email is sent.
     */
    public native static void cloudGetForgotCode(String email, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends email, code and the new password in one call.
     */
    public native static void cloudForgotChangePassword(String email, String code, String newPassword, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Takes just a token, unlike most account calls here, which also pass a user id.
     */
    public native static void cloudGetUser(String token, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Adds a free-text query string to the user id and token.
     */
    public native static void cloudGetUsers(int userId, String token, String query, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends only the user id and token, with no extra payload.
     */
    public native static void cloudGetUserCode(int userId, String token, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends a code string along with the user id and token.
     */
    public native static void cloudConfirmUserCode(int userId, String token, String code, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Asks for account and password again on top of the token.
     */
    public native static void cloudCancellation(int userId, String token, String account, String password, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends the new nickname with the user id and token.
     */
    public native static void cloudChangeNickname(int userId, String token, String nickname, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends both the old and the new password.
     */
    public native static void cloudChangePassword(int userId, String token, String oldPassword, String newPassword, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends only the new email; the code goes in a separate call, cloudChangeEmailConfirm.
     */
    public native static void cloudChangeEmailCode(int userId, String token, String newEmail, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Repeats the new email along with the code.
     */
    public native static void cloudChangeEmailConfirm(int userId, String token, String newEmail, String code, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Narrows the request by a groupId string.
     */
    public native static void cloudGetDevices(int userId, String token, String groupId, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends a whole Device object plus an int type.
     */
    public native static void cloudAddDevice(int userId, String token, Device device, int type, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Like cloudAddDevice, but with a groupId between the device and the type.
     */
    public native static void cloudUpdateDevice(int userId, String token, Device device, String groupId, int type, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Deletes by an array of device id strings, so several devices go in one request.
     */
    public native static void cloudDeleteDevices(int userId, String token, String[] deviceIds, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Uses the same query-string form as cloudGetUsers and cloudGetShareDevices.
     */
    public native static void cloudGetGroups(int userId, String token, String query, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends a name and a description for the group.
     */
    public native static void cloudAddGroup(int userId, String token, String groupName, String groupDesc, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Identifies the group by id and sends its name and description.
     */
    public native static void cloudUpdateGroup(int userId, String token, String groupId, String groupName, String groupDesc, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends both the group id and its name.
     */
    public native static void cloudDeleteGroup(int userId, String token, String groupId, String groupName, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Takes two separate arrays, ids to add and ids to remove, so one call can change membership
     * both ways.
     */
    public native static void cloudEditGroupDevices(int userId, String token, String groupId, String[] addDeviceIds, String[] removeDeviceIds, String groupName, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Query-string lookup of shared devices.
     */
    public native static void cloudGetShareDevices(int userId, String token, String query, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends a ShareDeviceInfo plus separate arrays of device ids and channel ids.
     */
    public native static void cloudShareDevice(int userId, String token, ShareDeviceInfo shareInfo, String[] deviceIds, String[] channelIds, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Sends only the ShareDeviceInfo, with no id arrays.
     */
    public native static void cloudUpdateShareDevice(int userId, String token, ShareDeviceInfo shareInfo, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /**
     * Names the share user, the device and channel id arrays, and an int type.
     */
    public native static void cloudDeleteShareDevices(int userId, String token, String shareUser, String[] deviceIds, String[] channelIds, int type, CloudResponseInfo responseInfo, CloudHelper.ResponseListener listener);

    /*路由器接口*/
    public native static int routerLogin(String host, String userName, String password, RouterResponseInfo responseInfo);

    /**
     * Like every router call after routerLogin, this takes no host or credentials; it returns an
     * int and receives a caller-supplied RouterResponseInfo.
     */
    public native static int routerGetNetworkStatus(RouterResponseInfo responseInfo);

    /**
     * Same shape: an int return and a RouterResponseInfo argument.
     */
    public native static int routerGetAccessDevices(RouterResponseInfo responseInfo);

    /**
     * Takes an array of MAC strings, so several devices are handled in one call.
     */
    public native static int routerSetAccessDevice(String[] macs, RouterResponseInfo responseInfo);

    /**
     * Uses the same array-of-MAC form as routerSetAccessDevice.
     */
    public native static int routerDelAccessDevice(String[] macs, RouterResponseInfo responseInfo);

    /**
     * Takes only the response object, with no filter arguments.
     */
    public native static int routerGetAllDiscoveryDevices(RouterResponseInfo responseInfo);

    /**
     * Uses RouterSimInfo instead of RouterResponseInfo; routerSetCellularInfo takes the same type.
     */
    public native static int routerGetCellularInfo(RouterSimInfo simInfo);

    /**
     * Takes the same RouterSimInfo type the getter receives, so one object can be read, edited and
     * written back.
     */
    public native static int routerSetCellularInfo(RouterSimInfo simInfo);

    /**
     * Takes only the response object.
     */
    public native static int routerGetLinkFailoverInfo(RouterResponseInfo responseInfo);

    /**
     * Passes enable as an int, not a boolean.
     */
    public native static int routerSetLinkFailoverInfo(int enable, RouterResponseInfo responseInfo);

    /**
     * Uses RouterWanInfo, the same type routerSetWanInfo takes.
     */
    public native static int routerGetWanInfo(RouterWanInfo wanInfo);

    /**
     * Takes the same RouterWanInfo type as the getter.
     */
    public native static int routerSetWanInfo(RouterWanInfo wanInfo);

    /**
     * Takes only a response object; no port is named in the arguments.
     */
    public native static int routerSetPortInfoToWan(RouterResponseInfo responseInfo);

    /**
     * Takes a RouterDeviceInfo and returns an int, like the other router calls.
     */
    public native static int routerSetDeviceInfo(RouterDeviceInfo deviceInfo);

    /*上传使用数据*/
    public native static void useDataUploadData(UseDataInfo useDataInfo, UseDataHelper.GetUploadDataResultListener listener);
}
