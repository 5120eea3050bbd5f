/*
 * Assigns RouterSettingFragment's ten view fields from views found by id in the inflated layout,
 * and clears them again on unbind. The fragment gets an instance through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroy.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.JustifyTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class RouterSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here means the bindings were already cleared.
   */
  private RouterSettingFragment target;

  @UiThread
  public RouterSettingFragment_ViewBinding(RouterSettingFragment target, View source) {
    this.target = target;

    target.mTvRouterTip = Utils.findRequiredViewAsType(source, R.id.tv_router_tip, "field 'mTvRouterTip'", TextView.class);
    target.mFlRouterIcon = Utils.findRequiredViewAsType(source, R.id.fl_router_icon, "field 'mFlRouterIcon'", FrameLayout.class);
    target.mIvRouterRefresh = Utils.findRequiredViewAsType(source, R.id.iv_router_refresh, "field 'mIvRouterRefresh'", ImageView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", MaterialProgressBar.class);
    target.mFlRouter = Utils.findRequiredViewAsType(source, R.id.fl_router, "field 'mFlRouter'", FrameLayout.class);
    target.mTvRouterName = Utils.findRequiredViewAsType(source, R.id.tv_router_name, "field 'mTvRouterName'", JustifyTextView.class);
    target.mTvRouterIp = Utils.findRequiredViewAsType(source, R.id.tv_router_ip, "field 'mTvRouterIp'", TextView.class);
    target.mBtnHelp = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'mBtnHelp'", Button.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", Button.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouterSettingFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access from the fragment to these fields sees null.
    target.mTvRouterTip = null;
    target.mFlRouterIcon = null;
    target.mIvRouterRefresh = null;
    target.mPbLoading = null;
    target.mFlRouter = null;
    target.mTvRouterName = null;
    target.mTvRouterIp = null;
    target.mBtnHelp = null;
    target.mBtnAction = null;
    target.mBtnCancel = null;
  }
}
