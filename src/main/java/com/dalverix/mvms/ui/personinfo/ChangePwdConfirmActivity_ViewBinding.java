/*
 * Wires the views of ChangePwdConfirmActivity's layout into its fields and routes clicks on the
 * two eye buttons and the save button to its onViewClicked; unbind undoes all of this. Every
 * lookup is a required one, so a missing id in the layout fails at bind time with a message naming
 * the field or method. The three clicked views are kept so their listeners can be removed later.
 */
package com.dalverix.mvms.ui.personinfo;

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

public class ChangePwdConfirmActivity_ViewBinding implements Unbinder {
    private ChangePwdConfirmActivity target;

    /**
     * These are kept only so unbind can detach the listeners; the save button has no field of its
     * own in the activity.
     */
    private View viewEyePwd;
    private View viewEyeConfirm;
    private View viewSave;

    @UiThread
    public ChangePwdConfirmActivity_ViewBinding(final ChangePwdConfirmActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_eye_pwd, "field 'mIvEyePwd' and method 'onViewClicked'");
        target.mIvEyePwd = Utils.castView(view, R.id.btn_eye_pwd, "field 'mIvEyePwd'", ImageView.class);
        viewEyePwd = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_eye_confirm, "field 'mIvEyeConfirm' and method 'onViewClicked'");
        target.mIvEyeConfirm = Utils.castView(view, R.id.btn_eye_confirm, "field 'mIvEyeConfirm'", ImageView.class);
        viewEyeConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        viewSave = view;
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
        ChangePwdConfirmActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mToolbar = null;
        target.mEtPassword = null;
        target.mIvEyePwd = null;
        target.mEtConfirm = null;
        target.mIvEyeConfirm = null;

        // Removing the listeners drops the references from the views back to the activity, which
        // the anonymous listeners capture.
        viewEyePwd.setOnClickListener(null);
        viewEyePwd = null;
        viewEyeConfirm.setOnClickListener(null);
        viewEyeConfirm = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
