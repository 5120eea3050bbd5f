/*
 * Binds RouterSuccessActivity's toolbar and btn_go fields to a source layout and routes btn_go
 * clicks to onViewClicked through a debouncing listener; unbind reverses both and throws if called
 * a second time.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class RouterSuccessActivity_ViewBinding implements Unbinder {
    private RouterSuccessActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View goView;

    @UiThread
    public RouterSuccessActivity_ViewBinding(final RouterSuccessActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Found and cast in two steps so the same View receives the listener; a missing view
        // throws IllegalStateException with the quoted description.
        View view = Utils.findRequiredView(source, R.id.btn_go, "field 'mBtGo' and method 'onViewClicked'");
        target.mBtGo = Utils.castView(view, R.id.btn_go, "field 'mBtGo'", Button.class);
        goView = view;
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
        RouterSuccessActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mBtGo = null;

        goView.setOnClickListener(null);
        goView = null;
    }
}
