/*
 * Plays the NVR's Gate channel and checks audio both ways: device sound is seen through
 * ShadowAudioTrack buffers, and phone audio sent to a device is read from
 * ShadowMsNdkCtrl.talkBytes per device and channel. The steps run in order and each builds on the
 * last. Sound goes on, off and on again, then talk goes to the camera, which asks before stopping
 * the sound, then to the NVR, which asks before ending the camera's talk, then the NVR's talk goes
 * off. Finally the NVR's camera records are deleted and the talk popup is opened again.
 */
package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.ShadowMsNdkCtrl;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sound of the selected tile (the device's audio plays while it is on), then two-way talk
 * from the NVR's popup: first with the channel's camera, then with the NVR itself, each of which
 * receives the phone's audio while it talks.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioTalkTest {

    @Test
    public void soundThenTalkToCameraThenToNvr() throws InterruptedException {
        Activity live = startApp();
        // The record permission is granted before any talk is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(live, "Gate");
        LiveViewItem gate = tiles(live).getItem(0);
        int gateDev = gate.getDataInfo().getDevId();
        // Kept so talkBytes can be read for this exact device and channel.
        int gateChan = gate.getDataInfo().getChanId();

        // The listener adds buffers while the test thread reads and clears the list, so a
        // copy-on-write list is used.
        List<byte[]> heard = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Only 8000 Hz buffers whose third byte is not zero count as heard, so silent buffers
            // and other sample rates are ignored.
            if (format.getSampleRate() == 8000 && data[2] != 0) {
                heard.add(data);
            }
        });
        live.findViewById(R.id.iv_sound_operate).performClick();
        idle(1000);
        assertTrue(live.findViewById(R.id.iv_sound_operate).isSelected());
        assertTrue(gate.isSoundOn());
        await(() -> heard.size() > 2);
        assertTrue("the device's sound reaches the AudioTrack", heard.size() > 2);

        // sound off: the device sends no more; on again for the talk below
        live.findViewById(R.id.iv_sound_operate).performClick();
        idle(100);
        assertFalse(gate.isSoundOn());
        // The first 300 ms lets buffers already under way arrive before the clear; the second 300
        // ms must then bring nothing.
        Thread.sleep(300);
        heard.clear();
        Thread.sleep(300);
        assertTrue(heard.isEmpty());
        // Sound is turned back on so the talk step can check that talking turns it off.
        live.findViewById(R.id.iv_sound_operate).performClick();
        idle(1000);

        live.findViewById(R.id.iv_talk_operate).performClick();
        idle(100);
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_audio_list);
        // Row 0 is the tile's camera and row 1 the NVR itself.
        assertEquals("Gate", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Stand-in NVR", ((TextView) row(rows, 1).findViewById(R.id.tv_name)).getText().toString());

        // talking stops the sound: confirmed
        ((CompoundButton) row(rows, 0).findViewById(R.id.sc_alarm_output)).setChecked(true);
        // Starting talk while sound is on asks first; only after the confirm does the tile talk
        // and its sound go off.
        assertEquals(live.getString(R.string.other_audio_will_disabled), dialogText());
        confirm();
        idle(1000);
        assertTrue(gate.isTalking());
        assertFalse(gate.isSoundOn());
        assertTrue(live.findViewById(R.id.iv_talk_operate).isSelected());
        await(() -> ShadowMsNdkCtrl.talkBytes(gateDev, gateChan) > 0);
        assertTrue("the camera hears the phone", ShadowMsNdkCtrl.talkBytes(gateDev, gateChan) > 0);

        ((CompoundButton) row(rows, 1).findViewById(R.id.sc_alarm_output)).setChecked(true);
        // Switching talk to the NVR asks before the camera's talk is ended.
        assertEquals(live.getString(R.string.other_two_way_audio_will_disabled), dialogText());
        confirm();
        idle(1000);
        assertFalse(gate.isTalking());
        assertTrue(DeviceMagDao.getDevice(nvr.getId().intValue()).getIsNvrTalkOpen());
        assertTrue(live.findViewById(R.id.iv_talk_operate).isSelected());
        // The NVR's own talk is counted under channel -1.
        await(() -> ShadowMsNdkCtrl.talkBytes(nvr.getId().intValue(), -1) > 0);
        assertTrue("the NVR hears the phone", ShadowMsNdkCtrl.talkBytes(nvr.getId().intValue(), -1) > 0);
        long toCamera = ShadowMsNdkCtrl.talkBytes(gateDev, gateChan);
        Thread.sleep(300);
        // The camera's byte count is unchanged 300 ms later, which shows nothing more is sent to
        // it.
        assertEquals("the camera's talk has ended", toCamera, ShadowMsNdkCtrl.talkBytes(gateDev, gateChan));

        ((CompoundButton) row(rows, 1).findViewById(R.id.sc_alarm_output)).setChecked(false);
        idle(1000);
        // Turning the NVR's switch off clears its flag in the device DAO, and its byte count stops
        // growing.
        assertFalse(DeviceMagDao.getDevice(nvr.getId().intValue()).getIsNvrTalkOpen());
        long toNvr = ShadowMsNdkCtrl.talkBytes(nvr.getId().intValue(), -1);
        Thread.sleep(300);
        assertEquals("the NVR's talk has ended", toNvr, ShadowMsNdkCtrl.talkBytes(nvr.getId().intValue(), -1));

        // a channel whose camera record is gone is offered under the tile's name
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Deleting the NVR's camera records leaves the Gate channel without one; the reopened
        // popup then shows the tile's own name.
        IpCameraMagDao.deleteIpCameras(nvr.getId().intValue());
        live.findViewById(R.id.iv_talk_operate).performClick();
        idle(100);
        rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_audio_list);
        assertEquals(gate.getDataInfo().getName(), ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
