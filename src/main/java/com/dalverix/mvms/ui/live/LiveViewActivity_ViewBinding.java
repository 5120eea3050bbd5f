/*
 * Connects the live-view layout to LiveViewActivity by looking up each view id in the inflated
 * source, storing the result in an activity field, and giving the tappable ones a listener that
 * forwards to onViewClicked. The constructor first lets the drawer base binding run, then binds in
 * layout order, and stops with an exception at the first id that is absent or has the wrong type.
 * Most controls exist twice, once as a plain id and once under a full_ id, and each copy gets its
 * own field and, where tappable, its own listener and private holder field. unbind() works in
 * three passes: it nulls the activity fields, detaches each listener through the private holders
 * and forgets the holders, and only then calls the base unbind. The private target field is what
 * marks the instance as bound or spent.
 */
package com.dalverix.mvms.ui.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.gl.PlayView;
import com.dalverix.mvms.widget.wheel.PresetWheelView;

/**
 * Binds the views of the activity_live_view layout to LiveViewActivity's fields and routes the
 * taps of the buttons named in its @OnClick to onViewClicked. unbind() undoes all of it. Each
 * instance serves exactly one bind/unbind cycle.
 */
public class LiveViewActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Non-null from construction until unbind(); a second unbind() is rejected by checking it.
   */
  private LiveViewActivity target;

  /**
   * The clickable views, kept so unbind() can detach their listeners after the activity's own
   * fields have been set to null.
   */
  private View viewIvViewMode1;

  /**
   * Each holder below refers to the same View object that the constructor also cast and stored in
   * the activity's matching field, so the activity and this binding share the instances rather
   * than owning copies.
   */
  private View viewIvViewMode4s;

  private View viewIvViewMode4;

  /**
   * Only the windowed page guide is tappable; its full-screen counterpart tv_full_page_guide is
   * bound to mTvFullPageGuide without a listener and so has no holder here.
   */
  private View viewTvPageGuide;

  private View viewIvViewMode9;

  private View viewIvViewMode16;

  /**
   * The three windowed stream buttons, main, sub and config, pair with the full-screen trio
   * further down; all six send their taps to the same onViewClicked.
   */
  private View viewTvStreamMain;

  private View viewTvStreamSub;

  private View viewTvStreamConfig;

  private View viewIvFullViewMode1;

  private View viewIvFullViewMode4s;

  private View viewIvFullViewMode4;

  private View viewIvFullViewMode9;

  private View viewIvFullViewMode16;

  /**
   * Holds iv_player_lock, which exists only once in this binding; it has no full-screen twin among
   * the fields here.
   */
  private View viewIvPlayerLock;

  private View viewIvPtzCruise;

  private View viewIvPtzWhiteLight;

  private View viewIvPtzPresetCall;

  private View viewIvPtzPresetSet;

  private View viewIvPtzPresetDel;

  private View viewIvFullPtzCruise;

  private View viewIvFullPtzWhiteLight;

  /**
   * One of three full-screen back buttons (PTZ, stream and fish-eye bars), each with its own
   * holder and listener, all routed to the shared handler.
   */
  private View viewIvFullPtzBack;

  private View viewTvFullStreamMain;

  private View viewTvFullStreamSub;

  private View viewTvFullStreamConfig;

  private View viewIvFullStreamBack;

  /**
   * Held as a plain View although the activity field is a SimpleButton, because unbind() needs
   * nothing beyond setOnClickListener.
   */
  private View viewSbInstallationMode;

  private View viewSbDisplayMode;

  private View viewIvCeilingOperate;

  private View viewIvWallOperate;

  private View viewIvFlatOperate;

  private View viewIv1OOperate;

  private View viewIv1POperate;

  private View viewIv2POperate;

  private View viewIv4ROperate;

  private View viewIv1O3ROperate;

  private View viewIv1P1ROperate;

  private View viewIv1P4ROperate;

  private View viewIv1P6ROperate;

  private View viewIv1O8ROperate;

  /**
   * The wall group has six buttons (1O, 1P, 4R, 1O3R, 1P1R, 1P4R) against nine in the group above;
   * there is no 2P, 1P6R or 1O8R wall button, and the full-screen groups repeat the same split.
   */
  private View viewIv1OWallOperate;

  private View viewIv1PWallOperate;

  private View viewIv4RWallOperate;

  private View viewIv1O3RWallOperate;

  private View viewIv1P1RWallOperate;

  private View viewIv1P4RWallOperate;

  private View viewSbFullInstallationMode;

  private View viewSbFullDisplayMode;

  private View viewIvFullCeilingOperate;

  private View viewIvFullWallOperate;

  private View viewIvFullFlatOperate;

  private View viewIvFull1OOperate;

  private View viewIvFull1POperate;

  private View viewIvFull2POperate;

  private View viewIvFull4ROperate;

  private View viewIvFull1O3ROperate;

  private View viewIvFull1P1ROperate;

  private View viewIvFull1P4ROperate;

  private View viewIvFull1P6ROperate;

  private View viewIvFull1O8ROperate;

  private View viewIvFull1OWallOperate;

  private View viewIvFull1PWallOperate;

  private View viewIvFull4RWallOperate;

  private View viewIvFull1O3RWallOperate;

  private View viewIvFull1P1RWallOperate;

  private View viewIvFull1P4RWallOperate;

  private View viewIvFullFishEyeBack;

  private View viewIvQuickPlayback;

  private View viewIvFullQuickPlayback;

  /**
   * Named after the id iv_full_left_menu, not after the activity field it feeds, which is
   * mIvFullToolBar; the two names belong to the same view.
   */
  private View viewIvFullLeftMenu;

  /**
   * Last holder; unbind() also releases it last, just before the base unbind.
   */
  private View viewIvFullChannel;

  /**
   * Must run on the UI thread. Every id looked up here has to exist in the inflated layout, or
   * construction fails.
   */
  @UiThread
  public LiveViewActivity_ViewBinding(final LiveViewActivity target, View source) {
    // The drawer views are bound first.
    super(target, source);

    // Stored before this class does any lookup of its own. If a lookup below throws, the
    // half-built binding never reaches the caller and so can never be unbound, while the activity
    // fields already assigned stay set.
    this.target = target;

    // Scratch reference reused for every tappable view: each is found once as a plain View, cast
    // for the activity field, kept in a holder, and given a listener, so all three uses point at
    // one object.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from source or
    // the view is not the requested class; the quoted text serves only to name the field in that
    // error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", FlexibleViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTalkPlayView = Utils.findRequiredViewAsType(source, R.id.talk_play_view, "field 'mTalkPlayView'", PlayView.class);
    // The description names both the field and onViewClicked because the one lookup serves both; a
    // missing tv_full_stream_main breaks the field and the click route together.
    view = Utils.findRequiredView(source, R.id.tv_full_stream_main, "field 'mTvFullStreamMain' and method 'onViewClicked'");
    // castView checks the type after the lookup has already succeeded, so a view that exists but
    // is not a TextView fails here rather than in findRequiredView, again with the field named.
    target.mTvFullStreamMain = Utils.castView(view, R.id.tv_full_stream_main, "field 'mTvFullStreamMain'", TextView.class);
    // Kept only so unbind() can reach this view after it has set mTvFullStreamMain to null.
    viewTvFullStreamMain = view;
    // ButterKnife's DebouncingOnClickListener keeps one enabled flag shared by all its instances
    // and re-arms it by posting to the main thread, so after a tap any further tap on any bound
    // view is dropped until that post runs; a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter captured by the anonymous class, not
        // this.target, so the listener still reaches the activity after unbind() has cleared
        // this.target; only removing the listener in unbind() cuts that link.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_full_stream_sub, "field 'mTvFullStreamSub' and method 'onViewClicked'");
    target.mTvFullStreamSub = Utils.castView(view, R.id.tv_full_stream_sub, "field 'mTvFullStreamSub'", TextView.class);
    viewTvFullStreamSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener, unlike tv_page_guide above; taps on the full-screen page guide are
    // not routed to onViewClicked by this class.
    target.mTvFullPageGuide = Utils.findRequiredViewAsType(source, R.id.tv_full_page_guide, "field 'mTvFullPageGuide'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_full_stream_config, "field 'mTvFullStreamConfig' and method 'onViewClicked'");
    target.mTvFullStreamConfig = Utils.castView(view, R.id.tv_full_stream_config, "field 'mTvFullStreamConfig'", TextView.class);
    viewTvFullStreamConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stream_main, "field 'mTvStreamMain' and method 'onViewClicked'");
    target.mTvStreamMain = Utils.castView(view, R.id.tv_stream_main, "field 'mTvStreamMain'", TextView.class);
    viewTvStreamMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stream_sub, "field 'mTvStreamSub' and method 'onViewClicked'");
    target.mTvStreamSub = Utils.castView(view, R.id.tv_stream_sub, "field 'mTvStreamSub'", TextView.class);
    viewTvStreamSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Every tappable view below forwards the same way, so onViewClicked receives the tapped View
    // itself and must tell the buttons apart from that argument alone.
    view = Utils.findRequiredView(source, R.id.tv_page_guide, "field 'mTvPageGuide' and method 'onViewClicked'");
    target.mTvPageGuide = Utils.castView(view, R.id.tv_page_guide, "field 'mTvPageGuide'", TextView.class);
    viewTvPageGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stream_config, "field 'mTvStreamConfig' and method 'onViewClicked'");
    target.mTvStreamConfig = Utils.castView(view, R.id.tv_stream_config, "field 'mTvStreamConfig'", TextView.class);
    viewTvStreamConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Container views such as this bar get fields but no listeners; their visibility or contents
    // are left to the activity.
    target.mLlModeBar = Utils.findRequiredViewAsType(source, R.id.ll_mode_bar, "field 'mLlModeBar'", LinearLayout.class);
    // The id iv_full_left_menu fills the field mIvFullToolBar; the holder viewIvFullLeftMenu
    // follows the id, so searches by one name will not find the other.
    view = Utils.findRequiredView(source, R.id.iv_full_left_menu, "field 'mIvFullToolBar' and method 'onViewClicked'");
    target.mIvFullToolBar = Utils.castView(view, R.id.iv_full_left_menu, "field 'mIvFullToolBar'", ImageView.class);
    viewIvFullLeftMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Two PTZ bars are bound as separate LinearLayouts with no listeners.
    target.mLlPtzBarOne = Utils.findRequiredViewAsType(source, R.id.ll_ptz_bar_one, "field 'mLlPtzBarOne'", LinearLayout.class);
    target.mLlPtzBarTwo = Utils.findRequiredViewAsType(source, R.id.ll_ptz_bar_two, "field 'mLlPtzBarTwo'", LinearLayout.class);
    // The five windowed layout buttons 1, 4s, 4, 9 and 16 come first, then their five full-screen
    // copies; all ten share onViewClicked and are distinguished only by the view passed in.
    view = Utils.findRequiredView(source, R.id.iv_view_mode_1, "field 'mIvViewMode1' and method 'onViewClicked'");
    target.mIvViewMode1 = Utils.castView(view, R.id.iv_view_mode_1, "field 'mIvViewMode1'", ImageView.class);
    viewIvViewMode1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_mode_4s, "field 'mIvViewMode4s' and method 'onViewClicked'");
    target.mIvViewMode4s = Utils.castView(view, R.id.iv_view_mode_4s, "field 'mIvViewMode4s'", ImageView.class);
    viewIvViewMode4s = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_mode_4, "field 'mIvViewMode4' and method 'onViewClicked'");
    target.mIvViewMode4 = Utils.castView(view, R.id.iv_view_mode_4, "field 'mIvViewMode4'", ImageView.class);
    viewIvViewMode4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_mode_9, "field 'mIvViewMode9' and method 'onViewClicked'");
    target.mIvViewMode9 = Utils.castView(view, R.id.iv_view_mode_9, "field 'mIvViewMode9'", ImageView.class);
    viewIvViewMode9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_mode_16, "field 'mIvViewMode16' and method 'onViewClicked'");
    target.mIvViewMode16 = Utils.castView(view, R.id.iv_view_mode_16, "field 'mIvViewMode16'", ImageView.class);
    viewIvViewMode16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_view_mode_1, "field 'mIvFullViewMode1' and method 'onViewClicked'");
    target.mIvFullViewMode1 = Utils.castView(view, R.id.iv_full_view_mode_1, "field 'mIvFullViewMode1'", ImageView.class);
    viewIvFullViewMode1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_view_mode_4s, "field 'mIvFullViewMode4s' and method 'onViewClicked'");
    target.mIvFullViewMode4s = Utils.castView(view, R.id.iv_full_view_mode_4s, "field 'mIvFullViewMode4s'", ImageView.class);
    viewIvFullViewMode4s = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_view_mode_4, "field 'mIvFullViewMode4' and method 'onViewClicked'");
    target.mIvFullViewMode4 = Utils.castView(view, R.id.iv_full_view_mode_4, "field 'mIvFullViewMode4'", ImageView.class);
    viewIvFullViewMode4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_view_mode_9, "field 'mIvFullViewMode9' and method 'onViewClicked'");
    target.mIvFullViewMode9 = Utils.castView(view, R.id.iv_full_view_mode_9, "field 'mIvFullViewMode9'", ImageView.class);
    viewIvFullViewMode9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_view_mode_16, "field 'mIvFullViewMode16' and method 'onViewClicked'");
    target.mIvFullViewMode16 = Utils.castView(view, R.id.iv_full_view_mode_16, "field 'mIvFullViewMode16'", ImageView.class);
    viewIvFullViewMode16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The bottom-bar arrows are bound as plain fields with no listener attached here.
    target.mIvBottomBarLeftArrow = Utils.findRequiredViewAsType(source, R.id.iv_left_arrow_bar, "field 'mIvBottomBarLeftArrow'", ImageView.class);
    target.mIvBottomBarRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow_bar, "field 'mIvBottomBarRightArrow'", ImageView.class);
    target.mLlFullBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_full_bottom_bar, "field 'mLlFullBottomBar'", LinearLayout.class);
    target.mLlBottomButtonsBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_buttons_bar, "field 'mLlBottomButtonsBar'", LinearLayout.class);
    target.mLlFishEyeBar = Utils.findRequiredViewAsType(source, R.id.ll_fish_eye_bar, "field 'mLlFishEyeBar'", LinearLayout.class);
    // Two ViewPagers are bound in this binding: this bottom bar and mVpFullCtrlBar below; both are
    // the framework ViewPager class, unlike mViewPager, which must be a FlexibleViewPager.
    target.mVpBottomBar = Utils.findRequiredViewAsType(source, R.id.vp_bottom_bar, "field 'mVpBottomBar'", ViewPager.class);
    target.mLlFullFishEyeBar = Utils.findRequiredViewAsType(source, R.id.ll_full_fish_eye_bar, "field 'mLlFullFishEyeBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_full_quick_playback, "field 'mIvFullQuickPlaybackOperate' and method 'onViewClicked'");
    target.mIvFullQuickPlaybackOperate = Utils.castView(view, R.id.iv_full_quick_playback, "field 'mIvFullQuickPlaybackOperate'", ImageView.class);
    viewIvFullQuickPlayback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlFullStreamBar = Utils.findRequiredViewAsType(source, R.id.ll_full_stream_bar, "field 'mLlFullStreamBar'", LinearLayout.class);
    target.mVpFullCtrlBar = Utils.findRequiredViewAsType(source, R.id.vp_full_ctrl_bar, "field 'mVpFullCtrlBar'", ViewPager.class);
    // The PTZ move layout, zoom, iris and focus views are bound without click listeners, so a tap
    // on them does not reach onViewClicked through this class.
    target.mFlPtzMoveLayout = Utils.findRequiredViewAsType(source, R.id.fl_ptz_move_layout, "field 'mFlPtzMoveLayout'", FrameLayout.class);
    target.mIvPtzZoomIn = Utils.findRequiredViewAsType(source, R.id.iv_ptz_zoom_in, "field 'mIvPtzZoomIn'", ImageView.class);
    target.mIvPtzZoomOut = Utils.findRequiredViewAsType(source, R.id.iv_ptz_zoom_out, "field 'mIvPtzZoomOut'", ImageView.class);
    // The three preset buttons, call, set and delete, are tappable only in the windowed layout
    // here; no full-screen preset buttons are bound.
    view = Utils.findRequiredView(source, R.id.iv_ptz_preset_call, "field 'mIvPtzPresetCall' and method 'onViewClicked'");
    target.mIvPtzPresetCall = Utils.castView(view, R.id.iv_ptz_preset_call, "field 'mIvPtzPresetCall'", ImageView.class);
    viewIvPtzPresetCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ptz_preset_set, "field 'mIvPtzPresetSet' and method 'onViewClicked'");
    target.mIvPtzPresetSet = Utils.castView(view, R.id.iv_ptz_preset_set, "field 'mIvPtzPresetSet'", ImageView.class);
    viewIvPtzPresetSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ptz_preset_del, "field 'mIvPtzPresetDel' and method 'onViewClicked'");
    target.mIvPtzPresetDel = Utils.castView(view, R.id.iv_ptz_preset_del, "field 'mIvPtzPresetDel'", ImageView.class);
    viewIvPtzPresetDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Iris and focus adjusters, like zoom above, get fields only; no listener is attached here.
    target.mIvPtzIrisAdd = Utils.findRequiredViewAsType(source, R.id.iv_ptz_iris_add, "field 'mIvPtzIrisAdd'", ImageView.class);
    target.mIvPtzIrisSub = Utils.findRequiredViewAsType(source, R.id.iv_ptz_iris_sub, "field 'mIvPtzIrisSub'", ImageView.class);
    target.mIvPtzFocusAdd = Utils.findRequiredViewAsType(source, R.id.iv_ptz_focus_add, "field 'mIvPtzFocusAdd'", ImageView.class);
    target.mIvPtzFocusSub = Utils.findRequiredViewAsType(source, R.id.iv_ptz_focus_sub, "field 'mIvPtzFocusSub'", ImageView.class);
    // The activity field is spelled mIvPtzWhitLight while its full-screen counterpart is
    // mIvFullPtzWhiteLight; both spellings must be kept as they are for the activity to compile
    // against this binding.
    view = Utils.findRequiredView(source, R.id.iv_ptz_white_light, "field 'mIvPtzWhitLight' and method 'onViewClicked'");
    target.mIvPtzWhitLight = Utils.castView(view, R.id.iv_ptz_white_light, "field 'mIvPtzWhitLight'", ImageView.class);
    viewIvPtzWhiteLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ptz_cruise, "field 'mIvPtzCruise' and method 'onViewClicked'");
    target.mIvPtzCruise = Utils.castView(view, R.id.iv_ptz_cruise, "field 'mIvPtzCruise'", ImageView.class);
    viewIvPtzCruise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two preset wheels must be PresetWheelView instances or the cast fails; neither receives
    // a click listener.
    target.mTvPtzPresetOne = Utils.findRequiredViewAsType(source, R.id.tv_ptz_preset_one, "field 'mTvPtzPresetOne'", PresetWheelView.class);
    target.mTvPtzPresetTwo = Utils.findRequiredViewAsType(source, R.id.tv_ptz_preset_two, "field 'mTvPtzPresetTwo'", PresetWheelView.class);
    // Each findRequiredViewAsType either returns a view or throws, so listFilteringNull never
    // drops anything and the list always holds eight entries in this order: up, down, left, right,
    // up-left, up-right, down-left, down-right. Code that indexes mPtzMoveView depends on that
    // order, and all eight share one field description in errors.
    target.mPtzMoveView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_up, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_down, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_left, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_right, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_up_left, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_up_right, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_down_left, "field 'mPtzMoveView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_ptz_move_down_right, "field 'mPtzMoveView'", ImageView.class));
    // The windowed quick-playback button; its full-screen twin iv_full_quick_playback was bound
    // earlier with its own listener.
    view = Utils.findRequiredView(source, R.id.iv_quick_playback, "field 'mIvQuickPlaybackOperate' and method 'onViewClicked'");
    target.mIvQuickPlaybackOperate = Utils.castView(view, R.id.iv_quick_playback, "field 'mIvQuickPlaybackOperate'", ImageView.class);
    viewIvQuickPlayback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_player_lock, "field 'mIvPlayerLock' and method 'onViewClicked'");
    target.mIvPlayerLock = Utils.castView(view, R.id.iv_player_lock, "field 'mIvPlayerLock'", ImageView.class);
    viewIvPlayerLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Six fish-eye bars, three windowed and three full-screen, each split into installation,
    // display and wall display, are bound as containers without listeners.
    target.mLlFishEyeInstallationBar = Utils.findRequiredViewAsType(source, R.id.ll_fish_eye_installation_bar, "field 'mLlFishEyeInstallationBar'", LinearLayout.class);
    target.mLlFishEyeDisplayBar = Utils.findRequiredViewAsType(source, R.id.ll_fish_eye_display_bar, "field 'mLlFishEyeDisplayBar'", LinearLayout.class);
    target.mLlFishEyeDisplayBarWall = Utils.findRequiredViewAsType(source, R.id.ll_fish_eye_display_bar_wall, "field 'mLlFishEyeDisplayBarWall'", LinearLayout.class);
    target.mLlFullFishEyeInstallationBar = Utils.findRequiredViewAsType(source, R.id.ll_full_fish_eye_installation_bar, "field 'mLlFullFishEyeInstallationBar'", LinearLayout.class);
    target.mLlFullFishEyeDisplayBar = Utils.findRequiredViewAsType(source, R.id.ll_full_fish_eye_display_bar, "field 'mLlFullFishEyeDisplayBar'", LinearLayout.class);
    target.mLlFullFishEyeDisplayBarWall = Utils.findRequiredViewAsType(source, R.id.ll_full_fish_eye_display_bar_wall, "field 'mLlFullFishEyeDisplayBarWall'", LinearLayout.class);
    // The installation-mode control must be a SimpleButton; a plain ImageView at this id would
    // fail the cast.
    view = Utils.findRequiredView(source, R.id.sb_installation_mode, "field 'mSbInstallationMode' and method 'onViewClicked'");
    target.mSbInstallationMode = Utils.castView(view, R.id.sb_installation_mode, "field 'mSbInstallationMode'", SimpleButton.class);
    viewSbInstallationMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Ceiling, wall and flat follow the installation-mode button; all three forward to
    // onViewClicked like every other tappable view.
    view = Utils.findRequiredView(source, R.id.iv_ceiling_operate, "field 'mIvFishEyeCeiling' and method 'onViewClicked'");
    target.mIvFishEyeCeiling = Utils.castView(view, R.id.iv_ceiling_operate, "field 'mIvFishEyeCeiling'", ImageView.class);
    viewIvCeilingOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wall_operate, "field 'mIvFishEyeWall' and method 'onViewClicked'");
    target.mIvFishEyeWall = Utils.castView(view, R.id.iv_wall_operate, "field 'mIvFishEyeWall'", ImageView.class);
    viewIvWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_flat_operate, "field 'mIvFishEyeFlat' and method 'onViewClicked'");
    target.mIvFishEyeFlat = Utils.castView(view, R.id.iv_flat_operate, "field 'mIvFishEyeFlat'", ImageView.class);
    viewIvFlatOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The display-mode SimpleButton precedes the nine display buttons that follow.
    view = Utils.findRequiredView(source, R.id.sb_display_mode, "field 'mSbDisplayMode' and method 'onViewClicked'");
    target.mSbDisplayMode = Utils.castView(view, R.id.sb_display_mode, "field 'mSbDisplayMode'", SimpleButton.class);
    viewSbDisplayMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Nine display buttons follow in the order 1O, 1P, 2P, 1O3R, 1P1R, 1P4R, 1P6R, 1O8R, 4R; the
    // holder fields declared above list 4R fourth, which does not matter because each pair is
    // independent.
    view = Utils.findRequiredView(source, R.id.iv_1O_operate, "field 'mIvFishEye1O' and method 'onViewClicked'");
    target.mIvFishEye1O = Utils.castView(view, R.id.iv_1O_operate, "field 'mIvFishEye1O'", ImageView.class);
    viewIv1OOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P_operate, "field 'mIvFishEye1P' and method 'onViewClicked'");
    target.mIvFishEye1P = Utils.castView(view, R.id.iv_1P_operate, "field 'mIvFishEye1P'", ImageView.class);
    viewIv1POperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_2P_operate, "field 'mIvFishEye2P' and method 'onViewClicked'");
    target.mIvFishEye2P = Utils.castView(view, R.id.iv_2P_operate, "field 'mIvFishEye2P'", ImageView.class);
    viewIv2POperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1O3R_operate, "field 'mIvFishEye1O3R' and method 'onViewClicked'");
    target.mIvFishEye1O3R = Utils.castView(view, R.id.iv_1O3R_operate, "field 'mIvFishEye1O3R'", ImageView.class);
    viewIv1O3ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P1R_operate, "field 'mIvFishEye1P1R' and method 'onViewClicked'");
    target.mIvFishEye1P1R = Utils.castView(view, R.id.iv_1P1R_operate, "field 'mIvFishEye1P1R'", ImageView.class);
    viewIv1P1ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P4R_operate, "field 'mIvFishEye1P4R' and method 'onViewClicked'");
    target.mIvFishEye1P4R = Utils.castView(view, R.id.iv_1P4R_operate, "field 'mIvFishEye1P4R'", ImageView.class);
    viewIv1P4ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P6R_operate, "field 'mIvFishEye1P6R' and method 'onViewClicked'");
    target.mIvFishEye1P6R = Utils.castView(view, R.id.iv_1P6R_operate, "field 'mIvFishEye1P6R'", ImageView.class);
    viewIv1P6ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1O8R_operate, "field 'mIvFishEye1O8R' and method 'onViewClicked'");
    target.mIvFishEye1O8R = Utils.castView(view, R.id.iv_1O8R_operate, "field 'mIvFishEye1O8R'", ImageView.class);
    viewIv1O8ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_4R_operate, "field 'mIvFishEye4R' and method 'onViewClicked'");
    target.mIvFishEye4R = Utils.castView(view, R.id.iv_4R_operate, "field 'mIvFishEye4R'", ImageView.class);
    viewIv4ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The six wall display buttons, each with an _wall_ id distinct from the ids above, so both
    // sets can sit in the layout at once.
    view = Utils.findRequiredView(source, R.id.iv_1O_wall_operate, "field 'mIvFishEye1OWall' and method 'onViewClicked'");
    target.mIvFishEye1OWall = Utils.castView(view, R.id.iv_1O_wall_operate, "field 'mIvFishEye1OWall'", ImageView.class);
    viewIv1OWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P_wall_operate, "field 'mIvFishEye1PWall' and method 'onViewClicked'");
    target.mIvFishEye1PWall = Utils.castView(view, R.id.iv_1P_wall_operate, "field 'mIvFishEye1PWall'", ImageView.class);
    viewIv1PWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1O3R_wall_operate, "field 'mIvFishEye1O3RWall' and method 'onViewClicked'");
    target.mIvFishEye1O3RWall = Utils.castView(view, R.id.iv_1O3R_wall_operate, "field 'mIvFishEye1O3RWall'", ImageView.class);
    viewIv1O3RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P1R_wall_operate, "field 'mIvFishEye1P1RWall' and method 'onViewClicked'");
    target.mIvFishEye1P1RWall = Utils.castView(view, R.id.iv_1P1R_wall_operate, "field 'mIvFishEye1P1RWall'", ImageView.class);
    viewIv1P1RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1P4R_wall_operate, "field 'mIvFishEye1P4RWall' and method 'onViewClicked'");
    target.mIvFishEye1P4RWall = Utils.castView(view, R.id.iv_1P4R_wall_operate, "field 'mIvFishEye1P4RWall'", ImageView.class);
    viewIv1P4RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_4R_wall_operate, "field 'mIvFishEye4RWall' and method 'onViewClicked'");
    target.mIvFishEye4RWall = Utils.castView(view, R.id.iv_4R_wall_operate, "field 'mIvFishEye4RWall'", ImageView.class);
    viewIv4RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The full-screen fish-eye controls repeat the windowed sequence: installation-mode button,
    // ceiling, wall, flat, display-mode button, nine display buttons, then six wall buttons.
    view = Utils.findRequiredView(source, R.id.sb_full_installation_mode, "field 'mSbFullInstallationMode' and method 'onViewClicked'");
    target.mSbFullInstallationMode = Utils.castView(view, R.id.sb_full_installation_mode, "field 'mSbFullInstallationMode'", SimpleButton.class);
    viewSbFullInstallationMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_ceiling_operate, "field 'mIvFullFishEyeCeiling' and method 'onViewClicked'");
    target.mIvFullFishEyeCeiling = Utils.castView(view, R.id.iv_full_ceiling_operate, "field 'mIvFullFishEyeCeiling'", ImageView.class);
    viewIvFullCeilingOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_wall_operate, "field 'mIvFullFishEyeWall' and method 'onViewClicked'");
    target.mIvFullFishEyeWall = Utils.castView(view, R.id.iv_full_wall_operate, "field 'mIvFullFishEyeWall'", ImageView.class);
    viewIvFullWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_flat_operate, "field 'mIvFullFishEyeFlat' and method 'onViewClicked'");
    target.mIvFullFishEyeFlat = Utils.castView(view, R.id.iv_full_flat_operate, "field 'mIvFullFishEyeFlat'", ImageView.class);
    viewIvFullFlatOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_full_display_mode, "field 'mSbFullDisplayMode' and method 'onViewClicked'");
    target.mSbFullDisplayMode = Utils.castView(view, R.id.sb_full_display_mode, "field 'mSbFullDisplayMode'", SimpleButton.class);
    viewSbFullDisplayMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same nine-button order as the windowed set, now under full_ ids and feeding the mIvFull
    // fields.
    view = Utils.findRequiredView(source, R.id.iv_full_1O_operate, "field 'mIvFullFishEye1O' and method 'onViewClicked'");
    target.mIvFullFishEye1O = Utils.castView(view, R.id.iv_full_1O_operate, "field 'mIvFullFishEye1O'", ImageView.class);
    viewIvFull1OOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P_operate, "field 'mIvFullFishEye1P' and method 'onViewClicked'");
    target.mIvFullFishEye1P = Utils.castView(view, R.id.iv_full_1P_operate, "field 'mIvFullFishEye1P'", ImageView.class);
    viewIvFull1POperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_2P_operate, "field 'mIvFullFishEye2P' and method 'onViewClicked'");
    target.mIvFullFishEye2P = Utils.castView(view, R.id.iv_full_2P_operate, "field 'mIvFullFishEye2P'", ImageView.class);
    viewIvFull2POperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1O3R_operate, "field 'mIvFullFishEye1O3R' and method 'onViewClicked'");
    target.mIvFullFishEye1O3R = Utils.castView(view, R.id.iv_full_1O3R_operate, "field 'mIvFullFishEye1O3R'", ImageView.class);
    viewIvFull1O3ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P1R_operate, "field 'mIvFullFishEye1P1R' and method 'onViewClicked'");
    target.mIvFullFishEye1P1R = Utils.castView(view, R.id.iv_full_1P1R_operate, "field 'mIvFullFishEye1P1R'", ImageView.class);
    viewIvFull1P1ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P4R_operate, "field 'mIvFullFishEye1P4R' and method 'onViewClicked'");
    target.mIvFullFishEye1P4R = Utils.castView(view, R.id.iv_full_1P4R_operate, "field 'mIvFullFishEye1P4R'", ImageView.class);
    viewIvFull1P4ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P6R_operate, "field 'mIvFullFishEye1P6R' and method 'onViewClicked'");
    target.mIvFullFishEye1P6R = Utils.castView(view, R.id.iv_full_1P6R_operate, "field 'mIvFullFishEye1P6R'", ImageView.class);
    viewIvFull1P6ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1O8R_operate, "field 'mIvFullFishEye1O8R' and method 'onViewClicked'");
    target.mIvFullFishEye1O8R = Utils.castView(view, R.id.iv_full_1O8R_operate, "field 'mIvFullFishEye1O8R'", ImageView.class);
    viewIvFull1O8ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_4R_operate, "field 'mIvFullFishEye4R' and method 'onViewClicked'");
    target.mIvFullFishEye4R = Utils.castView(view, R.id.iv_full_4R_operate, "field 'mIvFullFishEye4R'", ImageView.class);
    viewIvFull4ROperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1O_wall_operate, "field 'mIvFullFishEye1OWall' and method 'onViewClicked'");
    target.mIvFullFishEye1OWall = Utils.castView(view, R.id.iv_full_1O_wall_operate, "field 'mIvFullFishEye1OWall'", ImageView.class);
    viewIvFull1OWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P_wall_operate, "field 'mIvFullFishEye1PWall' and method 'onViewClicked'");
    target.mIvFullFishEye1PWall = Utils.castView(view, R.id.iv_full_1P_wall_operate, "field 'mIvFullFishEye1PWall'", ImageView.class);
    viewIvFull1PWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1O3R_wall_operate, "field 'mIvFullFishEye1O3RWall' and method 'onViewClicked'");
    target.mIvFullFishEye1O3RWall = Utils.castView(view, R.id.iv_full_1O3R_wall_operate, "field 'mIvFullFishEye1O3RWall'", ImageView.class);
    viewIvFull1O3RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P1R_wall_operate, "field 'mIvFullFishEye1P1RWall' and method 'onViewClicked'");
    target.mIvFullFishEye1P1RWall = Utils.castView(view, R.id.iv_full_1P1R_wall_operate, "field 'mIvFullFishEye1P1RWall'", ImageView.class);
    viewIvFull1P1RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_1P4R_wall_operate, "field 'mIvFullFishEye1P4RWall' and method 'onViewClicked'");
    target.mIvFullFishEye1P4RWall = Utils.castView(view, R.id.iv_full_1P4R_wall_operate, "field 'mIvFullFishEye1P4RWall'", ImageView.class);
    viewIvFull1P4RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_4R_wall_operate, "field 'mIvFullFishEye4RWall' and method 'onViewClicked'");
    target.mIvFullFishEye4RWall = Utils.castView(view, R.id.iv_full_4R_wall_operate, "field 'mIvFullFishEye4RWall'", ImageView.class);
    viewIvFull4RWallOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three full-screen back buttons come after the fish-eye groups; onViewClicked receives
    // them like any other tap.
    view = Utils.findRequiredView(source, R.id.iv_full_ptz_back, "field 'mIvFullPtzBack' and method 'onViewClicked'");
    target.mIvFullPtzBack = Utils.castView(view, R.id.iv_full_ptz_back, "field 'mIvFullPtzBack'", ImageView.class);
    viewIvFullPtzBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_stream_back, "field 'mIvFullStreamBack' and method 'onViewClicked'");
    target.mIvFullStreamBack = Utils.castView(view, R.id.iv_full_stream_back, "field 'mIvFullStreamBack'", ImageView.class);
    viewIvFullStreamBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_fish_eye_back, "field 'mIvFullFishEyeBack' and method 'onViewClicked'");
    target.mIvFullFishEyeBack = Utils.castView(view, R.id.iv_full_fish_eye_back, "field 'mIvFullFishEyeBack'", ImageView.class);
    viewIvFullFishEyeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The full-screen control-bar arrows are bound as fields only, with no listener, matching the
    // bottom-bar arrows.
    target.mIvFullCtrBarLeftArrow = Utils.findRequiredViewAsType(source, R.id.iv_full_left_arrow_bar, "field 'mIvFullCtrBarLeftArrow'", ImageView.class);
    target.mIvFullCtrBarRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_full_right_arrow_bar, "field 'mIvFullCtrBarRightArrow'", ImageView.class);
    // The full-screen channel button has no windowed counterpart bound in this class.
    view = Utils.findRequiredView(source, R.id.iv_full_channel, "field 'mIvFullChannel' and method 'onViewClicked'");
    target.mIvFullChannel = Utils.castView(view, R.id.iv_full_channel, "field 'mIvFullChannel'", ImageView.class);
    viewIvFullChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The video-code bar and the full-screen mode and PTZ bars are containers bound without
    // listeners.
    target.mLlVideoCodeBar = Utils.findRequiredViewAsType(source, R.id.ll_video_code_bar, "field 'mLlVideoCodeBar'", LinearLayout.class);
    target.mLlFullModeBar = Utils.findRequiredViewAsType(source, R.id.ll_full_mode_bar, "field 'mLlFullModeBar'", LinearLayout.class);
    target.mLlFullPtzBar = Utils.findRequiredViewAsType(source, R.id.ll_full_ptz_bar, "field 'mLlFullPtzBar'", LinearLayout.class);
    // The full-screen zoom, iris and focus views mirror the windowed ones: fields only, no click
    // routing here.
    target.mIvFullPtzZoomIn = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz_zoom_in, "field 'mIvFullPtzZoomIn'", ImageView.class);
    target.mIvFullPtzZoomOut = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz_zoom_out, "field 'mIvFullPtzZoomOut'", ImageView.class);
    target.mIvFullPtzIrisAdd = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz_iris_add, "field 'mIvFullPtzIrisAdd'", ImageView.class);
    target.mIvFullPtzIrisSub = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz_iris_sub, "field 'mIvFullPtzIrisSub'", ImageView.class);
    target.mIvFullPtzFocusAdd = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz_focus_add, "field 'mIvFullPtzFocusAdd'", ImageView.class);
    target.mIvFullPtzFocusSub = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz_focus_sub, "field 'mIvFullPtzFocusSub'", ImageView.class);
    // From here the full-screen white-light button is tappable, like its windowed counterpart
    // mIvPtzWhitLight.
    view = Utils.findRequiredView(source, R.id.iv_full_ptz_white_light, "field 'mIvFullPtzWhiteLight' and method 'onViewClicked'");
    target.mIvFullPtzWhiteLight = Utils.castView(view, R.id.iv_full_ptz_white_light, "field 'mIvFullPtzWhiteLight'", ImageView.class);
    viewIvFullPtzWhiteLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last binding; once it returns, every activity field this class handles is set and every
    // holder field is non-null, which unbind() relies on when it dereferences them without checks.
    view = Utils.findRequiredView(source, R.id.iv_full_ptz_cruise, "field 'mIvFullPtzCruise' and method 'onViewClicked'");
    target.mIvFullPtzCruise = Utils.castView(view, R.id.iv_full_ptz_cruise, "field 'mIvFullPtzCruise'", ImageView.class);
    viewIvFullPtzCruise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Call at most once, on the UI thread: clears the fields, then the listeners, then the base
   * bindings.
   */
  @Override
  public void unbind() {
    // Read into a local first because the field is cleared on the next lines, yet the activity is
    // still needed to null its fields.
    LiveViewActivity target = this.target;
    // A second call finds null and throws, which keeps the listener and base-unbind passes below
    // from running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so from this point the instance already counts as unbound.
    this.target = null;

    // Only the activity's references are dropped; the views themselves stay in the view hierarchy
    // untouched, and activity code reading these fields after unbind() sees null.
    target.mViewPager = null;
    target.mToolbar = null;
    target.mTalkPlayView = null;
    target.mTvFullStreamMain = null;
    target.mTvFullStreamSub = null;
    target.mTvFullPageGuide = null;
    target.mTvFullStreamConfig = null;
    target.mTvStreamMain = null;
    target.mTvStreamSub = null;
    target.mTvPageGuide = null;
    target.mTvStreamConfig = null;
    target.mLlModeBar = null;
    // mIvFullToolBar is the field filled from iv_full_left_menu in the constructor.
    target.mIvFullToolBar = null;
    target.mLlPtzBarOne = null;
    target.mLlPtzBarTwo = null;
    target.mIvViewMode1 = null;
    target.mIvViewMode4s = null;
    target.mIvViewMode4 = null;
    target.mIvViewMode9 = null;
    target.mIvViewMode16 = null;
    target.mIvFullViewMode1 = null;
    target.mIvFullViewMode4s = null;
    target.mIvFullViewMode4 = null;
    target.mIvFullViewMode9 = null;
    target.mIvFullViewMode16 = null;
    target.mIvBottomBarLeftArrow = null;
    target.mIvBottomBarRightArrow = null;
    target.mLlFullBottomBar = null;
    target.mLlBottomButtonsBar = null;
    target.mLlFishEyeBar = null;
    target.mVpBottomBar = null;
    target.mLlFullFishEyeBar = null;
    target.mIvFullQuickPlaybackOperate = null;
    target.mLlFullStreamBar = null;
    target.mVpFullCtrlBar = null;
    target.mFlPtzMoveLayout = null;
    target.mIvPtzZoomIn = null;
    target.mIvPtzZoomOut = null;
    target.mIvPtzPresetCall = null;
    target.mIvPtzPresetSet = null;
    target.mIvPtzPresetDel = null;
    target.mIvPtzIrisAdd = null;
    target.mIvPtzIrisSub = null;
    target.mIvPtzFocusAdd = null;
    target.mIvPtzFocusSub = null;
    target.mIvPtzWhitLight = null;
    target.mIvPtzCruise = null;
    target.mTvPtzPresetOne = null;
    target.mTvPtzPresetTwo = null;
    // The move-button list is dropped as a whole; its eight views never had listeners here, so
    // they need no per-view step below.
    target.mPtzMoveView = null;
    target.mIvQuickPlaybackOperate = null;
    target.mIvPlayerLock = null;
    target.mLlFishEyeInstallationBar = null;
    target.mLlFishEyeDisplayBar = null;
    target.mLlFishEyeDisplayBarWall = null;
    target.mLlFullFishEyeInstallationBar = null;
    target.mLlFullFishEyeDisplayBar = null;
    target.mLlFullFishEyeDisplayBarWall = null;
    target.mSbInstallationMode = null;
    target.mIvFishEyeCeiling = null;
    target.mIvFishEyeWall = null;
    target.mIvFishEyeFlat = null;
    target.mSbDisplayMode = null;
    target.mIvFishEye1O = null;
    target.mIvFishEye1P = null;
    target.mIvFishEye2P = null;
    target.mIvFishEye1O3R = null;
    target.mIvFishEye1P1R = null;
    target.mIvFishEye1P4R = null;
    target.mIvFishEye1P6R = null;
    target.mIvFishEye1O8R = null;
    target.mIvFishEye4R = null;
    target.mIvFishEye1OWall = null;
    target.mIvFishEye1PWall = null;
    target.mIvFishEye1O3RWall = null;
    target.mIvFishEye1P1RWall = null;
    target.mIvFishEye1P4RWall = null;
    target.mIvFishEye4RWall = null;
    target.mSbFullInstallationMode = null;
    target.mIvFullFishEyeCeiling = null;
    target.mIvFullFishEyeWall = null;
    target.mIvFullFishEyeFlat = null;
    target.mSbFullDisplayMode = null;
    target.mIvFullFishEye1O = null;
    target.mIvFullFishEye1P = null;
    target.mIvFullFishEye2P = null;
    target.mIvFullFishEye1O3R = null;
    target.mIvFullFishEye1P1R = null;
    target.mIvFullFishEye1P4R = null;
    target.mIvFullFishEye1P6R = null;
    target.mIvFullFishEye1O8R = null;
    target.mIvFullFishEye4R = null;
    target.mIvFullFishEye1OWall = null;
    target.mIvFullFishEye1PWall = null;
    target.mIvFullFishEye1O3RWall = null;
    target.mIvFullFishEye1P1RWall = null;
    target.mIvFullFishEye1P4RWall = null;
    target.mIvFullFishEye4RWall = null;
    target.mIvFullPtzBack = null;
    target.mIvFullStreamBack = null;
    target.mIvFullFishEyeBack = null;
    target.mIvFullCtrBarLeftArrow = null;
    target.mIvFullCtrBarRightArrow = null;
    target.mIvFullChannel = null;
    target.mLlVideoCodeBar = null;
    target.mLlFullModeBar = null;
    target.mLlFullPtzBar = null;
    target.mIvFullPtzZoomIn = null;
    target.mIvFullPtzZoomOut = null;
    target.mIvFullPtzIrisAdd = null;
    target.mIvFullPtzIrisSub = null;
    target.mIvFullPtzFocusAdd = null;
    target.mIvFullPtzFocusSub = null;
    target.mIvFullPtzWhiteLight = null;
    target.mIvFullPtzCruise = null;

    // Every holder was assigned in the constructor, so none is null here. Passing null removes the
    // debouncing listener and with it the listener's captured reference to the activity.
    viewIvViewMode1.setOnClickListener(null);
    // Each holder is nulled right after its listener goes, so this binding keeps no view alive
    // once unbind() finishes.
    viewIvViewMode1 = null;
    viewIvViewMode4s.setOnClickListener(null);
    viewIvViewMode4s = null;
    viewIvViewMode4.setOnClickListener(null);
    viewIvViewMode4 = null;
    // This pass runs in a different order from the constructor; that is harmless because each pair
    // touches only its own view.
    viewTvPageGuide.setOnClickListener(null);
    viewTvPageGuide = null;
    viewIvViewMode9.setOnClickListener(null);
    viewIvViewMode9 = null;
    viewIvViewMode16.setOnClickListener(null);
    viewIvViewMode16 = null;
    viewTvStreamMain.setOnClickListener(null);
    viewTvStreamMain = null;
    viewTvStreamSub.setOnClickListener(null);
    viewTvStreamSub = null;
    viewTvStreamConfig.setOnClickListener(null);
    viewTvStreamConfig = null;
    viewIvFullViewMode1.setOnClickListener(null);
    viewIvFullViewMode1 = null;
    viewIvFullViewMode4s.setOnClickListener(null);
    viewIvFullViewMode4s = null;
    viewIvFullViewMode4.setOnClickListener(null);
    viewIvFullViewMode4 = null;
    viewIvFullViewMode9.setOnClickListener(null);
    viewIvFullViewMode9 = null;
    viewIvFullViewMode16.setOnClickListener(null);
    viewIvFullViewMode16 = null;
    viewIvPlayerLock.setOnClickListener(null);
    viewIvPlayerLock = null;
    viewIvPtzCruise.setOnClickListener(null);
    viewIvPtzCruise = null;
    viewIvPtzWhiteLight.setOnClickListener(null);
    viewIvPtzWhiteLight = null;
    viewIvPtzPresetCall.setOnClickListener(null);
    viewIvPtzPresetCall = null;
    viewIvPtzPresetSet.setOnClickListener(null);
    viewIvPtzPresetSet = null;
    viewIvPtzPresetDel.setOnClickListener(null);
    viewIvPtzPresetDel = null;
    viewIvFullPtzCruise.setOnClickListener(null);
    viewIvFullPtzCruise = null;
    viewIvFullPtzWhiteLight.setOnClickListener(null);
    viewIvFullPtzWhiteLight = null;
    viewIvFullPtzBack.setOnClickListener(null);
    viewIvFullPtzBack = null;
    viewTvFullStreamMain.setOnClickListener(null);
    viewTvFullStreamMain = null;
    viewTvFullStreamSub.setOnClickListener(null);
    viewTvFullStreamSub = null;
    viewTvFullStreamConfig.setOnClickListener(null);
    viewTvFullStreamConfig = null;
    viewIvFullStreamBack.setOnClickListener(null);
    viewIvFullStreamBack = null;
    viewSbInstallationMode.setOnClickListener(null);
    viewSbInstallationMode = null;
    viewSbDisplayMode.setOnClickListener(null);
    viewSbDisplayMode = null;
    viewIvCeilingOperate.setOnClickListener(null);
    viewIvCeilingOperate = null;
    viewIvWallOperate.setOnClickListener(null);
    viewIvWallOperate = null;
    viewIvFlatOperate.setOnClickListener(null);
    viewIvFlatOperate = null;
    viewIv1OOperate.setOnClickListener(null);
    viewIv1OOperate = null;
    viewIv1POperate.setOnClickListener(null);
    viewIv1POperate = null;
    viewIv2POperate.setOnClickListener(null);
    viewIv2POperate = null;
    viewIv4ROperate.setOnClickListener(null);
    viewIv4ROperate = null;
    viewIv1O3ROperate.setOnClickListener(null);
    viewIv1O3ROperate = null;
    viewIv1P1ROperate.setOnClickListener(null);
    viewIv1P1ROperate = null;
    viewIv1P4ROperate.setOnClickListener(null);
    viewIv1P4ROperate = null;
    viewIv1P6ROperate.setOnClickListener(null);
    viewIv1P6ROperate = null;
    viewIv1O8ROperate.setOnClickListener(null);
    viewIv1O8ROperate = null;
    viewIv1OWallOperate.setOnClickListener(null);
    viewIv1OWallOperate = null;
    viewIv1PWallOperate.setOnClickListener(null);
    viewIv1PWallOperate = null;
    viewIv4RWallOperate.setOnClickListener(null);
    viewIv4RWallOperate = null;
    viewIv1O3RWallOperate.setOnClickListener(null);
    viewIv1O3RWallOperate = null;
    viewIv1P1RWallOperate.setOnClickListener(null);
    viewIv1P1RWallOperate = null;
    viewIv1P4RWallOperate.setOnClickListener(null);
    viewIv1P4RWallOperate = null;
    viewSbFullInstallationMode.setOnClickListener(null);
    viewSbFullInstallationMode = null;
    viewSbFullDisplayMode.setOnClickListener(null);
    viewSbFullDisplayMode = null;
    viewIvFullCeilingOperate.setOnClickListener(null);
    viewIvFullCeilingOperate = null;
    viewIvFullWallOperate.setOnClickListener(null);
    viewIvFullWallOperate = null;
    viewIvFullFlatOperate.setOnClickListener(null);
    viewIvFullFlatOperate = null;
    viewIvFull1OOperate.setOnClickListener(null);
    viewIvFull1OOperate = null;
    viewIvFull1POperate.setOnClickListener(null);
    viewIvFull1POperate = null;
    viewIvFull2POperate.setOnClickListener(null);
    viewIvFull2POperate = null;
    viewIvFull4ROperate.setOnClickListener(null);
    viewIvFull4ROperate = null;
    viewIvFull1O3ROperate.setOnClickListener(null);
    viewIvFull1O3ROperate = null;
    viewIvFull1P1ROperate.setOnClickListener(null);
    viewIvFull1P1ROperate = null;
    viewIvFull1P4ROperate.setOnClickListener(null);
    viewIvFull1P4ROperate = null;
    viewIvFull1P6ROperate.setOnClickListener(null);
    viewIvFull1P6ROperate = null;
    viewIvFull1O8ROperate.setOnClickListener(null);
    viewIvFull1O8ROperate = null;
    viewIvFull1OWallOperate.setOnClickListener(null);
    viewIvFull1OWallOperate = null;
    viewIvFull1PWallOperate.setOnClickListener(null);
    viewIvFull1PWallOperate = null;
    viewIvFull4RWallOperate.setOnClickListener(null);
    viewIvFull4RWallOperate = null;
    viewIvFull1O3RWallOperate.setOnClickListener(null);
    viewIvFull1O3RWallOperate = null;
    viewIvFull1P1RWallOperate.setOnClickListener(null);
    viewIvFull1P1RWallOperate = null;
    viewIvFull1P4RWallOperate.setOnClickListener(null);
    viewIvFull1P4RWallOperate = null;
    viewIvFullFishEyeBack.setOnClickListener(null);
    viewIvFullFishEyeBack = null;
    viewIvQuickPlayback.setOnClickListener(null);
    viewIvQuickPlayback = null;
    viewIvFullQuickPlayback.setOnClickListener(null);
    viewIvFullQuickPlayback = null;
    // The holder for iv_full_left_menu, whose activity field mIvFullToolBar was already nulled
    // above.
    viewIvFullLeftMenu.setOnClickListener(null);
    viewIvFullLeftMenu = null;
    viewIvFullChannel.setOnClickListener(null);
    viewIvFullChannel = null;

    // The base bindings are released last, and only if every step above has completed without
    // throwing.
    super.unbind();
  }
}
