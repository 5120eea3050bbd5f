/*
 * Binds the drawer views of a BaseDrawerActivity. The constructor looks up each view by id inside
 * the given root view and stores it in the activity's fields, and unbind nulls those same fields
 * again. The menu has nine entries, each a LinearLayout container with its own ImageView and
 * TextView, using ids of the form nav_x, iv_nav_x and tv_nav_x, plus a logo container. Subclass
 * bindings call this constructor first and end their own unbind with super.unbind(). So the drawer
 * fields are set before the subclass's fields and cleared after them.
 */
package com.dalverix.mvms.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.dalverix.mvms.R;

public class BaseDrawerActivity_ViewBinding implements Unbinder {
  /**
   * Used to tell whether unbind has already run. It is private, so a subclass binding keeps its
   * own reference to its activity.
   */
  private BaseDrawerActivity target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is absent from source or the
   * view has another type, Butter Knife throws IllegalStateException naming the quoted field.
   * Construction stops at the first mismatch, and the fields after it stay unassigned.
   */
  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target, View source) {
    this.target = target;

    // The NavigationView and DrawerLayout come first; the lookups after them fill each menu
    // entry's container, icon and label in turn.
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLlLiveView = Utils.findRequiredViewAsType(source, R.id.nav_live_view, "field 'mLlLiveView'", LinearLayout.class);
    target.mIvLiveView = Utils.findRequiredViewAsType(source, R.id.iv_nav_live_view, "field 'mIvLiveView'", ImageView.class);
    target.mTvLiveView = Utils.findRequiredViewAsType(source, R.id.tv_nav_live_view, "field 'mTvLiveView'", TextView.class);
    target.mLlPlayback = Utils.findRequiredViewAsType(source, R.id.nav_playback, "field 'mLlPlayback'", LinearLayout.class);
    target.mIvPlayback = Utils.findRequiredViewAsType(source, R.id.iv_nav_playback, "field 'mIvPlayback'", ImageView.class);
    target.mTvPlayback = Utils.findRequiredViewAsType(source, R.id.tv_nav_playback, "field 'mTvPlayback'", TextView.class);
    target.mLlDeviceManager = Utils.findRequiredViewAsType(source, R.id.nav_device_manager, "field 'mLlDeviceManager'", LinearLayout.class);
    target.mIvDeviceManager = Utils.findRequiredViewAsType(source, R.id.iv_nav_device_manager, "field 'mIvDeviceManager'", ImageView.class);
    target.mTvDeviceManager = Utils.findRequiredViewAsType(source, R.id.tv_nav_device_manager, "field 'mTvDeviceManager'", TextView.class);
    target.mLlShareManager = Utils.findRequiredViewAsType(source, R.id.nav_share_manager, "field 'mLlShareManager'", LinearLayout.class);
    target.mIvShareManager = Utils.findRequiredViewAsType(source, R.id.iv_nav_share_manager, "field 'mIvShareManager'", ImageView.class);
    target.mTvShareManager = Utils.findRequiredViewAsType(source, R.id.tv_nav_share_manager, "field 'mTvShareManager'", TextView.class);
    target.mLlGroupManager = Utils.findRequiredViewAsType(source, R.id.nav_group_manager, "field 'mLlGroupManager'", LinearLayout.class);
    target.mIvGroupManager = Utils.findRequiredViewAsType(source, R.id.iv_nav_group_manager, "field 'mIvGroupManager'", ImageView.class);
    target.mTvGroupManager = Utils.findRequiredViewAsType(source, R.id.tv_nav_group_manager, "field 'mTvGroupManager'", TextView.class);
    target.mLlFileManager = Utils.findRequiredViewAsType(source, R.id.nav_file_manager, "field 'mLlFileManager'", LinearLayout.class);
    target.mIvFileManager = Utils.findRequiredViewAsType(source, R.id.iv_nav_file_manager, "field 'mIvFileManager'", ImageView.class);
    target.mTvFileManager = Utils.findRequiredViewAsType(source, R.id.tv_nav_file_manager, "field 'mTvFileManager'", TextView.class);
    target.mLlAlarm = Utils.findRequiredViewAsType(source, R.id.nav_alarm, "field 'mLlAlarm'", LinearLayout.class);
    target.mIvAlarm = Utils.findRequiredViewAsType(source, R.id.iv_nav_alarm, "field 'mIvAlarm'", ImageView.class);
    target.mTvAlarm = Utils.findRequiredViewAsType(source, R.id.tv_nav_alarm, "field 'mTvAlarm'", TextView.class);
    target.mLlRouter = Utils.findRequiredViewAsType(source, R.id.nav_router, "field 'mLlRouter'", LinearLayout.class);
    target.mIvRouter = Utils.findRequiredViewAsType(source, R.id.iv_nav_router, "field 'mIvRouter'", ImageView.class);
    target.mTvRouter = Utils.findRequiredViewAsType(source, R.id.tv_nav_router, "field 'mTvRouter'", TextView.class);
    target.mLlSystem = Utils.findRequiredViewAsType(source, R.id.nav_system, "field 'mLlSystem'", LinearLayout.class);
    target.mIvSystem = Utils.findRequiredViewAsType(source, R.id.iv_nav_system, "field 'mIvSystem'", ImageView.class);
    target.mTvSystem = Utils.findRequiredViewAsType(source, R.id.tv_nav_system, "field 'mTvSystem'", TextView.class);
    // Only the logo's container is bound; it has no icon or label field, unlike the other entries.
    target.mLlLogo = Utils.findRequiredViewAsType(source, R.id.nav_logo, "field 'mLlLogo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and clearing the field before nulling the views makes a second
    // call fail fast with IllegalStateException instead of silently doing nothing.
    BaseDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to its view tree, so code that
    // reads these fields after unbind gets null.
    target.mNavView = null;
    target.mDrawerLayout = null;
    target.mLlLiveView = null;
    target.mIvLiveView = null;
    target.mTvLiveView = null;
    target.mLlPlayback = null;
    target.mIvPlayback = null;
    target.mTvPlayback = null;
    target.mLlDeviceManager = null;
    target.mIvDeviceManager = null;
    target.mTvDeviceManager = null;
    target.mLlShareManager = null;
    target.mIvShareManager = null;
    target.mTvShareManager = null;
    target.mLlGroupManager = null;
    target.mIvGroupManager = null;
    target.mTvGroupManager = null;
    target.mLlFileManager = null;
    target.mIvFileManager = null;
    target.mTvFileManager = null;
    target.mLlAlarm = null;
    target.mIvAlarm = null;
    target.mTvAlarm = null;
    target.mLlRouter = null;
    target.mIvRouter = null;
    target.mTvRouter = null;
    target.mLlSystem = null;
    target.mIvSystem = null;
    target.mTvSystem = null;
    target.mLlLogo = null;
  }
}
