/*
 * Captures mono 16-bit PCM audio from the microphone at 8000 Hz for two-way talk with a device.
 * The start methods ask MsNdkCtrl to turn talk on and pass a listener that, on reply, calls
 * prepare and launches a recording loop on a new thread. The stop methods clear the volatile
 * recording flag, which ends that loop, and then ask MsNdkCtrl to turn talk off. The recorder,
 * buffer and bufferSize fields are shared with the observers in this package.
 */
package com.dalverix.mvms.widget;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.widget.gl.PlayView;

public class AudioTalker {

    private static int sampleRate = 8000;
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    int bufferSize = 0;
    byte[] buffer;
    AudioRecord recorder;
    /**
     * Written by the stop methods and read by the recording thread; volatile makes the change
     * visible to that loop.
     */
    volatile boolean recording = false;

    /**
     * Builds a fresh recorder sized to the platform minimum buffer, raised to at least 2048 bytes
     * for devices the DAO reports as NVRs; if the minimum were 640, an NVR gets 2048. It sets
     * recording to true, so it must run before an observer's onNext starts looping.
     */
    final void prepare(int devId) {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                audioFormat);
        Device device = DeviceMagDao.getDevice(devId);
        if (device != null && DeviceMagDao.isNvrDevice(device.getType())) {
            bufferSize = Math.max(bufferSize, 2048);
        }
        recorder = new AudioRecord(audioSource, sampleRate, channelConfig,
                audioFormat, bufferSize);
        buffer = new byte[bufferSize];
        recording = true;
    }

    public void startNvrTalk(final int devId, PlayView playView) {
        MsNdkCtrl.setNvrTalkStatus(devId, playView, true, new NvrTalkStartListener(this, devId));
    }

    public void startTalk(final int devId, final int talkChannel) {
        MsNdkCtrl.setTalkStatus(devId, talkChannel, true, new TalkStartListener(this, devId, talkChannel));
    }

    public void stopNvrTalk(int devId) {
        // Clearing the flag first lets the recording loop stop; the empty listener below ignores
        // the reply.
        if (recording) {
            recording = false;
        }
        MsNdkCtrl.setNvrTalkStatus(devId, null, false, new DeviceHelper.GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {

            }
        });
    }

    public void stopTalk(int devId, int talkChannel) {
        if (recording) {
            recording = false;
        }
        MsNdkCtrl.setTalkStatus(devId, talkChannel, false, new DeviceHelper.GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {

            }
        });
    }
}
