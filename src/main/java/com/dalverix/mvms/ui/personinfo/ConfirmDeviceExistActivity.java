/*
 * Guards the start of account cancellation: the next button does something only while the local
 * list of cloud devices is empty, and it is drawn grey rather than black when the list is not
 * empty. When the step is allowed, it shows a progress dialog and asks CloudHelper for a user
 * code. The result comes back as a CloudEvent, which dismisses the dialog and then either moves on
 * to CancellationCodeActivity with a toast or shows the error.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmDeviceExistActivity extends BaseSwipeBackActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    /**
     * Created on first use by showProgressDialog and re-shown, not rebuilt, on later requests.
     */
    private MaterialDialog progressDialog;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (null == progressDialog) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.cancelable(false);
            progressDialog = builder.show();
        } else {
            progressDialog.show();
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ConfirmDeviceExistActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent cloudEvent) {
        // result of the verification code request
        if (cloudEvent.eventType == 11) {
            // The dialog is dismissed before branching, so it closes on success and on failure
            // alike.
            dismissProgressDialog();
            if (cloudEvent.responseInfo.getRet() == 0) {
                ToastUtils.showToastById(R.string.code_has_been_sent);
                CancellationCodeActivity.start(this);
            } else {
                CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_confirm_device_exist;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume only if not already registered, since EventBus
        // rejects a duplicate register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initEvents() {

    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The device count is read again at click time instead of relying on the colour set in
            // initData, so the click follows the current list; a blocked click gives no toast or
            // other feedback.
            case R.id.btn_next:
                // the account can only be cancelled once no cloud devices remain
                if (DeviceMagDao.getCloudDevices().size() > 0) {
                    return;
                }
                showProgressDialog();
                CloudHelper.getInstance().getUserCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.account_cancellation);
        // The colour is set once here, so it reflects the device list only as it stood when
        // initData ran.
        if (DeviceMagDao.getCloudDevices().size() > 0) {
            mBtnNext.setTextColor(Color.LTGRAY);
        } else {
            mBtnNext.setTextColor(Color.BLACK);
        }
    }
}
