/*
 * Binds AlarmMessageActivity's toolbar, refresh header, refresh layout and message list to views
 * by id, on top of the bindings made by BaseDrawerActivity_ViewBinding. The base constructor runs
 * first. Unbind clears this class's four fields before calling the base unbind, so each layer
 * releases its own views.
 */
package com.dalverix.mvms.ui.alarm;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class AlarmMessageActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  private AlarmMessageActivity target;

  @UiThread
  public AlarmMessageActivity_ViewBinding(AlarmMessageActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at bind time if the view is missing or is not of the given type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRefreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'mRefreshHeader'", ClassicsHeader.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_Layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mMessagerRv = Utils.findRequiredViewAsType(source, R.id.rv_alarm_message_devicelist, "field 'mMessagerRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlarmMessageActivity target = this.target;
    // Throws on a second unbind, so the base unbind is not reached twice from here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRefreshHeader = null;
    target.mRefreshLayout = null;
    target.mMessagerRv = null;

    super.unbind();
  }
}
