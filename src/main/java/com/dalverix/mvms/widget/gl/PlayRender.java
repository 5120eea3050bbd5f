/*
 * Renders one camera stream by delegating each GL callback to MsNdkCtrl, keyed by the device and
 * channel set through init and the native handle in mIpCamera. Draw calls and fish-eye mode
 * switches share mPlayLock so they never run into the native player at the same time. Setting the
 * screenshot flag makes the next drawn frame read back the GL surface into mScreenShot and post a
 * "screenshot done" event. The playback and split settings are only passed to native code when the
 * surface is created or resized, so they must be set before then.
 */
package com.dalverix.mvms.widget.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.utils.BitmapCompressor;

import org.greenrobot.eventbus.EventBus;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlayRender implements GLSurfaceView.Renderer {

    /**
     * Native player handle; -1 means no stream is attached yet, and onDrawFrame then skips native
     * drawing.
     */
    public long mIpCamera = -1L;
    private int mDevId;
    private int mChanId;
    private int mWidth;
    private int mHeight;
    private boolean mIsPlaybackMode;
    /**
     * One-shot request, consumed by the next onDrawFrame that has a valid handle.
     */
    private boolean mIsGetScreenShot = false;
    private Bitmap mScreenShot;
    private final Lock mPlayLock = new ReentrantLock();
    private boolean mIsSplitPlayMode = false;
    private int mSplitId;

    /**
     * Reads the w by h framebuffer, converts it to a Bitmap, and round-trips it through JPEG so
     * that the stored mScreenShot is a smaller, subsampled copy.
     */
    private void _createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) throws OutOfMemoryError {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        ((Buffer) intBuffer).position(0);
        try {
            // glReadPixels fills rows bottom-up, so the loop below mirrors them vertically: with h
            // = 4, source row 0 lands in bitmap row 3.
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // Swaps bits 0-7 and 16-23 and keeps alpha and green in place, turning GL's
                    // RGBA bytes, as read into a little-endian int, into the ARGB int layout
                    // Bitmap.createBitmap expects.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0xff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            return;
        }
        Bitmap screenShot = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.RGB_565);
        byte[] compressImage = BitmapCompressor.compress(screenShot, Bitmap.CompressFormat.JPEG);
        if (compressImage == null)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Subsamples the decoded JPEG so the kept screenshot uses less memory than a full-size
        // frame.
        options.inSampleSize = 3;
        mScreenShot = BitmapFactory.decodeByteArray(compressImage, 0, compressImage.length, options);
    }

    public void fishEyePlayerOnLButtonDown(float nPosX, float nPosY) {
        MsNdkCtrl.fishEyePlayerOnLButtonDown(mIpCamera, nPosX, nPosY);
    }

    public void fishEyePlayerOnLButtonUp(float nPosX, float nPosY) {
        MsNdkCtrl.fishEyePlayerOnLButtonUp(mIpCamera, nPosX, nPosY);
    }

    public void fishEyePlayerOnMouseMove(float nPosX, float nPosY) {
        MsNdkCtrl.fishEyePlayerOnMouseMove(mIpCamera, nPosX, nPosY);
    }

    public void fishEyePlayerOnMouseWheel(int nDist, float nPosX, float nPosY) {
        MsNdkCtrl.fishEyePlayerOnMouseWheel(mIpCamera, nDist, nPosX, nPosY);
    }

    public void fishEyePlayerSetDisplayMode(String sMode) {
        MsNdkCtrl.fishEyePlayerSetDisplayMode(mIpCamera, sMode);
    }

    public void fishEyePlayerSetInstallModel(int nModel) {
        MsNdkCtrl.fishEyePlayerSetInstallModel(mIpCamera, nModel);
    }

    /**
     * Synchronized with recycleBitmap so a caller never receives a bitmap that is being recycled;
     * returns null once it has been recycled.
     */
    public synchronized Bitmap getScreenShot() {
        if (mScreenShot == null || mScreenShot.isRecycled()) {
            return null;
        }
        return mScreenShot;
    }

    public void init(int devId, int chanId) {
        mDevId = devId;
        mChanId = chanId;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mPlayLock.lock();
        // The handle is read once under the lock so a concurrent requestRender on PlayView cannot
        // change it partway through this frame.
        long ipCamera = mIpCamera;
        if (ipCamera != -1L) {
            MsNdkCtrl.onDrawFrame(mDevId, mChanId, ipCamera);
            if (mIsGetScreenShot) {
                // Cleared before capturing so a failing capture is not retried on every later
                // frame.
                mIsGetScreenShot = false;
                try {
                    _createBitmapFromGLSurface(0, 0, mWidth, mHeight, gl);
                    if (mIsPlaybackMode) {
                        EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_GET_SCREENSHOT_FOR_LONG_PRESS_DONE));
                    } else {
                        EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_GET_SCREENSHOT_FOR_LONG_PRESS_DONE));
                    }
                } catch (OutOfMemoryError e) {
                    recycleBitmap();
                }
            }
        } else {
            // No stream yet: only the clear colour is set and nothing is drawn natively.
            gl.glClearColor(0, 0, 0, 1);
        }
        mPlayLock.unlock();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        MsNdkCtrl.onSurfaceChanged(mDevId, mChanId, width, height, mIsPlaybackMode ? 1 : 0, mIsSplitPlayMode ? 1 : 0, mSplitId);
        // Stored as the readback size for the next screenshot capture.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        MsNdkCtrl.onSurfaceCreated(mDevId, mChanId, mIsPlaybackMode ? 1 : 0, mIsSplitPlayMode ? 1 : 0, mSplitId);
    }

    public synchronized void recycleBitmap() {
        if (mScreenShot != null && !mScreenShot.isRecycled()) {
            mScreenShot.recycle();
            mScreenShot = null;
        }
    }

    /**
     * Takes the same lock as onDrawFrame so starting or stopping fish-eye mode never interleaves
     * with a native draw on the GL thread.
     */
    public void setFishEyeMod(boolean isFishEyeMod, String sMode, int nmMode) {
        mPlayLock.lock();
        if (isFishEyeMod) {
            MsNdkCtrl.startFishEyePlay(mIpCamera, sMode, nmMode);
        } else {
            MsNdkCtrl.stopFishEyePlay(mIpCamera);
        }
        mPlayLock.unlock();
    }

    public void setIsGetScreenShot(boolean is) {
        mIsGetScreenShot = is;
    }

    public void setPlaybackMode(boolean isPlaybackMode) {
        mIsPlaybackMode = isPlaybackMode;
    }

    public void setSplitPlayMode(boolean isOpen, int splitId) {
        this.mIsSplitPlayMode = isOpen;
        mSplitId = splitId;
    }
}
