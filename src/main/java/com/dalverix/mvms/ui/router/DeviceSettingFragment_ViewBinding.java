/*
 * Connects the DeviceSettingFragment's view fields to the views of its inflated layout and clears
 * them again. The constructor looks up each view by id, requires it to be present and of the
 * expected type, and assigns it to the fragment. unbind sets the same twelve fields to null and
 * drops the target reference, and a second call throws.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DeviceSettingFragment_ViewBinding implements Unbinder {
  private DeviceSettingFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has another
   * type. The quoted field name is used in that error message.
   */
  @UiThread
  public DeviceSettingFragment_ViewBinding(DeviceSettingFragment target, View source) {
    this.target = target;

    target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mFlRouterIcon = Utils.findRequiredViewAsType(source, R.id.fl_router_icon, "field 'mFlRouterIcon'", FrameLayout.class);
    target.mTvRouterTip = Utils.findRequiredViewAsType(source, R.id.tv_router_tip, "field 'mTvRouterTip'", TextView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", MaterialProgressBar.class);
    target.mRlListHeader = Utils.findRequiredViewAsType(source, R.id.ll_list_header, "field 'mRlListHeader'", RelativeLayout.class);
    target.mIvNetworkStatus = Utils.findRequiredViewAsType(source, R.id.iv_network_status, "field 'mIvNetworkStatus'", ImageView.class);
    target.mTvRouterName = Utils.findRequiredViewAsType(source, R.id.tv_router_name, "field 'mTvRouterName'", TextView.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
    target.mTvBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_bottom_tip, "field 'mTvBottomTip'", TextView.class);
  }

  /**
   * The target is cleared before the fields, so any later call finds it null and throws
   * IllegalStateException. Fragment code that reads a bound field after this gets null.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshHeader = null;
    target.mRefreshLayout = null;
    target.mFlRouterIcon = null;
    target.mTvRouterTip = null;
    target.mPbLoading = null;
    target.mRlListHeader = null;
    target.mIvNetworkStatus = null;
    target.mTvRouterName = null;
    target.mIvArrow = null;
    target.mIvSetting = null;
    target.mRvDeviceList = null;
    target.mTvBottomTip = null;
  }
}
