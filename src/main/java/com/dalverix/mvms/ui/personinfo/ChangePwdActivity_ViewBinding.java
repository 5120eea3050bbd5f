/*
 * Binds ChangePwdActivity's toolbar, password field, eye icon and next button, and sends clicks on
 * the eye icon and the next button to onViewClicked through debounced listeners. It keeps the two
 * clickable views so that unbind can remove their listeners; unbind clears the activity's fields
 * and throws if the bindings were already cleared.
 */
package com.dalverix.mvms.ui.personinfo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View eyePwdView;

  private View btnNextView;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
    // The eye control is bound as an ImageView; castView fails if the layout holds a view of
    // another type under this id.
    view = Utils.findRequiredView(source, R.id.btn_eye_pwd, "field 'mIvEyePwd' and method 'onViewClicked'");
    target.mIvEyePwd = Utils.castView(view, R.id.btn_eye_pwd, "field 'mIvEyePwd'", ImageView.class);
    eyePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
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
    ChangePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null first, so any later call fails the check above.
    this.target = null;

    target.mToolbar = null;
    target.mEtPassword = null;
    target.mIvEyePwd = null;
    target.mBtnNext = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    eyePwdView.setOnClickListener(null);
    eyePwdView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
