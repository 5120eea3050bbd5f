/*
 * Fills PerformanceActivity's toolbar, radio group and three option buttons from views found by id
 * in a source view. unbind nulls them again so the activity no longer refers to those views.
 */
package com.dalverix.mvms.ui.setting;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;

public class PerformanceActivity_ViewBinding implements Unbinder {
	private PerformanceActivity target;

	@UiThread
	public PerformanceActivity_ViewBinding(PerformanceActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent or the view has another type, naming the quoted
		// field in the message.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
		target.mRBLeastDelay = Utils.findRequiredViewAsType(source, R.id.rb_least_delay, "field 'mRBLeastDelay'", RadioButton.class);
		target.mRBBalanced = Utils.findRequiredViewAsType(source, R.id.rb_balance, "field 'mRBBalanced'", RadioButton.class);
		target.mRBBestFluency = Utils.findRequiredViewAsType(source, R.id.rb_best_fluency, "field 'mRBBestFluency'", RadioButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PerformanceActivity target = this.target;
		// unbind works once, and a second call finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mRadioGroup = null;
		target.mRBLeastDelay = null;
		target.mRBBalanced = null;
		target.mRBBestFluency = null;
	}
}
