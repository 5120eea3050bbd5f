/*
 * A single cell of the live-view and playback grid: it shows one camera's video, a status title,
 * stream statistics and overlay icons, and turns touches into selection, PTZ, fisheye or
 * digital-zoom commands. An integer state (0 to 8) set through setState decides which child views
 * are visible and what the title says; callers such as startPlay, showPlaying, pausePlayback,
 * reconnectAfterError, stopPlayStream and closeStream move the cell between those states. Stream,
 * sound, recording and viewport requests go to the native layer through MsNdkCtrl, keyed by device
 * id, channel id, the playback flag and the split flags. The cell tells the rest of the screen
 * about its changes by posting LiveItemEvent or PlaybackEvent (chosen by playbackMode) and
 * StreamEvent or AlarmEvent on the EventBus. Touches run through onTouch, which picks one handler
 * in a fixed priority order before the GestureDetector sees them.
 */
package com.dalverix.mvms.widget.live;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalverix.mvms.R;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.TranscodingInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.local.event.StreamEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.MediaStoreUtils;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.widget.AudioTalker;
import com.dalverix.mvms.widget.gl.PlayView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Also the touch listener for itself, registered in the four-argument constructor; only that
 * constructor inflates the layout and sets dataInfo, so nearly every method here needs it.
 */
public class LiveViewItem extends FrameLayout implements View.OnTouchListener {
    private Context context;
    private LiveViewInfo dataInfo;
    /**
     * Viewer count last passed to setOnlineNum; showPlaying reuses it to rebuild the P2P label.
     */
    private int onlineNum;

    private int viewWidth;
    private int viewHeight;
    /**
     * Height of the parent grid, used by updateTextSizes as the reference when not fullscreen; it
     * stays 0 until setParentHeight is called.
     */
    private int parentHeight;
    /**
     * Decoded from the packed value given to setResolution and reported back through getVideoWidth
     * and getVideoHeight.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean videoIsH265 = false;
    private boolean playSpecial = false;
    /**
     * Plain flags stored and returned for callers; startPlay clears both, and the disconnect icon
     * sets checkDeviceStatus while it asks the device for its status.
     */
    private boolean checkDeviceStatus = false;
    private boolean changeToMainStream = false;
    private boolean playbackMode;
    private boolean splitMode;
    private boolean playingLive = false;
    private boolean playingPlayback = false;

    private boolean focused = false;

    private GestureDetector gestureDetector;
    private final RectF viewRect = new RectF();
    private float strokeWidthNormal;
    private float strokeWidthSelected;

    private Paint paint;

    private IpCamera ipCamera = null;
    private String bitRateLabel;
    private String frameRateLabel;
    private String resolutionLabel;
    private String videoCodecLabel;
    private String onlineNumLabel;
    private int speedLevel;

    private int titlePaddingLeft;
    private int titlePaddingRight;

    private static final int SELECTED_COLOR = Color.parseColor("#ff5677fc");
    private static final int UNSELECTED_COLOR = Color.parseColor("#ffcccccc");

    /**
     * Cell state: 0 stopped, 1 playing, 2 connecting stream, 3 stream error, 4 free, 5 paused, 6
     * playback finished, 7 connecting device, 8 device disconnected, as labelled in setState; the
     * is...State helpers test sets of these codes.
     */
    private int state = 0;
    /**
     * Error code from setPlayStreamErr, turned into title text only when setState(3) runs; read it
     * together with nvrDevice, since the same value can pick a different message.
     */
    private @LiveStatus
    int playStreamErr;
    private boolean fullscreen = false;
    private boolean forbidTouch = false;
    private boolean ipcP2pDevice = false;
    private boolean nvrP2pDevice = false;
    private boolean nvrDevice = false;

    private boolean ptzTouchEnabled = false;
    private boolean digitalZoomEnabled = false;
    private boolean fishEyeEnabled = false;
    private boolean recording = false;
    private boolean tapPending = false;
    /**
     * Mirror of the image-ratio setting; when true, the PlayView is resized to the video's aspect
     * instead of filling the cell.
     */
    private boolean autoAspect = false;
    private boolean streamInfoVisible = false;
    private TranscodingInfo transcodingInfo;

    /**
     * Last known video size for aspect fitting; -1 means no size has arrived yet, and
     * updateVideoAspect does nothing until both are set.
     */
    private int aspectWidth = -1;
    private int aspectHeight = -1;

    private boolean ptzWhiteLightOn = false;
    private boolean soundOn = false;
    private boolean talking = false;

    private @ViewTouchMode
    int touchMode;

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_SINGLE = 1;
    private static final int TOUCH_MODE_DOUBLE = 2;
    /**
     * Set by closeStream so the next draw pass runs setState again on the current state.
     */
    private boolean needRedraw;

    /**
     * Minimum drag, in pixels, before a PTZ move is sent; updateSize sets it to a twentieth of the
     * cell's diagonal.
     */
    private float dragThreshold;
    /**
     * Raw screen position where the current PTZ drag segment began; onPtzTouch moves it forward
     * after each command it sends.
     */
    private float downRawX;
    private float downRawY;
    private OnItemTouchListener itemTouchListener;
    //fish eye
    private float touchStartX;
    private float touchStartY;
    /**
     * Finger spacing from the previous fisheye pinch move; 0 means no baseline yet, so the first
     * two-finger move only records it.
     */
    private float lastPointerDistance;



