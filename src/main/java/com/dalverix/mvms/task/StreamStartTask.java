/*
 * Runnable that binds a channel to a PlayView and starts its live stream through MsNdkCtrl,
 * posting a start-finish StreamEvent for the view index only when a step fails.
 */
package com.dalverix.mvms.task;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.event.StreamEvent;
import com.dalverix.mvms.widget.gl.PlayView;

import org.greenrobot.eventbus.EventBus;

public class StreamStartTask implements Runnable {

    private final int devId, chanId, index, streamType;
    private final PlayView playView;

    public StreamStartTask(int devId, int chanId, int index, int streamType, PlayView playView) {
        this.devId = devId;
        this.chanId = chanId;
        this.index = index;
        this.streamType = streamType;
        this.playView = playView;
    }

    @Override
    public void run() {
        // initCamera must return 0 before startLivePlay is tried; any other value skips it and
        // reports -1401 instead.
        if (MsNdkCtrl.initCamera(devId, chanId, playView) == 0) {
            // A negative return reports -1407, while zero or a positive value posts nothing from
            // this task.
            if (MsNdkCtrl.startLivePlay(devId, chanId, streamType) < 0) {
                StreamEvent event = new StreamEvent(StreamEvent.EVENT_LIVEVIEW_START_PLAY_FINISH);
                event.index = index;
                event.result = -1407;
                EventBus.getDefault().post(event);
            }
        } else {
            StreamEvent event = new StreamEvent(StreamEvent.EVENT_LIVEVIEW_START_PLAY_FINISH);
            event.index = index;
            event.result = -1401;
            EventBus.getDefault().post(event);
        }
    }
}
