/*
 * Wires the edit-device screen's views into the RouterEditDeviceActivity fields and routes clicks
 * on the eye and save buttons to its onViewClicked; unbind reverses every step. Construction must
 * run on the UI thread after the layout is inflated, because each lookup searches source and fails
 * when an id is absent or the view has the wrong type. The two clickable views are kept in their
 * own fields so that unbind can still detach their listeners after the target's fields have been
 * set to null.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class RouterEditDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RouterEditDeviceActivity target;

  private View viewBtnEye;

  private View viewBtnSave;

  @UiThread
  public RouterEditDeviceActivity_ViewBinding(RouterEditDeviceActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so one lookup result can be cast, stored and given a
    // listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", ScrollView.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUsername'", CleanEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_eye, "field 'mIvEye' and method 'onViewClicked'");
    target.mIvEye = Utils.castView(view, R.id.btn_eye, "field 'mIvEye'", ImageView.class);
    viewBtnEye = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // reset on the main thread. The clicked view is passed on so the shared handler can tell the
    // two buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtIpAddress = Utils.findRequiredViewAsType(source, R.id.et_ip_address, "field 'mEtIpAddress'", CleanEditText.class);
    target.mEtNetmask = Utils.findRequiredViewAsType(source, R.id.et_netmask, "field 'mEtNetmask'", CleanEditText.class);
    target.mEtGateway = Utils.findRequiredViewAsType(source, R.id.et_gateway, "field 'mEtGateway'", CleanEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtSave' and method 'onViewClicked'");
    target.mBtSave = Utils.castView(view, R.id.btn_save, "field 'mBtSave'", Button.class);
    viewBtnSave = view;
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
    RouterEditDeviceActivity target = this.target;
    // A second call fails here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSvContent = null;
    target.mEtUsername = null;
    target.mEtPassword = null;
    target.mIvEye = null;
    target.mEtIpAddress = null;
    target.mEtNetmask = null;
    target.mEtGateway = null;
    target.mBtSave = null;

    viewBtnEye.setOnClickListener(null);
    viewBtnEye = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
