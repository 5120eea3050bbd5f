/*
 * Fills LastPlayActivity's toolbar, radio group and three radio-button fields from views found by
 * id in a source view, and nulls them again in unbind. The constructor must run before the
 * activity touches those fields, and unbind may be called only once.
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

public class LastPlayActivity_ViewBinding implements Unbinder {
	private LastPlayActivity target;

	@UiThread
	public LastPlayActivity_ViewBinding(LastPlayActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view has another type, and the quoted
		// text names the field in that error.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
		target.mRBAlways = Utils.findRequiredViewAsType(source, R.id.rb_always, "field 'mRBAlways'", RadioButton.class);
		target.mRBNever = Utils.findRequiredViewAsType(source, R.id.rb_never, "field 'mRBNever'", RadioButton.class);
		target.mRBAsk = Utils.findRequiredViewAsType(source, R.id.rb_ask, "field 'mRBAsk'", RadioButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LastPlayActivity target = this.target;
		// A second unbind finds target already null and throws rather than clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mRadioGroup = null;
		target.mRBAlways = null;
		target.mRBNever = null;
		target.mRBAsk = null;
	}
}
