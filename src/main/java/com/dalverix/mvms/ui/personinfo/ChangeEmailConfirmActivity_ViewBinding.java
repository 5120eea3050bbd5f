/*
 * Wires the views of ChangeEmailConfirmActivity's layout into its fields and routes clicks on the
 * verify-code button, the acquire-again text and the next button to its onViewClicked. The
 * constructor looks up each view by id and fails if a required view is missing or has the wrong
 * type. It keeps the three clickable views so that unbind can remove their listeners. unbind may
 * run only once: it nulls the activity's view fields, detaches the listeners and releases its own
 * references.
 */
package com.dalverix.mvms.ui.personinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class ChangeEmailConfirmActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private ChangeEmailConfirmActivity target;

  private View btnVerityCodeView;

  private View acquireAgainView;

  private View btnNextView;

  @UiThread
  public ChangeEmailConfirmActivity_ViewBinding(ChangeEmailConfirmActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtVerityCode = Utils.findRequiredViewAsType(source, R.id.et_verity_code, "field 'mEtVerityCode'", EditText.class);
    target.mTvCode1 = Utils.findRequiredViewAsType(source, R.id.tv_code_1, "field 'mTvCode1'", TextView.class);
    target.mTvCode2 = Utils.findRequiredViewAsType(source, R.id.tv_code_2, "field 'mTvCode2'", TextView.class);
    target.mTvCode3 = Utils.findRequiredViewAsType(source, R.id.tv_code_3, "field 'mTvCode3'", TextView.class);
    target.mTvCode4 = Utils.findRequiredViewAsType(source, R.id.tv_code_4, "field 'mTvCode4'", TextView.class);
    target.mTvCode5 = Utils.findRequiredViewAsType(source, R.id.tv_code_5, "field 'mTvCode5'", TextView.class);
    target.mTvCode6 = Utils.findRequiredViewAsType(source, R.id.tv_code_6, "field 'mTvCode6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_verity_code, "field 'mBtnVerityCode' and method 'onViewClicked'");
    target.mBtnVerityCode = Utils.castView(view, R.id.btn_verity_code, "field 'mBtnVerityCode'", Button.class);
    btnVerityCodeView = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap does not send two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_acquire_again, "field 'mTvAcquireAgain' and method 'onViewClicked'");
    target.mTvAcquireAgain = Utils.castView(view, R.id.tv_acquire_again, "field 'mTvAcquireAgain'", TextView.class);
    acquireAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // btn_next has no field in the activity, so it is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeEmailConfirmActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtVerityCode = null;
    target.mTvCode1 = null;
    target.mTvCode2 = null;
    target.mTvCode3 = null;
    target.mTvCode4 = null;
    target.mTvCode5 = null;
    target.mTvCode6 = null;
    target.mBtnVerityCode = null;
    target.mTvAcquireAgain = null;
    target.mTvTip = null;

    // Listeners are removed so the views no longer call back into the released activity.
    btnVerityCodeView.setOnClickListener(null);
    btnVerityCodeView = null;
    acquireAgainView.setOnClickListener(null);
    acquireAgainView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
