/*
 * Runs the channel talk capture loop on a new thread, sending through sendAudioData with the
 * listener's talk channel and choosing the encoding from the device type. Reading continues until
 * AudioTalker's recording flag goes false; onComplete then stops, releases and nulls the shared
 * recorder.
 */
package com.dalverix.mvms.widget;

import android.media.AudioRecord;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class RecordObserver implements Observer<String>{
    final TalkStartListener talkStartListener;

    RecordObserver(TalkStartListener talkStartListener) {
        this.talkStartListener = talkStartListener;
    }

    @Override
    public void onNext(@NonNull String s) {
        // The recorder must already exist here; TalkStartListener calls prepare just before
        // subscribing.
        talkStartListener.audioTalker.recorder.startRecording();
        while (talkStartListener.audioTalker.recording) {
            int readSize = talkStartListener.audioTalker.recorder.read(talkStartListener.audioTalker.buffer,
                    0, talkStartListener.audioTalker.bufferSize);
            if(readSize == AudioRecord.ERROR_BAD_VALUE ||
                    readSize == AudioRecord.ERROR_INVALID_OPERATION ||
                    readSize == AudioRecord.STATE_UNINITIALIZED ||
                    readSize == AudioRecord.ERROR){
                // Error codes skip both sends and go back to the flag check and the next read.
                continue;
            }

            // The device is looked up again for each buffer rather than once per session.
            Device device = DeviceMagDao.getDevice(talkStartListener.devId);
            // Type 2 devices get the buffer converted by PCM2G711 and sent with a fixed length of
            // 320. Others get the raw buffer with the length of the last read.
            if(device != null && device.getType() == 2){
                byte[] alawData = MsNdkCtrl.PCM2G711(talkStartListener.audioTalker.buffer);
                MsNdkCtrl.sendAudioData(talkStartListener.devId, talkStartListener.channel,
                        alawData, 320);
                // Skips the raw send below so each buffer is sent only once.
                continue;
            }
            MsNdkCtrl.sendAudioData(talkStartListener.devId, talkStartListener.channel,
                    talkStartListener.audioTalker.buffer, readSize);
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
        talkStartListener.audioTalker.recorder.stop();
        talkStartListener.audioTalker.recorder.release();
        talkStartListener.audioTalker.recorder = null;
    }
}
