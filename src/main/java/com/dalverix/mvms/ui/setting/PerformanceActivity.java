/*
 * Lets the user choose among three live-view performance options and applies each choice twice: it
 * is saved through AppSettings.setPerformance and sent as the same number to
 * MsNdkCtrl.setLivePerformance. initData installs the listener and then calls restoreCheckedState,
 * which checks the button for the stored value. That check fires the listener, so opening the
 * screen also resends the stored value to MsNdkCtrl.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalverix.mvms.R;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppSettings;

public class PerformanceActivity extends BaseActivity {
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.radio_group)
	RadioGroup mRadioGroup;
	@BindView(R.id.rb_least_delay)
	RadioButton mRBLeastDelay;
	@BindView(R.id.rb_balance)
	RadioButton mRBBalanced;
	@BindView(R.id.rb_best_fluency)
	RadioButton mRBBestFluency;

	/**
	 * rb_least_delay maps to 0, rb_balance to 1 and rb_best_fluency to 2, and the same number goes
	 * to both calls. An unmatched id changes nothing.
	 */
	private void onModeChecked(int id) {
		if(mRBLeastDelay.getId() == id){
			AppSettings.setPerformance(0);
			MsNdkCtrl.setLivePerformance(0);
		}else if(mRBBalanced.getId() == id){
			AppSettings.setPerformance(1);
			MsNdkCtrl.setLivePerformance(1);
		}else if(mRBBestFluency.getId() == id){
			AppSettings.setPerformance(2);
			MsNdkCtrl.setLivePerformance(2);
		}
	}

	private void restoreCheckedState() {
		// A stored value other than 0, 1 or 2 checks no button, so nothing is sent to MsNdkCtrl on
		// opening.
		switch (AppSettings.getPerformance()) {
			case 0:
				mRadioGroup.check(mRBLeastDelay.getId());
				break;
			case 1:
				mRadioGroup.check(mRBBalanced.getId());
				break;
			case 2:
				mRadioGroup.check(mRBBestFluency.getId());
				break;
		}
	}

	public static void start(Context context){
		Intent intent = new Intent(context, PerformanceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@Override
	protected void initData() {
		setupToolbar(mToolbar, true, getString(R.string.live_view_performance));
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
		return R.layout.activity_performance;
	}
}
