/*
 * Fills ImageRatioActivity's toolbar, both radio buttons and the radio group from the root view by
 * ID. Lookups throw if an ID is missing or has another view type. unbind nulls all four fields and
 * refuses a second call.
 */
package com.dalverix.mvms.ui.setting;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class ImageRatioActivity_ViewBinding implements Unbinder {
  private ImageRatioActivity target;

  @UiThread
  public ImageRatioActivity_ViewBinding(ImageRatioActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRbResize = Utils.findRequiredViewAsType(source, R.id.rb_resize, "field 'mRbResize'", AppCompatRadioButton.class);
    target.mRbOriginal = Utils.findRequiredViewAsType(source, R.id.rb_original, "field 'mRbOriginal'", AppCompatRadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageRatioActivity target = this.target;
    // Throws on a second call because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRbResize = null;
    target.mRbOriginal = null;
    target.mRadioGroup = null;
  }
}
