/*
 * Connects RouterWanSettingActivity's annotated fields to the views of a layout and wires its
 * three click targets. The constructor finds each view by ID in source and stores it on the
 * activity. It also attaches a debouncing click listener to skip, next and cancel, each forwarding
 * to onViewClicked. unbind reverses this by nulling every field and detaching the three listeners,
 * and it can run only once.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

import org.angmarch.views.NiceSpinner;

public class RouterWanSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private RouterWanSettingActivity target;

  /**
   * The three clickable views are kept here only so that unbind can remove their listeners after
   * the activity's fields have been cleared.
   */
  private View tvSkipView;

  private View btnNextView;

  private View btnCancelView;

  @UiThread
  public RouterWanSettingActivity_ViewBinding(RouterWanSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the description, when the ID is missing from source
    // or the view has another type, so a layout lacking any of these IDs fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", ScrollView.class);
    View view;
    // Clickable views are found untyped and then cast, because the same view object also has to
    // hold the listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    tvSkipView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap on Next does not run the save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSpConnectionType = Utils.findRequiredViewAsType(source, R.id.sp_connection_type, "field 'mSpConnectionType'", NiceSpinner.class);
    target.mLlNetworkAddress = Utils.findRequiredViewAsType(source, R.id.ll_network_address, "field 'mLlNetworkAddress'", LinearLayout.class);
    target.mEtIpv4Address = Utils.findRequiredViewAsType(source, R.id.et_ipv4_address, "field 'mEtIpv4Address'", CleanEditText.class);
    target.mEtNetmask = Utils.findRequiredViewAsType(source, R.id.et_netmask, "field 'mEtNetmask'", CleanEditText.class);
    target.mEtIpv4Gateway = Utils.findRequiredViewAsType(source, R.id.et_ipv4_gateway, "field 'mEtIpv4Gateway'", CleanEditText.class);
    target.mEtMtu = Utils.findRequiredViewAsType(source, R.id.et_mtu, "field 'mEtMtu'", CleanEditText.class);
    target.mLlUserPeerDns = Utils.findRequiredViewAsType(source, R.id.ll_user_peer_dns, "field 'mLlUserPeerDns'", LinearLayout.class);
    target.mScUserPeerDns = Utils.findRequiredViewAsType(source, R.id.sc_use_peer_dns, "field 'mScUserPeerDns'", SwitchCompat.class);
    target.mLlDns = Utils.findRequiredViewAsType(source, R.id.ll_dns, "field 'mLlDns'", LinearLayout.class);
    target.mEtPrimaryDns = Utils.findRequiredViewAsType(source, R.id.et_primary_dns, "field 'mEtPrimaryDns'", CleanEditText.class);
    target.mEtSecondaryDns = Utils.findRequiredViewAsType(source, R.id.et_secondary_dns, "field 'mEtSecondaryDns'", CleanEditText.class);
    target.mScNat = Utils.findRequiredViewAsType(source, R.id.sc_nat, "field 'mScNat'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.btn_next, "field 'mBtNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtCancel' and method 'onViewClicked'");
    target.mBtCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtCancel'", Button.class);
    btnCancelView = view;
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
    RouterWanSettingActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails at the check above.
    this.target = null;

    target.mToolbar = null;
    target.mSvContent = null;
    target.mTvSkip = null;
    target.mSpConnectionType = null;
    target.mLlNetworkAddress = null;
    target.mEtIpv4Address = null;
    target.mEtNetmask = null;
    target.mEtIpv4Gateway = null;
    target.mEtMtu = null;
    target.mLlUserPeerDns = null;
    target.mScUserPeerDns = null;
    target.mLlDns = null;
    target.mEtPrimaryDns = null;
    target.mEtSecondaryDns = null;
    target.mScNat = null;
    target.mBtNext = null;
    target.mBtCancel = null;

    // Removing the listeners drops their reference to the activity that was captured in the
    // constructor.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
