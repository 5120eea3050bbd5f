/*
 * Looks up the toolbar and the name field that NicknameActivity requires and assigns them to its
 * fields; unbind nulls them and throws if called a second time. No click listeners are set,
 * because the save action comes from the options menu.
 */
package com.dalverix.mvms.ui.personinfo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

public class NicknameActivity_ViewBinding implements Unbinder {
    private NicknameActivity target;

    @UiThread
    public NicknameActivity_ViewBinding(NicknameActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUsername'", CleanEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NicknameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mToolbar = null;
        target.mEtUsername = null;

    }
}
