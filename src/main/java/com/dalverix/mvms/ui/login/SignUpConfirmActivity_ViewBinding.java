/*
 * Binds SignUpConfirmActivity's toolbar, code field, resend label and tip text, and sends clicks
 * on the resend label and the register button to onViewClicked. Both clickable views are held here
 * only so unbind can detach their listeners. A second unbind throws because the target is already
 * null.
 */
package com.dalverix.mvms.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class SignUpConfirmActivity_ViewBinding implements Unbinder {
    private SignUpConfirmActivity target;

    private View acquireAgainView;
    private View registerView;

    @UiThread
    public SignUpConfirmActivity_ViewBinding(final SignUpConfirmActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtVerityCode = Utils.findRequiredViewAsType(source, R.id.et_verity_code, "field 'mEtVerityCode'", CleanEditText.class);
        // The resend label is both a field and a click target. Its clicks reach the activity even
        // during the countdown, where canResend decides whether anything happens.
        view = Utils.findRequiredView(source, R.id.tv_acquire_again, "field 'mTvAcquireAgain' and method 'onViewClicked'");
        target.mTvAcquireAgain = Utils.castView(view, R.id.tv_acquire_again, "field 'mTvAcquireAgain'", TextView.class);
        acquireAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        // The register button gets a listener but no activity field, so registerView is its only
        // reference here.
        view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignUpConfirmActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEtVerityCode = null;
        target.mTvAcquireAgain = null;
        target.mTvTip = null;

        // Clearing the listeners drops their hold on the activity before the view references are
        // released.
        acquireAgainView.setOnClickListener(null);
        acquireAgainView = null;
        registerView.setOnClickListener(null);
        registerView = null;
    }
}
