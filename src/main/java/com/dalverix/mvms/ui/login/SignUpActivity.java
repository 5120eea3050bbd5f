/*
 * Runs the sign-up form: it collects a username, email, password and confirmation, checks them
 * locally, and sends a registration request through CloudHelper tagged with a fresh random UUID.
 * The reply arrives later as a CloudEvent on the EventBus, to which the activity subscribes in
 * onResume. onEventMainThread hides the progress dialog and, on success, passes the UUID, username
 * and email on to SignUpConfirmActivity. Two eye icons switch the password fields between hidden
 * and visible text, and the @BindView fields are filled by SignUpActivity_ViewBinding.
 */
package com.dalverix.mvms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpActivity extends BaseSwipeBackActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_user_name)
    CleanEditText mEtUsername;
    @BindView(R.id.et_email)
    CleanEditText mEtEmail;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.btn_eye_pwd)
    ImageView mIvEyePwd;
    @BindView(R.id.et_confirm)
    CleanEditText mEtConfirm;
    @BindView(R.id.btn_eye_confirm)
    ImageView mIvEyeConfirm;

    /**
     * Built on the first showProgressDialog call and reused after that. dismissProgressDialog does
     * nothing while this is still null.
     */
    private MaterialDialog progressDialog;
    /**
     * Holds a new UUID for each submitted form. It is set just before the register call and handed
     * to the confirm screen, which reuses it for resend and confirmation requests.
     */
    private String requestUuid;

    private void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Builds an indeterminate progress dialog with the wait message that a tap outside can't
     * cancel. Later calls show the same instance again.
     */
    private void showProgressDialog(){
        if(progressDialog == null){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.show();
        }else {
            progressDialog.show();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_signup;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.sign_up);
    }

    @Override
    protected void initEvents() {

    }

    public static void start(Context context){
        Intent intent = new Intent(context, SignUpActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        // Only event type 1 is acted on here. Any other CloudEvent type reaching this subscriber
        // falls to default and is ignored.
        switch (event.eventType){
            case 1:{
                dismissProgressDialog();
                // A getRet() of 0 counts as success. Any other value is handed to CloudHelper to
                // show as an error.
                if(event.responseInfo.getRet() == 0){
                    // Both password fields are cleared before leaving, so they are empty if the
                    // user comes back. Username and email stay filled and are read here for the
                    // confirm screen.
                    mEtPassword.setText("");
                    mEtConfirm.setText("");
                    SignUpConfirmActivity.start(this, requestUuid, mEtUsername.getText().toString(), mEtEmail.getText().toString());
                }else{
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(getCurrentFocus() != null){
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the screen returns, and EventBus throws when the same
        // subscriber is registered twice, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @OnClick ({R.id.btn_eye_pwd, R.id.btn_eye_confirm, R.id.btn_next})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.btn_eye_pwd:{
                // The eye icon's selected state is the show/hide flag: selected means the password
                // field shows visible text.
                mIvEyePwd.setSelected(!mIvEyePwd.isSelected());
                if(mIvEyePwd.isSelected()){
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type change.
                if(mEtPassword.getText() != null){
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
                break;
            }
            case R.id.btn_eye_confirm:{
                mIvEyeConfirm.setSelected(!mIvEyeConfirm.isSelected());
                if(mIvEyeConfirm.isSelected()){
                    mEtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    mEtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable editable = mEtConfirm.getText();
                mEtConfirm.setSelection(editable.length());
                break;
            }
            case R.id.btn_next:{
                InputMethodUtils.hideKeyboard(this);
                if(TextUtils.isEmpty(this.mEtUsername.getText())){
                    ToastUtils.showToastById(R.string.username_can_not_empty);
                }else if(TextUtils.isEmpty(this.mEtEmail.getText())){
                    ToastUtils.showToastById(R.string.email_can_not_empty);
                }else if(TextUtils.isEmpty(this.mEtPassword.getText()) || TextUtils.isEmpty(this.mEtConfirm.getText())){
                    ToastUtils.showToastById(R.string.password_can_not_empty);
                }else if(!StringUtils.isAlphanumeric(this.mEtUsername.getText().toString())){
                    ToastUtils.showToastById(R.string.only_numbers_and_letters_allowed);
                }else if(!StringUtils.isEmail(this.mEtEmail.getText().toString())){
                    ToastUtils.showToastById(R.string.invalid_email_address);
                }else if(this.mEtPassword.getText().length() < 8){
                    ToastUtils.showToastById(R.string.password_must_between_8_32);
                }else if(!StringUtils.isNonBlankWords(this.mEtPassword.getText().toString())){
                    ToastUtils.showToastById(R.string.password_cannot_begin_or_end_space);
                }else if(!StringUtils.isStrongPassword(this.mEtPassword.getText().toString())){
                    ToastUtils.showToastById(R.string.password_must_contain);
                }else if(!this.mEtPassword.getText().toString().equals(mEtConfirm.getText().toString())){
                    ToastUtils.showToastById(R.string.password_not_match);
                }else{
                    // The dialog stays up until onEventMainThread receives the type 1 reply and
                    // dismisses it.
                    showProgressDialog();
                    // A new UUID is made on each attempt, so a retried submission carries a
                    // different id from the previous one.
                    requestUuid = UUID.randomUUID().toString();
                    CloudHelper.getInstance().register(requestUuid, this.mEtUsername.getText().toString(), this.mEtEmail.getText().toString(), this.mEtPassword.getText().toString());
                }
                break;
            }
            default:
                break;
        }

    }
}
