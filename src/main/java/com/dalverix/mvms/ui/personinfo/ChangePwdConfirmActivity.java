/*
 * Collects a new password twice, checks it locally, and sends it to the cloud through CloudHelper,
 * then reacts to the result that arrives later as a CloudEvent on the EventBus. A click on save
 * shows a blocking progress dialog before the request, and the event handler dismisses it on
 * either outcome. On success, local account data is cleared and a non-cancellable dialog sends the
 * user to the login screen. On failure, CloudHelper shows the error. The two eye buttons each
 * toggle plain-text display of their own field.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePwdConfirmActivity extends BaseSwipeBackActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.btn_eye_pwd)
    ImageView mIvEyePwd;
    @BindView(R.id.et_confirm)
    CleanEditText mEtConfirm;
    @BindView(R.id.btn_eye_confirm)
    ImageView mIvEyeConfirm;
    /**
     * Created lazily by showProgressDialog and reused for every later request, so the activity
     * holds at most one progress dialog instance.
     */
    private MaterialDialog progressDialog;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the indeterminate, non-cancellable dialog on first use and only re-shows it
     * afterwards; because it cannot be cancelled, it stays up until the result event dismisses it.
     */
    private void showProgressDialog() {
        if (null == progressDialog) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.cancelable(false);
            progressDialog = builder.show();
        } else {
            progressDialog.show();
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ChangePwdConfirmActivity.class));
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, which is why it can touch dialogs and
     * start activities directly. Events of any other type are ignored, and nothing arrives until
     * onResume has registered the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent cloudEvent) {
        // result of the password change request
        if (cloudEvent.eventType == 15) {
            if (cloudEvent.responseInfo.getRet() == 0) {
                dismissProgressDialog();
                // Stored account data is cleared before the dialog is shown, so this happens even
                // if the user never taps OK.
                CloudHelper.getInstance().clearLocalData();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.warning);
                builder.content(R.string.account_infomation_has_changed);
                builder.cancelable(false);
                builder.positiveText(R.string.ok);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // If LiveViewActivity is already in the task, starting it with CLEAR_TOP
                        // closes whatever sits above it; LoginActivity is then opened on top,
                        // leaving login as the visible screen.
                        Intent recreateIntent = new Intent(ChangePwdConfirmActivity.this,
                                LiveViewActivity.class);
                        recreateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(recreateIntent);
                        Intent intent = new Intent(ChangePwdConfirmActivity.this,
                                LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                builder.show();
            } else {
                dismissProgressDialog();
                CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd_confirm;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentFocus returns null when no view has focus, hence the check before clearing.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check stops a second register call on every resume, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.btn_eye_confirm, R.id.btn_eye_pwd, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_eye_confirm:
                // The ImageView's selected state is the only record of whether the confirm field
                // shows plain text; each tap flips it, and the input type follows.
                mIvEyeConfirm.setSelected(!mIvEyeConfirm.isSelected());
                if (mIvEyeConfirm.isSelected()) {
                    mEtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                if (mEtConfirm.getText() != null) {
                    mEtConfirm.setSelection(mEtConfirm.getText().length());
                }
                break;
            case R.id.btn_eye_pwd:
                mIvEyePwd.setSelected(!mIvEyePwd.isSelected());
                if (mIvEyePwd.isSelected()) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (mEtPassword.getText() != null) {
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
                break;
            case R.id.btn_save:
                InputMethodUtils.hideKeyboard(this);
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: empty fields, length under 8, the isNonBlankWords check, strength, then
                // equality. For example, 'abc' typed in both fields stops at the length check and
                // never reaches the match check.
                if (null == mEtPassword.getText() || null == mEtConfirm.getText() || TextUtils.isEmpty(mEtPassword.getText()) || TextUtils.isEmpty(mEtConfirm.getText())) {
                    ToastUtils.showToastById(R.string.password_can_not_empty);
                    return;
                } else if (mEtPassword.getText().length() < 8) {
                    ToastUtils.showToastById(R.string.password_must_between_8_32);
                    return;
                } else if (!StringUtils.isNonBlankWords(mEtPassword.getText().toString())) {
                    ToastUtils.showToastById(R.string.password_cannot_begin_or_end_space);
                    return;
                } else if (!StringUtils.isStrongPassword(mEtPassword.getText().toString())) {
                    ToastUtils.showToastById(R.string.password_must_contain);
                    return;
                } else if (!mEtPassword.getText().toString().equals(mEtConfirm.getText().toString())) {
                    ToastUtils.showToastById(R.string.password_not_match);
                    return;
                }
                // The dialog goes up before the request so the user cannot submit again while it
                // is pending; the matching dismiss is in onEventMainThread.
                showProgressDialog();
                CloudHelper.getInstance().changePassword(mEtPassword.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.change_password);
    }
}
