/*
 * Shows the final account-cancellation screen. Tapping Next opens a yes/no warning dialog, and
 * choosing yes shows a non-cancelable progress dialog and asks CloudHelper to cancel the account.
 * The result comes back as a CloudEvent on the main thread through EventBus, which is registered
 * in onResume. A type 30 event closes the progress dialog, then either clears local data and
 * restarts the live view and login screens, or shows the server error. initData greys the Next
 * text when any cloud device is stored locally.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.CloudHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancellationActivity extends BaseSwipeBackActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    /**
     * Created lazily by showDialog and reused afterwards, so repeated requests re-show one dialog
     * instead of stacking new ones; null until the first request.
     */
    private MaterialDialog progressDialog;

    private void dismissDialog(){
        if(progressDialog !=null){
            progressDialog.dismiss();
        }
    }

    /**
     * Builds an indeterminate, non-cancelable spinner the first time and re-shows the same
     * instance after that, so the user can't dismiss it while a cloud request is pending.
     */
    private void showDialog(){
        if(progressDialog == null){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true,0);
            builder.cancelable(false);
            progressDialog=builder.show();
        }else{
            progressDialog.show();
        }
    }

    /**
     * Launches this screen from any Context with no extras; CancellationCodeActivity calls it once
     * the verification code is confirmed.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CancellationActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.account_cancellation);
        // Only the button's text colour reflects the stored cloud devices: light grey when the
        // DeviceMagDao list has at least one entry, black when it is empty.
        if(DeviceMagDao.getCloudDevices().size() > 0){
            mBtnNext.setTextColor(Color.LTGRAY);
        }else {
            mBtnNext.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check keeps repeated onResume calls from registering twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentFocus returns null when no view holds focus, so it is checked before clearing.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        // 30: result of the account cancellation request
        if (event.eventType == 30) {
            // The spinner shown before cancelAccount is closed for both success and failure.
            dismissDialog();
            if (event.responseInfo.getRet() == 0) {
                // A ret of 0 means success. Local data is cleared first, then LiveViewActivity is
                // started with FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above an
                // existing instance, and LoginActivity is started on top of it.
                CloudHelper.getInstance().clearLocalData();
                Intent intent=new Intent(this,LiveViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Intent intentLogin=new Intent(this,LoginActivity.class);
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
            } else
                CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
        }
    }

    /**
     * The confirmation dialog can't be dismissed by tapping outside, so the user must answer, and
     * only yes starts the request.
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.warning);
                builder.content(R.string.sure_to_cancle_account);
                builder.cancelable(false);
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The progress dialog goes up before the request, so it is already showing
                        // when the type 30 result arrives.
                        showDialog();
                        CloudHelper.getInstance().cancelAccount();
                    }
                });
                builder.show();
                break;
        }
    }
}
