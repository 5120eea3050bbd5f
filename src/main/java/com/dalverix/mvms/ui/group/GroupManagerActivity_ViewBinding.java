/*
 * Binds GroupManagerActivity's toolbar, device list, refresh header and layout, two image buttons,
 * delete frame and done label to views in the source view. The base drawer binding runs first
 * through super. The two image buttons and the done label forward clicks to target.onViewClicked
 * through debouncing listeners. Unbind clears the fields, detaches those listeners and then lets
 * the base class clear its own bindings.
 */
package com.dalverix.mvms.ui.group;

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

public class GroupManagerActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
    private GroupManagerActivity target;

    /**
     * The clickable views are kept here, not only on the target, so unbind can still remove their
     * listeners after the target fields are nulled.
     */
    private View viewSelectAll;

    private View viewSelectDel;

    private View viewEditDone;

    @UiThread
    public GroupManagerActivity_ViewBinding(final GroupManagerActivity target, View source) {
        // Base drawer views are bound before this class's own fields.
        super(target, source);

        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_group_devicelist, "field 'mRvDeviceList'", RecyclerView.class);
        target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // The view is looked up as a plain View so it can carry the listener, then cast and
        // type-checked for the ImageView field.
        view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'mIvSelectAll' and method 'onViewClicked'");
        target.mIvSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'mIvSelectAll'", ImageView.class);
        viewSelectAll = view;
        // The debouncing listener filters rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three views share onViewClicked, which has to tell them apart by the passed
                // view.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_select_del, "field 'mIvSelectDel' and method 'onViewClicked'");
        target.mIvSelectDel = Utils.castView(view, R.id.iv_select_del, "field 'mIvSelectDel'", ImageView.class);
        viewSelectDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFlDelLayout = Utils.findRequiredViewAsType(source, R.id.fl_del_layout, "field 'mFlDelLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_edit_done, "field 'mTvEditDone' and method 'onViewClicked'");
        target.mTvEditDone = Utils.castView(view, R.id.tv_edit_done, "field 'mTvEditDone'", TextView.class);
        viewEditDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        GroupManagerActivity target = this.target;
        // Calling unbind twice throws, since the first call nulls target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRvDeviceList = null;
        target.mRefreshHeader = null;
        target.mRefreshLayout = null;
        target.mIvSelectAll = null;
        target.mIvSelectDel = null;
        target.mFlDelLayout = null;
        target.mTvEditDone = null;
        // Removing the listeners drops their references to the activity held by the anonymous
        // classes.
        this.viewSelectAll.setOnClickListener(null);
        this.viewSelectAll = null;
        this.viewSelectDel.setOnClickListener(null);
        this.viewSelectDel = null;
        this.viewEditDone.setOnClickListener(null);
        this.viewEditDone = null;

        // Called last so the subclass clears its bindings before the base class clears its own.
        super.unbind();
    }
}
