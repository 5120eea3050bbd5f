package com.dalverix.mvms.ui.alarm;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.ShadowMsNdkCtrl;
import com.dalverix.mvms.utils.AppSettings;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm push screen (the message screen's menu) registers this phone's push token on the
 * stand-in NVR and takes it off again; the pre-alarm playback time chosen there is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDeviceTest {

    @Test
    public void switchRegistersTheTokenAndPreTimeIsKept() {
        Activity home = startApp();
        Device nvr = store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        int devId = nvr.getId().intValue();
        idle(1000);
        String token = DalverixApplication.getPushToken();
        assertFalse(token.isEmpty());
        Activity messages = openFromDrawer(home, R.id.nav_alarm);
        shadowOf(messages).clickMenuItem(R.id.alarm_manager);
        AlarmDeviceActivity screen = (AlarmDeviceActivity) next(messages);
        RecyclerView list = screen.mAlarmDevice;

        // rows: the pre-alarm setting, the device header, the NVR
        SwitchCompat push = row(list, 2).findViewById(R.id.sc_alarm_control);
        push.performClick();
        idle(100);
        assertTrue(ShadowMsNdkCtrl.pushTokens(devId).contains(token));
        assertTrue(DeviceMagDao.getDevice(devId).getAlarmOn());
        assertTrue(push.isChecked());
        push.performClick();
        idle(100);
        assertFalse(ShadowMsNdkCtrl.pushTokens(devId).contains(token));
        assertFalse(DeviceMagDao.getDevice(devId).getAlarmOn());

        // the device header folds its rows away and, clicked again, shows them again
        row(list, 1).findViewById(R.id.fl_item_view).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.fl_item_view).performClick();
        assertEquals(3, list.getAdapter().getItemCount());

        pick((NiceSpinner) row(list, 0).findViewById(R.id.sp_pre_time), 4);
        assertEquals(4, AppSettings.getPlaybackPreTime());
        while (shadowOf(messages).getNextStartedActivity() != null) {
            // the screens started earlier (the live view's login and permission requests)
        }
        idle(2000);
        shadowOf(messages).clickMenuItem(R.id.alarm_manager);
        AlarmDeviceActivity again = (AlarmDeviceActivity) next(messages);
        NiceSpinner preTime = row(again.mAlarmDevice, 0).findViewById(R.id.sp_pre_time);
        assertEquals(4, preTime.getSelectedIndex());
        assertEquals(View.VISIBLE, preTime.getVisibility());
    }
}
