/*
 * Looks up the activity's five annotated views in the inflated layout and assigns them to its
 * fields, and clears them again on unbind. The constructor must run before the activity touches
 * those fields, and unbind may run only once per binding.
 */
package com.dalverix.mvms.ui.deviceManager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class DeviceImportPreviewActivity_ViewBinding implements Unbinder {
  private DeviceImportPreviewActivity target;

  @UiThread
  public DeviceImportPreviewActivity_ViewBinding(DeviceImportPreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, and the
    // string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
    target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvConfirmImport = Utils.findRequiredViewAsType(source, R.id.tv_confirm_import, "field 'mTvConfirmImport'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceImportPreviewActivity target = this.target;
    // A second unbind on the same binding fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvDeviceList = null;
    target.mRefreshHeader = null;
    target.mRefreshLayout = null;
    target.mTvConfirmImport = null;
  }
}
