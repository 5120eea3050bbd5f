/*
 * Runnable that starts playback through the native MsNdkCtrl call on its own thread, then posts a
 * StreamEvent of type EVENT_PLAYBACK_START_PLAY_FINISH holding the four arguments and the result.
 */
package com.dalverix.mvms.task;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.event.StreamEvent;

import org.greenrobot.eventbus.EventBus;

public class PlaybackTask implements Runnable {
    private final int devId, chanId, isSplit, splitId;

    public PlaybackTask(int devId, int chanId, int isSplit, int splitId) {
        this.devId = devId;
        this.chanId = chanId;
        this.isSplit = isSplit;
        this.splitId = splitId;
    }

    @Override
    public void run() {
        int result = MsNdkCtrl.startPlayback(devId, chanId, isSplit, splitId);
        StreamEvent event = new StreamEvent(StreamEvent.EVENT_PLAYBACK_START_PLAY_FINISH);
        event.devId = devId;
        event.chanId = chanId;
        event.isSplit = isSplit;
        event.splitId = splitId;
        event.result = result;
        // Posted whatever the call returned, so subscribers read result to learn the outcome.
        EventBus.getDefault().post(event);
    }
}
