/*
 * Handles the second sign-up step, where the user enters the verification code sent to the email
 * that SignUpActivity passes in. initData reads the request UUID, username and email from the
 * intent extras and starts a 60-second countdown. A Timer thread lowers the counter each second
 * and posts message 900 to a main-thread Handler, which updates the resend label. A new code can
 * be requested only after the countdown reaches zero. Resend and confirmation both go through
 * CloudHelper with the same UUID, their results come back as CloudEvents, and a successful
 * confirmation returns to LoginActivity.
 */
package com.dalverix.mvms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpConfirmActivity extends BaseSwipeBackActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_verity_code)
    CleanEditText mEtVerityCode;
    @BindView(R.id.tv_acquire_again)
    TextView mTvAcquireAgain;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    private MaterialDialog progressDialog;
    private String requestUuid;
    private String username;
    /**
     * Seconds left until resend unlocks. It is lowered on the timer thread and read by the handler
     * on the main thread.
     */
    private int remainingSeconds;
    /**
     * Gates the resend label. It is false from startCountdown until the handler sees the counter
     * at zero.
     */
    private boolean canResend;
    private Timer countdownTimer;
    /**
     * Created in a field initializer, so the Handler binds to the looper of the thread
     * constructing the activity, which is the main thread; that lets its messages update views.
     */
    private SignUpConfirmActivity.CountdownHandler countdownHandler = new CountdownHandler(new WeakReference<>(this));

    /**
     * A static class holding only a weak reference, so queued messages don't keep a destroyed
     * activity reachable. Once the activity is collected, get() returns null and the message is
     * dropped.
     */
    static class CountdownHandler extends Handler{
        WeakReference<SignUpConfirmActivity> activityRef;

        public CountdownHandler(WeakReference<SignUpConfirmActivity> activityWeakReference) {
            this.activityRef = activityWeakReference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SignUpConfirmActivity activity = this.activityRef.get();
            if(activity != null){
                switch(msg.what){
                    case 900:{
                        // At zero or below the label turns blue, shows the plain acquire_again
                        // text and resend unlocks. Otherwise it shows the seconds left, for
                        // example the acquire_again text followed by "(42s)".
                        if(activity.remainingSeconds <= 0){
                            activity.canResend = true;
                            activity.mTvAcquireAgain.setTextColor(Color.BLUE);
                            activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again));
                        }else{
                            activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again) + "(" + activity.remainingSeconds + "s)");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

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

    /**
     * Any running timer is cancelled first. Without that, two tasks would both lower the shared
     * counter and the label would count down twice as fast.
     */
    private void startCountdown(){
        stopCountdown();
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the view update is handed to the handler
                // instead of done here.
                remainingSeconds--;
                countdownHandler.sendEmptyMessage(900);
                // When the counter reaches zero the task cancels its own timer. Counting down from
                // 60 at one tick per 1000 ms, that happens on the 60th tick, about a minute later.
                if(remainingSeconds <= 0){
                    stopCountdown();
                }
            }
        };
        remainingSeconds = 60;
        countdownTimer.schedule(task, 0, 1000);
        canResend = false;
        mTvAcquireAgain.setTextColor(Color.DKGRAY);
    }

    /**
     * Also sets the counter to zero, so a tick message still queued after cancellation shows the
     * unlocked state.
     */
    private void stopCountdown(){
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        remainingSeconds = 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_signup_confirm;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.sign_up);
        // These keys must match the ones start() writes. A missing email extra makes the string
        // concatenation below show "null".
        requestUuid = getIntent().getStringExtra("SignUpUuid");
        username = getIntent().getStringExtra("SignUpUsername");
        String email = getIntent().getStringExtra("SignUpEmail");
        mTvTip.setText(getString(R.string.verification_code_has_been_sent_to) + " " + email);
        startCountdown();
    }

    @Override
    protected void initEvents() {
        
    }

    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    public static void start(Context context, String uuid, String username, String email){
        Intent intent = new Intent(context, SignUpConfirmActivity.class);
        intent.putExtra("SignUpUuid", uuid);
        intent.putExtra("SignUpUsername", username);
        intent.putExtra("SignUpEmail", email);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType){
            // Type 2 is the result of a resend request. On success a toast appears and the
            // 60-second lock restarts; on failure canResend stays true, so the user can try again.
            case 2:{
                dismissProgressDialog();
                if(event.responseInfo.getRet() == 0){
                    ToastUtils.showToastById(R.string.code_has_been_sent);
                    startCountdown();
                }else{
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            }
            // Type 3 is the result of the code confirmation. If LoginActivity is already in the
            // task, CLEAR_TOP finishes every activity above it, including both sign-up screens.
            case 3:{
                dismissProgressDialog();
                if(event.responseInfo.getRet() == 0){
                    ToastUtils.showToastById(R.string.registered_successfully);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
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
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.tv_acquire_again, R.id.btn_register})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.btn_register:{
                InputMethodUtils.hideKeyboard(this);
                // An empty code is rejected here. Any non-empty text is sent as typed for the
                // server to check.
                if(TextUtils.isEmpty(mEtVerityCode.getText())){
                    ToastUtils.showToastById(R.string.code_can_not_empty);
                }else{
                    showProgressDialog();
                    CloudHelper.getInstance().confirmRegisterCode(requestUuid, username, mEtVerityCode.getText().toString());
                }
                break;
            }
            case R.id.tv_acquire_again:{
                // Clicks during the countdown are silently ignored.
                if(canResend){
                    showProgressDialog();
                    CloudHelper.getInstance().getRegisterCode(requestUuid);
                }
                break;
            }
            default:
                break;
        }
    }
}
