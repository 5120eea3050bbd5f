/*
 * Collects the verification code needed before account cancellation. A text watcher mirrors the
 * first six characters of the typed code into six single-character boxes. Next sends the code to
 * CloudHelper, and a type 12 success opens CancellationActivity. A 60-second Timer starts in
 * initData and again after each successful resend (type 11). It counts down on a background thread
 * and posts message 900 to a main-thread Handler, which rewrites the acquire-again label and
 * unlocks resending at zero. remainingSeconds, canResend and the timer are shared between those
 * threads and the click handler.
 */
package com.dalverix.mvms.ui.personinfo;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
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

public class CancellationCodeActivity extends BaseSwipeBackActivity {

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
    private MaterialDialog progressDialog;
    /**
     * Seconds left before resending is allowed. startCountdown sets it to 60, the timer thread
     * decrements it, CountdownHandler reads it, and stopCountdown forces it to 0.
     */
    private int remainingSeconds;
    /**
     * The current countdown Timer. A cancelled Timer can't be rescheduled, so startCountdown
     * creates a new one each time.
     */
    private Timer timer;
    /**
     * Gate for tv_acquire_again clicks: false while the countdown runs, set true by
     * CountdownHandler once remainingSeconds reaches 0.
     */
    private boolean canResend;

    private void dismissDialog(){
        if(progressDialog !=null){
            progressDialog.dismiss();
        }
    }

