/*
 * Handles the positive button of the custom-layout favorite dialog. It reads the name from the
 * activity's favoriteNameEditText and rejects a name that already exists. Otherwise it stores a
 * favorite with the live view's split mode and the page info for the current page, appends it to
 * the favorites list, scrolls to the last position and closes the dialog.
 */
package com.dalverix.mvms.ui.live;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.utils.ToastUtils;

class SaveFavoriteDialogListener implements MaterialDialog.SingleButtonCallback {
    final AddFavoriteClickListener addFavoriteListener;

    SaveFavoriteDialogListener(AddFavoriteClickListener addFavoriteListener) {
        this.addFavoriteListener = addFavoriteListener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // favoriteNameEditText must already be set by AddFavoriteClickListener after show(). A
        // duplicate name returns without dismissing, and because autoDismiss is off, the dialog
        // stays open.
        if (FavoriteMagDao.isNameExist(addFavoriteListener.liveViewActivity.favoriteNameEditText.getText().toString())) {
            ToastUtils.showToastById(R.string.name_is_exist);
            return;
        }
        // The name is read from the field again here rather than reused from the check above.
        FavoriteInfo favoriteInfo = FavoriteMagDao.addFavorite(
                addFavoriteListener.liveViewActivity.favoriteNameEditText.getText().toString(),
                addFavoriteListener.liveViewActivity.liveViewManager.getSplitMode(),
                addFavoriteListener.liveViewActivity.liveViewManager.getPageInfoCopies(addFavoriteListener.liveViewActivity.currentPage));
        addFavoriteListener.liveViewActivity.displayCallback.addData(favoriteInfo);
        addFavoriteListener.recyclerView.scrollToPosition(addFavoriteListener.liveViewActivity.displayCallback.getItemCount() - 1);
        dialog.dismiss();
        ToastUtils.showToastById(R.string.save_success);
    }
}
