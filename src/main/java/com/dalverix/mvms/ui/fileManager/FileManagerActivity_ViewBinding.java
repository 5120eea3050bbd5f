/*
 * Connects FileManagerActivity's view fields to views found in the source hierarchy, and sends
 * clicks on the choose, share, delete and done views to its onClick. The superclass binds its own
 * views first. unbind reverses this class's work and then hands off to the superclass. Each
 * clickable view is also kept in a private field, so its listener can be removed after the
 * activity's fields have been nulled.
 */
package com.dalverix.mvms.ui.fileManager;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;

public class FileManagerActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already cleared.
   */
  private FileManagerActivity target;

  /**
   * Held apart from target.mBtnChoose because unbind nulls the activity's fields before it
   * detaches listeners.
   */
  private View btnChooseView;

  private View btnShareView;

  private View btnDeleteView;

  private View tvDoneView;

  @UiThread
  public FileManagerActivity_ViewBinding(FileManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout edit fails here rather than later with a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_file_manager, "field 'mRecyclerView'", RecyclerView.class);
    target.mLLBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'mLLBottom'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_choose, "field 'mBtnChoose' and method 'onClick'");
    target.mBtnChoose = Utils.castView(view, R.id.btn_choose, "field 'mBtnChoose'", Button.class);
    btnChooseView = view;
    // The debouncing listener drops clicks that come in quick succession, so a rapid double tap
    // reaches target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'onClick'");
    target.mBtnShare = Utils.castView(view, R.id.btn_share, "field 'mBtnShare'", Button.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_done, "field 'mTvDone' and method 'onClick'");
    target.mTvDone = Utils.castView(view, R.id.tv_edit_done, "field 'mTvDone'", TextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileManagerActivity target = this.target;
    // target is nulled next, so a second unbind call always lands on this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLLBottom = null;
    target.mBtnChoose = null;
    target.mBtnShare = null;
    target.mBtnDelete = null;
    target.mTitle = null;
    target.mTvDone = null;

    // Removing each listener also drops the anonymous listener's reference to the activity.
    btnChooseView.setOnClickListener(null);
    btnChooseView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;

    // The superclass clears its own bindings last, after this class's fields and listeners are
    // released.
    super.unbind();
  }
}
