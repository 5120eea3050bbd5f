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
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J4: sound of the selected tile, then two-way talk from the NVR's popup: first with the
 * channel's camera, then with the NVR itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioTalkTest {

    @Test
    public void soundThenTalkToCameraThenToNvr() throws InterruptedException {
        Activity live = startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(live, "Gate");
        LiveViewItem gate = tiles(live).getItem(0);

        live.findViewById(R.id.iv_sound_operate).performClick();
        idle(1000);
        assertTrue(live.findViewById(R.id.iv_sound_operate).isSelected());
        assertTrue(gate.isSoundOn());

        live.findViewById(R.id.iv_talk_operate).performClick();
        idle(100);
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_audio_list);
        assertEquals("Gate", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Stand-in NVR", ((TextView) row(rows, 1).findViewById(R.id.tv_name)).getText().toString());

        // talking stops the sound: confirmed
        ((CompoundButton) row(rows, 0).findViewById(R.id.sc_alarm_output)).setChecked(true);
        assertEquals(live.getString(R.string.other_audio_will_disabled), dialogText());
        confirm();
        idle(1000);
        assertTrue(gate.isTalking());
        assertFalse(gate.isSoundOn());
        assertTrue(live.findViewById(R.id.iv_talk_operate).isSelected());

        ((CompoundButton) row(rows, 1).findViewById(R.id.sc_alarm_output)).setChecked(true);
        assertEquals(live.getString(R.string.other_two_way_audio_will_disabled), dialogText());
        confirm();
        idle(1000);
        assertFalse(gate.isTalking());
        assertTrue(DeviceMagDao.getDevice(nvr.getId().intValue()).getIsNvrTalkOpen());
        assertTrue(live.findViewById(R.id.iv_talk_operate).isSelected());
    }
}
