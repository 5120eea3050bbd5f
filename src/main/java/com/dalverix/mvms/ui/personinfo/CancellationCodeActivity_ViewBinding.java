/*
 * Connects CancellationCodeActivity to its layout. The constructor looks up the toolbar, code
 * input, six code boxes, tip text, code button and acquire-again label by id and stores them in
 * the activity's fields. It attaches debouncing click listeners to the code button, the
 * acquire-again label and Next, all calling onViewClicked. unbind nulls every field and detaches
 * the three listeners, and throws if called a second time.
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

public class CancellationCodeActivity_ViewBinding implements Unbinder {
  private CancellationCodeActivity target;

  private View viewBtnVerityCode;

  private View viewTvAcquireAgain;

  private View viewBtnNext;

  @UiThread
  public CancellationCodeActivity_ViewBinding(final CancellationCodeActivity target, View source) {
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
    // Views with a click handler are fetched with findRequiredView so the same View can be cast
    // into its field and also given a listener; castView throws when the view isn't the declared
    // type.
    view = Utils.findRequiredView(source, R.id.btn_verity_code, "field 'mBtnVerityCode' and method 'onViewClicked'");
    target.mBtnVerityCode = Utils.castView(view, R.id.btn_verity_code, "field 'mBtnVerityCode'", Button.class);
    // Each clickable view is remembered so unbind can clear its listener.
    viewBtnVerityCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_acquire_again, "field 'mTvAcquireAgain' and method 'onViewClicked'");
    target.mTvAcquireAgain = Utils.castView(view, R.id.tv_acquire_again, "field 'mTvAcquireAgain'", TextView.class);
    viewTvAcquireAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // btn_next has no field in the activity, only a click handler, so it is kept solely for
    // listener cleanup.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewBtnNext = view;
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
    CancellationCodeActivity target = this.target;
    // target doubles as the bound flag. It is cleared before anything else, so a second unbind
    // fails fast instead of clearing again.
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

    // Removing the listeners drops the views' references back to the activity.
    viewBtnVerityCode.setOnClickListener(null);
    viewBtnVerityCode = null;
    viewTvAcquireAgain.setOnClickListener(null);
    viewTvAcquireAgain = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
