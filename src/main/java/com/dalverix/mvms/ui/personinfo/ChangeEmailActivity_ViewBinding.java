/*
 * Connects ChangeEmailActivity to its layout. The constructor looks up the toolbar and the
 * CleanEditText e-mail field and stores them in the activity's fields. It sends btn_next clicks to
 * onViewClicked through a debouncing listener. unbind nulls both fields and detaches that
 * listener, and throws IllegalStateException if the bindings were already cleared.
 */
package com.dalverix.mvms.ui.personinfo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
  private ChangeEmailActivity target;

  private View viewBtnNext;

  @UiThread
  public ChangeEmailActivity_ViewBinding(final ChangeEmailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", CleanEditText.class);
    // Next has no field in the activity; the view is kept only so unbind can remove its listener.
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
    ChangeEmailActivity target = this.target;
    // Checking and clearing target first marks the binding as released before any view is touched,
    // so a repeated call never reaches the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtEmail = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
