/*
 * Wires the alarm snapshot screen's views into an AlarmSnapshotActivity using ButterKnife's Utils,
 * and routes taps to that activity. The constructor looks up each required view in the source
 * hierarchy, casts it to the activity field's type and stores it there. It also attaches a
 * debounced click listener to nineteen image buttons, and every one of them forwards to the single
 * target.onViewClicked(View). unbind reverses all of this on the activity's fields, this object's
 * own view references and the click listeners, then hands off to the parent binding. The activity
 * must not read these fields before the constructor returns or after unbind.
 */
package com.dalverix.mvms.ui.alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.dalverix.mvms.widget.FlexibleViewPager;

/**
 * Extends the drawer base binding, so one instance binds both the base screen's views and this
 * screen's extra ones, and one unbind call clears both.
 */
public class AlarmSnapshotActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind, and unbind nulls it. A null value therefore means
   * "already unbound", and a second unbind call uses that to fail.
   */
  private AlarmSnapshotActivity alarmActivity;

  /**
   * Kept as plain View references only so that unbind can remove the listeners set in the
   * constructor; the activity holds the same objects under its own typed ImageView fields.
   */
  private View viewIvViewMode1;

  private View viewIvViewMode4s;

  private View viewIvViewMode4;

  private View viewIvViewMode9;

  private View viewIvViewMode16;

  private View viewIvPlayback;

  private View viewIvLiveView;

  private View viewIvLayout;

  private View viewIvDownload;

  private View viewIvAlarmMessage;

  /**
   * The "Full" views are a second set of mode and action buttons with their own ids. They are
   * bound and cleared exactly like the normal set above, but the full bottom bar has no layout
   * button.
   */
  private View viewIvFullViewMode1;

  private View viewIvFullViewMode4s;

  private View viewIvFullViewMode4;

  private View viewIvFullViewMode9;

  private View viewIvFullViewMode16;

  private View viewIvFullPlayback;

  private View viewIvFullLiveView;

  private View viewIvFullDownload;

  private View viewIvFullAlarmMessage;

  /**
   * Must run on the UI thread because it touches views and sets listeners. Any id missing from
   * source, or present with the wrong class, makes the Utils lookup throw before the activity is
   * usable.
   */
  @UiThread
  public AlarmSnapshotActivity_ViewBinding(AlarmSnapshotActivity target, View source) {
    // The parent binding is called before any lookup here, so the base-class fields are set up
    // first and this class only adds to them.
    super(target, source);

    // Stored so unbind can reach the activity later; the anonymous listeners below capture the
    // target parameter directly, not this field.
    this.alarmActivity = target;

    // findRequiredViewAsType both finds and casts. The quoted description is only used in the
    // exception message when the view is missing or of the wrong type, so it names the activity
    // field that would stay unset.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", FlexibleViewPager.class);
    target.mTvPageGuide = Utils.findRequiredViewAsType(source, R.id.tv_page_guide, "field 'mTvPageGuide'", TextView.class);
    target.mTvPageGuideSingle = Utils.findRequiredViewAsType(source, R.id.tv_page_guide_single, "field 'mTvPageGuideSingle'", TextView.class);
    target.mLlAlarmInfo = Utils.findRequiredViewAsType(source, R.id.ll_alarm_info, "field 'mLlAlarmInfo'", LinearLayout.class);
    target.mTvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'mTvDevice'", TextView.class);
    target.mTvEvent = Utils.findRequiredViewAsType(source, R.id.tv_event, "field 'mTvEvent'", TextView.class);
    target.mTvObject = Utils.findRequiredViewAsType(source, R.id.tv_object, "field 'mTvObject'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mLlModeBar = Utils.findRequiredViewAsType(source, R.id.ll_mode_bar, "field 'mLlModeBar'", LinearLayout.class);
    // Click targets use a two-step pattern: findRequiredView returns an untyped View that gets a
    // listener, and castView then checks it is an ImageView for the activity field. This is why a
    // View copy is kept for unbind.
    View viewIncludeView0;
    viewIncludeView0 = Utils.findRequiredView(source, R.id.iv_view_mode_1, "field 'mIvViewMode1' and method 'onViewClicked'");
    target.mIvViewMode1 = Utils.castView(viewIncludeView0, R.id.iv_view_mode_1, "field 'mIvViewMode1'", ImageView.class);
    this.viewIvViewMode1 = viewIncludeView0;
    // The DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // being dispatched, so a rapid double tap on any of these buttons reaches the activity once.
    viewIncludeView0.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nineteen buttons call this same method with the tapped view, so the activity tells
        // the buttons apart by the view's id. A new button only needs the matching case there plus
        // a binding block like this one.
        target.onViewClicked(v);
      }
    });

    View viewIncludeView1;
    viewIncludeView1 = Utils.findRequiredView(source, R.id.iv_view_mode_4s, "field 'mIvViewMode4s' and method 'onViewClicked'");
    target.mIvViewMode4s = Utils.castView(viewIncludeView1, R.id.iv_view_mode_4s, "field 'mIvViewMode4s'", ImageView.class);
    this.viewIvViewMode4s = viewIncludeView1;
    viewIncludeView1.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView2;
    viewIncludeView2 = Utils.findRequiredView(source, R.id.iv_view_mode_4, "field 'mIvViewMode4' and method 'onViewClicked'");
    target.mIvViewMode4 = Utils.castView(viewIncludeView2, R.id.iv_view_mode_4, "field 'mIvViewMode4'", ImageView.class);
    this.viewIvViewMode4 = viewIncludeView2;
    viewIncludeView2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView3;
    viewIncludeView3 = Utils.findRequiredView(source, R.id.iv_view_mode_9, "field 'mIvViewMode9' and method 'onViewClicked'");
    target.mIvViewMode9 = Utils.castView(viewIncludeView3, R.id.iv_view_mode_9, "field 'mIvViewMode9'", ImageView.class);
    this.viewIvViewMode9 = viewIncludeView3;
    viewIncludeView3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView4;
    viewIncludeView4 = Utils.findRequiredView(source, R.id.iv_view_mode_16, "field 'mIvViewMode16' and method 'onViewClicked'");
    target.mIvViewMode16 = Utils.castView(viewIncludeView4, R.id.iv_view_mode_16, "field 'mIvViewMode16'", ImageView.class);
    this.viewIvViewMode16 = viewIncludeView4;
    viewIncludeView4.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // The bottom bar container is bound without a listener; only the image buttons inside it react
    // to taps.
    target.mLlBottomButtonsBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_buttons_bar, "field 'mLlBottomButtonsBar'", LinearLayout.class);
    View viewIncludeView5;
    // The field name on the activity ("Operate" suffix) differs from the id, so the description
    // string names the field, not the id. This helps when a lookup fails.
    viewIncludeView5 = Utils.findRequiredView(source, R.id.iv_playback, "field 'mIvPlaybackOperate' and method 'onViewClicked'");
    target.mIvPlaybackOperate = Utils.castView(viewIncludeView5, R.id.iv_playback, "field 'mIvPlaybackOperate'", ImageView.class);
    this.viewIvPlayback = viewIncludeView5;
    viewIncludeView5.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView6;
    viewIncludeView6 = Utils.findRequiredView(source, R.id.iv_live_view, "field 'mIvLiveViewOperate' and method 'onViewClicked'");
    target.mIvLiveViewOperate = Utils.castView(viewIncludeView6, R.id.iv_live_view, "field 'mIvLiveViewOperate'", ImageView.class);
    this.viewIvLiveView = viewIncludeView6;
    viewIncludeView6.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView7;
    viewIncludeView7 = Utils.findRequiredView(source, R.id.iv_layout, "field 'mIvLayoutOperate' and method 'onViewClicked'");
    target.mIvLayoutOperate = Utils.castView(viewIncludeView7, R.id.iv_layout, "field 'mIvLayoutOperate'", ImageView.class);
    this.viewIvLayout = viewIncludeView7;
    viewIncludeView7.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView8;
    viewIncludeView8 = Utils.findRequiredView(source, R.id.iv_download, "field 'mIvDownloadOperate' and method 'onViewClicked'");
    target.mIvDownloadOperate = Utils.castView(viewIncludeView8, R.id.iv_download, "field 'mIvDownloadOperate'", ImageView.class);
    this.viewIvDownload = viewIncludeView8;
    viewIncludeView8.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView9;
    viewIncludeView9 = Utils.findRequiredView(source, R.id.iv_alarm_message, "field 'mIvAlarmMessageOperate' and method 'onViewClicked'");
    target.mIvAlarmMessageOperate = Utils.castView(viewIncludeView9, R.id.iv_alarm_message, "field 'mIvAlarmMessageOperate'", ImageView.class);
    this.viewIvAlarmMessage = viewIncludeView9;
    viewIncludeView9.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // The full-mode guide text and bars are bound here alongside the normal ones. Both sets exist
    // in the layout at once, and the activity decides which one is shown.
    target.mTvFullPageGuide = Utils.findRequiredViewAsType(source, R.id.tv_full_page_guide, "field 'mTvFullPageGuide'", TextView.class);
    target.mLlFullModeBar = Utils.findRequiredViewAsType(source, R.id.ll_full_mode_bar, "field 'mLlFullModeBar'", LinearLayout.class);
    // The same find, cast, store and listen sequence as the normal view-mode buttons, and it
    // forwards to the same handler.
    View viewIncludeView10;
    viewIncludeView10 = Utils.findRequiredView(source, R.id.iv_full_view_mode_1, "field 'mIvFullViewMode1' and method 'onViewClicked'");
    target.mIvFullViewMode1 = Utils.castView(viewIncludeView10, R.id.iv_full_view_mode_1, "field 'mIvFullViewMode1'", ImageView.class);
    this.viewIvFullViewMode1 = viewIncludeView10;
    viewIncludeView10.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView11;
    viewIncludeView11 = Utils.findRequiredView(source, R.id.iv_full_view_mode_4s, "field 'mIvFullViewMode4s' and method 'onViewClicked'");
    target.mIvFullViewMode4s = Utils.castView(viewIncludeView11, R.id.iv_full_view_mode_4s, "field 'mIvFullViewMode4s'", ImageView.class);
    this.viewIvFullViewMode4s = viewIncludeView11;
    viewIncludeView11.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView12;
    viewIncludeView12 = Utils.findRequiredView(source, R.id.iv_full_view_mode_4, "field 'mIvFullViewMode4' and method 'onViewClicked'");
    target.mIvFullViewMode4 = Utils.castView(viewIncludeView12, R.id.iv_full_view_mode_4, "field 'mIvFullViewMode4'", ImageView.class);
    this.viewIvFullViewMode4 = viewIncludeView12;
    viewIncludeView12.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView13;
    viewIncludeView13 = Utils.findRequiredView(source, R.id.iv_full_view_mode_9, "field 'mIvFullViewMode9' and method 'onViewClicked'");
    target.mIvFullViewMode9 = Utils.castView(viewIncludeView13, R.id.iv_full_view_mode_9, "field 'mIvFullViewMode9'", ImageView.class);
    this.viewIvFullViewMode9 = viewIncludeView13;
    viewIncludeView13.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView14;
    viewIncludeView14 = Utils.findRequiredView(source, R.id.iv_full_view_mode_16, "field 'mIvFullViewMode16' and method 'onViewClicked'");
    target.mIvFullViewMode16 = Utils.castView(viewIncludeView14, R.id.iv_full_view_mode_16, "field 'mIvFullViewMode16'", ImageView.class);
    this.viewIvFullViewMode16 = viewIncludeView14;
    viewIncludeView14.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // The full bottom bar container is bound for showing and hiding only, with no listener
    // attached.
    target.mLlFullBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_full_bottom_bar, "field 'mLlFullBottomBar'", LinearLayout.class);
    View viewIncludeView15;
    viewIncludeView15 = Utils.findRequiredView(source, R.id.iv_full_playback, "field 'mIvFullPlaybackOperate' and method 'onViewClicked'");
    target.mIvFullPlaybackOperate = Utils.castView(viewIncludeView15, R.id.iv_full_playback, "field 'mIvFullPlaybackOperate'", ImageView.class);
    this.viewIvFullPlayback = viewIncludeView15;
    viewIncludeView15.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView16;
    viewIncludeView16 = Utils.findRequiredView(source, R.id.iv_full_live_view, "field 'mIvFullLiveViewOperate' and method 'onViewClicked'");
    target.mIvFullLiveViewOperate = Utils.castView(viewIncludeView16, R.id.iv_full_live_view, "field 'mIvFullLiveViewOperate'", ImageView.class);
    this.viewIvFullLiveView = viewIncludeView16;
    viewIncludeView16.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    View viewIncludeView17;
    viewIncludeView17 = Utils.findRequiredView(source, R.id.iv_full_download, "field 'mIvFullDownloadOperate' and method 'onViewClicked'");
    target.mIvFullDownloadOperate = Utils.castView(viewIncludeView17, R.id.iv_full_download, "field 'mIvFullDownloadOperate'", ImageView.class);
    this.viewIvFullDownload = viewIncludeView17;
    viewIncludeView17.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // The last button bound. Any button added after it must also be nulled and have its listener
    // removed in unbind, or the view would keep a reference to the activity.
    View viewIncludeView18;
    viewIncludeView18 = Utils.findRequiredView(source, R.id.iv_full_alarm_message, "field 'mIvFullAlarmMessageOperate' and method 'onViewClicked'");
    target.mIvFullAlarmMessageOperate = Utils.castView(viewIncludeView18, R.id.iv_full_alarm_message, "field 'mIvFullAlarmMessageOperate'", ImageView.class);
    this.viewIvFullAlarmMessage = viewIncludeView18;
    viewIncludeView18.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must be called at most once, on the UI thread, when the activity's views are being torn down.
   */
  @Override
  public void unbind() {
    AlarmSnapshotActivity target = this.alarmActivity;
    // A second call finds the field already null and throws here, before touching any view field
    // that was set to null on the first pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the "already unbound" state is recorded even if a later step throws.
    this.alarmActivity = null;

    // Nulling the activity's fields releases its hold on the view hierarchy. Any code that runs
    // after unbind and reads these fields will get null, not a stale view.
    target.mToolbar = null;
    target.mViewPager = null;
    target.mTvPageGuide = null;
    target.mTvPageGuideSingle = null;
    target.mLlAlarmInfo = null;
    target.mTvDevice = null;
    target.mTvEvent = null;
    target.mTvObject = null;
    target.mTvTime = null;
    target.mLlModeBar = null;
    target.mIvViewMode1 = null;
    target.mIvViewMode4s = null;
    target.mIvViewMode4 = null;
    target.mIvViewMode9 = null;
    target.mIvViewMode16 = null;
    target.mLlBottomButtonsBar = null;
    target.mIvPlaybackOperate = null;
    target.mIvLiveViewOperate = null;
    target.mIvLayoutOperate = null;
    target.mIvDownloadOperate = null;
    target.mIvAlarmMessageOperate = null;
    target.mTvFullPageGuide = null;
    target.mLlFullModeBar = null;
    target.mIvFullViewMode1 = null;
    target.mIvFullViewMode4s = null;
    target.mIvFullViewMode4 = null;
    target.mIvFullViewMode9 = null;
    target.mIvFullViewMode16 = null;
    target.mLlFullBottomBar = null;
    target.mIvFullPlaybackOperate = null;
    target.mIvFullLiveViewOperate = null;
    target.mIvFullDownloadOperate = null;
    target.mIvFullAlarmMessageOperate = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listeners hold through the captured target. The view reference is then dropped
    // too.
    this.viewIvViewMode1.setOnClickListener(null);
    this.viewIvViewMode1 = null;
    this.viewIvViewMode4s.setOnClickListener(null);
    this.viewIvViewMode4s = null;
    this.viewIvViewMode4.setOnClickListener(null);
    this.viewIvViewMode4 = null;
    this.viewIvViewMode9.setOnClickListener(null);
    this.viewIvViewMode9 = null;
    this.viewIvViewMode16.setOnClickListener(null);
    this.viewIvViewMode16 = null;
    this.viewIvPlayback.setOnClickListener(null);
    this.viewIvPlayback = null;
    this.viewIvLiveView.setOnClickListener(null);
    this.viewIvLiveView = null;
    this.viewIvLayout.setOnClickListener(null);
    this.viewIvLayout = null;
    this.viewIvDownload.setOnClickListener(null);
    this.viewIvDownload = null;
    this.viewIvAlarmMessage.setOnClickListener(null);
    this.viewIvAlarmMessage = null;
    this.viewIvFullViewMode1.setOnClickListener(null);
    this.viewIvFullViewMode1 = null;
    this.viewIvFullViewMode4s.setOnClickListener(null);
    this.viewIvFullViewMode4s = null;
    this.viewIvFullViewMode4.setOnClickListener(null);
    this.viewIvFullViewMode4 = null;
    this.viewIvFullViewMode9.setOnClickListener(null);
    this.viewIvFullViewMode9 = null;
    this.viewIvFullViewMode16.setOnClickListener(null);
    this.viewIvFullViewMode16 = null;
    this.viewIvFullPlayback.setOnClickListener(null);
    this.viewIvFullPlayback = null;
    this.viewIvFullLiveView.setOnClickListener(null);
    this.viewIvFullLiveView = null;
    this.viewIvFullDownload.setOnClickListener(null);
    this.viewIvFullDownload = null;
    this.viewIvFullAlarmMessage.setOnClickListener(null);
    this.viewIvFullAlarmMessage = null;

    // The parent's unbind runs last, after this class has cleared its own fields, which reverses
    // the constructor's order of parent first, then this class.
    super.unbind();
  }
}
