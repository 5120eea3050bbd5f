/*
 * Runs the NVR talk capture loop on the thread the Observable is subscribed on. onNext starts the
 * shared recorder, reads into AudioTalker's buffer and hands each successful read to MsNdkCtrl
 * until the recording flag is cleared. Once onNext returns, onComplete stops and releases the
 * recorder and nulls the field, so prepare must build a new one before the next session.
 */
package com.dalverix.mvms.widget;

import android.media.AudioRecord;

import com.dalverix.mvms.jni.MsNdkCtrl;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class NvrRecordObserver implements Observer<String>{
    final NvrTalkStartListener nvrTalkStartListener;

    NvrRecordObserver(NvrTalkStartListener nvrTalkStartListener) {
        this.nvrTalkStartListener = nvrTalkStartListener;
    }

    @Override
    public void onNext(@NonNull String s) {
        nvrTalkStartListener.audioTalker.recorder.startRecording();
        // The flag is checked before each read, so a stop takes effect after the read in progress
        // returns.
        while (nvrTalkStartListener.audioTalker.recording) {
            int readSize = nvrTalkStartListener.audioTalker.recorder.read(nvrTalkStartListener.audioTalker.buffer,
                    0, nvrTalkStartListener.audioTalker.bufferSize);
            if(readSize == AudioRecord.ERROR_BAD_VALUE ||
                    readSize == AudioRecord.ERROR_INVALID_OPERATION ||
                    readSize == AudioRecord.STATE_UNINITIALIZED ||
                    readSize == AudioRecord.ERROR){
                // Error codes skip the send and go straight back to the flag check and the next
                // read.
                continue;
            }
            // Sends the bytes of the last read; the buffer holds at least 2048 bytes for NVRs.
            MsNdkCtrl.sendNvrAudioData(nvrTalkStartListener.devId, nvrTalkStartListener.audioTalker.buffer,
                    readSize);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {

    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onComplete() {
        nvrTalkStartListener.audioTalker.recorder.stop();
        nvrTalkStartListener.audioTalker.recorder.release();
        nvrTalkStartListener.audioTalker.recorder = null;
    }
}
