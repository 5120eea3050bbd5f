/*
 * Shows the settings screen of the navigation drawer. Each time it resumes it reads the stored
 * preferences from AppSettings into the summary texts and switches, and each switch toggle writes
 * straight back to AppSettings. Rows that lead to a sub-screen go through onViewClicked, which
 * starts the matching activity. The send-log row opens a dialog whose confirm button trims, zips
 * and mails the log file on a worker thread. The mail client reports back through the PageListener
 * methods, which dismiss the shared progress dialog and show a toast.
 */
package com.dalverix.mvms.ui.setting;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.mail.MailClient;
import com.dalverix.mvms.utils.callback.PageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SettingActivity extends BaseDrawerActivity implements PageListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_message_notification_detail)
    TextView mTvMessageNotificationDetail;
    @BindView(R.id.tv_password_protection_detail)
    TextView mTvPasswordProtectionDetail;
    @BindView(R.id.tv_live_view_performance_detail)
    TextView mTvLiveViewPerformanceDetail;
    @BindView(R.id.tv_remember_last_play_detail)
    TextView mTvRememberLastPlayDetail;
    @BindView(R.id.tv_last_playback_layout_detail)
    TextView mTvLastPlaybackLayoutDetail;
    @BindView(R.id.tv_image_ratio_detail)
    TextView mTvImageRatioDetail;
    @BindView(R.id.sc_net_reminder)
    SwitchCompat mScNetReminder;
    @BindView(R.id.sc_show_stream_info)
    SwitchCompat mScShowStreamInfo;
    @BindView(R.id.sc_bandwidth_save_mode)
    SwitchCompat mScBandwidthSaveMode;
    @BindView(R.id.sc_collecting_logs)
    SwitchCompat mScCollectingLogs;
    @BindView(R.id.ll_collecting_log)
    LinearLayout mLlCollectingLog;
    @BindView(R.id.ll_send_log)
    LinearLayout mLlSendLog;
    /**
     * Created on first use by showProgressDialog and reused after that; it stays null until the
     * first send, so hideProgressDialog has to allow null.
     */
    private MaterialDialog progressDialog;
    public static void start(Context context) {
        // The context must be an Activity because it is cast for overridePendingTransition(0, 0),
        // which turns off the opening animation; any other Context throws ClassCastException after
        // the activity has already been started.
        context.startActivity(new Intent(context, SettingActivity.class));
        ((Activity) context).overridePendingTransition(0, 0);
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the indeterminate dialog (progress(true, 0)) only once, and later calls show the same
     * instance again. Touching outside it does not cancel it, so it stays up until a send callback
     * hides it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Called by the mail client after a successful send; closes the progress dialog opened by the
     * send-log confirm button and confirms with a toast.
     */
    @Override
    public void onSendSuccess() {
        LogUtils.debug("[SettingActivity] send log file success");
        hideProgressDialog();
        ToastUtils.showToast(getString(R.string.send_successfully));
    }

    /**
     * Passing 0 for both animations makes leaving this screen unanimated, matching start.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Only logs; the progress dialog is already showing by the time sending begins.
     */
    @Override
    public void onSendStart() {
        LogUtils.debug("[SettingActivity] send log file start");
    }

    /**
     * Failure callback of the mail client. The error text in s is only logged, and the user sees a
     * generic failure toast.
     */
    @Override
    public void onMessage(final String s) {
        LogUtils.error("[SettingActivity] send log file failed, error: " + s);
        hideProgressDialog();
        ToastUtils.showToast(getString(R.string.send_failed));
    }

    @Override
    protected void onResume() {
        // Every summary is refreshed on each resume, so values changed on the sub-screens opened
        // from onViewClicked appear on return.
        super.onResume();

        // areNotificationsEnabled needs API 24 (N) or later; older devices get an empty summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager.areNotificationsEnabled()) {
                mTvMessageNotificationDetail.setText(R.string.new_message_notification_on);
            } else {
                mTvMessageNotificationDetail.setText(R.string.new_message_notification_off);
            }
        } else {
            mTvMessageNotificationDetail.setText("");
        }

        if (AppSettings.isPwdProtectionOn()) {
            mTvPasswordProtectionDetail.setText(R.string.turn_on);
        } else {
            mTvPasswordProtectionDetail.setText(R.string.turn_off);
        }

        // Stored values 0, 1 and 2 map to least delay, balance and fluency. There is no default
        // branch, so any other value leaves the text as it was.
        switch (AppSettings.getPerformance()) {
            case 0:
                mTvLiveViewPerformanceDetail.setText(R.string.least_delay);
                break;
            case 1:
                mTvLiveViewPerformanceDetail.setText(R.string.balance);
                break;
            case 2:
                mTvLiveViewPerformanceDetail.setText(R.string.fluency);
                break;
        }

        switch (AppSettings.getRememberLastPlay()) {
            case 0:
                mTvRememberLastPlayDetail.setText(R.string.always);
                break;
            case 1:
                mTvRememberLastPlayDetail.setText(R.string.never);
                break;
            case 2:
                mTvRememberLastPlayDetail.setText(R.string.ask);
                break;
        }

        // Same mapping as remember-last-play, with -1 added for a choice that has not been made
        // yet.
        switch (AppSettings.getRememberLastPlaybackLayout()) {
            case -1:
                mTvLastPlaybackLayoutDetail.setText(R.string.not_set);
                break;
            case 0:
                mTvLastPlaybackLayoutDetail.setText(R.string.always);
                break;
            case 1:
                mTvLastPlaybackLayoutDetail.setText(R.string.never);
                break;
            case 2:
                mTvLastPlaybackLayoutDetail.setText(R.string.ask);
                break;
        }

        // true shows the original ratio, false the resized one.
        if (AppSettings.isImageRatio()) {
            mTvImageRatioDetail.setText(R.string.image_ratio_original);
        } else {
            mTvImageRatioDetail.setText(R.string.image_ratio_resize);
        }

        // If initData has already attached the listeners, a state change made here fires them and
        // writes the same value back to AppSettings.
        mScNetReminder.setChecked(AppSettings.isNetworkReminder());
        mScShowStreamInfo.setChecked(AppSettings.isShowStreamInfo());
        mScBandwidthSaveMode.setChecked(AppSettings.isFluentSwitchMode());
        // Log collection and sending apply only when isDalveRixPro is true. Otherwise both rows are
        // hidden.
        if (AppUtils.isDalveRixPro()) {
            mScCollectingLogs.setChecked(AppSettings.isCollectingOperationLogs());
        } else {
            mLlCollectingLog.setVisibility(View.GONE);
            mLlSendLog.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.fl_password_protection, R.id.fl_live_view_performance, R.id.fl_remember_last_play, R.id.fl_remember_last_playback_layout, R.id.fl_image_ratio, R.id.ll_send_log, R.id.fl_help, R.id.fl_about})
    public void onViewClicked(View view) {
        // Drops a tap that StringUtils.isRapidRepeat reports as a rapid repeat, so a double tap
        // does not open two screens or two dialogs.
        if (StringUtils.isRapidRepeat()) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_password_protection:
                PasswordControlActivity.start(this);
                break;
            case R.id.fl_live_view_performance:
                PerformanceActivity.start(this);
                break;
            case R.id.fl_remember_last_play:
                LastPlayActivity.start(this);
                break;
            case R.id.fl_remember_last_playback_layout:
                LastPlaybackLayoutActivity.start(this);
                break;
            case R.id.fl_image_ratio:
                ImageRatioActivity.start(this);
                break;
            case R.id.ll_send_log:
                // Before anything is sent, the custom view asks for an optional problem
                // description and email address; the negative button only closes the dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.customView(R.layout.dialog_send_log_content, true);
                builder.positiveText(R.string.send_log);
                builder.negativeText(R.string.no_thanks);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Shown on the UI thread before the worker starts, and hidden only by
                        // onSendSuccess or onMessage.
                        showProgressDialog();

                        // Trimming, zipping and mailing all block, so they run on a new thread off
                        // the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Keep only the last 350 MB of the log file before sending it
                                try {
                                    final File file = new File(LogUtils.getLogFilePath());
                                    FileInputStream is = new FileInputStream(file);
                                    try {
                                    // The limit is counted in decimal bytes (350,000,000). On a
                                    // freshly opened stream, available() gives the bytes left to
                                    // read, which here is the file length as an int.
                                    int len = 350 * 1000 * 1000;
                                    int available = is.available();
                                    if (available > len) {
                                        // Example: a 400,000,000-byte file gives toSkip =
                                        // 50,000,000. That prefix is skipped, the remaining
                                        // 350,000,000 bytes are copied to the start of the same
                                        // file, and the file is cut to that length.
                                        long toSkip = available - len;
                                        while (toSkip > 0) {
                                            // skip may move less than asked, so it is repeated
                                            // until the prefix is used up. A result of 0 or less
                                            // ends the loop instead of spinning, and copying then
                                            // starts wherever the stream stopped.
                                            long skipped = is.skip(toSkip);
                                            if (skipped <= 0) {
                                                break;
                                            }
                                            toSkip -= skipped;
                                        }
                                        byte[] buffer = new byte[8192];
                                        // The RandomAccessFile writes from offset 0 while the
                                        // input stream reads toSkip bytes further on, so each
                                        // block is read before its position is overwritten.
                                        RandomAccessFile raf = new RandomAccessFile(file, "rw");
                                        try {
                                            int n;
                                            while ((n = is.read(buffer)) != -1) {
                                                raf.write(buffer, 0, n);
                                            }
                                            // After the copy the file pointer marks the end of the
                                            // kept tail, and setLength drops the old bytes beyond
                                            // it.
                                            raf.setLength(raf.getFilePointer());
                                        } finally {
                                            raf.close();
                                        }
                                    }
                                    } finally {
                                        is.close();
                                    }
                                } catch (IOException e) {
                                    // A failed trim is only printed; zipping and sending still go
                                    // ahead with the file as it is.
                                    e.printStackTrace();
                                }

                                // The mail carries the zip archive, not the raw log.
                                AppUtils.zipFolder(LogUtils.getLogFilePath(), LogUtils.getLogZipPath());
                                // Both fields default to empty strings, and empty ones are left
                                // out of the body. Example: problem "no video" with no email gives
                                // the intro line, an Information line, then Version and Model,
                                // separated by <br/> HTML breaks.
                                String problem = "", email = "";
                                View customView = dialog.getCustomView();
                                if (customView != null) {
                                    problem = ((EditText) customView.findViewById(R.id.et_problem)).getText().toString();
                                    email = ((EditText) customView.findViewById(R.id.et_email)).getText().toString();
                                }
                                String content = "This is a mail containing log information from client.<br/>";
                                if (!TextUtils.isEmpty(problem)) {
                                    content = content.concat("Information: " + problem + "<br/>");
                                }
                                if (!TextUtils.isEmpty(email)) {
                                    content = content.concat("Email Address: " + email + "<br/>");
                                }
                                content = content.concat("Version: " + AppUtils.getVersionName() + "<br/>");
                                content = content.concat("Model: " + Build.MODEL);

                                // Host, port and SSL come from resources. Passing this activity as
                                // the listener routes the result to onSendSuccess or onMessage.
                                MailClient.MailBuilder mailBuilder = MailClient.createBuilder("log-sender@mail.example");
                                mailBuilder.setUsername("log-sender");
                                mailBuilder.setPassword("<SMTP_PASSWORD>");
                                mailBuilder.setHost(getString(R.string.mail_smtp_host));
                                mailBuilder.setPort(getResources().getInteger(R.integer.mail_smtp_port));
                                mailBuilder.setSsl(getResources().getBoolean(R.bool.mail_smtp_ssl));
                                mailBuilder.setSubject("M-Sight Pro Log");
                                mailBuilder.setBody(content);
                                mailBuilder.setAttachments(new String[]{LogUtils.getLogZipPath()});
                                mailBuilder.setRecipients(new String[]{"app-logs@mail.example"});
                                mailBuilder.setListener(SettingActivity.this);
                                mailBuilder.send();
                            }
                        }).start();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.build().show();
                break;
            case R.id.fl_help:
                HelpActivity.start(this);
                break;
            case R.id.fl_about:
                AboutActivity.start(this);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Each switch saves its toggle to AppSettings at once; the switches' shown states are set
        // in onResume.
        setToolbarTitleRes(mToolbar, true, R.string.nav_system);

        mScNetReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setNetworkReminder(b);
            }
        });

        mScShowStreamInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setShowStreamInfo(b);
            }
        });

        mScBandwidthSaveMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setFluentSwitchMode(b);
            }
        });
        // Besides saving the value, this shows the send-log row only while collection is on (read
        // back from AppSettings) and reconfigures LogUtils with the new state.
        mScCollectingLogs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setCollectingOperationLogs(b);
                mLlSendLog.setVisibility(AppSettings.isCollectingOperationLogs() ? View.VISIBLE : View.GONE);
                LogUtils.configure(SettingActivity.this, b);
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected int getCurrentNavId() {
        // Returns the drawer item id that matches this screen.
        return R.id.nav_system;
    }
}