    /**
     * Touch phases for the fisheye handler: no finger, one-finger drag, or two-finger pinch.
     */
    @IntDef(value = {TOUCH_MODE_NONE, TOUCH_MODE_SINGLE, TOUCH_MODE_DOUBLE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewTouchMode {
    }

    /**
     * Stream error codes passed in through setPlayStreamErr; CONN_LIMITATION and
     * NVR_BANDWIDTH_LIMITATION share the value 3, which is why setState reads them in two separate
     * switches chosen by nvrDevice.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {LiveStatus.NET_ERROR, LiveStatus.CONN_LIMITATION, LiveStatus.NVR_BANDWIDTH_LIMITATION, LiveStatus.NVR_WRONG_PASSWORD, LiveStatus.NVR_CONN_LIMITATION, LiveStatus.DEV_OFFLINE})
    @interface LiveStatus {
        int NET_ERROR = 2;
        int CONN_LIMITATION = 3;
        int NVR_BANDWIDTH_LIMITATION = 3;
        int NVR_WRONG_PASSWORD = 4;
        int NVR_CONN_LIMITATION = 5;
        int DEV_OFFLINE = 100;
    }

    /**
     * Error-like states are 3 (stream error) and 6 (playback finished).
     */
    public boolean isErrorState() {
        return state == 3 || state == 6;
    }

    /**
     * The speed is sent to the device and the title updated only while playing (state 1); in any
     * other state the value is just stored and getSpeedLevel returns it.
     */
    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
        if (state == 1) {
            DeviceHelper.getInstance().setPlaybackSpeed(this.dataInfo.getDevId(), this.dataInfo.getChanId(), this.speedLevel, splitMode ? 1 : 0, this.dataInfo.getSplitId());
            updateTitle();
        }
    }

    /**
     * Idle means stopped (0) or free (4), the two states in which setState shows the empty cell.
     */
    public boolean isIdleState() {
        return state == 0 || state == 4;
    }

    public void setBitRate(int bitRate) {
        mTvBitRate.setText(bitRateLabel + ": " + bitRate + "kbps");
    }

    public boolean isPlayingLive() {
        return playingLive;
    }

    /**
     * Each branch sets the full visibility of the overlay views and the title for one state, and
     * most branches also clear the PlayView's rendered flag and recycle its bitmap so no old frame
     * stays on screen; paused (5) keeps the last frame. An unknown code changes no views but still
     * updates the zoom flag below. With splitMode the add icon stays hidden even in empty states.
     */
    public void setState(int mViewstate) {
        state = mViewstate;
        if (mViewstate == 0 || mViewstate == 4) {
            // stopped or free: empty cell
            mPbLoading.setVisibility(GONE);
            mPlayView.setVisibility(GONE);
            mIvAddItem.setVisibility(splitMode ? GONE : VISIBLE);
            mIvDisconnect.setVisibility(GONE);
            mLlStreamInfo.setVisibility(GONE);
            mLlBottomInfo.setVisibility(GONE);
            mTvP2pMode.setVisibility(GONE);
            mPlayView.setRendered(false);
            mPlayView.recycleBitmap();
        } else if (mViewstate == 2) {
            // connecting stream
            mPbLoading.setVisibility(VISIBLE);
            mPlayView.setVisibility(GONE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(GONE);
            mLlStreamInfo.setVisibility(GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(GONE);
            mPlayView.setRendered(false);
            mPlayView.recycleBitmap();
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.live_connect));
        } else if (mViewstate == 7) {
            // connecting device
            mPbLoading.setVisibility(VISIBLE);
            mPlayView.setVisibility(GONE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(GONE);
            mLlStreamInfo.setVisibility(GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(GONE);
            mPlayView.setRendered(false);
            mPlayView.recycleBitmap();
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.connecting_device));
        } else  if (mViewstate == 1) {
            // playing
            mPbLoading.setVisibility(GONE);
            mPlayView.setVisibility(VISIBLE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(GONE);
            mLlStreamInfo.setVisibility(streamInfoVisible ? VISIBLE : GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(ipcP2pDevice ? VISIBLE : GONE);
            mPlayView.setRendered(true);
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.playing));
        } else if (mViewstate == 3) {
            // stream error
            mPbLoading.setVisibility(GONE);
            mPlayView.setVisibility(GONE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(VISIBLE);
            mLlStreamInfo.setVisibility(GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(GONE);
            mPlayView.setRendered(false);
            mPlayView.recycleBitmap();
            // The message depends on both playStreamErr and nvrDevice: for example, a code of 3
            // shows the camera connection-limit text on a non-NVR device and the bandwidth-limit
            // text on an NVR; any code not listed shows the unknown-error text.
            String errTip;
            if (!nvrDevice) {
                switch (playStreamErr) {
                    case LiveStatus.NET_ERROR:
                        errTip = getResources().getString(R.string.network_error);
                        break;
                    case LiveStatus.CONN_LIMITATION:
                        errTip = getResources().getString(R.string.camera_connection_limitation);
                        break;
                    case LiveStatus.DEV_OFFLINE:
                        errTip = getResources().getString(R.string.device_offline);
                        break;
                    default:
                        errTip = getResources().getString(R.string.unknown_error);
                        break;
                }
            } else {
                // This switch is separate from the one above because CONN_LIMITATION and
                // NVR_BANDWIDTH_LIMITATION are both 3, and a single switch with both as case
                // labels would not compile.
                switch (playStreamErr) {
                    case LiveStatus.NET_ERROR:
                        errTip = getResources().getString(R.string.network_error);
                        break;
                    case LiveStatus.NVR_BANDWIDTH_LIMITATION:
                        errTip = getResources().getString(R.string.bandwidth_limitation);
                        break;
                    case LiveStatus.NVR_WRONG_PASSWORD:
                        errTip = getResources().getString(R.string.incorrect_password);
                        break;
                    case LiveStatus.NVR_CONN_LIMITATION:
                        errTip = getResources().getString(R.string.access_limitation);
                        break;
                    case LiveStatus.DEV_OFFLINE:
                        errTip = getResources().getString(R.string.device_offline);
                        break;
                    default:
                        errTip = getResources().getString(R.string.unknown_error);
                        break;
                }
            }
            mTvTitle.setText(dataInfo.getName() + " " + errTip);
            // Tells DeviceHelper about the error after the title has been set.
            DeviceHelper.getInstance().onStreamError();
        } else if (mViewstate == 6) {
            // playback finished
            mPbLoading.setVisibility(GONE);
            mPlayView.setVisibility(GONE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(GONE);
            mLlStreamInfo.setVisibility(GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(GONE);
            mPlayView.setRendered(false);
            mPlayView.recycleBitmap();
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.finished));
        } else if (mViewstate == 8) {
            // device disconnected
            mPbLoading.setVisibility(GONE);
            mPlayView.setVisibility(GONE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(VISIBLE);
            mLlStreamInfo.setVisibility(GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(GONE);
            mPlayView.setRendered(false);
            mPlayView.recycleBitmap();

            // The title is built from the device record's last error code; with no record it falls
            // back to the network-error text.
            Device DeviceMag = DeviceMagDao.getDevice(dataInfo.getDevId());
            if (DeviceMag != null) {
                // Order of checks: a network type of "disconnect" always gives the offline text;
                // otherwise -1203 gives the incorrect-password text, -1 or -2 the network-error
                // text, and any other code the unknown-error text with the code added, so -5 gives
                // the unknown-error text followed by ":-5".
                String tipsText = UseDataHelper.getInstance().getNetworkType().equals("disconnect") ?
                        getResources().getString(R.string.device_offline) :
                        (DeviceMag.getLastErrCode() == -1203 ?
                                getResources().getString(R.string.incorrect_password) : (DeviceMag.getLastErrCode() == -1 || DeviceMag.getLastErrCode() == -2) ?
                                getResources().getString(R.string.network_error) : getResources().getString(R.string.unknown_error) + ":"
                                + DeviceMag.getLastErrCode());
                mTvTitle.setText(dataInfo.getName() + " " + tipsText);
            } else {
                mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.network_error));
            }
        }else  if (mViewstate == 5) {
            // paused
            mPbLoading.setVisibility(GONE);
            mPlayView.setVisibility(VISIBLE);
            mIvAddItem.setVisibility(GONE);
            mIvDisconnect.setVisibility(GONE);
            mLlStreamInfo.setVisibility(streamInfoVisible ? VISIBLE : GONE);
            mLlBottomInfo.setVisibility(VISIBLE);
            mTvP2pMode.setVisibility(ipcP2pDevice ? VISIBLE : GONE);
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.pause));
        }
        // Digital zoom is allowed only while playing, so every state change overrides what
        // setDigitalZoomEnabled set; the posted event lets the toolbar grey out or enable its zoom
        // control for this cell's index.
        digitalZoomEnabled = mViewstate == 1;
        if (playbackMode) {
            EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_UPDATE_ZOOM_OPERATE_STATUS, dataInfo.getIndex(), digitalZoomEnabled ? 1L : 0L));
        } else {
            EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_ZOOM_OPERATE_STATUS, dataInfo.getIndex(), digitalZoomEnabled ? 1 : 0));
        }
    }

    public boolean isLoading() {
        return mPbLoading.getVisibility() == VISIBLE;
    }

    public void setFrameRate(int frameRate) {
        mTvFrameRate.setText(frameRateLabel + ": " + frameRate + "fps");
    }

    /**
     * Acts only when the setting has changed: turning it on fits the PlayView to the last known
     * video size, turning it off sets the view back to match the parent.
     */
    public void refreshAspectSetting() {
        boolean newAspect = AppSettings.isImageRatio();
        if (autoAspect != newAspect) {
            autoAspect = newAspect;
            if (newAspect) {
                updateVideoAspect(aspectWidth, aspectHeight);
            } else {
                resetPlayViewSize();
            }
        }
    }

    /**
     * True only in state 5, the paused state set by pausePlayback, not in state 1.
     */
    public boolean isPlaying() {
        return state == 5;
    }

    public boolean isIdleOrFinished() {
        return state == 0 || state == 4 || state == 6;
    }

    /**
     * The native P2P mode maps 2 to LAN, 1 to RLY and 0 to P2P; any other value drops the mode
     * part, so the label shows only the viewer count.
     */
    public void setOnlineNum(int num) {
        this.onlineNum = num;
        String p2pModeDesc;
        int p2pModeTmp = MsNdkCtrl.getP2pMode(dataInfo.getDevId());
        if (p2pModeTmp == 2) {
            p2pModeDesc = getResources().getString(R.string.stream_p2p_mode) + ":LAN";
        } else if (p2pModeTmp == 1) {
            p2pModeDesc = getResources().getString(R.string.stream_p2p_mode) + ":RLY";
        } else if (p2pModeTmp == 0) {
            p2pModeDesc = getResources().getString(R.string.stream_p2p_mode) + ":P2P";
        } else {
            p2pModeDesc = "";
        }
        if (TextUtils.isEmpty(p2pModeDesc)) {
            mTvP2pMode.setText(onlineNumLabel + ":" + this.onlineNum);
        } else {
            mTvP2pMode.setText(p2pModeDesc + ", " + onlineNumLabel + ":" + this.onlineNum);
        }
    }

    public boolean isPlayingPlayback() {
        return playingPlayback;
    }

    /**
     * The value packs width in the high 16 bits and height in the low 16: for example (1920 << 16)
     * | 1080 yields width 1920 and height 1080, which is also passed on to resize the view when
     * aspect fitting is on.
     */
    public void setResolution(int resolution) {
        videoHeight = resolution & 0xFFFF;
        videoWidth = resolution >> 16;
        mTvResolution.setText(resolutionLabel + ": " + videoWidth + "*" + videoHeight);
        updateVideoAspect(videoWidth, videoHeight);
    }

    public boolean isPlayingState() {
        return state == 1;
    }

    /**
     * Reads the setting again but shows the statistics row only while playing or paused, the two
     * states in which setState would show it.
     */
    public void refreshStreamInfoVisibility() {
        streamInfoVisible = AppSettings.isShowStreamInfo();
        boolean isShow = streamInfoVisible && (state == 1 || state == 5);
        mLlStreamInfo.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean isActiveState() {
        return state == 1 || state == 2 || state == 5;
    }

    /**
     * Codes 1 to 4 map to MJPEG, MPEG4, H.264 and H.265; any other code is labelled H.264. Only
     * code 4 sets the H.265 flag.
     */
    public void setVideoCodec(int videoCodec) {
        videoIsH265 = (videoCodec == 4);
        String videoCodecName = "H.264";
        if (videoCodec == 1) {
            videoCodecName = "MJPEG";
        } else if (videoCodec == 2) {
            videoCodecName = "MPEG4";
        } else if (videoCodec == 3) {
            videoCodecName = "H.264";
        } else if (videoCodec == 4) {
            videoCodecName = "H.265";
        }
        mTvVideoCodec.setText(videoCodecLabel + ": " + videoCodecName);
    }

    public boolean isPlayingOrPaused() {
        return state == 1 || state == 5;
    }

    /**
     * Shows the snapshot image over the cell and hides the add, sound and talk icons; mode 3 also
     * hides the bottom title bar.
     */
    public void showSnapshotMode(int mode) {
        mIvSnapshot.setVisibility(VISIBLE);
        mIvAddItem.setVisibility(GONE);
        mLlBottomInfo.setVisibility(mode == 3 ? GONE : VISIBLE);
        mIvSoundState.setVisibility(GONE);
        mIvTalkState.setVisibility(GONE);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Busy means any state that holds a stream or its result: playing, connecting, paused or
     * playback finished.
     */
    public boolean isBusyState() {
        return state == 1 ||
                state == 2 ||
                state == 5 ||
                state == 6;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isSplitPlayDevice() {
        return MsNdkCtrl.isSplitPlayDevice(dataInfo.getDevId()) == 1;
    }

    public boolean isSupportAlarmOutput() {
        return MsNdkCtrl.isSupportAlarmOutput(dataInfo.getDevId()) == 1;
    }

    public int getSupportAudio() {
        return MsNdkCtrl.isSupportAudio(dataInfo.getDevId(), dataInfo.getChanId());
    }

    public boolean isSupportPtz() {
        return MsNdkCtrl.isSupportPtz(dataInfo.getDevId(), dataInfo.getChanId()) == 1;
    }

    public boolean isSupportQuickPlay() {
        return MsNdkCtrl.isSupportQuickPlay(dataInfo.getDevId(), dataInfo.getChanId()) == 1;
    }

    public int getSupportSpeaker() {
        return MsNdkCtrl.isSupportSpeaker(dataInfo.getDevId(), dataInfo.getChanId());
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isTranscodingDevice() {
        return MsNdkCtrl.isTranscodingDevice(dataInfo.getDevId()) == 1;
    }

    public boolean isTranscodingMode() {
        return transcodingInfo != null && transcodingInfo.mode == 1;
    }

    public boolean isTryOver() {
        return mPlayView.isTryOver();
    }

    public boolean isDataValid(){
        return dataInfo.isValid();
    }

    public boolean isDigitalZoomEnabled() {
        return digitalZoomEnabled;
    }

    /**
     * Pan offsets in view pixels at the current zoom, kept in the range 0 to width*(zoom-1) by
     * movePlayView and reset to 0 when zoom returns to 1.
     */
    float panX = 0;
    float panY = 0;


    /**
     * Pans the zoomed viewport by a finger movement. viewPrt is the current zoom, raised to at
     * least 1; at zoom 1 the native side gets a zero move. Any movement cancels a pending
     * fullscreen tap so the bar does not toggle.
     */
    public void movePlayView(float moveX, float moveY, float viewPrt) {
        if (mPlayView == null) {
            return;
        }

        if (fullscreen && tapPending) {
            tapPending = false;
        }


        float scaleRate = viewPrt;
        if (scaleRate < 1) {
            scaleRate = 1;
        }
        if (scaleRate != 1) {
            float left = mPlayView.getLeft();
            float right = mPlayView.getRight();
            float top = mPlayView.getTop();
            float bottom = mPlayView.getBottom();

            float width = right - left;
            float height = bottom - top;

            // The stored pan moves opposite to the finger and is clamped: with a 400 px wide view
            // at zoom 2 it stays between 0 and 400, so dragging left by 40 px adds 80.
            if (panX + (-moveX) * scaleRate < 0) {
                panX = 0;
            } else if (panX + (-moveX) * scaleRate > width * scaleRate - width) {
                panX = (width * scaleRate - width);
            } else {
                panX = panX + (-moveX) * scaleRate;
            }

            if (panY + (-moveY) * scaleRate < 0) {
                panY = 0;
            } else if (panY + (-moveY) * scaleRate > height * scaleRate - height) {
                panY = (height * scaleRate - height);
            } else {
                panY = panY + (-moveY) * scaleRate;
            }
            // The native call takes the move as a fraction of the zoomed size: a 40 px drag on a
            // 400 px view at zoom 2 sends 40 / 800 = 0.05.
            float x = moveX / (width * scaleRate);
            float y = moveY / (height * scaleRate);

            MsNdkCtrl.moveViewPara(dataInfo.getDevId(), dataInfo.getChanId(), x, y,
                    playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId());
        } else {
            MsNdkCtrl.moveViewPara(dataInfo.getDevId(), dataInfo.getChanId(), 0, 0,
                    playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId());
            panX = panX + 0;
            panY = panY + 0;
        }
    }

    /**
     * Only a valid cell that is playing can pause; resumePlayback is the reverse and needs state
     * 5.
     */
    public void pausePlayback() {
        if (dataInfo.isValid() && state == 1) {
            setState(5);
        }
    }

    /**
     * Recording and audio are stopped before the cell shows connecting, so no file or sound stays
     * tied to the old stream.
     */
    public void reconnect() {
        if (dataInfo.isValid()) {
            stopRecord();
            stopAudio();
            setState(2);
        }
    }

    /**
     * Same as reconnect but also drops any playback speed back to normal (0).
     */
    public void reconnectResetSpeed() {
        if (dataInfo.isValid()) {
            stopRecord();
            stopAudio();
            speedLevel = 0;
            setState(2);
        }
    }

    /**
     * Calling setState from a draw pass lets closeStream, which may run on another thread, push
     * its view changes onto the UI thread through postInvalidate.
     */
    @Override
    public void draw(Canvas canvas) {
        // reapply the current state once after the stream was closed
        if (needRedraw) {
            setState(state);
            needRedraw = false;
        }
        super.draw(canvas);
    }

    /**
     * Removes the camera from this cell: the identifiers are copied into the delete event before
     * dataInfo is marked invalid, and the event is posted afterwards.
     */
    public void clearStream() {
        if (dataInfo.isValid()) {
            stopRecord();
            stopAudio();
            setState(0);

            StreamEvent streamEvent = new StreamEvent(StreamEvent.EVENT_DELETE_CAMERA);
            streamEvent.index = dataInfo.getIndex();
            streamEvent.devId = dataInfo.getDevId();
            streamEvent.chanId = dataInfo.getChanId();
            streamEvent.isSplit = dataInfo.getIsSplit();
            streamEvent.splitId = dataInfo.getSplitId();
            dataInfo.convertToInvalid();

            EventBus.getDefault().post(streamEvent);
        }
    }

    /**
     * Unlike clearStream, this stops no recording or audio and posts no event; it only resets the
     * live flag, empties the cell and requests a redraw.
     */
    public void clearPlayState() {
        if (dataInfo.isValid()) {
                playingLive = false;
                setState(0);
                dataInfo.convertToInvalid();
                postInvalidate();
        }
    }

    /**
     * Talk is stopped before sound; stopTalk also closes the sound channel on the native side.
     */
    public void stopAudio() {
        if (talking) {
            stopTalk();
        }

        if (soundOn) {
            stopSound();
        }
    }

    public int getCurHeight() {
        return viewHeight;
    }

    public LiveViewInfo getDataInfo() {
        return dataInfo;
    }

    public int getIndex() {
        return dataInfo.getIndex();
    }

    public boolean getIsChangeToMainStrem() {
        return changeToMainStream;
    }

    public boolean getIsCheckDeviceStatus() {
        return checkDeviceStatus;
    }

    public boolean getIsPlaySpecial() {
        return playSpecial;
    }

    public boolean getIsVideoIsH265() {
        return videoIsH265;
    }

    public PlayView getPlayView() {
        return mPlayView;
    }

    public boolean getPtzWhiteLightStatus() {
        return ptzWhiteLightOn;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    public int getStreamType() {
        return dataInfo.getStreamType();
    }

    public int getSupStreamType() {
        return MsNdkCtrl.getSupStreamType(dataInfo.getDevId(), dataInfo.getChanId());
    }

    /**
     * Stamps the current index into the held info and hands back a clone, so callers cannot change
     * this cell's copy; setTranscodingMode is the way to change the mode.
     */
    public TranscodingInfo getTranscodingInfo() {
        transcodingInfo.index = dataInfo.getIndex();
        return (TranscodingInfo)transcodingInfo.clone();
    }

    public int getTryCount() {
        return mPlayView.getTryCount();
    }

    public int getTryStreamCount() {
        return mPlayView.getTryStreamCount();
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void resetTryCount() {
        mPlayView.resetTryCount();
    }

    public void resumePlayback() {
        if (dataInfo.isValid() && state == 5) {
            setState(1);
        }
    }

    /**
     * When aspect fitting is on, fisheye mode makes the view fill the cell and leaving it fits the
     * view to the video again; the fisheye settings are then read from the bundled fisheye.json
     * asset and passed to the PlayView.
     */
    public boolean setFishEyeMode(boolean enabled) {
        if (!dataInfo.isValid()) {
            return false;
        }
        fishEyeEnabled = enabled;

        if (autoAspect) {
            if (enabled) {
                resetPlayViewSize();
            } else {
                updateVideoAspect(aspectWidth, aspectHeight);
            }
        }

        mPlayView.setFishEyeMod(enabled,
                StringUtils.readAssetFile("fisheye.json", context), autoAspect ? 1 : 0);
        return true;
    }

    public boolean setPtzTouchEnabled(boolean enabled) {
        if (!dataInfo.isValid()) {
            return false;
        }
        ptzTouchEnabled = enabled;
        return true;
    }

    /**
     * Turning zoom off also resets the native viewport to the full frame through setViewPara with
     * a target zoom of 1. The next setState call overrides this flag in either case.
     */
    public boolean setDigitalZoomEnabled(boolean enabled) {
        if (!dataInfo.isValid()) {
            return false;
        }
        digitalZoomEnabled = enabled;
        if (!enabled) {
            zoomScale = 1.0f;
            setViewPara(0, 0, 1.0f, 1.0f);
        }

        return true;
    }

    /**
     * Does nothing on a free cell (state 4); the finished state is shown before recording and
     * audio are stopped.
     */
    public void markFinished() {
        if (dataInfo.isValid() && state != 4) {
            setState(6);
            stopRecord();
            stopAudio();
        }
    }

    public void showSnapshotTip(String tip) {
        mTvSnapshotTip.setVisibility(VISIBLE);
        mTvSnapshotTip.setText(tip);
    }

    /**
     * Callbacks for gestures on a valid cell, each given the cell's index; the grid owner
     * registers one through setOnItemTouchListener.
     */
    public interface OnItemTouchListener {
        void onItemLongPress(int index);

        void onItemSingleTap(int index);

        void onItemDoubleTap(int index);
    }

    @BindView(R.id.fl_live_item)
    FrameLayout mFlLiveItem;
    @BindView(R.id.ll_stream_info)
    LinearLayout mLlStreamInfo;
    @BindView(R.id.tv_video_codec)
    TextView mTvVideoCodec;
    @BindView(R.id.tv_bit_rate)
    TextView mTvBitRate;
    @BindView(R.id.tv_frame_rate)
    TextView mTvFrameRate;
    @BindView(R.id.tv_resolution)
    TextView mTvResolution;
    @BindView(R.id.tv_p2p_mode)
    TextView mTvP2pMode;

    @BindView(R.id.play_view)
    PlayView mPlayView;
    @BindView(R.id.pb_loading)
    MaterialProgressBar mPbLoading;
    @BindView(R.id.iv_snapshot)
    ImageView mIvSnapshot;
    @BindView(R.id.tv_snapshot_tip)
    TextView mTvSnapshotTip;
    @BindView(R.id.iv_add_item)
    ImageView mIvAddItem;
    @BindView(R.id.iv_disconnect)
    ImageView mIvDisconnect;
    @BindView(R.id.ll_bottom_info)
    LinearLayout mLlBottomInfo;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_sound_state)
    ImageView mIvSoundState;
    @BindView(R.id.iv_talk_state)
    ImageView mIvTalkState;
    @BindView(R.id.iv_record_dot)
    ImageView mIvRecordDot;

    /**
     * Phase of the digital-zoom gesture: 0 idle, 1 one-finger pan, 2 pinch.
     */
    int touchState = 0;
    /**
     * Current digital zoom, kept between 1 and 16 by onZoomTouch.
     */
    float zoomScale = 1.0f;
    /**
     * Finger spacing at the previous pinch step, set on the second finger down and updated on each
     * zoom step.
     */
    float lastPinchDistance = 1.0f;
    PointF touchDownPoint = new PointF();
    PointF pinchCenter = new PointF();
    /**
     * Corners of the visible region in normalised frame coordinates, with y rising upward (full
     * frame is top-left (0,1), bottom-right (1,0)); they are loaded from the native side when a
     * pinch starts and then changed by setViewPara.
     */
    PointF topLeft = new PointF();
    PointF topRight = new PointF();
    PointF bottomLeft = new PointF();
    PointF bottomRight = new PointF();



    /**
     * Leaves dataInfo null and inflates nothing, so the methods that use dataInfo or the bound
     * views need the four-argument constructor.
     */
    public LiveViewItem(Context context) {
        super(context);
    }

    /**
     * Zoom centre in unzoomed view pixels: the finger midpoint plus the pan, divided by the zoom.
     * Fingers at x 100 and 300 with panX 100 at zoom 2 give (200 + 100) / 2 = 150.
     */
    private void computeZoomCenter(PointF outPointF, MotionEvent event) {
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);

        float centerX = (panX + (x1 + x2) / 2.0f);
        float centerY = (panY + (y1 + y2) / 2.0f);
        outPointF.set(centerX / zoomScale, centerY / zoomScale);
    }

    /**
     * Runs only when the size really changes; it resizes the inner frame, refits the video and
     * schedules a layout pass, because a layout request made during onSizeChanged may not take
     * effect.
     */
    private void updateSize(int w, int h) {
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;
            // A 300 by 400 cell has a 500 px diagonal, giving a 25 px PTZ drag threshold.
            float distance = (float) Math.sqrt(w * w + h * h);
            dragThreshold = distance / 20;
            updateTextSizes();
            ScreenUtils.setViewSize(mFlLiveItem, viewWidth, viewHeight);
            updateVideoAspect(aspectWidth, aspectHeight);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Picks text sizes, title padding and icon scale from the cell's share of the reference height
     * (the screen when fullscreen, the parent otherwise). A 540 px cell in a 1080 px parent is 0.5
     * and lands in the third band; if parentHeight is still 0 the float division gives infinity or
     * NaN and the largest band is used.
     */
    private void updateTextSizes() {
        float sizeScale = 0;
        if (fullscreen) {
            Resources resources = this.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            sizeScale = viewHeight * 1.0f / dm.heightPixels;
        } else {
            sizeScale = viewHeight * 1.0f / parentHeight;
        }
        if (sizeScale < 0.26f) {
            mTvVideoCodec.setTextSize(7);
            mTvBitRate.setTextSize(7);
            mTvFrameRate.setTextSize(7);
            mTvResolution.setTextSize(7);
            mTvP2pMode.setTextSize(6);
            mTvTitle.setTextSize(8);
            int titlePadding = (int) ScreenUtils.dpToPx(context, 0.5f);
            mTvTitle.setPadding(titlePaddingLeft, titlePadding, titlePaddingRight, titlePadding);
            mIvSoundState.setScaleX(1);
            mIvSoundState.setScaleY(1);
            mIvTalkState.setScaleX(1);
            mIvTalkState.setScaleY(1);
        } else if (sizeScale < 0.34f) {
            mTvVideoCodec.setTextSize(8);
            mTvBitRate.setTextSize(8);
            mTvFrameRate.setTextSize(8);
            mTvResolution.setTextSize(8);
            mTvP2pMode.setTextSize(7);
            mTvTitle.setTextSize(9);
            int titlePadding = (int) ScreenUtils.dpToPx(context, 0.6f);
            mTvTitle.setPadding(titlePaddingLeft, titlePadding, titlePaddingRight, titlePadding);
            mIvSoundState.setScaleX(1.1f);
            mIvSoundState.setScaleY(1.1f);
            mIvTalkState.setScaleX(1.1f);
            mIvTalkState.setScaleY(1.1f);
        } else if (sizeScale < 0.51f) {
            mTvVideoCodec.setTextSize(9);
            mTvBitRate.setTextSize(9);
            mTvFrameRate.setTextSize(9);
            mTvResolution.setTextSize(9);
            mTvP2pMode.setTextSize(8);
            mTvTitle.setTextSize(10);
            int titlePadding = (int) ScreenUtils.dpToPx(context, 0.8f);
            mTvTitle.setPadding(titlePaddingLeft, titlePadding, titlePaddingRight, titlePadding);
            mIvSoundState.setScaleX(1.2f);
            mIvSoundState.setScaleY(1.2f);
            mIvTalkState.setScaleX(1.2f);
            mIvTalkState.setScaleY(1.2f);
        } else if (sizeScale < 0.9f) {
            mTvVideoCodec.setTextSize(10);
            mTvBitRate.setTextSize(10);
            mTvFrameRate.setTextSize(10);
            mTvResolution.setTextSize(10);
            mTvP2pMode.setTextSize(9);
            mTvTitle.setTextSize(11);
            int titlePadding = (int) ScreenUtils.dpToPx(context, 1);
            mTvTitle.setPadding(titlePaddingLeft, titlePadding, titlePaddingRight, titlePadding);
            mIvSoundState.setScaleX(1.3f);
            mIvSoundState.setScaleY(1.3f);
            mIvTalkState.setScaleX(1.3f);
            mIvTalkState.setScaleY(1.3f);
        } else {
            mTvVideoCodec.setTextSize(12);
            mTvBitRate.setTextSize(12);
            mTvFrameRate.setTextSize(12);
            mTvResolution.setTextSize(12);
            mTvP2pMode.setTextSize(11);
            mTvTitle.setTextSize(13);
            int titlePadding = (int) ScreenUtils.dpToPx(context, 1.5f);
            mTvTitle.setPadding(titlePaddingLeft, titlePadding, titlePaddingRight, titlePadding);
            mIvSoundState.setScaleX(1.4f);
            mIvSoundState.setScaleY(1.4f);
            mIvTalkState.setScaleX(1.4f);
            mIvTalkState.setScaleY(1.4f);
        }
    }

    /**
     * Records the size even when fitting is off or fisheye is on, so a later switch can fit
     * without a new frame. The view is fitted inside the cell: a 1920x1080 video in a 400x300 cell
     * becomes 400x225, and in a 400x200 cell becomes 355x200.
     */
    private void updateVideoAspect(int videoW, int videoH) {
        if (videoW == -1 || videoH == -1) {
            return;
        }
        if (aspectWidth != videoW || aspectHeight != videoH) {
            aspectWidth = videoW;
            aspectHeight = videoH;
        }
        if (!autoAspect || fishEyeEnabled) {
            return;
        }

        ViewGroup.LayoutParams lp = mPlayView.getLayoutParams();
        int resultW = viewWidth;
        int resultH = viewHeight;
        float videoAspect = aspectWidth * 1f / aspectHeight;
        float vieWAspect = resultW * 1f / resultH;
        if (vieWAspect > videoAspect) {
            resultW = (int) (resultH * videoAspect);
        } else {
            resultH = (int) (resultW / videoAspect);
        }
        lp.width = resultW;
        lp.height = resultH;
        mPlayView.setLayoutParams(lp);
    }

    /**
     * Lets the PlayView fill the cell again, used when aspect fitting is turned off or fisheye
     * mode starts.
     */
    private void resetPlayViewSize() {
        ViewGroup.LayoutParams lp = mPlayView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        mPlayView.setLayoutParams(lp);
    }

    /**
     * Forwards touches to the fisheye renderer as mouse-style input and always consumes them, so
     * the GestureDetector never sees them while fisheye is on.
     */
    private boolean onFishEyeTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_SINGLE;
                touchStartX = event.getX();
                touchStartY = event.getY();
                mPlayView.fishEyePlayerOnLButtonDown(event.getX(), event.getY());
                if (fullscreen) {
                    tapPending = true;
                }
                break;
            // A tap with no real drag toggles the fullscreen bar; then it falls through into the
            // cancel branch to reset tracking and send the button-up.
            case MotionEvent.ACTION_UP:
                if (fullscreen && tapPending) {
                    if (playbackMode) {
                        EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
                    } else {
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
                    }
                    tapPending = false;
                }
            case MotionEvent.ACTION_CANCEL:
            // Lifting either finger of a pinch also ends the gesture and sends a button-up, so the
            // remaining finger does nothing until a new first touch.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_MODE_NONE;
                touchStartX = 0;
                touchStartY = 0;
                lastPointerDistance = 0;
                mPlayView.fishEyePlayerOnLButtonUp(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TOUCH_MODE_DOUBLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_SINGLE) {
                    float offX = event.getX() - touchStartX;
                    float offY = event.getY() - touchStartY;
                    float distance = (float) Math.sqrt(offX * offX + offY * offY);
                    // Moves of 10 px or less from the start point are ignored, so a tap is not
                    // taken as a drag.
                    if (distance > 10) {
                        mPlayView.fishEyePlayerOnMouseMove(event.getX(), event.getY());
                        if (fullscreen && tapPending) {
                            tapPending = false;
                        }
                    }
                } else if (touchMode == TOUCH_MODE_DOUBLE) {
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);
                    float pinchDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    // The first pinch move only stores the spacing so there is a baseline to
                    // compare with.
                    if (lastPointerDistance == 0) {
                        lastPointerDistance = pinchDistance;
                        return true;
                    }
                    // Wider spacing sends wheel direction 0 and narrower sends 1, both centred on
                    // the finger midpoint; one step is sent per move event, whatever the size of
                    // the change.
                    if (pinchDistance - lastPointerDistance > 0) {
                        mPlayView.fishEyePlayerOnMouseWheel(0,
                                (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    } else {
                        mPlayView.fishEyePlayerOnMouseWheel(1,
                                (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastPointerDistance = pinchDistance;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns drags into PTZ direction commands and consumes all touches. When a device record
     * exists and its permission value has bit value 2 clear, touches are swallowed and no command
     * is sent.
     */
    private boolean onPtzTouch(MotionEvent event) {
        Device DeviceMag = DeviceMagDao.getDevice(dataInfo.getDevId());
        // no PTZ control permission
        if (DeviceMag != null && (DeviceMag.getPermission()
                & 2) <= 0) {
            return true;
        }
        int direction = -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (fullscreen) {
                    tapPending = true;
                }
                break;
            // A tap that did not turn into a drag toggles the fullscreen bar; after a drag it
            // stops the PTZ. Either way it falls through into the cancel branch, which clears the
            // start point and stops the PTZ.
            case MotionEvent.ACTION_UP:
                if (fullscreen && tapPending) {
                    if (playbackMode) {
                        EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
                    } else {
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
                    }
                    tapPending = false;
                } else {
                    DeviceHelper.getInstance().ptzStop(dataInfo.getDevId(),
                            dataInfo.getChanId());
                }
            case MotionEvent.ACTION_CANCEL:
                downRawX = downRawY = 0;
                DeviceHelper.getInstance().ptzStop(dataInfo.getDevId(),
                        dataInfo.getChanId());
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getRawX() - downRawX;
                float offsetY = event.getRawY() - downRawY;
                // Nothing is sent until the finger moves further than dragThreshold from the
                // segment start.
                if ((float) Math.sqrt(offsetX * offsetX + offsetY * offsetY) > dragThreshold) {
                    // The y difference is reversed so that dragging upward gives positive angles;
                    // the circle is cut into eight 45-degree sectors centred on the axes. A drag
                    // 30 px right and 30 px up gives 45 degrees, the up_right sector, direction 5.
                    double angle = Math.toDegrees(Math.atan2(downRawY - event.getRawY(),
                            event.getRawX() - downRawX));
                    if (angle >= 67.5 && angle < 112.5) {
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,0));
                        // up
                        direction = 0;
                    } else if (angle >= 22.5 && angle < 67.5) {
                        // up_right
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,5));
                        direction = 5;
                    } else if (angle >= -22.5 && angle < 22.5) {
                        // right
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,3));
                        direction = 3;
                    } else if (angle >= -67.5 && angle < -22.5) {
                        // down_right
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,7));
                        direction = 7;
                    } else if (angle >= -112.5 && angle < -67.5) {
                        // down
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,1));
                        direction = 1;
                    } else if (angle >= -157.5 && angle < -112.5) {
                        // down_left
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,6));
                        direction = 6;
                    } else if (angle >= 112.5 && angle < 157.5) {
                        // up_left
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,4));
                        direction = 4;
                    } else if (angle >= 157.5 || angle < -157.5) {
                        // left
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_PTZ_MOVE,2));
                        direction = 2;
                    }

                    // Direction -1 is passed only if no sector matched; the speed argument is
                    // fixed at 5.
                    DeviceHelper.getInstance().ptzControl(dataInfo.getDevId(),
                            dataInfo.getChanId(), direction, 5);
                    // Moving the start point forward means each further command needs another
                    // threshold-length drag.
                    downRawY = event.getRawY();
                    downRawX = event.getRawX();
                    if (fullscreen && tapPending) {
                        tapPending = false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Handles digital-zoom panning and pinching and returns nothing, so onTouch also passes every
     * event to the GestureDetector. A pager scroll-enable event (0 off, 1 on) keeps a surrounding
     * pager from stealing drags inside the zoomed image.
     */
    private void onZoomTouch(MotionEvent event) {


        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.x = event.getX();
                touchDownPoint.y = event.getY();
                touchState = 1;
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_VIEWPAGER_ISCANSCROLL, 0));
                break;
            case MotionEvent.ACTION_UP:
                touchState = 0;
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_VIEWPAGER_ISCANSCROLL, 1));
                break;

            case MotionEvent.ACTION_MOVE:
                // If the visible region already touches the frame edge in the drag direction
                // (right edge at 1 while dragging left, left edge at 0 while dragging right), the
                // pager is allowed to scroll and the pan is skipped.
                if (touchState == 1) {
                    boolean toLeft = event.getX() - touchDownPoint.x < 0;
                    boolean toRight = event.getX() - touchDownPoint.x > 0;
                    if (toLeft && MsNdkCtrl.getViewParaRBx(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId()) == 1) {
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_VIEWPAGER_ISCANSCROLL, 1));
                        return;
                    } else if (toRight && MsNdkCtrl.getViewParaLBx(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId()) == 0) {
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_VIEWPAGER_ISCANSCROLL, 1));
                        return;
                    }
                }

                // Panning needs more than 10 px on either axis; the reference point then moves
                // forward so each step sends only the new movement.
                if (touchState == 1 && (Math.abs(event.getX() - touchDownPoint.x) > 10 || Math.abs(event.getY() - touchDownPoint.y) > 10)) {
                    movePlayView(event.getX() - touchDownPoint.x, event.getY() - touchDownPoint.y, zoomScale);
                    touchDownPoint.x = event.getX();
                    touchDownPoint.y = event.getY();
                } else if (touchState == 2) {
                    float pinchDistance = getPinchDistance(event);
                    if (pinchDistance > 10) {
                        float zoomTmp = zoomScale;
                        int devide = 1;
                        if(zoomTmp < 4f){
                            devide = 100;
                        }else if (zoomTmp < 6f) {
                            devide = 50;
                        } else if (zoomTmp < 8f) {
                            devide = 20;
                        } else if(zoomTmp <= 16f){
                            devide = 10;
                        }
                        if (pinchDistance - lastPinchDistance > 0) {
                            zoomTmp = zoomScale + (pinchDistance - lastPinchDistance) / devide;
                        } else if (pinchDistance - lastPinchDistance < 0) {
                            zoomTmp = zoomScale - (lastPinchDistance - pinchDistance) / devide;
                        }

                        lastPinchDistance = pinchDistance;
                        // Zoom is kept between 1 and 16 before the native viewport is updated
                        // around the centre taken when the pinch began.
                        if (zoomTmp > 16) {
                            zoomTmp = 16;
                        }
                        if (zoomTmp < 1) {
                            zoomTmp = 1;
                        }

                        setViewPara(pinchCenter.x, pinchCenter.y, this.zoomScale, zoomTmp);
                        this.zoomScale = zoomTmp;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_VIEWPAGER_ISCANSCROLL, 1));
                break;

            // Leaves the pinch, but the remaining finger does not pan until a new first touch sets
            // touchState back to 1.
            case MotionEvent.ACTION_POINTER_UP:
                touchState = 0;
                break;

            // A pinch starts only when the two fingers are more than 1 px apart; the zoom centre
            // and the current native viewport corners are taken once here and setViewPara adjusts
            // them from then on.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastPinchDistance = getPinchDistance(event);
                if (lastPinchDistance > 1.0f) {
                    computeZoomCenter(pinchCenter, event);
                    topLeft.set(MsNdkCtrl.getViewParaLTx(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()),MsNdkCtrl.getViewParaLTy(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()));
                    bottomLeft.set(MsNdkCtrl.getViewParaLBx(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()),MsNdkCtrl.getViewParaLBy(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()));
                    topRight.set(MsNdkCtrl.getViewParaRTx(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()),MsNdkCtrl.getViewParaRTy(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()));
                    bottomRight.set(MsNdkCtrl.getViewParaRBx(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()),MsNdkCtrl.getViewParaRBy(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1: 0, dataInfo.getSplitId()));
                    touchState = 2;
                }

                break;
        }

    }

    /**
     * Returns 0 with fewer than two pointers, which is below every threshold that reads it.
     */
    private float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Draws the cell border over the whole view: thicker and in the selected colour when focused.
     * It runs only because the constructor calls setWillNotDraw(false).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(focused ? SELECTED_COLOR : UNSELECTED_COLOR);
        paint.setStrokeWidth(focused ? strokeWidthSelected : strokeWidthNormal);
        canvas.drawRect(viewRect, paint);
    }

    /**
     * Speed levels -2 to 2 map to x0.25, x0.5, normal, x2 and x4; any other level leaves the title
     * as it was.
     */
    private void updateTitle() {
        if (speedLevel == 0) {
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.playing));
        } else if (speedLevel == -1) {
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.speed) + " x0.5");
        } else if (speedLevel == -2) {
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.speed) + " x0.25");
        } else if (speedLevel == 1) {
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.speed) + " x2");
        } else if (speedLevel == 2) {
            mTvTitle.setText(dataInfo.getName() + " " + getResources().getString(R.string.speed) + " x4");
        }
    }

    /**
     * If the parent's intercept check throws IllegalArgumentException, the trace is printed and
     * the event is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the border rectangle equal to the view bounds before the size-dependent updates run.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewRect.set(0, 0, w, h);
        updateSize(w, h);
    }

    /**
     * Only one special mode handles a touch, in the order PTZ, fisheye, digital zoom; the first
     * two consume the event, while zoom lets the GestureDetector see it too.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (ptzTouchEnabled) {
            return onPtzTouch(event);
        }
        if (fishEyeEnabled) {
            return onFishEyeTouch(event);
        }
        if (digitalZoomEnabled) {
            onZoomTouch(event);
        }
        // Long press is turned back on for every event because onDoubleTap turns it off.
        gestureDetector.setIsLongpressEnabled(true);
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * With touch forbidden, the add and reconnect icons only toggle the fullscreen bar.
     */
    @OnClick({R.id.iv_add_item, R.id.iv_disconnect})
    public void onViewClicked(View view) {
        if (forbidTouch) {
            if (playbackMode) {
                EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
            } else {
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
            }
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_add_item) {
            if (playbackMode) {
                EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_ADD_CAMERA, dataInfo.getIndex()));
            } else {

                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_ADD_CAMERA, dataInfo.getIndex()));
            }
        } else if (id == R.id.iv_disconnect) {
            // Retrying from the disconnect icon starts a new retry count. If the device record is
            // missing, nothing else happens.
            resetTryCount();
            Device deviceMag = DeviceMagDao.getDevice(dataInfo.getDevId());
            if (deviceMag != null) {
                // In playback, or when the device is still connected, only the stream is retried
                // and device status is checked; otherwise the cell shows connecting device (7) and
                // the device itself is reconnected.
                if (playbackMode || deviceMag.getIsConnect()) {
                    if (playbackMode) {
                        playingPlayback = true;
                    } else {
                        playingLive = true;
                    }
                    setState(2);
                    setIsCheckDeviceStatus(true);
                    DeviceHelper.getInstance().checkDeviceStatus(dataInfo.getDevId(), 1);
                } else {
                    setState(7);
                    DeviceHelper.getInstance().connectDevice(dataInfo.getDevId(), 0);
                }
            }
        }
    }

    /**
     * A snapshot is taken only while playing; in any other state, null is returned and nothing is
     * saved.
     */
    public String saveSnapshot() {
        if (state == 1) {
            return MsNdkCtrl.saveJpg(dataInfo.getDevId(), dataInfo.getChanId(), playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId());
        }
        return null;
    }

    public void setIsPlaySpecial(boolean ps) {
        playSpecial = ps;
    }

    public void setIsCheckDeviceStatus(boolean cds) {
        checkDeviceStatus = cds;
    }


    /**
     * Starts a live stream on a valid cell. The device-type flags are refreshed before the
     * connecting state so later error and playing states read current values; the PlayView is
     * bound to the device and channel before the URLs or stream type are set.
     */
    public void startPlay(boolean playSpecial) {
        if (!dataInfo.isValid()) {
            return;
        }
        LogUtils.debug("[LiveViewItem] [CPT] device[id=" + dataInfo.getDevId() + ", chnId=" + dataInfo.getChanId() + "] start play stream!");
        playingLive = true;
        changeToMainStream = false;
        checkDeviceStatus = false;
        this.playSpecial = playSpecial;
        setDeviceType();
        setState(2);

        mPlayView.init(dataInfo.getDevId(), dataInfo.getChanId());

        Device DeviceMag = DeviceMagDao.getDevice(dataInfo.getDevId());
        if (DeviceMag != null) {
            // Devices for which isStDevice is true get their stream URLs pushed to the native
            // side; for a fisheye IPC P2P device with correction 0 and display mode 4 to 7, the
            // stream type is set to the device's fisheye channel id.
            if (DeviceMagDao.isStDevice(DeviceMag.getType())) {
                setLiveViewPlayUrl();
            } else if (DeviceMagDao.isIpcP2pDevice(DeviceMag.getType())) {
                if (DeviceMagDao.isFisheyeDevice(DeviceMag.getModel()) && DeviceMag.getFisheyeCorrect() == 0) {
                    if (DeviceMag.getFisheyeDisplay() == 4 ||
                            DeviceMag.getFisheyeDisplay() == 5 ||
                            DeviceMag.getFisheyeDisplay() == 6 ||
                            DeviceMag.getFisheyeDisplay() == 7) {
                        dataInfo.setStreamType(DeviceMag.getFisheyeChanId());
                    }
                }
            }
        }

    }

    public void showConnecting() {
        setState(2);
    }

    /**
     * Playback counterpart of startPlay: it sets the playback flag, refreshes the device type and
     * binds the PlayView, with no URL or stream-type step.
     */
    public void startPlaybackStream() {
        if (!dataInfo.isValid()) {
            return;
        }
        playingPlayback = true;
        checkDeviceStatus = false;
        setDeviceType();
        setState(2);

        mPlayView.init(dataInfo.getDevId(), dataInfo.getChanId());
    }

    /**
     * Keeps its own clone of the given info and stamps this cell's split flag and split id into
     * it.
     */
    public void setTranscodingInfo(TranscodingInfo transcodingInfo) {
        this.transcodingInfo = (TranscodingInfo)transcodingInfo.clone();
        this.transcodingInfo.isSplit = splitMode ? 1 : 0;
        this.transcodingInfo.splitId = dataInfo.getSplitId();
    }

    public void setTranscodingMode(boolean on) {
        transcodingInfo.mode = on ? 1 : 0;
    }

    public void setTryStreamCount() {
        mPlayView.setTryStreamCount();
    }

    public void setTvTitleForSnapshot(boolean isMax) {
        if (isMax) {
            mTvTitle.setText(dataInfo.getNameNotType());
        } else {
            mTvTitle.setText(dataInfo.getName());
        }
    }

    /**
     * Moves the normalised viewport corners from zoom to nextZoom around point (x, y) in view
     * pixels and sends them to the native side; a target of 1 resets to the full frame and clears
     * the pan.
     */
    public void setViewPara(float x, float y, float zoom, float nextZoom) {
        if (mPlayView == null) {
            return;
        }

        if (fullscreen && tapPending) {
            tapPending = false;
        }


        if (nextZoom < 1) {
            nextZoom = 1;//不允许缩放到小于1
        }
        float left = mPlayView.getLeft();
        float right = mPlayView.getRight();
        float top = mPlayView.getTop();
        float bottom = mPlayView.getBottom();

        float width = right - left;
        float height = bottom - top;

        // A target equal to the current zoom (other than 1) changes no corner, but the corners are
        // still clamped and sent.
        if (nextZoom != 1) {
            if (nextZoom > zoom) {  //需要放大影像
                float posX = x / width;
                if (x > width) {
                    posX = 1;
                }
                // The y fraction is reversed because view y grows downward while corner y grows
                // upward; a centre below the view's height is capped at 0.
                float posY = 1.0f - y / height;
                if (y > height) {
                    posY = 0;
                }

                // diff equals 1/zoom - 1/nextZoom, the part of the frame that drops out of view,
                // shared between the sides by where the centre lies. From zoom 1 to 2 at the view
                // centre, diff is 0.5, each edge moves in by 0.25 and the visible region becomes
                // 0.25 to 0.75.
                float diff = (0.5f / zoom - 0.5f / nextZoom) * 2;
                float rbx = diff * posX;
                float rby = diff * posY;

                topLeft.set(topLeft.x + rbx, topLeft.y - diff * (1 - posY));
                bottomLeft.set(bottomLeft.x + rbx, bottomLeft.y + rby);
                topRight.set(topRight.x - diff * (1 - posX), topRight.y - diff * (1 - posY));
                bottomRight.set(bottomRight.x - diff * (1 - posX), bottomRight.y + rby);
            } else if (nextZoom < zoom) {  //需要缩小影像
                // Zooming out scales each corner toward its own edge by nextZoom/zoom: from zoom 2
                // to 1.5, a left edge at 0.25 becomes 0.1875 and a right edge at 0.75 becomes
                // 0.8125.
                topLeft.set(topLeft.x / (zoom / 16) * (nextZoom / 16), 1 - (1 - topLeft.y) / (zoom / 16) * (nextZoom / 16));
                bottomLeft.set(bottomLeft.x / (zoom / 16) * (nextZoom / 16), bottomLeft.y / (zoom / 16) * (nextZoom / 16));
                topRight.set(1 - (1 - topRight.x) / (zoom / 16) * (nextZoom / 16), 1 - (1 - topRight.y) / (zoom / 16) * (nextZoom / 16));
                bottomRight.set(1 - (1 - bottomRight.x) / (zoom / 16) * (nextZoom / 16), bottomRight.y / (zoom / 16) * (nextZoom / 16));
            }

            // Clamping keeps every corner inside the frame after either adjustment.
            clampPoint(topLeft);
            clampPoint(bottomLeft);
            clampPoint(topRight);
            clampPoint(bottomRight);
        } else {    //放大到最小
            topLeft.set(0, 1);
            bottomLeft.set(0, 0);
            topRight.set(1, 1);
            bottomRight.set(1, 0);
            panX = 0;
            panY = 0;
        }

        MsNdkCtrl.setViewPara(dataInfo.getDevId(), dataInfo.getChanId(), topLeft.x, topLeft.y, topRight.x, topRight.y, bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId());

    }

    /**
     * Limits both coordinates of a point to the range 0 to 1, changing it in place.
     */
    public void clampPoint(PointF pt) {
        if (pt.x < 0) pt.x = 0;
        if (pt.x > 1) pt.x = 1;
        if (pt.y < 0) pt.y = 0;
        if (pt.y > 1) pt.y = 1;
    }

    /**
     * Moves the cell to playing, except on a free cell (state 4). For P2P devices the mode label
     * is rebuilt first; NVR P2P devices show only the mode, others also show the viewer count, as
     * in setOnlineNum.
     */
    public void showPlaying() {
        if (state == 4) {
            return;
        }
        if (ipcP2pDevice) {
            String p2pModeDesc;
            int p2pModeTmp = MsNdkCtrl.getP2pMode(dataInfo.getDevId());
            if (p2pModeTmp == 2) {
                p2pModeDesc = getResources().getString(R.string.stream_p2p_mode) + ":LAN";
            } else if (p2pModeTmp == 1) {
                p2pModeDesc = getResources().getString(R.string.stream_p2p_mode) + ":RLY";
            } else if (p2pModeTmp == 0) {
                p2pModeDesc = getResources().getString(R.string.stream_p2p_mode) + ":P2P";
            } else {
                p2pModeDesc = "";
            }

            if (nvrP2pDevice) {
                mTvP2pMode.setText(p2pModeDesc);
            } else {
                if (TextUtils.isEmpty(p2pModeDesc)) {
                    mTvP2pMode.setText(onlineNumLabel + ":" + onlineNum);
                } else {
                    mTvP2pMode.setText(p2pModeDesc + ", " + onlineNumLabel + ":" + onlineNum);
                }
            }


        }
        setState(1);
    }

    public void clearSnapshot() {
        mIvSnapshot.setImageDrawable(null);
    }

    /**
     * Recording starts only while playing, and the red dot appears only after the native call.
     */
    public void startRecord() {
        if (state != 1) {
            return;
        }
        MsNdkCtrl.startRecord(dataInfo.getDevId(), dataInfo.getChanId(),
                playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId());
        mIvRecordDot.setVisibility(VISIBLE);
        recording = true;
    }

    /**
     * If the device record is missing, the three flags keep their previous values. NVR P2P devices
     * count as P2P devices here as well.
     */
    public void setDeviceType() {
        Device deviceMag = DeviceMagDao.getDevice(dataInfo.getDevId());
        if (deviceMag != null) {
            ipcP2pDevice = DeviceMagDao.isIpcP2pDevice(deviceMag.getType()) || DeviceMagDao.isNvrP2pDevice(deviceMag.getType());
            nvrP2pDevice = DeviceMagDao.isNvrP2pDevice(deviceMag.getType());
            nvrDevice = DeviceMagDao.isNvrDevice(deviceMag.getType());
        }
    }

    public void setFocus(boolean focus) {
        focused = focus;
        invalidate();
    }

    public void setForbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setIndex(int index) {
        dataInfo.setIndex(index);
        mPlayView.setIndex(index);
    }

    public void setIsChangeToMainStrem(boolean ct) {
        changeToMainStream = ct;
    }

    /**
     * Pushes sub and main stream URLs to the native side; null URLs become empty strings. IPC
     * devices use the device record, while other devices use the per-channel camera record, which
     * is fetched once and then reused.
     */
    public void setLiveViewPlayUrl() {
        Device deviceMag = DeviceMagDao.getDevice(dataInfo.getDevId());
        if (deviceMag != null) {
            if (DeviceMagDao.isIpcDevice(deviceMag.getType())) {
                String subUrl = deviceMag.getSubUrl() == null ? "" : deviceMag.getSubUrl();
                String mainUrl = deviceMag.getMainUrl() == null ? "" : deviceMag.getMainUrl();

                if (DeviceMagDao.isFisheyeDevice(deviceMag.getModel()) && deviceMag.getFisheyeCorrect() == 0) {
                    if (deviceMag.getFisheyeDisplay() == 4 ||
                            deviceMag.getFisheyeDisplay() == 5 ||
                            deviceMag.getFisheyeDisplay() == 6 ||
                            deviceMag.getFisheyeDisplay() == 7) {

                        // For fisheye channel ids 0 to 4 the stream type is main, cif, third,
                        // fourth or fifth; any other id stays main.
                        String fisheyeChnId = "streamtype=main";
                        if (deviceMag.getFisheyeChanId() == 0) {
                            fisheyeChnId = "streamtype=main";
                        } else if (deviceMag.getFisheyeChanId() == 1) {
                            fisheyeChnId = "streamtype=cif";
                        } else if (deviceMag.getFisheyeChanId() == 2) {
                            fisheyeChnId = "streamtype=third";
                        } else if (deviceMag.getFisheyeChanId() == 3) {
                            fisheyeChnId = "streamtype=fourth";
                        } else if (deviceMag.getFisheyeChanId() == 4) {
                            fisheyeChnId = "streamtype=fifth";
                        }

                        // Everything after the first '?' of the main URL is replaced, and the sub
                        // URL is set to the same value, so with fisheye channel 2 both become the
                        // main URL's prefix followed by ?streamtype=third. An empty main URL
                        // splits into one empty element, so both become just the query.
                        String[] part = mainUrl.split("\\?");
                        if (part.length > 0) {
                            mainUrl = part[0] + "?" + fisheyeChnId;
                            subUrl = part[0] + "?" + fisheyeChnId;
                        }

                    }
                }

                MsNdkCtrl.setDeviceUrl(dataInfo.getDevId(), dataInfo.getChanId(), subUrl, mainUrl);
            } else {
                if (ipCamera == null)
                    ipCamera = IpCameraMagDao.getIpCamera(dataInfo.getDevId(), dataInfo.getChanId());
                if (ipCamera != null) {
                    String subUrl = ipCamera.getSubUrl() == null ? "" : ipCamera.getSubUrl();
                    String mainUrl = ipCamera.getMainUrl() == null ? "" : ipCamera.getMainUrl();
                    MsNdkCtrl.setDeviceUrl(dataInfo.getDevId(), dataInfo.getChanId(), subUrl, mainUrl);
                }
            }
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        itemTouchListener = onItemTouchListener;
    }

    public void setParentHeight(int height) {
        parentHeight = height;
    }

    public void setPlayStreamErr(int playStreamErr) {
        this.playStreamErr = playStreamErr;
    }

    /**
     * Created on the thread that builds the view, so the auto-off task runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Clears the white-light flag and posts an event so listeners can refresh the light button.
     */
    private final Runnable whiteLightOffTask = new Runnable() {
        @Override
        public void run() {
            ptzWhiteLightOn = false;
            EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_PTZ_WHITE_LIGHT));
        }
    };

    /**
     * removeCallbacks drops every pending auto-off task, including ones from repeated
     * setPtzWhiteLightOn calls.
     */
    public void setPtzWhiteLightOff() {
        ptzWhiteLightOn = false;
        handler.removeCallbacks(whiteLightOffTask);
    }

    /**
     * Each call schedules another auto-off 30 seconds later without removing earlier ones, so the
     * earliest pending task is the one that turns the flag off.
     */
    public void setPtzWhiteLightOn() {
        ptzWhiteLightOn = true;
        handler.postDelayed(whiteLightOffTask, 30 * 1000);
    }

    public void setSnapshotImage(Bitmap bitmap) {
        mIvSnapshot.setImageBitmap(bitmap);
    }

    /**
     * The playback flag is passed twice to the native call, as in the other sound calls here; the
     * icon change is posted so it runs on the view's message queue.
     */
    public void startSound() {
        soundOn = true;
        int devId = dataInfo.getDevId();
        int chanId = dataInfo.getChanId();
        int playbackValue = playbackMode ? 1 : 0;
        MsNdkCtrl.openSound(devId, chanId, playbackValue, playbackValue, splitMode ? 1 : 0, dataInfo.getSplitId());
        mIvSoundState.post(new Runnable() {
            @Override
            public void run() {
                mIvSoundState.setSelected(true);
            }
        });
    }

    /**
     * Talk session created by startTalk and released and cleared by stopTalk.
     */
    private AudioTalker talkController;

    /**
     * Opens the sound channel before starting the talker, so talking always comes with sound on
     * the native side even though soundOn stays unchanged.
     */
    public void startTalk() {
        int devId = dataInfo.getDevId();
        int chanId = dataInfo.getChanId();

        int playbackValue = playbackMode ? 1 : 0;
        MsNdkCtrl.openSound(devId, chanId, playbackValue, playbackValue, splitMode ? 1 : 0, dataInfo.getSplitId());

        talkController = new AudioTalker();
        talkController.startTalk(devId, chanId);
        talking = true;
        mIvTalkState.post(new Runnable() {
            @Override
            public void run() {
                mIvTalkState.setSelected(true);
            }
        });
    }

    /**
     * Closes the sound channel, stops the talker if one exists, clears the flag and posts an event
     * so other screens learn that talk ended.
     */
    public void stopTalk() {
        int devId = dataInfo.getDevId();
        int chanId = dataInfo.getChanId();

        int playbackValue = playbackMode ? 1 : 0;
        MsNdkCtrl.closeSound(devId, chanId, playbackValue, playbackValue, splitMode ? 1 : 0, dataInfo.getSplitId());

        if (talkController != null) {
            talkController.stopTalk(devId, chanId);
            talkController = null;
        }
        talking = false;
        mIvTalkState.post(new Runnable() {
            @Override
            public void run() {
                mIvTalkState.setSelected(false);
            }
        });
        EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CLOSE_TALK));
    }

    /**
     * Full teardown for playback: stop record and audio, reset speed, mark the info invalid, show
     * the empty cell and schedule a draw that runs setState again.
     */
    public void closeStream() {
        if (dataInfo.isValid()) {
            playingPlayback = false;
            stopRecord();
            stopAudio();
            speedLevel = 0;
            dataInfo.convertToInvalid();
            setState(0);
            needRedraw = true;
            postInvalidate();
        }
    }

    /**
     * Keeps dataInfo valid and leaves the cell free (state 4), so the same camera can be started
     * again.
     */
    public void stopPlayStream() {
        if (dataInfo.isValid()) {
            LogUtils.debug("[LiveViewItem] [CPT] device[id=" + dataInfo.getDevId() + ", chnId=" + dataInfo.getChanId() + "] stop play stream!");
            playingLive = false;
            stopRecord();
            stopAudio();
            setState(4);
        }
    }

    /**
     * Closes the sound channel and posts an event so other screens learn that sound ended.
     */
    public void stopSound() {
        soundOn = false;
        int devId = dataInfo.getDevId();
        int chanId = dataInfo.getChanId();

        int playbackValue = playbackMode ? 1 : 0;
        MsNdkCtrl.closeSound(devId, chanId, playbackValue, playbackValue, splitMode ? 1 : 0, dataInfo.getSplitId());
        mIvSoundState.post(new Runnable() {
            @Override
            public void run() {
                mIvSoundState.setSelected(false);
            }
        });
        EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CLOSE_SOUND));
    }

    /**
     * Playback counterpart of stopPlayStream; it also resets the speed level to normal.
     */
    public void stopPlayback() {
        if (dataInfo.isValid()) {
            playingPlayback = false;
            stopRecord();
            stopAudio();
            speedLevel = 0;
            setState(4);
        }
    }

    /**
     * Clears both playing flags and the retry count, then shows device disconnected (8) when
     * changeToSub is true, otherwise stream error (3).
     */
    public void reconnectAfterError(boolean changeToSub) {
        if (dataInfo.isValid()) {
            playingLive = false;
            playingPlayback = false;
            stopRecord();
            stopAudio();
            resetTryCount();
            setState(changeToSub ? 8 : 3);
        }
    }

    /**
     * The red dot is hidden on every call. Only an active recording is stopped, its file path
     * passed to the media scanner, and the toolbar's record button released through an event.
     */
    public void stopRecord() {
        mIvRecordDot.setVisibility(GONE);
        if (recording) {
            recording = false;
            String path = MsNdkCtrl.stopRecord(dataInfo.getDevId(), dataInfo.getChanId(),
                    playbackMode ? 1 : 0, splitMode ? 1 : 0, dataInfo.getSplitId());
            MediaStoreUtils.scanFile(getContext(), path);
            if (playbackMode) {
                EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SET_RECORD_OPERATE_DISSELECT, dataInfo.getIndex()));
            } else {
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SET_RECORD_OPERATE_DISSELECT, dataInfo.getIndex()));
            }
        }
    }

    public void setFishEyeDisplayMode(String displayMode) {
        mPlayView.fishEyePlayerSetDisplayMode(displayMode);
    }

    public void setFishEyeInstallMode(int displayMode) {
        mPlayView.fishEyePlayerSetInstallModel(displayMode);
    }

    /**
     * Switches recording; starting still requires the playing state.
     */
    public void toggleRecord() {
        if (recording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    /**
     * Inflation and ButterKnife.bind must come before setState(0), which touches the bound views
     * and posts a zoom event for this index. gestureListener is a field initialiser, so it already
     * exists when the GestureDetector is built.
     */
    public LiveViewItem(@NonNull Context context, @NonNull LiveViewInfo dataInfo, boolean playbackMode, boolean splitMode) {
        super(context);
        this.context = context;
        this.dataInfo = dataInfo;
        autoAspect = AppSettings.isImageRatio();
        streamInfoVisible = AppSettings.isShowStreamInfo();
        this.playbackMode = playbackMode;
        this.splitMode = splitMode;
        // FrameLayout skips onDraw by default; without this the border would never be drawn.
        setWillNotDraw(false);
        View.inflate(context, R.layout.layout_live_view_item, this);
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        strokeWidthNormal = ScreenUtils.dpToPx(context, 0.5f);
        strokeWidthSelected = ScreenUtils.dpToPx(context, 2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(UNSELECTED_COLOR);
        paint.setStrokeWidth(strokeWidthNormal);
        setState(0);
        mTvTitle.setText(dataInfo.getName());
        mPlayView.setIndex(dataInfo.getIndex());
        setClickable(true);
        setLongClickable(true);
        // The cell is its own touch listener, so every touch goes through onTouch.
        setOnTouchListener(this);
        mPlayView.setPlaybackMode(playbackMode);
        mPlayView.setSplitPlayMode(splitMode, dataInfo.getSplitId());
        bitRateLabel = getResources().getString(R.string.stream_bit_rate);
        frameRateLabel = getResources().getString(R.string.stream_frame_rate);
        resolutionLabel = getResources().getString(R.string.stream_resolution);
        videoCodecLabel = getResources().getString(R.string.stream_video_codec);
        onlineNumLabel = getResources().getString(R.string.stream_online_num);
        titlePaddingLeft = (int) ScreenUtils.dpToPx(context, 5);
        titlePaddingRight = (int) ScreenUtils.dpToPx(context, 5);
        // The talk icon is hidden in playback mode.
        mIvTalkState.setVisibility(playbackMode ? GONE : VISIBLE);
        // A fresh transcoding record for this device and channel, so getTranscodingInfo and
        // setTranscodingMode do not meet a null before setTranscodingInfo is called.
        transcodingInfo = new TranscodingInfo(dataInfo.getDevId(), dataInfo.getChanId());
    }

    /**
     * Translates plain gestures into grid actions; it receives events only when onTouch is not in
     * PTZ or fisheye mode.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Marks that a scroll has not yet been checked since the last down event.
        private boolean downReceived;

        // With touch forbidden, a tap toggles the fullscreen bar; on a valid cell it goes to the
        // listener; on an empty fullscreen cell it toggles the bar. An empty cell also posts its
        // index as the selected one.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean isValid = dataInfo.isValid();
            if (forbidTouch) {
                if (playbackMode) {
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
                } else {
                    EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
                }
            } else if (isValid && itemTouchListener != null) {
                itemTouchListener.onItemSingleTap(dataInfo.getIndex());
            } else if (fullscreen) {
                if (playbackMode) {
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
                } else {
                    EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
                }
            }
            if (!isValid) {
                if (playbackMode) {
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SELECTED_INDEX, dataInfo.getIndex()));
                } else {
                    EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SELECTED_INDEX, dataInfo.getIndex()));
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            downReceived = true;
            return super.onDown(e);
        }

        // With touch forbidden the flag is never cleared, so every scroll of that gesture returns
        // false; otherwise the first scroll clears it and the base class handles the rest.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (downReceived) {
                if (forbidTouch) {
                    return false;
                }
                downReceived = false;
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // Long press reaches the listener only for a valid cell that is neither stopped (0) nor
        // free (4), and never when touch is forbidden.
        @Override
        public void onLongPress(MotionEvent e) {
            boolean available = dataInfo.isValid() && state != 4 && state != 0;
            if (!forbidTouch && available && itemTouchListener != null) {
                itemTouchListener.onItemLongPress(dataInfo.getIndex());
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Long press is turned off so the second tap's hold does not also fire a long press;
            // onTouch turns it on again with the next event.
            gestureDetector.setIsLongpressEnabled(false);
            if (forbidTouch) {
                if (playbackMode) {
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
                } else {
                    EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
                }
            } else if (itemTouchListener != null) {
                itemTouchListener.onItemDoubleTap(dataInfo.getIndex());
            }
            return super.onDoubleTap(e);
        }
    };
}
