/*
 * Binds GroupEditActivity's toolbar and device list fields to views found in the given source
 * view, and clears those fields again on unbind.
 */
package com.dalverix.mvms.ui.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class GroupEditActivity_ViewBinding implements Unbinder {
    private GroupEditActivity target;

    @UiThread
    public GroupEditActivity_ViewBinding(GroupEditActivity target, View source) {
        this.target = target;

        // Throws if the id is missing from the source view or the view is not of the requested
        // type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupEditActivity target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRvDeviceList = null;
    }
}
