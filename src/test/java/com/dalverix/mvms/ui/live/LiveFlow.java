package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.widget.live.LiveViewItem;

/**
 * Brings the live-view jobs' tests to a playing live view: the app started, a stand-in device
 * stored as the device form stores it and connected, and its channels picked and playing.
 */
final class LiveFlow {

    private LiveFlow() {
    }

    /** Stores a local device (type 1 IPC, 3 NVR) and connects it as at start-up. */
    static Device store(String name, int type, String address, int port, String user, String password) {
        Device device = new Device(null, name, type, address, port, user, password, "", "", false, 0, "", "", "");
        DeviceMagDao.addDevice(device);
        DeviceHelper.getInstance().loadDevices();
        idle(100);
        return device;
    }

    /** The live view's tiles. */
    static LiveViewPagerAdapter tiles(Activity live) {
        return (LiveViewPagerAdapter) ((ViewPager) live.findViewById(R.id.view_pager)).getAdapter();
    }

    /** Swipes the bottom bar to its page (0 to 2), whose buttons then show. */
    static void barPage(Activity live, int page) {
        ((ViewPager) live.findViewById(R.id.vp_bottom_bar)).setCurrentItem(page, false);
        idle(100);
    }

    /** Picks the channels in the live view's channel list and waits until their tiles play. */
    static void play(Activity live, String... channels) throws InterruptedException {
        playChannels(live, channels);
        for (int i = 0; i < channels.length; i++) {
            LiveViewItem tile = tiles(live).getItem(i);
            await(tile::isPlayingState);
            assertTrue(channels[i] + " plays", tile.isPlayingState());
        }
    }
}
