package com.dalverix.mvms.widget;

import com.dalverix.mvms.utils.DeviceHelper;

import io.reactivex.Observable;

class TalkStartListener implements DeviceHelper.GetRequestResultListener {
    final AudioTalker audioTalker;
    final int devId;
    final int channel;

    TalkStartListener(AudioTalker audioTalker, int devId, int channel) {
        this.audioTalker = audioTalker;
        this.devId = devId;
        this.channel = channel;
    }

    @Override
    public void getRequestResult(int result) {
        // Recording starts whatever result is reported.
        audioTalker.prepare(devId);
        Observable.just("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new RecordObserver(this));
    }
}
