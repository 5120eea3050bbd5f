/*
 * Starts an e-mail change by requesting a verification code, in one of two modes chosen by the
 * IsNew extra. When IsNew is false, the stored e-mail is shown read-only and Next requests a user
 * code (result type 11). When it is true, the user types an address; Next first looks users up by
 * that address (type 9) and then requests a change-email code (type 13). Both paths validate the
 * input and keep a progress dialog up across the chained requests. On success they open
 * ChangeEmailConfirmActivity with the mode, plus the typed address in the new-address path.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeEmailActivity extends BaseSwipeBackActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_email)
    CleanEditText mEtEmail;
    /**
     * Mode flag read from the IsNew extra in initData; false until then.
     */
    private Boolean isNew=false;
    private MaterialDialog progressDialog;

    private void dismissDialog(){
        if(progressDialog !=null){
            progressDialog.dismiss();
        }
    }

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
     * isNew is stored under the IsNew key that initData reads back, with false as the default when
     * it is absent.
     */
    public static void start(Context context, Boolean isNew) {
        Intent starter = new Intent(context, ChangeEmailActivity.class);
        starter.putExtra("IsNew",isNew);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.change_email);
        isNew=getIntent().getBooleanExtra("IsNew",false);
        // In the existing-address mode the field is filled from UserInfoMagDao (empty when no user
        // info is stored) and locked, so Next only validates the current address before requesting
        // a user code.
        if(!isNew) {
            UserInfo info= UserInfoMagDao.getUserInfo();
            String email=info!=null?info.getEmail():"";
            mEtEmail.setText(email);
            mEtEmail.setEnabled(false);
            mEtEmail.setTextColor(Color.LTGRAY);
            mEtEmail.setFocusable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Focus is cleared only in the new-address mode, the only mode where the e-mail field
        // stays focusable.
        if (isNew&&getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            // 9: user lookup by e-mail
            case 9:
                // The dialog stays open on the branch that chains into changeEmailCode, so it
                // covers both requests and is closed by the type 13 event; every other branch
                // closes it here.
                if (event.responseInfo.getRet() == 0) {
                    // A non-empty getLastDataArr leads on to requesting the change-email code for
                    // the typed address; an empty list shows the email_already_exists toast
                    // instead.
                    if (event.responseInfo.getLastDataArr().size() > 0&&mEtEmail.getText()!=null) {
                        CloudHelper.getInstance().changeEmailCode(mEtEmail.getText().toString());
                    }else {
                        dismissDialog();
                        ToastUtils.showToastById(R.string.email_already_exists);
                    }
                } else {
                    dismissDialog();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }

                break;
            // 11: verification code requested
            case 11:
                dismissDialog();
                if (event.responseInfo.getRet() == 0) {
                    ToastUtils.showToastById(R.string.code_has_been_sent);
                    // In the existing-address flow, the confirm screen gets an empty address
                    // string.
                    ChangeEmailConfirmActivity.start(this,isNew,"");
                } else
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                break;
            // 13: change-email code requested
            case 13:
                dismissDialog();
                if (event.responseInfo.getRet() == 0&&mEtEmail.getText()!=null) {
                    ToastUtils.showToastById(R.string.code_has_been_sent);
                    // The typed address and the mode flag are passed on to
                    // ChangeEmailConfirmActivity.
                    ChangeEmailConfirmActivity.start(this,isNew,mEtEmail.getText().toString());
                }else {
                    CloudHelper.getInstance().showErrorMessage(this,event.responseInfo);
                }

        }
    }


    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // Checks run in order: empty first, then StringUtils.isEmail. Only input that
                // passes both shows the progress dialog and sends a request.
                if(mEtEmail.getText()==null||TextUtils.isEmpty(mEtEmail.getText())){
                    ToastUtils.showToastById(R.string.email_can_not_empty);
                }else if(!StringUtils.isEmail(mEtEmail.getText().toString())){
                    ToastUtils.showToastById(R.string.invalid_email_address);
                }else {
                    showDialog();
                    if(!isNew){
                        CloudHelper.getInstance().getUserCode();
                    }else {
                        CloudHelper.getInstance().getUsers(mEtEmail.getText().toString());
                    }
                }
                break;
        }
    }
}
