/*
 * Shows the privacy policy from the app's bundled assets in a WebView under a titled toolbar.
 * initEvents configures zooming and loads the page, and initData sets the toolbar title with the
 * privacy policy string.
 */
package com.dalverix.mvms.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);            //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true);    //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false);   //隐藏原生的缩放控件
        // The asset file name comes from a string resource, so each resource variant can point to
        // its own HTML file under assets/privacy.
        mWebView.loadUrl("file:///android_asset/privacy/" + getText(R.string.user_privacy_policy) + ".html");
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.privacy_policy);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mWebView.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Starts the page with no extras; the activity reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }
}
