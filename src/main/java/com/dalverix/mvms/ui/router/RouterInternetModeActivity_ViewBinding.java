/*
 * Binds the ten views of the internet-mode screen to RouterInternetModeActivity and sends clicks
 * on the skip text, both mode tiles, Next and Cancel to its single onViewClicked handler. Each
 * required lookup throws if the id is missing from source or the view has the wrong type, and the
 * message names the field. The five clickable views are remembered separately so that unbind can
 * remove their listeners after the target's fields have been set to null.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class RouterInternetModeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already used up.
   */
  private RouterInternetModeActivity target;

  private View viewTvSkip;

  private View viewFlSim;

  private View viewFlWan;

  private View viewBtnNext;

  private View viewBtnCancel;

  @UiThread
  public RouterInternetModeActivity_ViewBinding(final RouterInternetModeActivity target,
      View source) {
    this.target = target;

    // Holds each clickable view through lookup, cast and listener setup.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    viewTvSkip = view;
    // Clicks that land before the debounce resets on the main thread are ignored, so a burst of
    // taps inside that window starts only one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_sim, "field 'mFlSim' and method 'onViewClicked'");
    target.mFlSim = Utils.castView(view, R.id.fl_sim, "field 'mFlSim'", FrameLayout.class);
    viewFlSim = view;
    // The listener sits on the FrameLayout itself, so taps on the text and icon inside reach the
    // same handler unless those children take clicks themselves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvSim = Utils.findRequiredViewAsType(source, R.id.tv_sim, "field 'mTvSim'", TextView.class);
    target.mIvSim = Utils.findRequiredViewAsType(source, R.id.iv_sim, "field 'mIvSim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_wan, "field 'mFlWan' and method 'onViewClicked'");
    target.mFlWan = Utils.castView(view, R.id.fl_wan, "field 'mFlWan'", FrameLayout.class);
    viewFlWan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvWan = Utils.findRequiredViewAsType(source, R.id.tv_wan, "field 'mTvWan'", TextView.class);
    target.mIvWan = Utils.findRequiredViewAsType(source, R.id.iv_wan, "field 'mIvWan'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.btn_next, "field 'mBtNext'", Button.class);
    viewBtnNext = view;
    // Each accepted click on Next opens the wait dialog and sends a request, so the debounce cuts
    // duplicates that arrive within one main-thread cycle.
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
    RouterInternetModeActivity target = this.target;
    // Calling unbind twice throws instead of failing later on null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvSkip = null;
    target.mFlSim = null;
    target.mTvSim = null;
    target.mIvSim = null;
    target.mFlWan = null;
    target.mTvWan = null;
    target.mIvWan = null;
    target.mBtNext = null;
    target.mBtCancel = null;

    // Listeners are removed through the kept view references, because the target's fields were
    // just set to null.
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
    viewFlSim.setOnClickListener(null);
    viewFlSim = null;
    viewFlWan.setOnClickListener(null);
    viewFlWan = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
