/*
 * Signs a user in with a username and password and links to the password-recovery and sign-up
 * screens. A login tap shows the progress dialog and calls CloudHelper.login, and the result comes
 * back as a type 7 CloudEvent. On success it counts the login and starts syncAll(0). The dialog
 * stays up until the type 16 sync event, which reloads the application's devices and opens
 * LiveViewActivity. A failed login hides the dialog and shows the server's error.
 */
package com.dalverix.mvms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.widget.CleanEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_user_name)
    CleanEditText mEtUsername;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.btn_eye)
    ImageView mIvEye;
    @BindView(R.id.btn_login)
    Button mBtLogin;
    @BindView(R.id.btn_forgot_pwd)
    Button mBtForgotPasspord;
    @BindView(R.id.btn_sign_up)
    Button mBtSignUp;

    /**
     * Created on the first showProgressDialog call and reused afterwards, so the same dialog spans
     * both the login and sync steps.
     */
    private MaterialDialog progressDialog;

    private void hideProgressDialog() {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    private void showProgressDialog() {
        if (null == this.progressDialog) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.content(R.string.update_wait);
            dialog.progress(true, 0);
            dialog.canceledOnTouchOutside(false);
            this.progressDialog = dialog.show();
        }else this.progressDialog.show();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            case 7: // login result
                if (event.responseInfo.getRet() == 0) {
                    // Counted only for a successful login, before the sync starts.
                    UseDataHelper.getInstance().countLoginWithAccount();
                    // The dialog is not hidden here. It stays up until the type 16 event signals
                    // that the sync has finished.
                    CloudHelper.getInstance().syncAll(0);
                } else {
                    hideProgressDialog();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case 16: // cloud sync finished
                // This case reacts to any type 16 event that arrives while the activity is
                // registered, not only those that follow a login from this screen.
                hideProgressDialog();
                ((DalverixApplication) getApplication()).reloadDevices();
                Intent intent = new Intent(this, LiveViewActivity.class);
                // CLEAR_TOP finishes the activities above LiveViewActivity if it is already in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws if an object is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.btn_eye, R.id.btn_login, R.id.btn_forgot_pwd, R.id.btn_sign_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_eye:
                // The selected state of the eye icon records whether the password is shown as
                // plain text.
                mIvEye.setSelected(!mIvEye.isSelected());
                if (mIvEye.isSelected()) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the caret, so it is put back after the last
                // character.
                mEtPassword.setSelection(mEtPassword.getText().length());
                break;
            case R.id.btn_login:
                InputMethodUtils.hideKeyboard(this);
                // Only emptiness is checked here. Other password rules are left to the server's
                // reply.
                if (TextUtils.isEmpty(mEtUsername.getText())) {
                    ToastUtils.showToastById(R.string.username_can_not_empty);
                } else if (TextUtils.isEmpty(mEtPassword.getText())) {
                    ToastUtils.showToastById(R.string.password_can_not_empty);
                } else {
                    showProgressDialog();
                    CloudHelper.getInstance().login(mEtUsername.getText().toString(),
                            mEtPassword.getText().toString());
                }
                break;
            case R.id.btn_forgot_pwd:
                ForgotPasswordActivity.start(this);
                break;
            case R.id.btn_sign_up:
                SignUpActivity.start(this);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.login_low);
        // Called each time the screen's data is initialised.
        AppSettings.setShowLogin(false);
    }
}
