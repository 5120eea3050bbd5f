/*
 * Binds the login screen's seven views to RouterLoginActivity and routes clicks on the eye toggle,
 * Next and Cancel to its onViewClicked. A lookup throws when an id is missing from source or the
 * view has the wrong type, and the message names the field. The three clickable views are kept in
 * their own fields so that unbind can detach their listeners after clearing the target's fields.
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

public class RouterLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any later unbind throw.
   */
  private RouterLoginActivity target;

  private View viewBtnEye;

  private View viewBtnNext;

  private View viewBtnCancel;

  @UiThread
  public RouterLoginActivity_ViewBinding(final RouterLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", ScrollView.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUsername'", CleanEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_eye, "field 'mIvEye' and method 'onViewClicked'");
    target.mIvEye = Utils.castView(view, R.id.btn_eye, "field 'mIvEye'", ImageView.class);
    viewBtnEye = view;
    // A click that arrives before the previous one's reset on the main thread is ignored, so each
    // accepted click toggles the eye once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.btn_next, "field 'mBtNext'", Button.class);
    viewBtnNext = view;
    // The same debounce guards Next against extra clicks within one main-thread cycle, each of
    // which would otherwise send a login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtCancel' and method 'onViewClicked'");
    target.mBtCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtCancel'", Button.class);
    viewBtnCancel = view;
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
    RouterLoginActivity target = this.target;
    // Fails on a second call instead of reaching view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSvContent = null;
    target.mEtUsername = null;
    target.mEtPassword = null;
    target.mIvEye = null;
    target.mBtNext = null;
    target.mBtCancel = null;

    // Each listener refers to the target, so removing it drops that reference from the view.
    viewBtnEye.setOnClickListener(null);
    viewBtnEye = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
