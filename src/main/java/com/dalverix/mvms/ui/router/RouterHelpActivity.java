/*
 * Shows router help as a local HTML page in a WebView, under a toolbar titled with the help
 * string.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;

public class RouterHelpActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    public static void start(Context context) {
        Intent intent = new Intent(context, RouterHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true); // support zoom
        webSettings.setBuiltInZoomControls(true); // display zoom control
        webSettings.setDisplayZoomControls(false); // hide zoom button
        // The page name comes from a string resource, so each resource configuration can point at
        // its own file under router_help. The text is used as is, in front of the .html suffix.
        mWebView.loadUrl("file:///android_asset/router_help/" + getText(R.string.router_help_html) + ".html");
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.help);
    }
}
