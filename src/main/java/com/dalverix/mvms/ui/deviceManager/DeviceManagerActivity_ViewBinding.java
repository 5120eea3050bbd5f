/*
 * Extends the drawer binding with the device list screen's views. The superclass constructor binds
 * the drawer first. This constructor then binds the toolbar, the device RecyclerView, the refresh
 * header and layout, the delete bar, and three edit controls that forward clicks to onViewClicked.
 * unbind clears this screen's fields and listeners first, then calls super.unbind() to clear the
 * drawer fields.
 */
package com.dalverix.mvms.ui.deviceManager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class DeviceManagerActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
    /**
     * Kept separate from the base class's private target; its null state guards this class's own
     * unbind.
     */
    private DeviceManagerActivity target3;

    private View selectAllView;

    private View selectDelView;

    private View editDoneView;

    @UiThread
    public DeviceManagerActivity_ViewBinding(final DeviceManagerActivity target, View source) {
        // Must run first; a missing drawer view fails construction before any of this screen's
        // lookups run.
        super(target, source);
        this.target3 = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
        target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // Select all, delete selected and edit done each get an activity field and a debounced
        // click listener, all sharing onViewClicked.
        View view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'mIvSelectAll' and method 'onViewClicked'");
        target.mIvSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'mIvSelectAll'", ImageView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_select_del, "field 'mIvSelectDel' and method 'onViewClicked'");
        target.mIvSelectDel = Utils.castView(view, R.id.iv_select_del, "field 'mIvSelectDel'", ImageView.class);
        selectDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The delete bar container gets a field but no listener.
        target.mFlDelLayout = Utils.findRequiredViewAsType(source, R.id.fl_del_layout, "field 'mFlDelLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_edit_done, "field 'mTvEditDone' and method 'onViewClicked'");
        target.mTvEditDone = Utils.castView(view, R.id.tv_edit_done, "field 'mTvEditDone'", TextView.class);
        editDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceManagerActivity target = this.target3;
        // On a second call this check throws before super.unbind() is reached, so the drawer
        // fields are never cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target3 = null;

        target.mToolbar = null;
        target.mRvDeviceList = null;
        target.mRefreshHeader = null;
        target.mRefreshLayout = null;
        target.mIvSelectAll = null;
        target.mIvSelectDel = null;
        target.mFlDelLayout = null;
        target.mTvEditDone = null;

        selectAllView.setOnClickListener(null);
        selectAllView = null;
        selectDelView.setOnClickListener(null);
        selectDelView = null;
        editDoneView.setOnClickListener(null);
        editDoneView = null;

        // Runs last, as the base unbind's CallSuper annotation asks; it clears the drawer fields
        // and the base class's target.
        super.unbind();
    }
}
