/*
 * Handles the device's reply to a request to start NVR talk. On a zero result it prepares the
 * recorder and runs NvrRecordObserver on a new thread; for every result it posts a DeviceEvent
 * carrying the device id and result on the default EventBus.
 */
package com.dalverix.mvms.widget;

import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.utils.DeviceHelper;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

class NvrTalkStartListener implements DeviceHelper.GetRequestResultListener {
    final AudioTalker audioTalker;
    final int devId;

    NvrTalkStartListener(AudioTalker audioTalker, int devId) {
        this.audioTalker = audioTalker;
        this.devId = devId;
    }

    @Override
    public void getRequestResult(int result) {
        if (result == 0) {
            audioTalker.prepare(devId);
            Observable.just("")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(new NvrRecordObserver(this));
        }
        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EVENT_START_NVR_TALK_STATUS);
        deviceEvent.devId = devId;
        deviceEvent.result = result;
        EventBus.getDefault().post(deviceEvent);
    }
}
