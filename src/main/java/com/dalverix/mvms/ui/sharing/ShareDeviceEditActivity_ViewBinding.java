/*
 * Looks up the edit screen's views in a source view and stores them in the target activity's
 * fields. Three of these views (the tip button, the expiration-time text and the password eye
 * button) get debounced click listeners that all call the target's single onViewClicked handler.
 * Each of those three views is also kept in a field here so unbind can later detach its listener.
 * The constructor must run on the UI thread before the activity uses its fields, and unbind may
 * run only once after that.
 */
package com.dalverix.mvms.ui.sharing;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class ShareDeviceEditActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private ShareDeviceEditActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners. The listeners capture the
     * target, so leaving them attached would keep the activity reachable from the views.
     */
    private View viewEyePwd;
    private View viewTip;
    private View viewExpireTime;

    @UiThread
    public ShareDeviceEditActivity_ViewBinding(ShareDeviceEditActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // text names the field in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mFlName = Utils.findRequiredViewAsType(source, R.id.fl_name, "field 'mFlName'", FrameLayout.class);
        target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'mEtDeviceName'", CleanEditText.class);
        target.mFlShareTo = Utils.findRequiredViewAsType(source, R.id.fl_share_to, "field 'mFlShareTo'", FrameLayout.class);
        target.mEtShareTo = Utils.findRequiredViewAsType(source, R.id.et_share_to, "field 'mEtShareTo'", CleanEditText.class);
        // Looked up as a plain View first, so the same reference can be cast into the field,
        // stored in viewTip and given the click listener.
        view = Utils.findRequiredView(source, R.id.btn_tip, "field 'mIvTip' and method 'onViewClicked'");
        target.mIvTip = Utils.castView(view, R.id.btn_tip, "field 'mIvTip'", ImageView.class);
        viewTip = view;
        // All three listeners forward to the same method, so that method has to tell the views
        // apart by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFlShareFrom = Utils.findRequiredViewAsType(source, R.id.fl_share_from, "field 'mFlShareFrom'", FrameLayout.class);
        target.mEtShareFrom = Utils.findRequiredViewAsType(source, R.id.et_share_from, "field 'mEtShareFrom'", CleanEditText.class);
        target.mSpUserLevel = Utils.findRequiredViewAsType(source, R.id.sp_user_level, "field 'mSpUserLevel'", NiceSpinner.class);
        view = Utils.findRequiredView(source, R.id.tv_expiration_time, "field 'mTvExpireTime' and method 'onViewClicked'");
        target.mTvExpireTime = Utils.castView(view, R.id.tv_expiration_time, "field 'mTvExpireTime'", TextView.class);
        viewExpireTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFlPassword = Utils.findRequiredViewAsType(source, R.id.fl_password, "field 'mFlPassword'", FrameLayout.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CleanEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_eye_pwd, "field 'mIvEyePwd' and method 'onViewClicked'");
        target.mIvEyePwd = Utils.castView(view, R.id.btn_eye_pwd, "field 'mIvEyePwd'", ImageView.class);
        viewEyePwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFlGroup = Utils.findRequiredViewAsType(source, R.id.fl_group, "field 'mFlGroup'", FrameLayout.class);
        target.mSpGroup = Utils.findRequiredViewAsType(source, R.id.sp_group, "field 'mSpGroup'", NiceSpinner.class);
        target.mFlTip = Utils.findRequiredViewAsType(source, R.id.fl_tip, "field 'mFlTip'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareDeviceEditActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFlName = null;
        target.mEtDeviceName = null;
        target.mFlShareTo = null;
        target.mEtShareTo = null;
        target.mIvTip = null;
        target.mFlShareFrom = null;
        target.mEtShareFrom = null;
        target.mSpUserLevel = null;
        target.mTvExpireTime = null;
        target.mFlPassword = null;
        target.mEtPassword = null;
        target.mIvEyePwd = null;
        target.mFlGroup = null;
        target.mSpGroup = null;
        target.mFlTip = null;

        // Detaching the listeners drops their captured reference to the activity, and the view
        // fields are then nulled as well.
        viewTip.setOnClickListener(null);
        viewTip = null;
        viewExpireTime.setOnClickListener(null);
        viewExpireTime = null;
        viewEyePwd.setOnClickListener(null);
        viewEyePwd = null;
    }
}
