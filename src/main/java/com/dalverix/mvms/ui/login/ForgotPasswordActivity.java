/*
 * Starts password recovery by asking for an email, checking its format, and looking up the account
 * before a code is sent. One tap on next chains two requests: getUser is answered by a type 4
 * CloudEvent, which on a match calls getForgotCode, and the type 5 reply opens
 * ForgotChangePwdActivity for that address. The progress dialog stays up across both requests and
 * is hidden only on a failure, an empty lookup, or the type 5 reply. mLookupEmail carries the
 * address between the click and both replies.
 */
package com.dalverix.mvms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgotPasswordActivity extends BaseSwipeBackActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_email)
    CleanEditText mEtEmail;

    /**
     * Created on the first showProgressDialog call and then reused.
     */
    private MaterialDialog progressDialog;

    /**
     * Captured when next is tapped, so edits made to the field while requests are in flight do not
     * change the address used for the code.
     */
    private String mLookupEmail;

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
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            case 4: // user lookup by email
                // On success with a match, the dialog is left up because the code request follows
                // straight away.
                if (event.responseInfo.getRet() == 0) {
                    // An empty result means no account has this email. Otherwise a code is
                    // requested at once, for the address that was looked up.
                    if(event.responseInfo.getLastDataArr().size() > 0) {
                        CloudHelper.getInstance().getForgotCode(mLookupEmail);
                    } else {
                        hideProgressDialog();
                        ToastUtils.showToastById(R.string.user_does_not_exist);
                    }
                } else {
                    hideProgressDialog();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case 5: // verification code requested
                // Hidden first, so the dialog goes away whether the request succeeded or failed.
                hideProgressDialog();
                if (event.responseInfo.getRet() == 0) {
                    // The next screen receives this address and starts its resend countdown on
                    // arrival.
                    ForgotChangePwdActivity.start(this, mLookupEmail);
                } else {

                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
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
        // Registration happens on every resume, and the check keeps EventBus from throwing on a
        // second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // Checks run in order: an empty field first, then the email format via
                // StringUtils.isEmail. A request is sent only if both pass.
                if (TextUtils.isEmpty(mEtEmail.getText())) {
                    ToastUtils.showToastById(R.string.email_can_not_empty);
                } else if (!StringUtils.isEmail(mEtEmail.getText().toString())) {
                    ToastUtils.showToastById(R.string.invalid_email_address);
                } else {
                    showProgressDialog();
                    mLookupEmail = mEtEmail.getText().toString();
                    // The reply arrives as a type 4 CloudEvent.
                    CloudHelper.getInstance().getUser(mLookupEmail);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.forgot_pwd);
    }
}
