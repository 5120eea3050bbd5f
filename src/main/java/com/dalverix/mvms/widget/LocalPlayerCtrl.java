/*
 * Plays a local recording and sends its decoded audio to an Android AudioTrack. The constructor
 * initialises the native player, builds a mono 16-bit PCM stream track at the current sample rate
 * and starts a background loop that drains queued AudioEvent objects into that track.
 * audioCallback queues each chunk; when its sample rate differs from the current one, it schedules
 * a task that releases the track, builds a new one at the new rate and restarts the loop.
 * mAudioLock guards mAudioTrack across the loop, the rebuild task and destroyPlayer, and
 * mIsAudioWorking stops the loop. The remaining controls forward to MsLocalPlayerCtrl, and fast
 * and slow step a SpeedLevel that play() sets first.
 */
package com.dalverix.mvms.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalverix.mvms.jni.MsLocalPlayerCtrl;
import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.task.TaskExecutor;
import com.dalverix.mvms.ui.fileManager.RecordPlayerActivity;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.widget.gl.FileManagerPlayView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalPlayerCtrl {
    private RecordPlayerActivity mContext;
    /**
     * Rate of the current track; the drain loop drops any queued event whose sample differs, and
     * initAudioTrack builds nothing when it is zero or below.
     */
    private int mAudioSampleRate = 8000;
    /**
     * Cleared by getVideoCurTime the first time the player reports a positive time.
     */
    private boolean mIsFirstPlay = true;
    private final Lock mAudioLock = new ReentrantLock();
    private AudioTrack mAudioTrack;
    private volatile boolean mIsAudioWorking = false;
    /**
     * FIFO of pending chunks: audioCallback appends while the drain thread takes index 0, and the
     * copy-on-write list lets both run without extra locking.
     */
    private final CopyOnWriteArrayList<AudioEvent> mAudioEvents = new CopyOnWriteArrayList<>();
    private final Runnable mAudioTask = new Runnable() {
        @Override
        public void run() {
            // Ends when releaseAudioTrack clears the flag or when the track is found null below.
            while (mIsAudioWorking) {
                if (mAudioEvents.isEmpty()) {
                    try {
                        // Polls every 100 ms while the queue is empty, so a cleared flag is
                        // noticed within about that time.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                AudioEvent event = null;
                try {
                    // A second loop can run while a rebuild overlaps, so the list may empty
                    // between the check and this removal; the exception is logged and the pass is
                    // skipped with event still null.
                    event = mAudioEvents.remove(0);
                } catch (ArrayIndexOutOfBoundsException exception) {
                    String eMsg = exception.toString();
                    LogUtils.error("[LocalPlayerCtrl] autio events remove failed, reason: " + eMsg);
                }
                if (null != event) {
                    try {
                        mAudioLock.lock();
                        if (null == mAudioTrack) {
                            // may has been released
                            mIsAudioWorking = false;
                        } else {
                            // Chunks queued before a rate change are discarded: after a switch
                            // from 8000 to 16000, leftover 8000 events fail this test and are
                            // never written.
                            if (event.sample == mAudioSampleRate) {
                                mAudioTrack.write(event.mAudioData, 0, event.lenth);
                            }
                        }
                    } finally {
                        mAudioLock.unlock();
                    }
                }
            }
        }
    };
    private final Runnable mAudioChangeSampleTask = new Runnable() {
        @Override
        public synchronized void run() {
            boolean trackAudioTrack = false;
            try {
                mAudioLock.lock();
                // Releasing under the lock means the drain loop never writes to a track that is
                // being released; it also clears mIsAudioWorking so the old loop exits.
                trackAudioTrack = releaseAudioTrack();
            } finally {
                mAudioLock.unlock();
            }
            if (trackAudioTrack) {
                try {
                    // The old loop rechecks the flag at least every 100 ms, so this 500 ms wait
                    // lets it see false and exit before the flag is set true again below.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Builds the track at the already-updated mAudioSampleRate, then turns the flag back
            // on and starts a fresh drain loop.
            initAudioTrack();
            mIsAudioWorking = true;
            TaskExecutor.getInstance().execute(mAudioTask);
        }
    };
    private byte[] mAudioData;
    private FileManagerPlayView mPlayView;
    private SpeedLevel speed;

    public LocalPlayerCtrl(RecordPlayerActivity mContext, FileManagerPlayView mPlayView) {
        this.mContext = mContext;
        // The native player is initialised first; the audio track and drain loop then exist before
        // any chunk can be queued.
        MsLocalPlayerCtrl.initPlayer();
        initAudioTrack();
        mIsAudioWorking = true;
        TaskExecutor.getInstance().execute(mAudioTask);
        // The app storage directory is created if needed and passed to the native layer through
        // setSaveDir.
        String dir = StorageUtils.getAppStorageDir(this.mContext);
        StorageUtils.ensureDirectory(dir);
        MsLocalPlayerCtrl.setSaveDir(dir);
        this.mPlayView = mPlayView;
    }

    private void initAudioTrack() {
        if (mAudioSampleRate <= 0) {
            //skip audio init
            return;
        }
        try {
            mAudioLock.lock();
            // Stream mode with the platform's minimum buffer for this rate, mono and 16-bit, so
            // each write() pushes one chunk; play() starts output right away.
            final int minBufferSize = AudioTrack.getMinBufferSize(mAudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        } finally {
            mAudioLock.unlock();
        }
    }

    /**
     * The caller must hold mAudioLock. Returns true only when a track existed and was released,
     * which tells the rebuild task whether it must wait.
     */
    private boolean releaseAudioTrack() {
        boolean needSleep = false;
        mIsAudioWorking = false;
        if (null != mAudioTrack) {
            mAudioTrack.release();
            mAudioTrack = null;
            needSleep = true;
        }
        return needSleep;
    }

    public void audioCallback(int len, int first, int sample) {
        // A new buffer of len bytes is allocated only when first is 1; other calls pass the
        // previous array to the new event.
        if (1 == first) {
            mAudioData = new byte[len];
        }
        AudioEvent event = new AudioEvent(mAudioData);
        event.sample = sample;
        event.lenth = len;
        mAudioEvents.add(event);
        // Example: with the rate at 8000, a call with 16000 stores 16000 and schedules the
        // rebuild; the event just queued carries 16000, so it survives the loop's rate test.
        if (sample != mAudioSampleRate) {
            mAudioSampleRate = sample;
            TaskExecutor.getInstance().execute(mAudioChangeSampleTask);
        }
    }

    public void destroyPlayer() {
        // Native teardown comes first; releasing the track under the lock then also stops the
        // drain loop.
        MsLocalPlayerCtrl.unitPlayer();
        try {
            mAudioLock.lock();
            releaseAudioTrack();
        } finally {
            mAudioLock.unlock();
        }
    }

    public void fast() {
        // Steps one level faster: 0 to 1, 1 or 2 to 2, -1 to 0, -2 to -1; from normal, two calls
        // give 1 then 2, and further calls stay at 2.
        if (speed.getSpeedValue() == 0) {     // begin with right speed
            speed = SpeedLevel.PLAY_SPEED_FAST_2;
        } else if (speed.getSpeedValue() == 1 || speed.getSpeedValue() == 2) {    // begin with middle speed, fast
            speed = SpeedLevel.PLAY_SPEED_FAST_4;
        } else if (speed.getSpeedValue() == -1) {     // begin with middle speed, slow
            speed = SpeedLevel.PLAY_SPEED_NORMAL;
        } else if (speed.getSpeedValue() == -2) {     // begin with slow speed, fast
            speed = SpeedLevel.PLAY_SPEED_SLOW_2;
        }

        MsLocalPlayerCtrl.setPlaySpeed(speed.getSpeedValue());
    }

    public int getPlaySpeed() {
        return speed.getSpeedValue();
    }

    public int getVideoCurTime() {
        int currentTime = MsLocalPlayerCtrl.getCurTime();
        // The first positive time marks the end of the first-play phase reported by isFirstPlay.
        if (mIsFirstPlay && currentTime > 0) {
            mIsFirstPlay = false;
        }
        return currentTime;
    }

    public int getVideoDuration() {
        return MsLocalPlayerCtrl.getDuration();
    }

    public boolean isFinish() {
        return MsLocalPlayerCtrl.isPlayFinish();
    }

    public boolean isFirstPlay() {
        return mIsFirstPlay;
    }

    public void pause() {
        MsLocalPlayerCtrl.pausePlayer();
    }

    public String pickPicture() {
        return MsLocalPlayerCtrl.saveJpg();
    }

    public void play(String localPath) {
        MsLocalPlayerCtrl.playFile(localPath);
        // Hands this object to the native layer through setCallBack and resets the speed to
        // normal; fast, slow and getPlaySpeed read speed, so play() must come before them.
        MsLocalPlayerCtrl.setCallBack(this);
        speed = SpeedLevel.PLAY_SPEED_NORMAL;
    }

    public void requestRender() {
        mPlayView.requestRender();
    }

    public void resume() {
        MsLocalPlayerCtrl.resumePlayer();
    }

    public void seekTime(int time) {
        MsLocalPlayerCtrl.seekPlayerTime(time);
    }

    public void slow() {
        // Steps one level slower: 0 to -1, -1 or -2 to -2, 1 to 0, 2 to 1; from normal, two calls
        // give -1 then -2.
        if (speed.getSpeedValue() == 0) {     // begin with right speed
            speed = SpeedLevel.PLAY_SPEED_SLOW_2;
        } else if (speed.getSpeedValue() == -1 || speed.getSpeedValue() == -2) {    // begin with middle speed, slow
            speed = SpeedLevel.PLAY_SPEED_SLOW_4;
        } else if (speed.getSpeedValue() == 1) {  // begin with middle speed, fast
            speed = SpeedLevel.PLAY_SPEED_NORMAL;
        } else if (speed.getSpeedValue() == 2) {    // begin with fast speed
            speed = SpeedLevel.PLAY_SPEED_FAST_2;
        }
        MsLocalPlayerCtrl.setPlaySpeed(speed.getSpeedValue());
    }

    public void stop() {
        MsLocalPlayerCtrl.stopPlayer();
    }

    /**
     * Values from -2 to 2 are passed unchanged to setPlaySpeed, and fast and slow compare these
     * numbers rather than the enum constants.
     */
    public enum SpeedLevel {
        PLAY_SPEED_SLOW_4(-2),
        PLAY_SPEED_SLOW_2(-1),
        PLAY_SPEED_NORMAL(0),
        PLAY_SPEED_FAST_2(1),
        PLAY_SPEED_FAST_4(2);

        private int nSpeedLevel;

        SpeedLevel(int speed) {
            this.nSpeedLevel = speed;
        }

        private int getSpeedValue() {
            return this.nSpeedLevel;
        }
    }
}
