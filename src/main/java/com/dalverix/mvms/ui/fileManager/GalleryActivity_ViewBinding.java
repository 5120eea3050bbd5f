/*
 * Connects GalleryActivity's toolbar, title, pager, switch icon and thumbnail strip fields to
 * views in the source hierarchy, and sends switch-icon clicks to its onClick. unbind nulls those
 * fields, detaches the listener and refuses a second call. The clickable view is kept in its own
 * field so its listener can still be removed once the activity's field is null.
 */
package com.dalverix.mvms.ui.fileManager;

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
import com.dalverix.mvms.widget.GalleryRecycleView;
import com.dalverix.mvms.widget.PhotoViewPager;

public class GalleryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private GalleryActivity target;

  private View ivSwitchView;

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_file_manager, "field 'mViewPager'", PhotoViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mIVSwitch' and method 'onClick'");
    target.mIVSwitch = Utils.castView(view, R.id.iv_switch, "field 'mIVSwitch'", ImageView.class);
    ivSwitchView = view;
    // The debouncing listener lets only one of several fast taps reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRVGallery = Utils.findRequiredViewAsType(source, R.id.rv_gallery, "field 'mRVGallery'", GalleryRecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryActivity target = this.target;
    // target is nulled right after, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mViewPager = null;
    target.mIVSwitch = null;
    target.mRVGallery = null;

    // Detaching the listener drops its reference to the activity, which would otherwise stay
    // reachable through the view.
    ivSwitchView.setOnClickListener(null);
    ivSwitchView = null;
  }
}
