/*
 * Fills PasswordInputActivity's toolbar, title text, password layout and edit button from views in
 * a source view. Clicks on the button go to onViewClicked through a debouncing listener that
 * ignores rapid repeat taps. unbind clears the fields and removes that listener, and it throws if
 * called a second time.
 */
package com.dalverix.mvms.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.PwdEditLayout;

public class PasswordInputActivity_ViewBinding implements Unbinder {
	private PasswordInputActivity target;

	/**
	 * The button view is kept only so unbind can detach its click listener.
	 */
	private View viewPwdEdit;

	@UiThread
	public PasswordInputActivity_ViewBinding(final PasswordInputActivity target, View source) {
		this.target = target;

		View view;
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_pwd_title, "field 'mTvTitle'", TextView.class);
		target.mPwdEditLayout = Utils.findRequiredViewAsType(source, R.id.pwd_edit_layout, "field 'mPwdEditLayout'", PwdEditLayout.class);
		// One lookup both fills mBtnPwdEdit and receives the listener, and it throws if the id is
		// missing or the view is not a Button.
		view = Utils.findRequiredView(source, R.id.btn_pwd_edit, "field 'mBtnPwdEdit' and method 'onViewClicked'");
		target.mBtnPwdEdit = Utils.castView(view, R.id.btn_pwd_edit, "field 'mBtnPwdEdit'", Button.class);
		viewPwdEdit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PasswordInputActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mTvTitle = null;
		target.mPwdEditLayout = null;
		target.mBtnPwdEdit = null;

		// Removing the listener stops the button from still referring to the activity through the
		// anonymous listener.
		viewPwdEdit.setOnClickListener(null);
		viewPwdEdit = null;
	}
}
