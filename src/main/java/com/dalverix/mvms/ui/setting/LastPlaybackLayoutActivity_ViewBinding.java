/*
 * Fills LastPlaybackLayoutActivity's toolbar, radio group and three radio-button fields from views
 * found by id in a source view, and nulls them in unbind. The constructor must run before those
 * fields are used, and unbind works only once.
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

public class LastPlaybackLayoutActivity_ViewBinding implements Unbinder {
	private LastPlaybackLayoutActivity target;

	@UiThread
	public LastPlaybackLayoutActivity_ViewBinding(LastPlaybackLayoutActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent or the view is of another type, with the quoted
		// field name in the message.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
		target.mRBAlways = Utils.findRequiredViewAsType(source, R.id.rb_always, "field 'mRBAlways'", RadioButton.class);
		target.mRBNever = Utils.findRequiredViewAsType(source, R.id.rb_never, "field 'mRBNever'", RadioButton.class);
		target.mRBAsk = Utils.findRequiredViewAsType(source, R.id.rb_ask, "field 'mRBAsk'", RadioButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LastPlaybackLayoutActivity target = this.target;
		// A repeated unbind sees target already null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mRadioGroup = null;
		target.mRBAlways = null;
		target.mRBNever = null;
		target.mRBAsk = null;
	}
}
