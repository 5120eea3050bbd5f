/*
 * Binds the login screen's views into a LoginActivity's fields and sends clicks on the eye icon
 * and on the login, sign-up and forgot-password buttons to its single onViewClicked method. The
 * constructor finds each view by id under the given root through ButterKnife's Utils, which throws
 * when a required view is missing or has the wrong type. unbind undoes this once, and a second
 * call throws.
 */
package com.dalverix.mvms.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * These four references exist only so unbind can remove the listeners set on these views. The
     * typed references live in the activity's fields, which unbind clears separately.
     */
    private View eyeView;
    private View loginView;
    private View signUpView;
    private View forgotPasswordView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found as a plain View, cast into the typed
        // activity field, kept in one of the fields above and given a listener.
        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUsername'", CleanEditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_eye, "field 'mIvEye' and method 'onViewClicked'");
        target.mIvEye = Utils.castView(view, R.id.btn_eye, "field 'mIvEye'", ImageView.class);
        eyeView = view;
        // All four listeners forward to the same onViewClicked, which has to tell the buttons
        // apart by view id. The debouncing base class ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtLogin' and method 'onViewClicked'");
        target.mBtLogin = Utils.castView(view, R.id.btn_login, "field 'mBtLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'mBtSignUp' and method 'onViewClicked'");
        target.mBtSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'mBtSignUp'", Button.class);
        signUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_forgot_pwd, "field 'mBtForgotPasspord' and method 'onViewClicked'");
        target.mBtForgotPasspord = Utils.castView(view, R.id.btn_forgot_pwd, "field 'mBtForgotPasspord'", Button.class);
        forgotPasswordView = view;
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
        LoginActivity target = this.target;
        // A null target means unbind already ran. The local copy lets the activity's fields be
        // cleared after this.target is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEtUsername = null;
        target.mEtPassword = null;
        target.mIvEye = null;
        target.mBtLogin = null;
        target.mBtSignUp = null;
        target.mBtForgotPasspord = null;

        // Removing each listener drops the anonymous class's hold on the activity before the view
        // reference itself is released.
        eyeView.setOnClickListener(null);
        eyeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        signUpView.setOnClickListener(null);
        signUpView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
    }
}
