/*
 * Connects RouterSimSettingActivity's annotated fields and click method to the views of a source
 * layout, and undoes that in unbind. The constructor looks up each field's view by id and casts it
 * to the field's type. For tv_skip, btn_next and btn_cancel it also installs a listener that
 * forwards to target.onViewClicked, keeping those three views so the listeners can be removed
 * later. unbind clears the fields and listeners and may be called only once per instance.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.CleanEditText;

import org.angmarch.views.NiceSpinner;

public class RouterSimSettingActivity_ViewBinding implements Unbinder {
    private RouterSimSettingActivity target;

    /**
     * The three clickable views, kept only so unbind can detach their listeners.
     */
    private View skipView;
    private View nextView;
    private View cancelView;

    @UiThread
    public RouterSimSettingActivity_ViewBinding(final RouterSimSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is missing or the view has another type, so every bound view must exist in the layout.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", ScrollView.class);
        // Views that also carry the click method are found and cast in two steps so the same View
        // can receive the listener.
        view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
        target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
        skipView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the main
        // thread re-enables it after the previous one, so a quick double tap calls onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mSpSimCard = Utils.findRequiredViewAsType(source, R.id.sp_sim_card, "field 'mSpSimCard'", NiceSpinner.class);
        target.mEtApn = Utils.findRequiredViewAsType(source, R.id.et_apn, "field 'mEtApn'", CleanEditText.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUsername'", CleanEditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
        target.mEtPinCode = Utils.findRequiredViewAsType(source, R.id.et_pin_code, "field 'mEtPinCode'", CleanEditText.class);
        target.mEtAccessNumber = Utils.findRequiredViewAsType(source, R.id.et_access_number, "field 'mEtAccessNumber'", CleanEditText.class);
        target.mSpAuthenticationType = Utils.findRequiredViewAsType(source, R.id.sp_authentication_type, "field 'mSpAuthenticationType'", NiceSpinner.class);
        target.mSpNetworkType = Utils.findRequiredViewAsType(source, R.id.sp_network_type, "field 'mSpNetworkType'", NiceSpinner.class);
        target.mEtSmsCenter = Utils.findRequiredViewAsType(source, R.id.et_sms_center, "field 'mEtSmsCenter'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtNext' and method 'onViewClicked'");
        target.mBtNext = Utils.castView(view, R.id.btn_next, "field 'mBtNext'", Button.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtCancel' and method 'onViewClicked'");
        target.mBtCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RouterSimSettingActivity target = this.target;
        // A cleared target marks an instance that is already unbound, so a second call throws
        // instead of touching null views.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled first, so the guard above trips on any later call.
        this.target = null;

        target.mToolbar = null;
        target.mSvContent = null;
        target.mTvSkip = null;
        target.mSpSimCard = null;
        target.mEtApn = null;
        target.mEtUsername = null;
        target.mEtPassword = null;
        target.mEtPinCode = null;
        target.mEtAccessNumber = null;
        target.mSpAuthenticationType = null;
        target.mSpNetworkType = null;
        target.mEtSmsCenter = null;
        target.mBtNext = null;
        target.mBtCancel = null;

        // Listeners are removed as well as field references, so these views no longer call back
        // into the activity.
        skipView.setOnClickListener(null);
        skipView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
