/*
 * Binds the child views of a source view into a LiveViewItem's fields and connects two clickable
 * icons to its click handler, then undoes all of it on unbind. The constructor looks up every view
 * by id through ButterKnife's Utils helpers. The add and disconnect icon views are also kept in
 * this object's own fields so that unbind can remove their listeners. unbind works once per
 * binding; a second call throws.
 */
package com.dalverix.mvms.widget.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.gl.PlayView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LiveViewItem_ViewBinding implements Unbinder {
  /**
   * The bound item; unbind sets it to null and later uses that null to detect a repeated call.
   */
  private LiveViewItem target;

  /**
   * Kept only so unbind can detach the click listener set on it.
   */
  private View addItemView;

  private View disconnectView;

  @UiThread
  public LiveViewItem_ViewBinding(final LiveViewItem target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_add_item, "field 'mIvAddItem' and method 'onViewClicked'");
    target.mIvAddItem = Utils.castView(view, R.id.iv_add_item, "field 'mIvAddItem'", ImageView.class);
    addItemView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so a
    // quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both icons call the same handler with the clicked view, so any difference in behaviour
        // has to come from v.
        target.onViewClicked(v);
      }
    });
    // Combines lookup and cast, throwing if the view is missing or is not of the given class.
    target.mFlLiveItem = Utils.findRequiredViewAsType(source, R.id.fl_live_item, "field 'mFlLiveItem'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mPlayView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'mPlayView'", PlayView.class);
    target.mIvSnapshot = Utils.findRequiredViewAsType(source, R.id.iv_snapshot, "field 'mIvSnapshot'", ImageView.class);
    target.mTvSnapshotTip = Utils.findRequiredViewAsType(source, R.id.tv_snapshot_tip, "field 'mTvSnapshotTip'", TextView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", MaterialProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_disconnect, "field 'mIvDisconnect' and method 'onViewClicked'");
    target.mIvDisconnect = Utils.castView(view, R.id.iv_disconnect, "field 'mIvDisconnect'", ImageView.class);
    disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvVideoCodec = Utils.findRequiredViewAsType(source, R.id.tv_video_codec, "field 'mTvVideoCodec'", TextView.class);
    target.mTvFrameRate = Utils.findRequiredViewAsType(source, R.id.tv_frame_rate, "field 'mTvFrameRate'", TextView.class);
    target.mTvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'mTvResolution'", TextView.class);
    target.mTvBitRate = Utils.findRequiredViewAsType(source, R.id.tv_bit_rate, "field 'mTvBitRate'", TextView.class);
    target.mLlStreamInfo = Utils.findRequiredViewAsType(source, R.id.ll_stream_info, "field 'mLlStreamInfo'", LinearLayout.class);
    target.mIvRecordDot = Utils.findRequiredViewAsType(source, R.id.iv_record_dot, "field 'mIvRecordDot'", ImageView.class);
    target.mIvSoundState = Utils.findRequiredViewAsType(source, R.id.iv_sound_state, "field 'mIvSoundState'", ImageView.class);
    target.mIvTalkState = Utils.findRequiredViewAsType(source, R.id.iv_talk_state, "field 'mIvTalkState'", ImageView.class);
    target.mLlBottomInfo = Utils.findRequiredViewAsType(source, R.id.ll_bottom_info, "field 'mLlBottomInfo'", LinearLayout.class);
    target.mTvP2pMode = Utils.findRequiredViewAsType(source, R.id.tv_p2p_mode, "field 'mTvP2pMode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveViewItem target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAddItem = null;
    target.mFlLiveItem = null;
    target.mTvTitle = null;
    target.mPlayView = null;
    target.mIvSnapshot = null;
    target.mTvSnapshotTip = null;
    target.mPbLoading = null;
    target.mIvDisconnect = null;
    target.mTvVideoCodec = null;
    target.mTvFrameRate = null;
    target.mTvResolution = null;
    target.mTvBitRate = null;
    target.mLlStreamInfo = null;
    target.mIvRecordDot = null;
    target.mIvSoundState = null;
    target.mIvTalkState = null;
    target.mLlBottomInfo = null;
    target.mTvP2pMode = null;

    // The listeners capture target, so detaching them lets the item be released even if the views
    // outlive it.
    addItemView.setOnClickListener(null);
    addItemView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
  }
}
