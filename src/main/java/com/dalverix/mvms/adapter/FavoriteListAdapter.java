package com.dalverix.mvms.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.b_2;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.List;

/**
 * Adapter for the favorites list. Keeps at most one open swipe menu and one playing row, each
 * tracked by position, with -1 meaning none.
 */
public class FavoriteListAdapter extends BaseQuickAdapter<FavoriteInfo, b_2> {
    private boolean swipeOpened = false;
    private int swipeOpenPosition = -1;
    private int playingPosition = -1;

    public FavoriteListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void S(final b_2 helper, final FavoriteInfo item) {
        // Modes 1, 3, 4, 9 and 16 have their own icons. Mode 5 and any unknown value fall back to
        // the 4s icon.
        int viewRes = (item.getViewMode() == 1) ? R.drawable.ic_view_mode_1 : (item.getViewMode() == 3) ? R.drawable.ic_view_mode_single :
                (item.getViewMode() == 4) ? R.drawable.ic_view_mode_4 : (item.getViewMode() == 9) ? R.drawable.ic_view_mode_9 :
                        (item.getViewMode() == 16) ? R.drawable.ic_view_mode_16 : (item.getViewMode() == 5) ? R.drawable.ic_view_mode_4s : R.drawable.ic_view_mode_4s;
        helper.V(R.id.iv_view_mode, viewRes);
        helper.a0(R.id.tv_name, item.getName());
        helper.Z(R.id.iv_play, item.isPlaying());
        helper.M(R.id.iv_save);
        helper.M(R.id.iv_play);
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) com.dalverix.mvms.R(R.id.swipe_menu);
        swipeMenuLayout.setEnable(true);
        // Listeners are set again on every bind. The helper is read when the event fires, not
        // captured at bind time.
        swipeMenuLayout.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean open) {
                swipeOpenPosition = helper.j();
                swipeOpened = open;
            }
        });
        helper.X(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(helper.j());
            }
        });
        helper.Y(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no long-click listener registered, false is returned so the long press is
                // not consumed.
                if (r0() != null) {
                    return r0().a(FavoriteListAdapter.this, helper.a, helper.m());
                }
                return false;
            }
        });
    }

    /**
     * Deletion happens only after the positive button is pressed. The negative button just
     * dismisses the dialog.
     */
    private void showDeleteDialog(final int position) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(I);
        builder.z(R.string.warning);
        builder.f(R.string.delete_warning);
        builder.v(R.string.yes);
        builder.o(R.string.no);
        builder.u(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteItem(position);
            }
        });
        builder.y();
    }

    public void deleteItem(int position) {
        FavoriteInfo favoriteInfo = j0(position);
        // If the deleted row is the playing one, its stored playing index is cleared before the
        // row is removed.
        if (playingPosition == position) {
            clearPlaying(position);
        }
        FavoriteMagDao.deleteFavorite(favoriteInfo, position);
        K0(position);
        h();
    }

    public void closeOpenSwipeMenu() {
        // The flag is cleared first. If no view comes back for the stored position, the flag is
        // the only thing reset.
        if (swipeOpened) {
            swipeOpened = false;
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) u0(swipeOpenPosition, R.id.swipe_menu);
            if (swipeMenuLayout != null) {
                swipeMenuLayout.close();
            }
        }
    }

    public void clearPlaying(int position) {
        FavoriteMagDao.cleanPlayingIndex(position);
        playingPosition = -1;
    }

    /**
     * The old playing row is deselected and its stored index cleaned before the new position is
     * saved, so only one index is tracked here.
     */
    public void updatePlaying(int position) {
        if (playingPosition != -1) {
            View playView = u0(playingPosition, R.id.iv_play);
            // If no view is found for the old row, i is called with its position instead of
            // changing the view directly.
            if (playView != null) {
                playView.setSelected(false);
            } else {
                i(playingPosition);
            }
            FavoriteMagDao.cleanPlayingIndex(playingPosition);
        }
        playingPosition = position;
        FavoriteMagDao.setPlayingIndex(position);
    }

    public void updateViewMode(int position, int mode, List<LiveViewInfo> liveViewInfos) {
        // The mode is set on the held item before it is saved, so the rebind below shows the new
        // icon.
        FavoriteInfo favoriteInfo = L.get(position);
        favoriteInfo.setViewMode(mode);
        FavoriteMagDao.updateFavorite(favoriteInfo, liveViewInfos);
        i(position);
    }
}
