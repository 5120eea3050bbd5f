/*
 * Plays Gate and Hall, opens the favourites popup and takes one favourite through its life. It is
 * saved under a name typed in a dialog, played again after playback was stopped, renamed from a
 * long press and deleted after a confirm. The popup's list is fetched once and reused, so each
 * step's effect is read from the same view, and the name checks also go to the favourite DAO.
 */
package com.dalverix.mvms.ui.live;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The favourites popup saves the playing page (Gate and Hall) under a name (an empty one is
 * refused), lists it, plays it again after everything was stopped, renames and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFavoriteTest {

    @Test
    public void saveListPlayRenameDelete() throws InterruptedException {
        Activity live = startApp();
        store("Stand-in NVR", 3, "127.0.0.1", 8000, "admin", "nvr12345");
        play(live, "Gate", "Hall");
        barPage(live, 2);
        RecyclerView favorites = favorites(live);
        // No favourites exist at the start.
        assertEquals(0, favorites.getAdapter().getItemCount());

        popup(live).findViewById(R.id.ll_add_favorite).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("");
        // An empty name leaves the dialog's positive button disabled, so nothing can be saved with
        // it.
        assertFalse(name.getActionButton(DialogAction.POSITIVE).isEnabled());
        name.getInputEditText().setText("Entrance");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("Entrance", ((TextView) row(favorites, 0).findViewById(R.id.tv_name)).getText().toString());

        // everything stopped, then the favourite plays the two channels again
        barPage(live, 0);
        // On bar page 0 the play button stops all tiles, so the favourite's play has to start them
        // again.
        live.findViewById(R.id.iv_play_operate).performClick();
        idle(100);
        assertFalse(tiles(live).getItem(0).isPlayingState());
        row(favorites, 0).findViewById(R.id.iv_play).performClick();
        LiveViewItem gate = tiles(live).getItem(0);
        LiveViewItem hall = tiles(live).getItem(1);
        // Both tiles are awaited because playing starts later than the click.
        await(() -> gate.isPlayingState() && hall.isPlayingState());
        assertEquals(0, gate.getDataInfo().getChanId());
        assertEquals(2, hall.getDataInfo().getChanId());
        // The favourite's own play icon is selected while it plays.
        assertTrue(row(favorites, 0).findViewById(R.id.iv_play).isSelected());

        // renamed by a long press
        row(favorites, 0).findViewById(R.id.fl_item_view).performLongClick();
        // The long press opens a rename dialog, found as the latest dialog.
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Front");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        assertEquals("Front", ((TextView) row(favorites, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Front", FavoriteMagDao.getFavoriteList().get(0).getName());

        // deleted from its swiped-open menu
        row(favorites, 0).findViewById(R.id.fl_delete).performClick();
        // After the confirm, both the list and the DAO have lost the favourite.
        confirm();
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertFalse(FavoriteMagDao.isNameExist("Front"));
    }

    /**
     * Returns the content of the application's latest popup window, which is the favourites popup
     * once favorites has opened it.
     */
    private static View popup(Activity live) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the favourites popup and returns its list. */
    private static RecyclerView favorites(Activity live) {
        live.findViewById(R.id.iv_favorites_operate).performClick();
        // A short idle lets the popup appear before its list is looked up.
        idle(100);
        return popup(live).findViewById(R.id.rv_favorite_list);
    }
}
