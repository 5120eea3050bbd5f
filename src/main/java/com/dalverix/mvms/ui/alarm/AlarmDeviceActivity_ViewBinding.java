/*
 * Binds AlarmDeviceActivity's four annotated view fields to the views with matching ids under the
 * given root, and clears them again on unbind. findRequiredViewAsType fails at bind time if a view
 * is missing or has another type.
 */
package com.dalverix.mvms.ui.alarm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class AlarmDeviceActivity_ViewBinding implements Unbinder {
  private AlarmDeviceActivity target;

  @UiThread
  public AlarmDeviceActivity_ViewBinding(AlarmDeviceActivity target, View source) {
    this.target = target;

    // The quoted field names appear only in the error raised for a missing or mistyped view.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAlarmDevice = Utils.findRequiredViewAsType(source, R.id.alarm_device_rv, "field 'mAlarmDevice'", RecyclerView.class);
    target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmDeviceActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding keeps nothing
    // of the activity afterward.
    this.target = null;

    target.mToolbar = null;
    target.mAlarmDevice = null;
    target.mRefreshHeader = null;
    target.mRefreshLayout = null;
  }
}
