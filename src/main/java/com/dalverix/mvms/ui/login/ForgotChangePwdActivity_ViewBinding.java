/*
 * Connects ForgotChangePwdActivity's @BindView fields and its onViewClicked handler to views in an
 * inflated layout, and disconnects them again. The constructor looks up every view by id through
 * ButterKnife's Utils, which throws if a required view is missing or has the wrong type. It routes
 * all four clickable views to the same onViewClicked through DebouncingOnClickListener, which
 * suppresses rapid repeat clicks. unbind reverses each step, and may be called only once.
 */
package com.dalverix.mvms.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class ForgotChangePwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private ForgotChangePwdActivity target;

  /**
   * The four click-target views are kept so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View viewAcquireAgain;

  private View viewEyePwd;

  private View viewEyeConfirm;

  private View viewNext;

  @UiThread
  public ForgotChangePwdActivity_ViewBinding(final ForgotChangePwdActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtVerityCode = Utils.findRequiredViewAsType(source, R.id.et_verity_code, "field 'mEtVerityCode'", CleanEditText.class);
    // This view is both a field and a click target, so it is found once and then cast, rather than
    // looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_acquire_again, "field 'mTvAcquireAgain' and method 'onViewClicked'");
    target.mTvAcquireAgain = Utils.castView(view, R.id.tv_acquire_again, "field 'mTvAcquireAgain'", TextView.class);
    viewAcquireAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_eye_pwd, "field 'mIvEyePwd' and method 'onViewClicked'");
    target.mIvEyePwd = Utils.castView(view, R.id.btn_eye_pwd, "field 'mIvEyePwd'", ImageView.class);
    viewEyePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", CleanEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_eye_confirm, "field 'mIvEyeConfirm' and method 'onViewClicked'");
    target.mIvEyeConfirm = Utils.castView(view, R.id.btn_eye_confirm, "field 'mIvEyeConfirm'", ImageView.class);
    viewEyeConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btn_next has no field in the activity, so only its listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewNext = view;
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
    ForgotChangePwdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object lives on.
    target.mToolbar = null;
    target.mEtVerityCode = null;
    target.mTvAcquireAgain = null;
    target.mEtPassword = null;
    target.mIvEyePwd = null;
    target.mEtConfirm = null;
    target.mIvEyeConfirm = null;

    // Removing listeners stops them from calling back into an unbound activity.
    viewAcquireAgain.setOnClickListener(null);
    viewAcquireAgain = null;
    viewEyePwd.setOnClickListener(null);
    viewEyePwd = null;
    viewEyeConfirm.setOnClickListener(null);
    viewEyeConfirm = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
