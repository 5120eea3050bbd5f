package com.dalverix.mvms.widget;

import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.utils.DeviceHelper;

import io.reactivex.j;

import org.greenrobot.eventbus.c_2;

class NvrTalkStartListener implements DeviceHelper.GetRequestResultListener {
    final AudioTalker audioTalker;
    final int devId;

    NvrTalkStartListener(AudioTalker audioTalker, int devId) {
        this.audioTalker = audioTalker;
        this.devId = devId;
    }

    @Override
    public void getRequestResult(int result) {
        // Recording starts only on result 0.
        if (result == 0) {
            audioTalker.prepare(devId);
            j.F("")
                    .R(io.reactivex.z.a_2.c())
                    .a(new NvrRecordObserver(this));
        }
        // The event is posted on success or failure, carrying the device and result so subscribers
        // learn the outcome.
        DeviceEvent deviceEvent = new DeviceEvent(36);
        deviceEvent.devId = devId;
        deviceEvent.result = result;
        c_2.c().j(deviceEvent);
    }
}
