/*
 * Lets a user set a new password with a verification code sent to the email passed in through
 * start. A 60-second resend countdown begins in initData. A Timer task lowers countdownSeconds
 * once a second on a background thread and posts message 900 to CountdownHandler, which updates
 * the resend label on the main thread and sets canResend once the count reaches zero. A tap on the
 * label while canResend is true asks CloudHelper for a new code, and a successful type 5
 * CloudEvent restarts the countdown. The next button checks the fields locally, then requests the
 * change; a successful type 6 event returns to LoginActivity.
 */
package com.dalverix.mvms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgotChangePwdActivity extends BaseSwipeBackActivity {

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
    @BindView(R.id.et_verity_code)
    CleanEditText mEtVerityCode;
    @BindView(R.id.tv_acquire_again)
    TextView mTvAcquireAgain;

    /**
     * Built on the first showProgressDialog call and reused by every later show and hide.
     */
    private MaterialDialog progressDialog;
    /**
     * Seconds left before a new code may be requested. The timer thread writes it while counting,
     * stopCountdown sets it, and CountdownHandler reads it on the main thread.
     */
    private int countdownSeconds;
    private Timer timer;
    /**
     * False while the countdown runs. It gates taps on tv_acquire_again, and CountdownHandler sets
     * it back to true at zero.
     */
    private boolean canResend;
    /**
     * Read from the "SignUpEmail" extra in initData. Both the resend request and the password
     * change use this address.
     */
    private String email;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity reachable. Once the activity has been collected, messages are dropped.
     */
    static class CountdownHandler extends Handler {
        WeakReference<ForgotChangePwdActivity> activityRef;
        public CountdownHandler(WeakReference<ForgotChangePwdActivity> weakReference) {
            activityRef = weakReference;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ForgotChangePwdActivity activity = activityRef.get();
            if(activity == null) return;
            if(msg.what == 900) {
                // Example: the count starts at 60 and the first tick at delay 0 takes it to 59, so
                // the label shows the text with "(59s)". The sixtieth tick reaches 0, and the
                // label goes back to plain blue text with resending allowed.
                if (activity.countdownSeconds <= 0) {
                    activity.canResend = true;
                    activity.mTvAcquireAgain.setTextColor(Color.BLUE);
                    activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again));
                } else {
                    activity.mTvAcquireAgain.setText(
                            activity.getString(R.string.acquire_again) + "(" +
                                    activity.countdownSeconds + "s)");
                }
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, here
     * the thread constructing the activity, so handleMessage touches views on that thread.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(new WeakReference<>(this));

    /**
     * Does nothing if no dialog has been shown yet.
     */
    private void hideProgressDialog() {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    /**
     * The first call builds an indeterminate progress dialog that a touch outside does not close.
     * Later calls reshow that same instance.
     */
    private void showProgressDialog() {
        if (null == this.progressDialog) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.content(R.string.update_wait);
            dialog.progress(true, 0);
            dialog.canceledOnTouchOutside(false);
            this.progressDialog = dialog.show();
        }else this.progressDialog.show();
    }

    private void startCountdown(){
        //Cancel last tiner task if it is not null
        stopCountdown();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. The decrement comes before the post, so the first
                // message, sent at once, already shows 59.
                countdownSeconds--;
                countdownHandler.sendEmptyMessage(900);
                // The task cancels its own Timer at zero, so no tick ever takes the count below 0.
                if(countdownSeconds <= 0){
                    stopCountdown();
                }
            }
        };
        // Set before scheduling because the delay is 0, and the first tick may run straight away.
        countdownSeconds = 60;
        timer.schedule(timerTask, 0, 1000);
        canResend = false;
        // Grey marks the label as inactive until the handler turns it blue at zero.
        mTvAcquireAgain.setTextColor(Color.DKGRAY);
    }

    /**
     * Zeroing the count means any 900 message still queued shows the finished label and re-enables
     * resending.
     */
    private void stopCountdown(){
        if(timer != null)
            timer.cancel();
        countdownSeconds = 0;

    }

    public static void start(Context context, String email) {
        Intent starter = new Intent(context, ForgotChangePwdActivity.class);
        // The key must match the one read in initData.
        starter.putExtra("SignUpEmail", email);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        // Cancels the Timer first, so no further ticks post to the handler after teardown.
        stopCountdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            case 5: // verification code requested
                hideProgressDialog();
                // A ret of 0 is the only value treated as success; any other value is passed to
                // CloudHelper to show as an error.
                if (event.responseInfo.getRet() == 0) {
                    ToastUtils.showToastById(R.string.code_has_been_sent);
                    // Restarting the countdown blocks another resend for the next 60 seconds.
                    startCountdown();
                } else {
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case 6: // password changed with verification code
                hideProgressDialog();
                if (event.responseInfo.getRet() == 0) {
                    ToastUtils.showToastById(R.string.password_modified_successfully);
                    Intent intent = new Intent(this, LoginActivity.class);
                    // If LoginActivity is already in the task, CLEAR_TOP finishes the activities
                    // above it, including this one, instead of stacking a new login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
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
        // onResume runs on every return to the screen, and EventBus throws when an object is
        // registered twice, so the check keeps registration to one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.btn_eye_confirm, R.id.btn_eye_pwd, R.id.tv_acquire_again, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_eye_confirm:
                // The selected state of the eye icon is the only record of whether the confirm
                // field shows its text.
                mIvEyeConfirm.setSelected(!mIvEyeConfirm.isSelected());
                if (mIvEyeConfirm.isSelected()) {
                    //显示密码
                    mEtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    mEtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the caret to the end after the input type changes, so typing continues
                // after the last character.
                Editable ea = mEtConfirm.getText();
                mEtConfirm.setSelection(ea.length());
                break;
            case R.id.btn_eye_pwd:
                mIvEyePwd.setSelected(!mIvEyePwd.isSelected());
                if (mIvEyePwd.isSelected()) {
                    //显示密码
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Unlike the confirm branch, this branch skips the caret move when getText returns
                // null.
                if (mEtPassword.getText() != null) {
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
                break;
            case R.id.tv_acquire_again:

                // Taps are ignored until the countdown has reached zero.
                if(!canResend){
                    break;
                }
                // The dialog stays up until the type 5 reply arrives.
                showProgressDialog();
                CloudHelper.getInstance().getForgotCode(email);

                break;
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // The checks run in order: code present, both passwords present, at least 8
                // characters, a space check via isNonBlankWords, a strength check via
                // isStrongPassword, then a match with the confirm field. Only the first failing
                // check shows a toast. For example, a 7-character password stops at the length
                // check.
                if (TextUtils.isEmpty(mEtVerityCode.getText())) {
                    ToastUtils.showToastById(R.string.code_can_not_empty);
                } else if (TextUtils.isEmpty(mEtPassword.getText()) || TextUtils.isEmpty(mEtConfirm.getText())) {
                    ToastUtils.showToastById(R.string.password_can_not_empty);
                } else if (mEtPassword.getText().length() < 8) {
                    ToastUtils.showToastById(R.string.password_must_between_8_32);
                } else if(!StringUtils.isNonBlankWords(mEtPassword.getText().toString())) {
                    ToastUtils.showToastById(R.string.password_cannot_begin_or_end_space);
                } else if(!StringUtils.isStrongPassword(mEtPassword.getText().toString())) {
                    ToastUtils.showToastById(R.string.password_must_contain);
                } else if (!mEtPassword.getText().toString().equals(mEtConfirm.getText().toString())) {
                    ToastUtils.showToastById(R.string.password_not_match);
                } else {
                    showProgressDialog();
                    // The result comes back as a type 6 CloudEvent.
                    CloudHelper.getInstance().forgotChangePassword(email, mEtVerityCode.getText().toString(),
                            mEtPassword.getText().toString());
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forgot_change;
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
        // The caller has already requested a code before opening this screen, so the countdown
        // starts at once to block an immediate resend.
        email = getIntent().getStringExtra("SignUpEmail");
        startCountdown();
    }
}
