/*
 * Binds the toolbar and the next button of ConfirmDeviceExistActivity and sends clicks on the
 * button to its onViewClicked through a debouncing listener. Both lookups are required, so a
 * missing id fails at bind time. unbind clears the fields and the listener and may run only once.
 */
package com.dalverix.mvms.ui.personinfo;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class ConfirmDeviceExistActivity_ViewBinding implements Unbinder {
    private ConfirmDeviceExistActivity target;

    private View viewNext;

    @UiThread
    public ConfirmDeviceExistActivity_ViewBinding(final ConfirmDeviceExistActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
        // The same view both fills mBtnNext and receives the click listener, so one required
        // lookup serves both.
        target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
        viewNext = view;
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
        ConfirmDeviceExistActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mToolbar = null;
        target.mBtnNext = null;

        // Detaching the listener drops the view's reference back to the activity.
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
