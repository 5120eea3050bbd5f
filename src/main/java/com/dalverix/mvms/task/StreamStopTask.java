/*
 * Runnable that stops a channel's live stream through MsNdkCtrl, then posts a stop-finish
 * StreamEvent for the view index with result 0.
 */
package com.dalverix.mvms.task;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.event.StreamEvent;

import org.greenrobot.eventbus.EventBus;

public class StreamStopTask implements Runnable {
    private final int devId, chanId, index;

    public StreamStopTask(int devId, int chanId, int index) {
        this.devId = devId;
        this.chanId = chanId;
        this.index = index;
    }

    @Override
    public void run() {
        MsNdkCtrl.stopLivePlay(devId, chanId);
        // Built after stopLivePlay returns, so subscribers get the event only once the native stop
        // call has finished.
        StreamEvent event = new StreamEvent(StreamEvent.EVENT_LIVEVIEW_STOP_PLAY_FINISH);
        event.index = index;
        event.result = 0;
        EventBus.getDefault().post(event);
    }
}
