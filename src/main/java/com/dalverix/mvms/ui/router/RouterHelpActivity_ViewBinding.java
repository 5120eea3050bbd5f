/*
 * Looks up the toolbar and the web view in source and assigns them to RouterHelpActivity, failing
 * with the quoted field name if either is missing or of another type. unbind clears both fields.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class RouterHelpActivity_ViewBinding implements Unbinder {
  private RouterHelpActivity target;

  @UiThread
  public RouterHelpActivity_ViewBinding(RouterHelpActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouterHelpActivity target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
  }
}
