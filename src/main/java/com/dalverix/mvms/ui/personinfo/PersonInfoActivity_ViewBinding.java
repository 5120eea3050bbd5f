/*
 * Connects a PersonInfoActivity to its inflated layout. The constructor looks up each required
 * view by id and stores it in the activity's field. It gives the seven row containers debounced
 * click listeners that all forward to onViewClicked. The row views are also kept in this object's
 * own fields, so unbind can detach their listeners after the activity's fields are cleared.
 * Construction needs the layout to exist, and unbind may run only once per binding.
 */
package com.dalverix.mvms.ui.personinfo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;

public class PersonInfoActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private PersonInfoActivity target;

  /**
   * Each row field keeps the clicked view so its listener can still be removed in unbind, because
   * the activity's own field is nulled first.
   */
  private View viewFlUsername;

  private View viewFlChangeEmail;

  private View viewFlChangePassword;

  private View viewFlCancelAccount;

  private View viewFlDeviceManager;

  private View viewFlShareManager;

  private View viewFlLogout;

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    // The base binding runs first, so the base class's views are bound before this screen's views.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout or the view has the wrong type, rather than leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The row is fetched once as a plain View and cast for the field, and the same view then
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.fl_username, "field 'mFlUsername' and method 'onViewClicked'");
    target.mFlUsername = Utils.castView(view, R.id.fl_username, "field 'mFlUsername'", FrameLayout.class);
    viewFlUsername = view;
    // Debouncing drops a click that arrives right after another, so a fast double tap does not
    // start a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvUsernameDetail = Utils.findRequiredViewAsType(source, R.id.tv_username_detail, "field 'mTvUsernameDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_change_email, "field 'mFlChangeEmail' and method 'onViewClicked'");
    target.mFlChangeEmail = Utils.castView(view, R.id.fl_change_email, "field 'mFlChangeEmail'", FrameLayout.class);
    viewFlChangeEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvEmailDetail = Utils.findRequiredViewAsType(source, R.id.tv_email_detail, "field 'mTvEmailDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_change_password, "field 'mFlChangePassword' and method 'onViewClicked'");
    target.mFlChangePassword = Utils.castView(view, R.id.fl_change_password, "field 'mFlChangePassword'", FrameLayout.class);
    viewFlChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cancel_account, "field 'mFlCancelAccount' and method 'onViewClicked'");
    target.mFlCancelAccount = Utils.castView(view, R.id.fl_cancel_account, "field 'mFlCancelAccount'", FrameLayout.class);
    viewFlCancelAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_device_manager, "field 'mFlDeviceManager' and method 'onViewClicked'");
    target.mFlDeviceManager = Utils.castView(view, R.id.fl_device_manager, "field 'mFlDeviceManager'", FrameLayout.class);
    viewFlDeviceManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_share_manager, "field 'mFlShareManager' and method 'onViewClicked'");
    target.mFlShareManager = Utils.castView(view, R.id.fl_share_manager, "field 'mFlShareManager'", FrameLayout.class);
    viewFlShareManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_logout, "field 'mFlLogout' and method 'onViewClicked'");
    target.mFlLogout = Utils.castView(view, R.id.fl_logout, "field 'mFlLogout'", FrameLayout.class);
    viewFlLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFlUsername = null;
    target.mTvUsernameDetail = null;
    target.mFlChangeEmail = null;
    target.mTvEmailDetail = null;
    target.mFlChangePassword = null;
    target.mFlCancelAccount = null;
    target.mFlDeviceManager = null;
    target.mFlShareManager = null;
    target.mFlLogout = null;

    // Listeners are removed from the stored views because each listener holds a reference to the
    // target activity.
    viewFlUsername.setOnClickListener(null);
    viewFlUsername = null;
    viewFlChangeEmail.setOnClickListener(null);
    viewFlChangeEmail = null;
    viewFlChangePassword.setOnClickListener(null);
    viewFlChangePassword = null;
    viewFlCancelAccount.setOnClickListener(null);
    viewFlCancelAccount = null;
    viewFlDeviceManager.setOnClickListener(null);
    viewFlDeviceManager = null;
    viewFlShareManager.setOnClickListener(null);
    viewFlShareManager = null;
    viewFlLogout.setOnClickListener(null);
    viewFlLogout = null;

    // Base bindings are released last, after this screen's fields and listeners.
    super.unbind();
  }
}
