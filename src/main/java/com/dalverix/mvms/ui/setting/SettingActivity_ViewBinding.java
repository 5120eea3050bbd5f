/*
 * Binds SettingActivity's views for ButterKnife. The constructor looks up each required view in
 * source, stores it in the matching field of the activity, and attaches debouncing click listeners
 * that forward to onViewClicked. The clicked views are also kept in fields here so that unbind can
 * later detach their listeners. unbind undoes the constructor: it clears the activity's fields,
 * removes the listeners, then lets the base class clear its own bindings.
 */
package com.dalverix.mvms.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Set to null by unbind, which lets a second unbind call detect the repeat and throw.
   */
  private SettingActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the view fields below serve the same
   * purpose.
   */
  private View sendLogView;

  private View passwordProtectionView;

  private View livePerformanceView;

  private View rememberLastPlayView;

  private View rememberLastPlaybackView;

  private View imageRatioView;

  private View helpView;

  private View aboutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    // The base class binds its own views from the same source first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the description string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvMessageNotificationDetail = Utils.findRequiredViewAsType(source, R.id.tv_message_notification_detail, "field 'mTvMessageNotificationDetail'", TextView.class);
    target.mTvPasswordProtectionDetail = Utils.findRequiredViewAsType(source, R.id.tv_password_protection_detail, "field 'mTvPasswordProtectionDetail'", TextView.class);
    target.mTvLiveViewPerformanceDetail = Utils.findRequiredViewAsType(source, R.id.tv_live_view_performance_detail, "field 'mTvLiveViewPerformanceDetail'", TextView.class);
    target.mTvRememberLastPlayDetail = Utils.findRequiredViewAsType(source, R.id.tv_remember_last_play_detail, "field 'mTvRememberLastPlayDetail'", TextView.class);
    target.mTvLastPlaybackLayoutDetail = Utils.findRequiredViewAsType(source, R.id.tv_last_playback_layout_detail, "field 'mTvLastPlaybackLayoutDetail'", TextView.class);
    target.mTvImageRatioDetail = Utils.findRequiredViewAsType(source, R.id.tv_image_ratio_detail, "field 'mTvImageRatioDetail'", TextView.class);
    target.mScNetReminder = Utils.findRequiredViewAsType(source, R.id.sc_net_reminder, "field 'mScNetReminder'", SwitchCompat.class);
    target.mScShowStreamInfo = Utils.findRequiredViewAsType(source, R.id.sc_show_stream_info, "field 'mScShowStreamInfo'", SwitchCompat.class);
    target.mScBandwidthSaveMode = Utils.findRequiredViewAsType(source, R.id.sc_bandwidth_save_mode, "field 'mScBandwidthSaveMode'", SwitchCompat.class);
    target.mScCollectingLogs = Utils.findRequiredViewAsType(source, R.id.sc_collecting_logs, "field 'mScCollectingLogs'", SwitchCompat.class);
    target.mLlCollectingLog = Utils.findRequiredViewAsType(source, R.id.ll_collecting_log, "field 'mLlCollectingLog'", LinearLayout.class);
    // ll_send_log is both a bound field and a click target, so it is looked up once, then cast for
    // the field and given a listener.
    view =
        Utils.findRequiredView(source, R.id.ll_send_log, "field 'mLlSendLog' and method 'onViewClicked'");
    target.mLlSendLog = Utils.castView(view, R.id.ll_send_log, "field 'mLlSendLog'", LinearLayout.class);
    sendLogView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding; onViewClicked then
    // applies its own isRapidRepeat check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the ones after it are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.fl_password_protection, "method 'onViewClicked'");
    passwordProtectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_live_view_performance, "method 'onViewClicked'");
    livePerformanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_remember_last_play, "method 'onViewClicked'");
    rememberLastPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_remember_last_playback_layout, "method 'onViewClicked'");
    rememberLastPlaybackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_image_ratio, "method 'onViewClicked'");
    imageRatioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_help, "method 'onViewClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * May be called only once. Clearing target first makes a second call fail with
   * IllegalStateException instead of touching fields that were already nulled.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.mTvMessageNotificationDetail = null;
    target.mTvPasswordProtectionDetail = null;
    target.mTvLiveViewPerformanceDetail = null;
    target.mTvRememberLastPlayDetail = null;
    target.mTvLastPlaybackLayoutDetail = null;
    target.mTvImageRatioDetail = null;
    target.mScNetReminder = null;
    target.mScShowStreamInfo = null;
    target.mScBandwidthSaveMode = null;
    target.mScCollectingLogs = null;
    target.mLlCollectingLog = null;
    target.mLlSendLog = null;

    // Each listener captures the activity, so removing them releases the activity from these
    // views.
    sendLogView.setOnClickListener(null);
    sendLogView = null;
    passwordProtectionView.setOnClickListener(null);
    passwordProtectionView = null;
    livePerformanceView.setOnClickListener(null);
    livePerformanceView = null;
    rememberLastPlayView.setOnClickListener(null);
    rememberLastPlayView = null;
    rememberLastPlaybackView.setOnClickListener(null);
    rememberLastPlaybackView = null;
    imageRatioView.setOnClickListener(null);
    imageRatioView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;

    // Base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
