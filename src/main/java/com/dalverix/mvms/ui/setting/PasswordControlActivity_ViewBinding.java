/*
 * Fills PasswordControlActivity's toolbar, two frame rows and two labels from views in a source
 * view. It routes clicks on both rows to the activity's single onClick, which tells them apart by
 * view id. The two clickable views are also kept in their own fields, so unbind can detach their
 * listeners after it clears the activity's fields.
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

public class PasswordControlActivity_ViewBinding implements Unbinder {
	private PasswordControlActivity target;

	/**
	 * Kept only so unbind can later remove the click listener set on each of these views.
	 */
	private View viewPwdProtection;
	private View viewModifyPwd;

	@UiThread
	public PasswordControlActivity_ViewBinding(final PasswordControlActivity target, View source) {
		this.target = target;

		View view;
		target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
		// findRequiredView followed by castView lets one lookup both fill the field and receive
		// the listener, and either call throws if the view is missing or of another type.
		view = Utils.findRequiredView(source, R.id.fl_password_protection, "field 'mFLPwdProtection' and method 'onClick'");
		target.mFLPwdProtection = Utils.castView(view, R.id.fl_password_protection, "field 'mFLPwdProtection'", FrameLayout.class);
		viewPwdProtection = view;
		// DebouncingOnClickListener ignores a further click that arrives before the current one
		// has been handled, so a quick double tap does not open two input screens.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		target.mTvPwdProtection = Utils.findRequiredViewAsType(source, R.id.tv_pwd_protection, "field 'mTvPwdProtection'", TextView.class);
		view = Utils.findRequiredView(source, R.id.fl_modify_pwd, "field 'mFLModifyPwd' and method 'onClick'");
		target.mFLModifyPwd = Utils.castView(view, R.id.fl_modify_pwd, "field 'mFLModifyPwd'", FrameLayout.class);
		viewModifyPwd = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		target.mTvModifyPwd = Utils.findRequiredViewAsType(source, R.id.tv_modify_pwd, "field 'mTvModifyPwd'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PasswordControlActivity target = this.target;
		// A second unbind finds target null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolBar = null;
		target.mFLPwdProtection = null;
		target.mTvPwdProtection = null;
		target.mFLModifyPwd = null;
		target.mTvModifyPwd = null;

		// Removing the listeners stops the views from still referring to the activity through the
		// anonymous listener classes.
		viewPwdProtection.setOnClickListener(null);
		viewPwdProtection = null;
		viewModifyPwd.setOnClickListener(null);
		viewModifyPwd = null;
	}
}
