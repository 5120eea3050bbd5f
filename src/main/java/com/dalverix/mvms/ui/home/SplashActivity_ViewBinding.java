/*
 * Binds SplashActivity's image, privacy panel and two button fields to the inflated layout for
 * ButterKnife. Both buttons route to the single onViewClicked, which switches on the view id. A
 * lookup fails in the constructor if a view is missing or of the wrong type. agreeView and
 * disagreeView keep the buttons so unbind can detach their listeners after the target's fields are
 * cleared.
 */
package com.dalverix.mvms.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View agreeView;
    private View disagreeView;

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
        target.mLlPrivacy = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'mLlPrivacy'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_agree, "field 'mTvAgree' and method 'onViewClicked'");
        target.mTvAgree = Utils.castView(view, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
        agreeView = view;
        // Debounced, so a quick double tap cannot run the agree routing, with its application
        // start and device reload, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because one handler serves both buttons and tells
                // them apart by id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_disagree, "field 'mTvDisagree' and method 'onViewClicked'");
        target.mTvDisagree = Utils.castView(view, R.id.tv_disagree, "field 'mTvDisagree'", TextView.class);
        disagreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvSplash = null;
        target.mLlPrivacy = null;
        target.mTvAgree = null;
        target.mTvDisagree = null;

        agreeView.setOnClickListener(null);
        agreeView = null;
        disagreeView.setOnClickListener(null);
        disagreeView = null;
    }
}
