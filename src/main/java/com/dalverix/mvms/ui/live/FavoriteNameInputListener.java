/*
 * Saves the name typed into the built-in input dialog as a new favorite. The favorite holds the
 * live view's split mode and the page info that getPageInfoCopies returns for the activity's
 * current page. The listener then appends it to the favorites list, scrolls the list to its last
 * position and closes the dialog.
 */
package com.dalverix.mvms.ui.live;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.utils.ToastUtils;

class FavoriteNameInputListener implements MaterialDialog.InputCallback {
    final AddFavoriteClickListener addFavoriteListener;

    FavoriteNameInputListener(AddFavoriteClickListener addFavoriteListener) {
        this.addFavoriteListener = addFavoriteListener;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence input) {
        // A name already in use shows a toast and returns without dismissing, so the dialog stays
        // open for a different name.
        if (FavoriteMagDao.isNameExist(input.toString())) {
            ToastUtils.showToastById(R.string.name_is_exist);
            return;
        }
        FavoriteInfo favoriteInfo = FavoriteMagDao.addFavorite(input.toString(),
                addFavoriteListener.liveViewActivity.liveViewManager.getSplitMode(),
                addFavoriteListener.liveViewActivity.liveViewManager.getPageInfoCopies(addFavoriteListener.liveViewActivity.currentPage));
        addFavoriteListener.liveViewActivity.displayCallback.addData(favoriteInfo);
        addFavoriteListener.recyclerView.scrollToPosition(addFavoriteListener.liveViewActivity.displayCallback.getItemCount() - 1);
        materialDialog.dismiss();
        ToastUtils.showToastById(R.string.save_success);
    }
}
