/*
 * Connects AboutActivity to its layout. The constructor looks up every bound view by ID inside the
 * given root view, stores each one in the activity's field, and gives the four clickable rows
 * listeners that forward to onViewClicked. It keeps the target and the four clickable views so
 * that unbind can clear the fields and remove the listeners.
 */
package com.dalverix.mvms.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept only so unbind can detach this row's click listener.
   */
  private View newFeaturesView;

  private View updateNowView;

  private View contactUsView;

  private View privacyPolicyView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description when the ID is missing from
    // the layout or the view has a different type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    // Views that serve both as a field and as a click source are looked up once and then cast, so
    // the same View gets the listener.
    view = Utils.findRequiredView(source, R.id.fl_new_features, "field 'mFlNewFeatures' and method 'onViewClicked'");
    target.mFlNewFeatures = Utils.castView(view, R.id.fl_new_features, "field 'mFlNewFeatures'", FrameLayout.class);
    newFeaturesView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession before
    // handing the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_update_now, "field 'mFlUpdateNow' and method 'onViewClicked'");
    target.mFlUpdateNow = Utils.castView(view, R.id.fl_update_now, "field 'mFlUpdateNow'", FrameLayout.class);
    updateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_contact_us, "field 'mFlContactUs' and method 'onViewClicked'");
    target.mFlContactUs = Utils.castView(view, R.id.fl_contact_us, "field 'mFlContactUs'", FrameLayout.class);
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
    target.mFlContactInfo = Utils.findRequiredViewAsType(source, R.id.fl_contact_info, "field 'mFlContactInfo'", FrameLayout.class);
    target.mTvMailSup = Utils.findRequiredViewAsType(source, R.id.tv_mail_sup, "field 'mTvMailSup'", TextView.class);
    target.mTvMailSale = Utils.findRequiredViewAsType(source, R.id.tv_mail_sale, "field 'mTvMailSale'", TextView.class);
    target.mTvSkype = Utils.findRequiredViewAsType(source, R.id.tv_skype, "field 'mTvSkype'", TextView.class);
    target.mTvWebSite = Utils.findRequiredViewAsType(source, R.id.tv_web_site, "field 'mTvWebSite'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mTvCompany'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_privacy_policy, "field 'mFlPrivacyPolicy' and method 'onViewClicked'");
    target.mFlPrivacyPolicy = Utils.castView(view, R.id.fl_privacy_policy, "field 'mFlPrivacyPolicy'", FrameLayout.class);
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, so this method must be called at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops later code in the activity from touching views of a torn-down
    // layout.
    target.mToolbar = null;
    target.mTvAppVersion = null;
    target.mFlNewFeatures = null;
    target.mFlUpdateNow = null;
    target.mFlContactUs = null;
    target.mTvContactUs = null;
    target.mFlContactInfo = null;
    target.mTvMailSup = null;
    target.mTvMailSale = null;
    target.mTvSkype = null;
    target.mTvWebSite = null;
    target.mTvCompany = null;
    target.mFlPrivacyPolicy = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    newFeaturesView.setOnClickListener(null);
    newFeaturesView = null;
    updateNowView.setOnClickListener(null);
    updateNowView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
