/*
 * Opening screen that routes the user after a short delay. initData drops a duplicate launcher
 * start and picks the splash image for the orientation. initEvents posts a 500 ms task that first
 * handles a launch from a tapped notification, forwarding its text to the alarm receiver and
 * opening the live view. Otherwise the task calls checkPrivacyAndEnter. That method either shows
 * the privacy panel, whose agree and disagree buttons then decide, or opens the guide or live view
 * once. handler and webView hold the state that onDestroy tears down.
 */
package com.dalverix.mvms.ui.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.LogUtils;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.iv_splash)
    ImageView mIvSplash;
    @BindView(R.id.tv_agree)
    TextView mTvAgree;
    @BindView(R.id.tv_disagree)
    TextView mTvDisagree;
    @BindView(R.id.ll_privacy)
    LinearLayout mLlPrivacy;
    /**
     * Guards the routing branch of checkPrivacyAndEnter against starting the next screen more than
     * once; the agree button routes without checking it.
     */
    private boolean launched = false;
    /**
     * Created only when the privacy panel is shown, using the application context; null otherwise,
     * and destroyed in onDestroy.
     */
    WebView webView;
    /**
     * Runs the delayed routing. onDestroy removes it, so a splash closed before it runs starts
     * nothing.
     */
    private final Handler handler = new Handler();


    @Override
    protected void initViews() {
        // When the application's active flag is set, it is cleared and the window background is
        // removed for this launch.
        if(DalverixApplication.isActive()) {
            DalverixApplication.setActive(false);
            getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    protected void initEvents() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Devices are reloaded here only once privacy has been accepted; before that, the
                // agree button reloads them.
                if (!AppSettings.isShowPrivacy()) {
                    ((DalverixApplication) getApplication()).reloadDevices();
                }
                // A launch carrying this extra always opens the live view. The alarm is forwarded
                // only when title, description and message are all non-empty.
                if (getIntent().getStringExtra("launch_xm_message_clicked") != null) {
                    startActivity(new Intent(SplashActivity.this, LiveViewActivity.class));
                    // finish only schedules closing, so getIntent stays readable in the lines that
                    // follow.
                    finish();
                    final String alarmTitle = getIntent().getStringExtra("alarmTitle");
                    final String alarmDescription = getIntent().getStringExtra("alarmDescription");
                    final String alarmMessage = getIntent().getStringExtra("alarmMessage");
                    if (!TextUtils.isEmpty(alarmDescription) &&
                            !TextUtils.isEmpty(alarmTitle) &&
                            !TextUtils.isEmpty(alarmMessage)) {
                        LogUtils.info("[SplashActivity] launch for XiaoMi message clicked!");
                        try {
                            // The receiver class is looked up by name at run time. If it is
                            // absent, the failure is logged and the live view has already been
                            // started.
                            Class msReceiver = Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver");
                            Intent intent = new Intent();
                            intent.setAction("com.dalverix.mvms.intent.action.MESSAGE_CLICKED");
                            intent.setClass(DalverixApplication.getContext(), msReceiver);
                            // Title and description are joined with a carriage return and line
                            // feed into one extra; for example, "Motion" and "Door" become
                            // "Motion", CR LF, "Door".
                            intent.putExtra("alarmTitle", alarmTitle + "\r\n" + alarmDescription);
                            intent.putExtra("alarmMessage", alarmMessage);
                            DalverixApplication.getContext().sendBroadcast(intent);
                        } catch (ClassNotFoundException e) {
                            LogUtils.error("[SplashActivity] XiaoMi message send broadcast failed!");
                        }
                    }
                    // Returning keeps this launch from also reaching checkPrivacyAndEnter.
                    return;
                }

                // Other notification taps deliver title, body and content as plain extras. Only
                // when all three are non-empty is the alarm forwarded and the live view opened.
                final Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    final String title = bundle.getString("title");
                    final String body = bundle.getString("body");
                    final String content = bundle.getString("content");
                    if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        LogUtils.info("[SplashActivity] launch for HuaWei and Google message clicked!");
                        try {
                            Class msReceiver = Class.forName("com.dalverix.mvms.ui.alarm.push.MSReceiver");
                            Intent intent = new Intent();
                            intent.setAction("com.dalverix.mvms.intent.action.MESSAGE_CLICKED");
                            intent.setClass(DalverixApplication.getContext(), msReceiver);
                            intent.putExtra("alarmTitle", title + "\r\n" + body);
                            intent.putExtra("alarmMessage", content);
                            DalverixApplication.getContext().sendBroadcast(intent);
                            startActivity(new Intent(SplashActivity.this, LiveViewActivity.class));
                            finish();
                            // On success the splash ends here. If the receiver class is missing,
                            // the code instead falls through to checkPrivacyAndEnter.
                            return;
                        } catch (ClassNotFoundException e) {
                            LogUtils.error("[SplashActivity] HuaWei and Google message send broadcast failed!");
                        }
                    }
                }
                checkPrivacyAndEnter();
            }
        }, 500);
    }

    @Override
    protected void initData() {
        // A launcher start when this activity is not the task root counts as a duplicate entry.
        // The splash closes at once without routing, and onDestroy drops the pending task.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();

                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIvSplash.setImageResource(isLandscape ? R.drawable.ic_splash_h : R.drawable.ic_splash_v);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    private void checkPrivacyAndEnter() {
        // While privacy acceptance is pending, the splash image is replaced by the panel and
        // routing waits for a button. launched stays false on this path.
        if (AppSettings.isShowPrivacy()) {
            mLlPrivacy.setVisibility(View.VISIBLE);
            mIvSplash.setVisibility(View.GONE);
            // Height 0 with weight 1 lets the WebView take the vertical space the panel's other
            // children leave; inserting at index 0 places it above them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
            );
            webView = new WebView(getApplicationContext());
            webView.setLayoutParams(params);
            mLlPrivacy.addView(webView, 0);
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setSupportZoom(true);            //支持缩放，默认为true。是下面那个的前提。
            settings.setBuiltInZoomControls(true);    //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setDisplayZoomControls(false);   //隐藏原生的缩放控件
            // The HTML file name comes from the same string resource PrivacyActivity uses.
            webView.loadUrl("file:///android_asset/privacy/" + getText(R.string.user_privacy_policy) + ".html");
        } else if (!launched) {
            launched = true;
            // First entry goes to the guide, which clears the flag itself; later launches go
            // straight to the live view.
            if (AppSettings.isFirstEnterKey()) {
                GuideActivity.start(this);
            } else {
                startActivity(new Intent(this, LiveViewActivity.class));
            }
            this.overridePendingTransition(R.anim.hold, R.anim.zoom_in_exit);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // The WebView is blanked, its history cleared and it is detached from its parent before
        // destroy is called. The field is then nulled, so a repeated teardown skips this block.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        mLlPrivacy.setVisibility(View.VISIBLE);
        super.onDestroy();
    }

    @OnClick({R.id.tv_agree, R.id.tv_disagree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Agreeing starts the application, reloads devices and records that the panel need not
            // show again. It then routes exactly as the non-privacy branch of checkPrivacyAndEnter
            // does.
            case R.id.tv_agree:
                DalverixApplication application = (DalverixApplication) getApplication();
                application.startApp();
                application.reloadDevices();
                AppSettings.setShowPrivacy(false);
                if (AppSettings.isFirstEnterKey()) {
                    GuideActivity.start(this);
                } else {
                    startActivity(new Intent(this, LiveViewActivity.class));
                }
                this.overridePendingTransition(R.anim.hold, R.anim.zoom_in_exit);
                finish();
                break;
            case R.id.tv_disagree:
                // Declining ends the whole process at once. Nothing is recorded, so the panel
                // shows again on the next start.
                Process.killProcess(Process.myPid());
                System.exit(0);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Keeps the splash image matching the orientation when the activity handles the
        // configuration change itself.
        mIvSplash.setImageResource(isLandscape ? R.drawable.ic_splash_h : R.drawable.ic_splash_v);
    }
}
