/*
 * Lets the user pick one of three radio options and stores the choice as 0, 1 or 2 through
 * AppSettings.setRememberLastPlay. initData installs the group's change listener and then calls
 * restoreCheckedState, which checks the button matching the stored value, so the screen reopens on
 * the last saved choice.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppSettings;

public class LastPlayActivity extends BaseActivity {
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.radio_group)
	RadioGroup mRadioGroup;
	@BindView(R.id.rb_always)
	RadioButton mRBAlways;
	@BindView(R.id.rb_never)
	RadioButton mRBNever;
	@BindView(R.id.rb_ask)
	RadioButton mRBAsk;

	/**
	 * Maps the checked id to the stored number: rb_always gives 0, rb_never 1 and rb_ask 2. An id
	 * matching none of the three saves nothing.
	 */
	private void onModeChecked(int id) {
		if(mRBAlways.getId() == id){
			AppSettings.setRememberLastPlay(0);
		}else if(mRBNever.getId() == id){
			AppSettings.setRememberLastPlay(1);
		}else if(mRBAsk.getId() == id){
			AppSettings.setRememberLastPlay(2);
		}
	}

	/**
	 * With no default branch, a stored value outside 0 to 2 calls check on nothing and leaves the
	 * group as the layout set it.
	 */
	private void restoreCheckedState() {
		switch (AppSettings.getRememberLastPlay()) {
			case 0:
				mRadioGroup.check(mRBAlways.getId());
				break;
			case 1:
				mRadioGroup.check(mRBNever.getId());
				break;
			case 2:
				mRadioGroup.check(mRBAsk.getId());
				break;
		}
	}

	public static void start(Context context){
		Intent intent = new Intent(context, LastPlayActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		setupToolbar(mToolbar, true, getString(R.string.remember_last_play));
		// The listener is set before restoreCheckedState runs, so the check call there fires
		// onModeChecked and writes the same stored value back.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				onModeChecked(checkedId);
			}
		});
		restoreCheckedState();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_last_play;
	}
}
