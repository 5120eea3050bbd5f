/*
 * Connects GuideActivity's annotated fields and skip handler to the inflated layout for
 * ButterKnife. The constructor looks up each view by id and fails if one is absent or of the wrong
 * type. unbind later releases the views. skipView keeps the button so unbind can remove its
 * listener after the target's own field has been nulled.
 */
package com.dalverix.mvms.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.SimpleButton;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    private View skipView;

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.btn_skip, "field 'mBtnSkip' and method 'onViewClicked'");
        target.mBtnSkip = Utils.castView(view, R.id.btn_skip, "field 'mBtnSkip'", SimpleButton.class);
        skipView = view;
        // The debouncing listener drops a second click that arrives before the first is handled,
        // so onViewClicked cannot launch the live view twice from one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mIvGuidePage = Utils.findRequiredViewAsType(source, R.id.iv_guide_page, "field 'mIvGuidePage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mBtnSkip = null;
        target.mIvGuidePage = null;

        skipView.setOnClickListener(null);
        skipView = null;
    }
}
