/*
 * Binds the sign-up form's views into SignUpActivity's fields and sends clicks from the two eye
 * icons and the next button to its onViewClicked. Lookups go through ButterKnife's Utils, which
 * throws when a required id is missing or has the wrong type. The three clickable views are also
 * kept here so unbind can remove their listeners; unbind clears everything once, and a second call
 * throws.
 */
package com.dalverix.mvms.ui.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class SignUpActivity_ViewBinding implements Unbinder {
    private SignUpActivity target;

    /**
     * These hold views only for listener removal. btn_next has no activity field, so nextView is
     * the only reference to that button.
     */
    private View eyePasswordView;
    private View eyeConfirmView;
    private View nextView;

    @UiThread
    public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUsername'", CleanEditText.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", CleanEditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_eye_pwd, "field 'mIvEyePwd' and method 'onViewClicked'");
        target.mIvEyePwd = Utils.castView(view, R.id.btn_eye_pwd, "field 'mIvEyePwd'", ImageView.class);
        eyePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_eye_confirm, "field 'mIvEyeConfirm' and method 'onViewClicked'");
        target.mIvEyeConfirm = Utils.castView(view, R.id.btn_eye_confirm, "field 'mIvEyeConfirm'", ImageView.class);
        eyeConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The next button is looked up only to get a click listener. The description names just
        // the method because no field receives this view.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        nextView = view;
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
        SignUpActivity target = this.target;
        // A null target means unbind already ran. The local copy is what the field clearing below
        // works on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEtUsername = null;
        target.mEtEmail = null;
        target.mEtPassword = null;
        target.mIvEyePwd = null;
        target.mEtConfirm = null;
        target.mIvEyeConfirm = null;

        // Clearing each listener drops the anonymous listener's hold on the activity before the
        // view references are released.
        eyePasswordView.setOnClickListener(null);
        eyePasswordView = null;
        eyeConfirmView.setOnClickListener(null);
        eyeConfirmView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
