/*
 * Shows two rows, one that turns password protection on or off and one that changes the password,
 * each opening PasswordInputActivity with mode 0 or 1. onResume rereads
 * AppSettings.isPwdProtectionOn each time the screen becomes visible. After the input screen
 * finishes, the first row's label flips, and the second row is enabled only while protection is
 * on.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppSettings;

public class PasswordControlActivity extends BaseActivity {
	@BindView(R.id.toolbar)
	Toolbar mToolBar;
	@BindView(R.id.fl_password_protection)
	FrameLayout mFLPwdProtection;
	@BindView(R.id.tv_pwd_protection)
	TextView mTvPwdProtection;
	@BindView(R.id.fl_modify_pwd)
	FrameLayout mFLModifyPwd;
	@BindView(R.id.tv_modify_pwd)
	TextView mTvModifyPwd;

	public static void start(Context context) {
		Intent intent = new Intent(context, PasswordControlActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The row's id picks the mode passed to the input screen: the protection row sends 0 and the
	 * modify row sends 1.
	 */
	@OnClick({R.id.fl_password_protection, R.id.fl_modify_pwd})
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.fl_password_protection:
				PasswordInputActivity.start(this, 0);
				break;
			case R.id.fl_modify_pwd:
				PasswordInputActivity.start(this, 1);
				break;
		}
	}

	/**
	 * Running on each resume, not only at creation, picks up any change the input screen made
	 * before it finished.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(AppSettings.isPwdProtectionOn()) {
			mTvPwdProtection.setText(R.string.turn_off_pwd_protection);
			mFLModifyPwd.setEnabled(true);
			mTvModifyPwd.setTextColor(Color.BLACK);
		} else {
			mTvPwdProtection.setText(R.string.turn_on_pwd_protection);
			// A disabled row delivers no clicks, so the modify flow cannot start while protection
			// is off, and the grey text marks that state.
			mFLModifyPwd.setEnabled(false);
			mTvModifyPwd.setTextColor(Color.LTGRAY);
		}
	}

	@Override
	protected void initData() {
		setupToolbar(mToolBar, true, getString(R.string.password_protection));
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_password_control;
	}
}
