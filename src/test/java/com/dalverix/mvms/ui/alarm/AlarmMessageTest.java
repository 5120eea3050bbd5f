package com.dalverix.mvms.ui.alarm;

import static com.dalverix.mvms.AppFlow.*;
import static com.dalverix.mvms.ui.alarm.AlarmPushes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.playback.PlaybackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarms pushed by the stand-in NVR and IPC are listed newest first under the drawer's Alarm,
 * filtered by device, opened in the detail dialog (whose search opens the playback) and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageTest {

    @Test
    public void listFilterDetailAndDelete() {
        Activity home = startApp();
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        Device ipc = store("Stand-in IPC", 1, "localhost", 80, "admin", "ipc12345");
        long now = System.currentTimeMillis() / 1000;
        jpush(nvr, "Event: Motion", message(nvr, "1", "1", "Motion", now - 60, 0));
        jpush(nvr, "Event: Video Loss", message(nvr, "3", "", "video loss", now - 3600, 0));
        jpush(ipc, "Event: Motion", message(ipc, "1", "1", "Motion", now - 300, 0));

        AlarmMessageActivity screen = (AlarmMessageActivity) openFromDrawer(home, R.id.nav_alarm);
        RecyclerView list = screen.mMessagerRv;
        assertEquals(List.of("Stand-in NVR Motion", "Stand-in IPC Motion", "Stand-in NVR Video Loss"), shown(list));

        // the IPC unchecked in the device filter (row 0 is "all", then NVR, IPC)
        row(screen.headerRv, 2).findViewById(R.id.alarm_iv_node_check).performClick();
        assertEquals(List.of("Stand-in NVR Motion", "Stand-in NVR Video Loss"), shown(list));

        // the detail of the newest: its search plays the Gate channel back around the alarm
        row(list, 2).findViewById(R.id.alarm_message_fl_node_title).performClick();
        assertTrue(dialogText().startsWith("Stand-in NVR\n" + screen.getString(R.string.event) + " Motion"));
        confirm();
        PlaybackActivity playback = (PlaybackActivity) next(screen);
        ArrayList<LiveViewInfo> channels = playback.getIntent().getBundleExtra("PlaybackBundle")
                .getParcelableArrayList("PlaybackChannels");
        assertEquals(1, channels.size());
        assertEquals(0, channels.get(0).getChanId());
        // the search ends a minute after the alarm
        assertEquals((now - 60) * 1000 + 60_000, channels.get(0).getPlaybackEndTime());
        back(screen);

        // one deleted by its row's delete button, then the NVR's by the section's
        row(list, 3).findViewById(R.id.fl_delete).performClick();
        confirm();
        assertEquals(List.of("Stand-in NVR Motion"), shown(list));
        row(list, 1).findViewById(R.id.alarm_message_iv_node_delete).performClick();
        confirm();
        awaitRows(list, 2);
        assertEquals(List.of(), shown(list));
        assertEquals(1, AlarmInfoMagDao.getAlarmInfoListSize());
        row(screen.headerRv, 2).findViewById(R.id.alarm_iv_node_check).performClick();
        assertEquals(List.of("Stand-in IPC Motion"), shown(list));
    }

    /** "device event" of each alarm row below the tree and the section row. */
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.alarm_message_tv_node_name);
            TextView event = row(list, i).findViewById(R.id.alarm_message_tv_node_event);
            rows.add(name.getText() + " " + event.getText().toString().replace("Event: ", ""));
        }
        return rows;
    }

    private static void awaitRows(RecyclerView list, int count) {
        try {
            await(() -> list.getAdapter().getItemCount() == count);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
