/*
 * Takes a finished password from PwdEditLayout and, by launch mode, turns protection on or off,
 * changes the password, or clears the locked flag. PwdEditLayout calls onPasswordComplete with
 * each completed entry, and that method moves through the mode's steps. The first of two entries
 * is held in firstInput until a matching confirmation arrives. initData reads the mode from the
 * "type" extra and sets the titles. In mode 2, back and up navigation leave for the home screen
 * instead of closing this screen.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.PwdEditLayout;

public class PasswordInputActivity extends BaseActivity implements PwdEditLayout.PasswordListener {
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.tv_pwd_title)
	TextView mTvTitle;
	@BindView(R.id.pwd_edit_layout)
	PwdEditLayout mPwdEditLayout;
	@BindView(R.id.btn_pwd_edit)
	Button mBtnPwdEdit;

	private int mode = 2; // 0 turn on/off protection, 1 modify password, 2 verifying password
	/**
	 * Position in a multi-entry flow. In mode 0 with protection off, 0 is the first entry and 1
	 * the confirmation. In mode 1, 0 is the old password, 1 the new one and 2 the confirmation.
	 */
	private int step = 0;
	private String firstInput;

	/**
	 * ACTION_MAIN with CATEGORY_HOME brings up the device home screen, and this activity is not
	 * finished here.
	 */
	private void returnToHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * index is stored as the "type" extra, which initData reads back as the mode.
	 */
	public static void start(Context context, int index) {
		Intent intent = new Intent(context, PasswordInputActivity.class);
		intent.putExtra("type", index);
		context.startActivity(intent);
	}

	@Override
	public void onPasswordComplete(String pwd) {
		switch (mode) {
			case 0: { // turn on/off protection
				// While protection is on, one correct entry turns it off, and a wrong one only
				// shows a toast and waits for another try.
				if (AppSettings.isPwdProtectionOn()) { // turn off protection
					if (AppSettings.checkPassword(pwd)) {
						AppSettings.setPwdProtectionOn(false);
						finish();
					} else {
						ToastUtils.showToastById(R.string.wrong_pwd);
					}
					break;
				}

				// turn on protection
				if (step == 0) { // input password first time
					mTvTitle.setText(R.string.confirm_pwd);
					firstInput = pwd;
					step++;
					break;
				}

				// input password second time
				if (pwd.compareTo(firstInput) == 0) {
					AppSettings.setPassword(pwd);
					AppSettings.setPwdProtectionOn(true);
					AppSettings.setLocked(false);
					finish();
					break;
				}

				ToastUtils.showToastById(R.string.diff_pwd);
				mTvTitle.setText(R.string.input_pwd);
				step--;

				break;
			}
			case 1: { // modify password
				if (step == 0) { // verify old password
					if (AppSettings.checkPassword(pwd)) {
						mTvTitle.setText(R.string.new_pwd);
						step++;
					} else {
						ToastUtils.showToastById(R.string.wrong_pwd);
					}
					break;
				}
				if (step == 1) { // input password first time
					mTvTitle.setText(R.string.confirm_pwd);
					firstInput = pwd;
					step++;
					break;
				}

				// input password second time
				if (pwd.compareTo(firstInput) == 0) {
					AppSettings.setPassword(pwd);
					AppSettings.setPwdProtectionOn(true);
					ToastUtils.showToastById(R.string.set_pwd_success);
					finish();
					break;
				}

				// A mismatch steps back from 2 to 1, so the old password is not asked for again
				// and only the new one is re-entered.
				ToastUtils.showToastById(R.string.diff_pwd);
				mTvTitle.setText(R.string.new_pwd);
				step--;

				break;
			}
			case 2: { // verify password
				if (AppSettings.checkPassword(pwd)) {
					AppSettings.setLocked(false);
					finish();
				} else {
					ToastUtils.showToastById(R.string.wrong_pwd);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling never finishes the
		// activity in verify mode.
		if (mode == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
			returnToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mode == 2 && item.getItemId() == android.R.id.home) {
			returnToHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Posted to the view's queue, the keyboard is raised 200 ms after each resume, including a
		// return from another app.
		mPwdEditLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodUtils.showKeyboard(PasswordInputActivity.this, mPwdEditLayout);
			}
		}, 200);
		super.onResume();
	}

	@OnClick({R.id.btn_pwd_edit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_pwd_edit:
				// showSoftInput acts on a focused view, so the layout is made focusable and given
				// focus before the request.
				mPwdEditLayout.setFocusable(true);
				mPwdEditLayout.setFocusableInTouchMode(true);
				mPwdEditLayout.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mPwdEditLayout, 0);
				break;
		}
	}

	@Override
	protected void initData() {
		// Without a "type" extra the mode defaults to 2, verification.
		mode = getIntent().getIntExtra("type", 2);
		mPwdEditLayout.setPasswordListener(this);
		step = 0;

		switch (mode) {
			case 0:
				// In mode 0 the toolbar title depends on whether this visit will turn protection
				// off or set a new password.
				if (AppSettings.isPwdProtectionOn()) {
					setupToolbar(mToolbar, true, getResources().getString(R.string.input_pwd));
				} else {
					setupToolbar(mToolbar, true, getResources().getString(R.string.set_pwd));
				}
				mTvTitle.setText(R.string.input_pwd);
				break;
			case 1:
				setupToolbar(mToolbar, true, getResources().getString(R.string.modify_pwd));
				mTvTitle.setText(R.string.old_pwd);
				break;
			case 2:
				setupToolbar(mToolbar, true, getResources().getString(R.string.verify_pwd));
				mTvTitle.setText(R.string.input_pwd);
				break;
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pwd_input;
	}
}
