/*
 * Binds favorite entries into swipeable rows showing a view-mode icon, a name and a play state,
 * and keeps the adapter list, one playing-row index and the stored favorites in FavoriteMagDao in
 * step. The swipe listener records which row's menu is open so closeOpenSwipeMenu can close it
 * later. The delete button opens a confirmation dialog, and confirming calls deleteItem, which
 * updates storage and then the list. updatePlaying and clearPlaying move the playing index and
 * record each change in the DAO.
 */
package com.dalverix.mvms.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.List;

public class FavoriteListAdapter extends BaseQuickAdapter<FavoriteInfo, BaseViewHolder> {
    /**
     * Set by the swipe listener in convert; swipeOpenPosition holds the adapter position of the
     * row last swiped, or -1 before any swipe.
     */
    private boolean swipeOpened = false;
    private int swipeOpenPosition = -1;
    /**
     * Adapter position of the playing favorite, or -1 when none is playing; deleteItem shifts it
     * so it keeps pointing at the same entry.
     */
    private int playingPosition = -1;

    public FavoriteListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final FavoriteInfo item) {
        // Modes 1, 3, 4, 9 and 16 each have their own icon, and mode 5 or any other value falls
        // back to the 4s icon, so mode 16 shows ic_view_mode_16 and mode 2 shows ic_view_mode_4s.
        int viewRes = (item.getViewMode() == 1) ? R.drawable.ic_view_mode_1 : (item.getViewMode() == 3) ? R.drawable.ic_view_mode_single :
                (item.getViewMode() == 4) ? R.drawable.ic_view_mode_4 : (item.getViewMode() == 9) ? R.drawable.ic_view_mode_9 :
                        (item.getViewMode() == 16) ? R.drawable.ic_view_mode_16 : (item.getViewMode() == 5) ? R.drawable.ic_view_mode_4s : R.drawable.ic_view_mode_4s;
        helper.setImageResource(R.id.iv_view_mode, viewRes);
        helper.setText(R.id.tv_name, item.getName());
        helper.setSelected(R.id.iv_play, item.isPlaying());
        // These two child views are registered with the base adapter's child-click handling, so
        // the host reacts to save and play taps.
        helper.addOnClickListener(R.id.iv_save);
        helper.addOnClickListener(R.id.iv_play);
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipe_menu);
        swipeMenuLayout.setEnable(true);
        swipeMenuLayout.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean open) {
                // The position is read when the swipe happens, not at bind time, because rows
                // shift after deletions and holders are reused.
                swipeOpenPosition = helper.getAdapterPosition();
                swipeOpened = open;
            }
        });
        helper.setOnClickListener(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position at click time so the dialog targets
                // the row as it stands now.
                showDeleteDialog(helper.getAdapterPosition());
            }
        });
        helper.setOnLongClickListener(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getOnItemLongClickListener() != null) {
                    // Forwards the long press on the row body to the adapter's item long-click
                    // listener with the layout position; without a listener the press is not
                    // consumed.
                    return getOnItemLongClickListener().onItemLongClick(FavoriteListAdapter.this, helper.itemView, helper.getLayoutPosition());
                }
                return false;
            }
        });
    }

    /**
     * The position is captured when the dialog opens and is used unchanged if the user confirms.
     */
    private void showDeleteDialog(final int position) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.warning);
        builder.content(R.string.delete_warning);
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Only the positive button deletes; the negative button just closes the dialog.
                deleteItem(position);
            }
        });
        builder.show();
    }

    public void deleteItem(int position) {
        FavoriteInfo favoriteInfo = getItem(position);
        // Example: with row 5 playing, deleting row 2 moves playingPosition to 4, deleting row 5
        // clears it, and deleting row 7 leaves it at 5.
        if (playingPosition == position) {
            clearPlaying(position);
        } else if (playingPosition > position) {
            playingPosition--;
        }
        // The DAO gets the entry and its position before remove shifts the list.
        FavoriteMagDao.deleteFavorite(favoriteInfo, position);
        remove(position);
        // Rebinds every row so row contents match the shifted positions.
        notifyDataSetChanged();
    }

    /**
     * Closes the menu at the position recorded by the last swipe; if that row has no view now,
     * only the flag is reset.
     */
    public void closeOpenSwipeMenu() {
        if (swipeOpened) {
            swipeOpened = false;
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) getViewByPosition(swipeOpenPosition, R.id.swipe_menu);
            if (swipeMenuLayout != null) {
                swipeMenuLayout.close();
            }
        }
    }

    public void clearPlaying(int position) {
        FavoriteMagDao.cleanPlayingIndex(position);
        playingPosition = -1;
    }

    public void updatePlaying(int position) {
        if (playingPosition != -1) {
            // The old row's icon is deselected directly when its view exists, otherwise a rebind
            // is requested; the new row's icon is not changed here, only its index is stored.
            View playView = getViewByPosition(playingPosition, R.id.iv_play);
            // If no view is found for the old row, notifyItemChanged is called with its position
            // instead of changing the view directly.
            if (playView != null) {
                playView.setSelected(false);
            } else {
                notifyItemChanged(playingPosition);
            }
            // The old index is cleared in the DAO before the new one is set.
            FavoriteMagDao.cleanPlayingIndex(playingPosition);
        }
        playingPosition = position;
        FavoriteMagDao.setPlayingIndex(position);
    }

    public void updateViewMode(int position, int mode, List<LiveViewInfo> liveViewInfos) {
        // The entry in mData is changed in place, stored together with liveViewInfos, and then
        // only this row is rebound so convert picks the new icon.
        FavoriteInfo favoriteInfo = mData.get(position);
        favoriteInfo.setViewMode(mode);
        FavoriteMagDao.updateFavorite(favoriteInfo, liveViewInfos);
        notifyItemChanged(position);
    }
}
