/*
 * Drives the verification-code step of changing the account email, in one of two modes chosen by
 * the IsNew extra: a code sent to the current address, or a code sent to the new address. Clicks
 * on resend or next show a progress dialog and call CloudHelper, and the result arrives later as a
 * CloudEvent on the main thread. That event closes the dialog and then restarts the resend
 * countdown, opens ChangeEmailActivity, or clears local data and sends the user to log in. A Timer
 * counts down off the main thread and posts message 900 to a handler that updates the resend
 * label, sharing countdown and canResend with the click handler.
 */
package com.dalverix.mvms.ui.personinfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.SimpleTextWatcher;
import com.dalverix.mvms.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeEmailConfirmActivity extends BaseSwipeBackActivity {

    /**
     * Progress dialog, created by showDialog on first use and reused for every later request; each
     * CloudEvent branch dismisses it.
     */
    private MaterialDialog dialog;

    /**
     * Replaced on each startCountdown, because a cancelled Timer cannot take new tasks.
     */
    private Timer timer;

    /**
     * Seconds left before resend is allowed. The timer thread decrements it and the handler reads
     * it on the main thread.
     */
    private int countdown;

    /**
     * Gates the resend label: startCountdown sets it false, and it becomes true only when the
     * handler sees the countdown reach zero.
     */
    private boolean canResend;

    /**
     * True when the code went to the new address; it picks which CloudHelper calls resend and
     * confirm make.
     */
    private Boolean isNew = false;

    /**
     * Target address from the NewEmail extra, used only in the new-address mode, both for the tip
     * text and for the requests.
     */
    private String newEmail;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_email_confirm;
    }

    @Override
    protected void initData() {

    }

    private void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * The first call builds an indeterminate progress dialog that touching outside does not close;
     * later calls show the same instance again.
     */
    private void showDialog() {
        if (null == dialog) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.content(R.string.update_wait);
            dialogBuilder.progress(true, 0);
            dialogBuilder.canceledOnTouchOutside(false);
            dialog = dialogBuilder.show();
        } else {
            dialog.show();
        }
    }

    /**
     * Restarts the lockout at 60 and greys the label. stopCountdown runs first so an earlier timer
     * stops before the counter is reset. The task runs at once and then every 1000 ms, so the
     * first tick shows 59. After 60 ticks countdown is 0, the task cancels its timer, and the
     * handler re-enables resend.
     */
    private void startCountdown() {
        stopCountdown();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                // 900: countdown tick, handled on the main thread
                handler.sendEmptyMessage(900);
                // At zero the task cancels its own timer; the tick it just posted still reaches
                // the handler, which switches the label to the resend state.
                if (countdown <= 0) {
                    stopCountdown();
                }
            }
        };
        countdown = 60;
        timer.schedule(timerTask, 0, 1000);

        canResend = false;
        mTvAcquireAgain.setTextColor(Color.DKGRAY);
    }

    /**
     * Cancels the timer if there is one and zeroes countdown. It is called before every restart
     * and from onDestroy, so the timer stops scheduling ticks once the activity is gone.
     */
    private void stopCountdown() {
        if (null != timer) {
            timer.cancel();
        }
        countdown = 0;
    }

    /**
     * Main-thread handler for timer ticks. It holds the activity only through a WeakReference, so
     * a queued message does not keep a finished activity alive, and it drops messages once the
     * activity has been collected.
     */
    static class ChangeEmailHandler extends Handler {

        WeakReference<ChangeEmailConfirmActivity> activityRef;

        public ChangeEmailHandler(WeakReference<ChangeEmailConfirmActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ChangeEmailConfirmActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 900:
                    // Example: with countdown 42 the label reads the acquire-again text followed
                    // by (42s); at 0 the plain text returns in blue and canResend turns true.
                    if (activity.countdown <= 0) {
                        activity.canResend = true;
                        activity.mTvAcquireAgain.setTextColor(Color.BLUE);
                        activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again));
                    } else {
                        activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again) + "(" + activity.countdown + "s)");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the activity is being constructed, so it is tied to the looper of that thread,
     * the main thread, where its label updates must run.
     */
    private ChangeEmailHandler handler = new ChangeEmailHandler(new WeakReference<>(this));

    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Receives the results of the CloudHelper requests made on this screen. ret 0 means success;
     * any other value is passed to showErrorMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent cloudEvent) {
        switch (cloudEvent.eventType) {
            // verification code requests
            case 11:
            case 13:
                dismissDialog();
                if (cloudEvent.responseInfo.getRet() == 0) {
                    ToastUtils.showToastById(R.string.code_has_been_sent);
                    // A successful send starts a fresh 60-second lockout on resending.
                    startCountdown();
                } else {
                    CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
                }
                break;
            // code for the current email confirmed
            case 12:
                dismissDialog();
                if (cloudEvent.responseInfo.getRet() == 0) {
                    ChangeEmailActivity.start(this, true);
                } else {
                    CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
                }
                break;
            // code for the new email confirmed, the user has to log in again
            case 14:
                if (cloudEvent.responseInfo.getRet() == 0) {
                    dismissDialog();
                    // Local data is cleared before the warning dialog appears, so it is already
                    // gone even if the user never presses OK.
                    CloudHelper.getInstance().clearLocalData();
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(ChangeEmailConfirmActivity.this);
                    builder.title(R.string.warning);
                    builder.content(R.string.account_infomation_has_changed);
                    builder.canceledOnTouchOutside(false);
                    builder.positiveText(R.string.ok);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Brings LiveViewActivity to the front with CLEAR_TOP, which removes
                            // the activities above it, including this one, and then starts
                            // LoginActivity on top.
                            Intent intent2 = new Intent(ChangeEmailConfirmActivity.this, LiveViewActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                            Intent intent = new Intent(ChangeEmailConfirmActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                } else {
                    dismissDialog();
                    CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
                }
                break;
        }
    }

    /**
     * Handles clicks routed here by the view binding. The verify-code button focuses the hidden
     * code field and opens the keyboard, acquire-again requests a new code, and next submits the
     * typed code.
     */
    @OnClick({R.id.btn_verity_code, R.id.tv_acquire_again, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_verity_code:
                mEtVerityCode.setFocusable(true);
                mEtVerityCode.setFocusableInTouchMode(true);
                mEtVerityCode.requestFocus();
                ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(mEtVerityCode, 0);
                break;
            case R.id.tv_acquire_again:
                // Clicks are ignored while the countdown is running.
                if (!canResend) {
                    return;
                }
                showDialog();
                // The mode decides the request: a code for the current account, or a code for
                // newEmail.
                if (!isNew) {
                    CloudHelper.getInstance().getUserCode();
                } else {
                    CloudHelper.getInstance().changeEmailCode(newEmail);
                }
                break;
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // Only emptiness is checked, so a code shorter than six characters is still sent.
                if (TextUtils.isEmpty(mEtVerityCode.getText())) {
                    ToastUtils.showToastById(R.string.code_can_not_empty);
                    return;
                }
                showDialog();
                if (!isNew) {
                    CloudHelper.getInstance().confirmUserCode(mEtVerityCode.getText().toString());
                } else {
                    CloudHelper.getInstance().changeEmailConfirm(newEmail, mEtVerityCode.getText().toString());
                }

                break;
        }
    }


    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        setToolbarTitleRes(mToolbar, true, R.string.change_email);
        // IsNew defaults to false, so a launch without extras behaves as the current-address step.
        isNew = getIntent().getBooleanExtra("IsNew", false);
        newEmail = getIntent().getStringExtra("NewEmail");
        // Stays empty when there is no stored user info, so the tip then shows the prompt with no
        // address.
        String email = "";
        if (!isNew) {
            UserInfo userInfo = UserInfoMagDao.getUserInfo();
            if (userInfo != null) {
                email = userInfo.getEmail();
            }
        } else {
            email = newEmail;
        }

        mTvTip.setText(getString(R.string.verification_code_has_been_sent_to) + " " + email);

        // show each typed character of the code in its own box
        mEtVerityCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Each of the six boxes shows the character at its index or stays blank. For
                // example, typing 1234 fills boxes one to four and clears five and six; characters
                // after the sixth are not shown.
                if (s != null) {
                    if (s.toString().length() >= 1) {
                        mTvCode1.setText(s.toString().substring(0, 1));
                    } else {
                        mTvCode1.setText("");
                    }
                    if (s.toString().length() >= 2) {
                        mTvCode2.setText(s.toString().substring(1, 2));
                    } else {
                        mTvCode2.setText("");
                    }
                    if (s.toString().length() >= 3) {
                        mTvCode3.setText(s.toString().substring(2, 3));
                    } else {
                        mTvCode3.setText("");
                    }
                    if (s.toString().length() >= 4) {
                        mTvCode4.setText(s.toString().substring(3, 4));
                    } else {
                        mTvCode4.setText("");
                    }
                    if (s.toString().length() >= 5) {
                        mTvCode5.setText(s.toString().substring(4, 5));
                    } else {
                        mTvCode5.setText("");
                    }
                    if (s.toString().length() >= 6) {
                        mTvCode6.setText(s.toString().substring(5, 6));
                    } else {
                        mTvCode6.setText("");
                    }
                } else {
                    mTvCode1.setText("");
                    mTvCode2.setText("");
                    mTvCode3.setText("");
                    mTvCode4.setText("");
                    mTvCode5.setText("");
                    mTvCode6.setText("");
                }
            }
        });
        // Entering the screen counts as a code already sent, so resend is locked for the first 60
        // seconds.
        startCountdown();
    }

    /**
     * Launches this screen; isNew and newEmail become the IsNew and NewEmail extras that initViews
     * reads.
     */
    public static void start(Context context, Boolean isNew, String newEmail) {
        Intent intent = new Intent(context, ChangeEmailConfirmActivity.class);
        intent.putExtra("IsNew", isNew);
        intent.putExtra("NewEmail", newEmail);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != getCurrentFocus()) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check keeps repeated resumes from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Bound by ChangeEmailConfirmActivity_ViewBinding; these fields hold views only until unbind
     * sets them back to null.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_verity_code)
    EditText mEtVerityCode;
    @BindView(R.id.tv_code_1)
    TextView mTvCode1;
    @BindView(R.id.tv_code_2)
    TextView mTvCode2;
    @BindView(R.id.tv_code_3)
    TextView mTvCode3;
    @BindView(R.id.tv_code_4)
    TextView mTvCode4;
    @BindView(R.id.tv_code_5)
    TextView mTvCode5;
    @BindView(R.id.tv_code_6)
    TextView mTvCode6;
    @BindView(R.id.btn_verity_code)
    Button mBtnVerityCode;
    @BindView(R.id.tv_acquire_again)
    TextView mTvAcquireAgain;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
}