    private void showDialog(){
        if(progressDialog == null){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true,0);
            builder.cancelable(false);
            progressDialog=builder.show();
        }else{
            progressDialog.show();
        }
    }



    private void startCountdown(){
        // Cancelling any previous timer first leaves only one task ticking; two tasks would
        // decrement the same counter twice per second.
        stopCountdown();
        timer=new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Each tick runs on the Timer thread, so it only changes the counter and posts
                // message 900; countdownHandler updates the label on the main thread. Example: the
                // first tick fires immediately (delay 0) and takes 60 to 59; the sixtieth tick,
                // about 59 s later, reaches 0 and cancels the timer.
                remainingSeconds--;
                countdownHandler.sendEmptyMessage(900);
                if (remainingSeconds <= 0) {
                    stopCountdown();
                }
            }
        };
        // Set before schedule so the immediate first tick starts from 60, not from the 0 left by
        // stopCountdown.
        remainingSeconds = 60;
        timer.schedule(task, 0, 1000);
        // Resending is locked and the label greyed as soon as a countdown starts.
        canResend = false;
        mTvAcquireAgain.setTextColor(Color.DKGRAY);
    }

    /**
     * Leaves the timer alone when none exists yet. Zeroing the counter means any 900 message
     * handled afterwards treats the countdown as finished.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        remainingSeconds = 0;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CancellationCodeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_email_confirm;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.account_cancellation);
        UserInfo info= UserInfoMagDao.getUserInfo();
        // With no stored user info, the tip ends with an empty address instead of failing on null.
        String email=info!=null?info.getEmail():"";
        mTvTip.setText(getString(R.string.verification_code_has_been_sent_to)+" "+email);
        mEtVerityCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
                if (charSequence == null){
                    mTvCode1.setText("");
                    mTvCode2.setText("");
                    mTvCode3.setText("");
                    mTvCode4.setText("");
                    mTvCode5.setText("");
                    mTvCode6.setText("");
                }else {
                    // Box k shows the k-th character when the text has at least k characters and
                    // is cleared otherwise, so deletions clear trailing boxes. Example: typing
                    // "12" puts "1" and "2" in boxes 1 and 2 and clears boxes 3 to 6. Characters
                    // past the sixth are not shown.
                    if (charSequence.toString().length() >= 1)
                        mTvCode1.setText(charSequence.toString().substring(0, 1));
                    else
                        mTvCode1.setText("");
                    if (charSequence.toString().length() >= 2)
                        mTvCode2.setText(charSequence.toString().substring(1, 2));
                    else
                        mTvCode2.setText("");
                    if (charSequence.toString().length() >= 3)
                        mTvCode3.setText(charSequence.toString().substring(2, 3));
                    else
                        mTvCode3.setText("");
                    if (charSequence.toString().length() >= 4)
                        mTvCode4.setText(charSequence.toString().substring(3, 4));
                    else
                        mTvCode4.setText("");
                    if (charSequence.toString().length() >= 5)
                        mTvCode5.setText(charSequence.toString().substring(4, 5));
                    else
                        mTvCode5.setText("");
                    if (charSequence.toString().length() >= 6)
                        mTvCode6.setText(charSequence.toString().substring(5, 6));
                    else
                        mTvCode6.setText("");
                }
            }
        });
        // The first countdown starts here, so resending stays locked for 60 s after the screen
        // opens.
        startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer before the activity is destroyed stops further ticks and handler
        // messages.
        stopCountdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            // 11: verification code requested
            case 11:
                dismissDialog();
                if (event.responseInfo.getRet() == 0) {
                    ToastUtils.showToastById(R.string.code_has_been_sent);
                    // A successful resend restarts the 60-second lock; on failure the countdown
                    // state is left as it was.
                    startCountdown();
                }else
                    CloudHelper.getInstance().showErrorMessage(this,event.responseInfo);
                break;
            // 12: verification code confirmed
            case 12:
                dismissDialog();
                if (event.responseInfo.getRet() == 0) {
                    // Success moves on to the final cancellation screen, and this screen stays in
                    // the back stack.
                    CancellationActivity.start(this);
                } else
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                break;
        }
    }


    /**
     * Main-thread handler for countdown ticks. It reaches the activity only through a
     * WeakReference, so queued messages don't keep a destroyed activity in memory. It ignores
     * messages once the activity has been collected.
     */
    static class CountdownHandler extends Handler {

        WeakReference<CancellationCodeActivity> activityRef;

        public CountdownHandler(WeakReference<CancellationCodeActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            CancellationCodeActivity activity = activityRef.get();
            if (activity != null) {
                // remainingSeconds is read when the message is handled, not when it was posted.
                // Example: at 42 the label reads the acquire-again text plus "(42s)"; at 0 or
                // below it shows the plain text in blue and sets canResend.
                if (msg.what == 900) {
                    if (activity.remainingSeconds <= 0) {
                        activity.canResend = true;
                        activity.mTvAcquireAgain.setTextColor(Color.BLUE);
                        activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again));

                    } else {
                        activity.mTvAcquireAgain.setText(activity.getString(R.string.acquire_again) + "(" + activity.remainingSeconds + "s)");

                    }
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread. The implicit no-argument
     * Handler constructor binds to that thread's Looper, so handleMessage runs on the main thread.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(new WeakReference<CancellationCodeActivity>(this));


    @OnClick({R.id.btn_next, R.id.btn_verity_code,R.id.tv_acquire_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // An empty code is rejected locally without a request. No length check is made, so
                // fewer than six characters are still sent.
                if (TextUtils.isEmpty(mEtVerityCode.getText())) {
                    ToastUtils.showToastById(R.string.code_can_not_empty);
                    break;
                }
                // The spinner stays up until the type 12 event closes it.
                showDialog();
                CloudHelper.getInstance().confirmUserCode(mEtVerityCode.getText().toString());
                break;
            case R.id.btn_verity_code:
                // Focuses the input and asks InputMethodManager to show the soft keyboard, because
                // the code is typed into mEtVerityCode, not into the six boxes.
                mEtVerityCode.setFocusable(true);
                mEtVerityCode.setFocusableInTouchMode(true);
                mEtVerityCode.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtVerityCode, 0);
                break;
            case R.id.tv_acquire_again:
                // Clicks during the countdown are ignored; otherwise a new code is requested, and
                // a successful type 11 result restarts the countdown.
                if(!canResend)
                    return;
                showDialog();
                CloudHelper.getInstance().getUserCode();
        }
    }
}
