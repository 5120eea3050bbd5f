/*
 * Captures everything needed to open split playback. When run, it waits until the IdleTaskManager
 * reports idle or timed out, pauses three more seconds, then posts a MemoryLimitTask to the
 * activity's UI thread.
 */
package com.dalverix.mvms.ui.playback;

import com.dalverix.mvms.task.IdleTaskManager;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.TranscodingInfo;
import com.dalverix.mvms.widget.live.LiveViewItem;

class DelayedSplitTask implements Runnable {

    final PlaybackActivity activity;
    final LiveViewItem item;
    final LiveViewInfo info;
    final TranscodingInfo transcodingInfo;
    final long startTime;
    final long endTime;

    DelayedSplitTask(PlaybackActivity activity, LiveViewItem item, LiveViewInfo info, TranscodingInfo transcodingInfo,
                     long startTime, long endTime) {
        this.activity = activity;
        this.item = item;
        this.info = info;
        this.transcodingInfo = transcodingInfo;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        // wait until the task manager is idle or timed out, then give it another 3 seconds
        do {
            try {
                // The do-while sleeps before its first check, so even an already idle manager
                // means at least 3.1 seconds of blocking in total; the task must therefore run off
                // the UI thread.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling continues, so interruption does not
                // cancel the task.
                e.printStackTrace();
            }
        } while (!(IdleTaskManager.getInstance().isIdle() || IdleTaskManager.getInstance().isTimedOut()));
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new MemoryLimitTask(this));
    }

}
