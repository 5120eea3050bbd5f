/*
 * Opens a dialog that asks for a name for a new favorite when the add-favorite control of
 * LiveViewActivity is tapped, with the name field prefilled by
 * FavoriteMagDao.getFavoriteValidName. The dialog takes one of two forms. When
 * DeviceUtils.isFlyme() is true, it uses a custom layout whose EditText is stored on the activity
 * and read by SaveFavoriteDialogListener. Otherwise the library's built-in input field passes its
 * text to FavoriteNameInputListener. Both listeners keep a reference to this object to reach the
 * activity and the RecyclerView they scroll after saving.
 */
package com.dalverix.mvms.ui.live;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.utils.DeviceUtils;
import com.dalverix.mvms.utils.InputMethodUtils;

class AddFavoriteClickListener implements View.OnClickListener {
    final LiveViewActivity liveViewActivity;
    /**
     * The list that the save listeners scroll to the last position once a favorite has been added.
     */
    final RecyclerView recyclerView;

    AddFavoriteClickListener(LiveViewActivity liveViewActivity, RecyclerView recyclerView) {
        this.liveViewActivity = liveViewActivity;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        // No dialog, and so no favorite, is created unless the activity reports a playable device.
        if (!liveViewActivity.hasPlayableDevice()) {
            return;
        }
        if (DeviceUtils.isFlyme()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(liveViewActivity);
            // With autoDismiss off, the buttons do not close the dialog by themselves. A duplicate
            // name therefore leaves it open for another try, and each callback calls dismiss
            // itself.
            builder.autoDismiss(false);
            builder.title(R.string.live_add_favorite);
            builder.customView(R.layout.dialog_favorite_editview, true);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.yes);
            builder.onPositive(new SaveFavoriteDialogListener(this));
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            View inputView = builder.show().getCustomView();
            // The field must be stored on the activity because SaveFavoriteDialogListener reads
            // the name from it. The view comes from the dialog that builder.show() returns, so it
            // can only be set after that call.
            liveViewActivity.favoriteNameEditText = (EditText) inputView.findViewById(R.id.et_fav_view_name);
            liveViewActivity.favoriteNameEditText.setText(FavoriteMagDao.getFavoriteValidName(liveViewActivity));
            InputMethodUtils.moveCursorToEnd(liveViewActivity, liveViewActivity.favoriteNameEditText);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(liveViewActivity);
            builder.autoDismiss(false);
            builder.title(R.string.live_add_favorite);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.yes);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            // The third argument, false, disallows empty input, so the positive button stays
            // disabled while the field is empty. The text reaches FavoriteNameInputListener when
            // that button is pressed.
            builder.input(null, FavoriteMagDao.getFavoriteValidName(liveViewActivity), false, new FavoriteNameInputListener(this));
            builder.show();
        }
    }
}
