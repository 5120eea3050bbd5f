/*
 * Binds the toolbar, channel list, play button, refresh header and refresh layout by id onto the
 * activity's fields, failing if a required view is missing. It routes clicks on the play button to
 * the activity's onClick through a debouncing listener. unbind clears the fields and the listener
 * and may run only once.
 */
package com.dalverix.mvms.ui.playback;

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

public class PlaybackChannelActivity_ViewBinding implements Unbinder {
  private PlaybackChannelActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewTvPlay;

  @UiThread
  public PlaybackChannelActivity_ViewBinding(final PlaybackChannelActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_playback_channel, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_play, "field 'mTvPlay' and method 'onClick'");
    target.mTvPlay = Utils.castView(view, R.id.tv_play, "field 'mTvPlay'", TextView.class);
    viewTvPlay = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap starts
    // only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackChannelActivity target = this.target;
    // A second unbind call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mTvPlay = null;
    target.mRefreshHeader = null;
    target.mRefreshLayout = null;

    viewTvPlay.setOnClickListener(null);
    viewTvPlay = null;
  }
}
