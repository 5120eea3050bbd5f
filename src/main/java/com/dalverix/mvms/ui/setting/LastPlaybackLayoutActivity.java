/*
 * Lets the user pick one of three radio options and stores it as 0, 1 or 2 through
 * AppSettings.setRememberLastPlaybackLayout. It reuses the activity_last_play layout and its ids
 * and shrinks the toolbar title. It then installs the group's listener before restoreCheckedState
 * checks the button for the stored value.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppSettings;

public class LastPlaybackLayoutActivity extends BaseActivity {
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
	 * rb_always saves 0, rb_never 1 and rb_ask 2, and any other id saves nothing.
	 */
	private void onModeChecked(int id) {
		if(mRBAlways.getId() == id){
			AppSettings.setRememberLastPlaybackLayout(0);
		}else if(mRBNever.getId() == id){
			AppSettings.setRememberLastPlaybackLayout(1);
		}else if(mRBAsk.getId() == id){
			AppSettings.setRememberLastPlaybackLayout(2);
		}
	}

	/**
	 * A stored value outside 0 to 2 leaves the group as the layout set it.
	 */
	private void restoreCheckedState() {
		switch (AppSettings.getRememberLastPlaybackLayout()) {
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
		Intent intent = new Intent(context, LastPlaybackLayoutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		setupToolbar(mToolbar, true, getString(R.string.remember_the_last_playback_layout));
		// toolbar_title is searched for inside the toolbar only. The one-argument setTextSize
		// takes the size in scaled sp units.
		TextView title = mToolbar.findViewById(R.id.toolbar_title);
		title.setTextSize(17);
		// Because the listener is already installed, the check inside restoreCheckedState fires it
		// and saves the stored value again.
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
