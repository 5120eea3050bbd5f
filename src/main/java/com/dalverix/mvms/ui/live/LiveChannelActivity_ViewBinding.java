/*
 * Connects LiveChannelActivity's bound fields and its play-button click to views found under a
 * source view, and clears them again in unbind. The constructor looks up each required view by id
 * and assigns it to the target's field. The play button gets a DebouncingOnClickListener that
 * calls onViewClicked. unbind nulls the target, each bound field and the click listener, and it
 * works only once.
 */
package com.dalverix.mvms.ui.live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class LiveChannelActivity_ViewBinding implements Unbinder {
  private LiveChannelActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's own field has been set
   * to null.
   */
  private View playView;

  @UiThread
  public LiveChannelActivity_ViewBinding(final LiveChannelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
    target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // One lookup serves both the mTvPlay field and the click binding, so castView checks the type
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_play, "field 'mTvPlay' and method 'onViewClicked'");
    target.mTvPlay = Utils.castView(view, R.id.tv_play, "field 'mTvPlay'", TextView.class);
    playView = view;
    // This debounce runs before the StringUtils.isFastClick check inside onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveChannelActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvDeviceList = null;
    target.mRefreshHeader = null;
    target.mRefreshLayout = null;
    target.mTvPlay = null;

    playView.setOnClickListener(null);
    playView = null;
  }
}
