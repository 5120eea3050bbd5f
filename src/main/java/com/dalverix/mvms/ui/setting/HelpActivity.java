/*
 * Shows a help page from the app's bundled assets in a WebView with pinch zoom but without
 * on-screen zoom buttons. The page name comes from a string resource chosen by build flavor.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppUtils;

public class HelpActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Launcher used by other screens; the intent carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {

        setToolbarTitleRes(mToolbar, true, R.string.help);
    }

    @Override
    protected void initEvents() {
        WebSettings webSettings = mWebView.getSettings();
        // Pages that declare no charset are decoded as UTF-8.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        // allow zooming in and out
        webSettings.setBuiltInZoomControls(true);
        // hide zoom button
        webSettings.setDisplayZoomControls(false);
        if (AppUtils.isMainFlavor()) {
            mWebView.loadUrl("file:///android_asset/help/" + getText(R.string.user_help_version_cloud) + ".html");
        } else {
            mWebView.loadUrl("file:///android_asset/help/" + getText(R.string.user_help_version) + ".html");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden before the base class runs its own teardown.
        mWebView.setVisibility(View.GONE);
        super.onDestroy();
    }
}
