/*
 * Binds the device edit form of a DeviceEditActivity. The constructor looks up the toolbar, the
 * FrameLayout rows and their EditText and NiceSpinner inputs by id, and wires three clickable
 * views to the activity's onViewClicked. The password eye button is stored in a field and also
 * gets a listener, while the two QR icons only get listeners and have no field on the activity.
 * This binding keeps each clickable view so unbind can detach its listener after nulling the
 * activity's fields. unbind works only once.
 */
package com.dalverix.mvms.ui.deviceManager;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CharSplittedEditText;
import com.dalverix.mvms.widget.CleanEditText;

import org.angmarch.views.NiceSpinner;

public class DeviceEditActivity_ViewBinding implements Unbinder {
  private DeviceEditActivity target;

  /**
   * The same view as target.mIvEyePwd. It is held here because unbind nulls that field before it
   * detaches the listener.
   */
  private View eyePwdView;

  /**
   * Kept only so unbind can remove the listener; the activity has no field for this view.
   */
  private View qrMacView;

  private View qrCodeView;

  @UiThread
  public DeviceEditActivity_ViewBinding(final DeviceEditActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFlCameraType = Utils.findRequiredViewAsType(source, R.id.fl_camera_type, "field 'mFlCameraType'", FrameLayout.class);
    target.mSpCameraType = Utils.findRequiredViewAsType(source, R.id.sp_camera_type, "field 'mSpCameraType'", NiceSpinner.class);
    target.mFlIpAddress = Utils.findRequiredViewAsType(source, R.id.fl_ip_address, "field 'mFlIpAddress'", FrameLayout.class);
    target.mFlPort = Utils.findRequiredViewAsType(source, R.id.fl_port, "field 'mFlPort'", FrameLayout.class);
    target.mFlMac = Utils.findRequiredViewAsType(source, R.id.fl_mac, "field 'mFlMac'", FrameLayout.class);
    target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'mEtDeviceName'", EditText.class);
    target.mEtIpAddr = Utils.findRequiredViewAsType(source, R.id.et_ip_addr, "field 'mEtIpAddr'", EditText.class);
    target.mEtMacAddr = Utils.findRequiredViewAsType(source, R.id.et_macaddr, "field 'mEtMacAddr'", CharSplittedEditText.class);
    target.mEtPort = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'mEtPort'", EditText.class);
    target.mFlUserName = Utils.findRequiredViewAsType(source, R.id.fl_user_name, "field 'mFlUserName'", FrameLayout.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mFlPassword = Utils.findRequiredViewAsType(source, R.id.fl_password, "field 'mFlPassword'", FrameLayout.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    // Looked up as a plain View because the same reference is needed for the typed field and for
    // the listener; castView then checks that it is an ImageView.
    View view = Utils.findRequiredView(source, R.id.btn_eye_pwd, "field 'mIvEyePwd' and method 'onViewClicked'");
    target.mIvEyePwd = Utils.castView(view, R.id.btn_eye_pwd, "field 'mIvEyePwd'", ImageView.class);
    eyePwdView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap reaches onViewClicked once. onViewClicked receives the
    // clicked view, so one handler serves all three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtDomainName = Utils.findRequiredViewAsType(source, R.id.et_domain_name, "field 'mEtDomainName'", CleanEditText.class);
    target.mFlDomainName = Utils.findRequiredViewAsType(source, R.id.fl_domain_name, "field 'mFlDomainName'", FrameLayout.class);
    target.mFlRegisterCode = Utils.findRequiredViewAsType(source, R.id.fl_register_code, "field 'mFlRegisterCode'", FrameLayout.class);
    target.mEtRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'mEtRegisterCode'", EditText.class);
    target.mFlGroup = Utils.findRequiredViewAsType(source, R.id.fl_group, "field 'mFlGroup'", FrameLayout.class);
    target.mSpGroup = Utils.findRequiredViewAsType(source, R.id.sp_group, "field 'mSpGroup'", NiceSpinner.class);
    target.mFlTransferMode = Utils.findRequiredViewAsType(source, R.id.fl_transfer_mode, "field 'mFlTransferMode'", FrameLayout.class);
    target.mSpTransferMode = Utils.findRequiredViewAsType(source, R.id.sp_transfer_mode, "field 'mSpTransferMode'", NiceSpinner.class);
    target.mFlInstallationMode = Utils.findRequiredViewAsType(source, R.id.fl_installation_mode, "field 'mFlInstallationMode'", FrameLayout.class);
    target.mSpInstallationModee = Utils.findRequiredViewAsType(source, R.id.sp_installation_mode, "field 'mSpInstallationModee'", NiceSpinner.class);
    target.mFlDisplayMode = Utils.findRequiredViewAsType(source, R.id.fl_display_mode, "field 'mFlDisplayMode'", FrameLayout.class);
    target.mSpDisplayModee = Utils.findRequiredViewAsType(source, R.id.sp_display_mode, "field 'mSpDisplayModee'", NiceSpinner.class);
    target.mFlChannelId = Utils.findRequiredViewAsType(source, R.id.fl_channel_id, "field 'mFlChannelId'", FrameLayout.class);
    target.mSpChannelId = Utils.findRequiredViewAsType(source, R.id.sp_channel_id, "field 'mSpChannelId'", NiceSpinner.class);
    // Reuses the local variable; here only a listener is attached, and no activity field is set.
    view = Utils.findRequiredView(source, R.id.qr_mac_iv, "method 'onViewClicked'");
    qrMacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_code_iv, "method 'onViewClicked'");
    qrCodeView = view;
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
    DeviceEditActivity target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFlCameraType = null;
    target.mSpCameraType = null;
    target.mFlIpAddress = null;
    target.mFlPort = null;
    target.mFlMac = null;
    target.mEtDeviceName = null;
    target.mEtIpAddr = null;
    target.mEtMacAddr = null;
    target.mEtPort = null;
    target.mFlUserName = null;
    target.mEtUserName = null;
    target.mFlPassword = null;
    target.mEtPassword = null;
    target.mIvEyePwd = null;
    target.mEtDomainName = null;
    target.mFlDomainName = null;
    target.mFlRegisterCode = null;
    target.mEtRegisterCode = null;
    target.mFlGroup = null;
    target.mSpGroup = null;
    target.mFlTransferMode = null;
    target.mSpTransferMode = null;
    target.mFlInstallationMode = null;
    target.mSpInstallationModee = null;
    target.mFlDisplayMode = null;
    target.mSpDisplayModee = null;
    target.mFlChannelId = null;
    target.mSpChannelId = null;

    // Removing the listeners ends the anonymous listeners' hold on the activity. This relies on
    // the view fields set in the constructor, which are still non-null at this point.
    eyePwdView.setOnClickListener(null);
    eyePwdView = null;
    qrMacView.setOnClickListener(null);
    qrMacView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
  }
}
