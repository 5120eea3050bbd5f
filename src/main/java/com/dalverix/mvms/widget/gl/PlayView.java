/*
 * A GLSurfaceView that shows one live or playback stream through a PlayRender and turns native
 * connection and audio callbacks into EventBus events for the screen at mIndex. Frames are drawn
 * only when requested: requestRender(long) attaches the native handle and asks for a frame, and
 * the first such call announces that rendering has started. It also keeps retry counters whose
 * limit depends on playback versus live mode, which callers check through isTryOver.
 */
package com.dalverix.mvms.widget.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class PlayView extends GLSurfaceView {

    /**
     * Static, so it is shared by every PlayView; once set, the poor-network warning is posted only
     * once across all views.
     */
    public static boolean sIsNetPoor = false;

    private int mIndex;
    private boolean mIsPlaybackMode;
    private PlayRender mRender;
    private byte[] mAudioData;
    private boolean mIsRendered = false;

    private int tryMaxCount = 6;
    private int tryCount = 0;
    private int tryStreamCount = 0;
    private int tryOnlineCount = 0;
    public int streamType = 1;

    public PlayView(Context context) {
        super(context);
    }

    /**
     * Sets up an OpenGL ES 2 context with 8-bit RGBA and a 16-bit depth buffer over a translucent
     * surface; frames are drawn only when requestRender is called.
     */
    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mRender = new PlayRender();
        setRenderer(mRender);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The buffer is reallocated only when state is 1; every other call reuses the last buffer and
     * posts it with the current length and sample values.
     */
    public void audioCallback(int audioLength, int state, int sample) {
        if (state == 1) {
            mAudioData = new byte[audioLength];
        }
        AudioEvent event = new AudioEvent(mAudioData);
        event.sample = sample;
        event.lenth = audioLength;
        EventBus.getDefault().post(event);
    }

    public void fishEyePlayerOnLButtonDown(float nPosX, float nPosY) {
        mRender.fishEyePlayerOnLButtonDown(nPosX, nPosY);
        requestRender();
    }

    public void fishEyePlayerOnLButtonUp(float nPosX, float nPosY) {
        mRender.fishEyePlayerOnLButtonUp(nPosX, nPosY);
        requestRender();
    }

    public void fishEyePlayerOnMouseMove(float nPosX, float nPosY) {
        mRender.fishEyePlayerOnMouseMove(nPosX, nPosY);
        requestRender();
    }

    public void fishEyePlayerOnMouseWheel(int nDist, float nPosX, float nPosY) {
        mRender.fishEyePlayerOnMouseWheel(nDist, nPosX, nPosY);
        requestRender();
    }

    public void fishEyePlayerSetDisplayMode(String sMode) {
        mRender.fishEyePlayerSetDisplayMode(sMode);
        requestRender();
    }

    public void fishEyePlayerSetInstallModel(int nModel) {
        mRender.fishEyePlayerSetInstallModel(nModel);
        requestRender();
    }

    public Bitmap getScreenShot() {
        return mRender.getScreenShot();
    }

    public int getTryCount() {
        return tryCount;
    }

    public int getTryStreamCount() {
        return tryStreamCount;
    }

    /**
     * Negative states report an SDK error; any non-negative state means the link is alive, so the
     * retry counter is reset before the state is dispatched.
     */
    public void handleConnectState(int state, int errorId) {
        if (mIsPlaybackMode) {
            if (state < 0) {
                LogUtils.debug("[PlayView] [Playback] handle sdk error callback, status = " + state
                        + ", info = " + errorId + ", index = " + mIndex);
                EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_HANDLE_SDK_ERROR_CALLBACK, mIndex));
            } else {
                tryCount = 0;
                if (state == 1) {
                    EventBus.getDefault().post(new PlaybackEvent(665, mIndex, errorId));
                } else if (state == 2) {
                    EventBus.getDefault().post(new PlaybackEvent(655, mIndex, (long) errorId));
                    // Throttles online-count updates to one per ten state-2 callbacks: at count 0
                    // an update is posted and the count becomes 1, calls with counts 1 to 9 post
                    // nothing, and at count 10 it posts again and restarts.
                    if (tryOnlineCount % 10 == 0) {
                        tryOnlineCount = 0;
                        EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_UPDATE_ONLINE_NUM, mIndex, (long) errorId));
                    }
                    tryOnlineCount++;
                } else if (state == 3) {
                    EventBus.getDefault().post(new PlaybackEvent(645, mIndex, errorId));
                } else if (state == 4) {
                    EventBus.getDefault().post(new PlaybackEvent(675, mIndex, errorId));
                }
            }
        } else {
            if (state < 0) {
                LogUtils.debug("[PlayView] [Liveview] handle sdk error callback, status = " + state
                        + ", info = " + errorId + ", index = " + mIndex);
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_HANDLE_SDK_ERROR_CALLBACK, mIndex));
            } else {
                tryCount = 0;
                if (state == 1) {
                    EventBus.getDefault().post(new LiveItemEvent(665, mIndex, errorId));
                } else if (state == 2) {
                    EventBus.getDefault().post(new LiveItemEvent(655, mIndex, errorId));
                    if (tryOnlineCount % 10 == 0) {
                        tryOnlineCount = 0;
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_ONLINE_NUM, mIndex, errorId));
                    }
                    tryOnlineCount++;
                } else if (state == 3) {
                    EventBus.getDefault().post(new LiveItemEvent(645, mIndex, errorId));
                } else if (state == 4) {
                    EventBus.getDefault().post(new LiveItemEvent(675, mIndex, errorId));
                } else if (state == 5) {
                    // States 5 and 6 are handled only in live mode; in playback they are ignored.
                    streamType = errorId;
                    EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_UPDATE_STREAM_TYPE, mIndex, errorId));
                } else if (state == 6) {
                    if (!sIsNetPoor) {
                        sIsNetPoor = true;
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SHOW_NET_WARNING, mIndex, errorId));
                    }
                }
            }
        }
    }

    public void init(int devId, int chanId) {
        mRender.init(devId, chanId);
    }

    /**
     * Counts one failed attempt and clears the stream retry count; returns true and restarts
     * counting once the attempts exceed tryMaxCount, which is on the third call in live mode
     * (limit 2) and on the seventh in playback (limit 6).
     */
    public boolean isTryOver() {
        tryCount++;
        tryStreamCount = 0;
        if (tryCount > tryMaxCount) {
            tryCount = 0;
            return true;
        }
        return false;
    }

    public void recycleBitmap() {
        mRender.recycleBitmap();
    }

    /**
     * The start-render event and the DeviceHelper notice fire only on the first call after
     * mIsRendered is cleared by setRendered(false); every call updates the handle and asks for a
     * frame.
     */
    public void requestRender(long nIpCamera) {
        if (!mIsRendered) {
            mIsRendered = true;
            tryOnlineCount = 0;
            if (mIsPlaybackMode) {
                EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_START_RENDER, mIndex));
            } else {
                EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_START_RENDER, mIndex));
            }
            LogUtils.debug("[PlayView] [CPT] view[index=" + mIndex + "] start render!");
            DeviceHelper.getInstance().onRenderStarted();
        }
        mRender.mIpCamera = nIpCamera;
        requestRender();
    }

    public void resetTryCount() {
        tryCount = 0;
    }

    public void setFishEyeMod(boolean isFishEyeMod, String sMode, int nmMode) {
        mRender.setFishEyeMod(isFishEyeMod, sMode, nmMode);
        requestRender();
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Sets both this view's and the renderer's mode; the renderer only passes the mode to native
     * code on its next surface creation or resize.
     */
    public void setPlaybackMode(boolean isPlaybackMode) {
        mIsPlaybackMode = isPlaybackMode;
        mRender.setPlaybackMode(mIsPlaybackMode);
        if (mIsPlaybackMode) {
            tryMaxCount = 6;
        } else {
            tryMaxCount = 2;
        }
    }

    public void setRendered(boolean isRendered) {
        mIsRendered = isRendered;
    }

    /**
     * The capture happens inside the frame drawn next, and its completion arrives as an EventBus
     * event rather than a return value.
     */
    public void setScreenShot() {
        mRender.setIsGetScreenShot(true);
        requestRender();
    }

    /**
     * No frame is requested here because the split settings are only read when the surface is
     * created or resized.
     */
    public void setSplitPlayMode(boolean isOpen, int splitId) {
        mRender.setSplitPlayMode(isOpen, splitId);
    }

    public void setTryStreamCount() {
        tryStreamCount++;
    }
}
