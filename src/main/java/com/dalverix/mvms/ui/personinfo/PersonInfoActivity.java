/*
 * Shows the signed-in user's nickname and email, and turns taps on its rows into navigation to the
 * account, device and sharing screens. Logout happens in two halves. First, a confirmation dialog
 * shows a progress dialog and asks CloudHelper to log out. Then the CloudEvent that arrives later
 * on the main thread closes that dialog, clears local data and returns to LiveViewActivity. The
 * second half runs only while the activity is registered with the default EventBus, which onResume
 * ensures.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.deviceManager.DeviceManagerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.sharing.ShareManagerActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.UseDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonInfoActivity extends BaseDrawerActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fl_username)
    FrameLayout mFlUsername;
    @BindView(R.id.fl_change_email)
    FrameLayout mFlChangeEmail;
    @BindView(R.id.fl_change_password)
    FrameLayout mFlChangePassword;
    @BindView(R.id.fl_cancel_account)
    FrameLayout mFlCancelAccount;
    @BindView(R.id.fl_device_manager)
    FrameLayout mFlDeviceManager;
    @BindView(R.id.fl_share_manager)
    FrameLayout mFlShareManager;
    @BindView(R.id.fl_logout)
    FrameLayout mFlLogout;
    @BindView(R.id.tv_email_detail)
    TextView mTvEmailDetail;
    @BindView(R.id.tv_username_detail)
    TextView mTvUsernameDetail;

    /**
     * Progress dialog shown while logout is pending. It stays null until the user confirms a
     * logout; showWaitDialog creates it on first use and reuses it after that.
     */
    private MaterialDialog dialog;

    /**
     * Each bound row id maps to one case, and only the logout row does more than start another
     * screen.
     */
    @OnClick({R.id.fl_cancel_account, R.id.fl_change_email, R.id.fl_change_password, R.id.fl_username,
            R.id.fl_device_manager, R.id.fl_logout, R.id.fl_share_manager})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_username:
                NicknameActivity.launch(this);
                break;
            case R.id.fl_change_email:
                ChangeEmailActivity.start(this, false);
                break;
            case R.id.fl_change_password:
                ChangePwdActivity.start(this);
                break;
            case R.id.fl_cancel_account:
                ConfirmDeviceExistActivity.launch(this);
                break;
            case R.id.fl_device_manager:
                DeviceManagerActivity.start(this);
                break;
            case R.id.fl_share_manager:
                ShareManagerActivity.launch(this);
                break;
            case R.id.fl_logout:
                // This local builder shares its name with the dialog field but is a separate
                // variable; the field is set only in showWaitDialog.
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
                dialog.title(R.string.warning);
                dialog.content(R.string.sure_to_logout);
                // An outside tap does not dismiss the prompt, so the user must pick yes or no.
                dialog.canceledOnTouchOutside(false);
                dialog.positiveText(R.string.yes);
                dialog.negativeText(R.string.no);
                dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The wait dialog goes up before the logout request starts, so it exists
                        // by the time the completion event calls dismissDialog.
                        showWaitDialog();
                        CloudHelper.getInstance().logout();
                    }
                });
                dialog.show();
                break;
        }
    }

    public static void start(Context context){
        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        setToolbarTitleRes(mToolbar, true, R.string.about_me);

        // With no stored user info, both detail views keep whatever text the layout gives them.
        UserInfo userInfo = UserInfoMagDao.getUserInfo();
        if (userInfo != null) {
            mTvUsernameDetail.setText(userInfo.getNickname());
            mTvEmailDetail.setText(userInfo.getEmail());
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_person_info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        // event type 8: logout finished
        if (event.eventType == 8) {
            // The wait dialog is closed before local user and cloud data are wiped and the live
            // view is brought forward.
            dismissDialog();

            UseDataHelper.getInstance().clearData();
            CloudHelper.getInstance().clearLocalData();

            Intent intent = new Intent(this, LiveViewActivity.class);
            // With CLEAR_TOP, if a LiveViewActivity is already in the task, the activities above
            // it are finished, this one included, instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void showWaitDialog() {
        // The dialog is built only once; later calls show the same instance again.
        if (dialog == null) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.content(R.string.update_wait);
            dialog.progress(true, 0);
            dialog.canceledOnTouchOutside(false);
            this.dialog = dialog.show();
        } else {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check stops a second register call on each resume, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
