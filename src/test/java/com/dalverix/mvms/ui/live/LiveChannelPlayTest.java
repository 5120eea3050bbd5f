package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Channels picked in the live view's channel list play in its tiles, from the menu's list
 * (two channels of the stand-in NVR) and from an empty tile's "+" (one channel into that tile).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelPlayTest {

    @Test
    public void twoPickedChannelsPlay() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");

        play(live, "Gate", "Hall");
        LiveViewPagerAdapter tiles = tiles(live);
        assertEquals(0, tiles.getItem(0).getDataInfo().getChanId());
        assertEquals(2, tiles.getItem(1).getDataInfo().getChanId());
        assertFalse(tiles.getItem(2).isDataValid());
        assertTrue(live.findViewById(R.id.iv_play_operate).isSelected());
        assertEquals("1/1", ((TextView) live.findViewById(R.id.tv_page_guide)).getText().toString());
    }

    /** The "+" of the third empty tile picks one channel, which plays in that tile. */
    @Test
    public void emptyTilePlaysItsChannel() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");

        tiles(live).getItem(2).findViewById(R.id.iv_add_item).performClick();
        pickChannels(live, "Garage");
        LiveViewItem garage = tiles(live).getItem(2);
        await(garage::isPlayingState);
        assertTrue(garage.isPlayingState());
        assertEquals(3, garage.getDataInfo().getChanId());
        assertFalse(tiles(live).getItem(0).isDataValid());
    }
}
