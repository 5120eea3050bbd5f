/*
 * Decides how many split playback panes to open from the video size and the memory currently
 * available. It then either starts split playback through PlaybackActivity with that count or
 * shows a memory-full toast. It runs on the UI thread and reads values captured by
 * DelayedSplitTask.
 */
package com.dalverix.mvms.ui.playback;

import android.app.ActivityManager;
import android.content.Context;

import com.dalverix.mvms.R;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.ToastUtils;

class MemoryLimitTask implements Runnable {

    final DelayedSplitTask task;

    MemoryLimitTask(DelayedSplitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        boolean isH265 = task.item.getIsVideoIsH265();
        int w = task.item.getVideoWidth();
        int h = task.item.getVideoHeight();
        int limitNum;

        if (w <= 0 || h <= 0) {
            // Without a known video size, memory is not checked and the maximum count of nine is
            // used.
            limitNum = 9;
        } else {
            ActivityManager manager = (ActivityManager) task.activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            // use 70% of the available memory, minus a 50 MB reserve
            long m = 50 * 1024 * 1024;
            // For example, with 256 MB available, 70% minus 50 MB truncates to 135476019 bytes.
            long avail = (long) (info.availMem * 0.7 - m);

            if (isH265) {
                // H.265 is charged 2.7 times as much per frame. At 1920x1080 the example above
                // gives 135476019 / 55987200, which truncates to 2 panes, against 6 for other
                // codecs.
                limitNum = (int) (avail / (w * h * 10 * 2.7));
            } else {
                limitNum = (int) (avail / (w * h * 10));
            }

            if (limitNum > 9)
                limitNum = 9;
        }

        // This runs whatever the count, including when the toast follows.
        task.activity.prepareSplitPlayback();

        LogUtils.debug("[PlaybackActivity] split, limitNum = " + limitNum);

        // A count of zero or less, as when 70% of free memory is below 50 MB, opens no split
        // playback.
        if (limitNum > 0) {
            PlaybackActivity.startSplitPlayback(task.activity, true, task.info, task.transcodingInfo, task.activity.progressValue,
                    task.startTime, task.endTime, limitNum);
        } else {
            ToastUtils.showToastById(R.string.memory_is_full_to_operated);
        }
    }
}
