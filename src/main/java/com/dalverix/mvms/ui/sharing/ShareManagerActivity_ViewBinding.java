/*
 * Binds the share manager's toolbar, list, refresh header and refresh layout into the activity
 * after the base drawer binding has run. The base constructor runs first, and unbind clears these
 * four fields before handing over to the base unbind.
 */
package com.dalverix.mvms.ui.sharing;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class ShareManagerActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
    /**
     * Kept only for unbind, which nulls it to detect a repeated call.
     */
    private ShareManagerActivity target;

    @UiThread
    public ShareManagerActivity_ViewBinding(ShareManagerActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_share_devicelist, "field 'mRvDeviceList'", RecyclerView.class);
        target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ShareManagerActivity target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRvDeviceList = null;
        target.mRefreshHeader = null;
        target.mRefreshLayout = null;

        // Called last, after this class's fields are cleared. A second unbind throws at the guard
        // above before it gets here.
        super.unbind();
    }
}
