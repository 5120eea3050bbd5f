/*
 * Edits one device's login and network settings and sends them to the router through
 * RouterTasks.setDeviceInfo. The device and the list of all devices arrive in a nested bundle.
 * originalInfo keeps the values as received, and editedInfo, a clone, receives the form values on
 * save. Save checks the fields in a fixed order and checks for an IP clash with other devices
 * before sending. showDeviceInfo then turns the router's ret code into a message and, on success,
 * returns to RouterActivity.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.routerview.RouterDeviceView;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.RouterTasks;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import java.util.ArrayList;
import java.util.List;

public class RouterEditDeviceActivity extends BaseActivity implements RouterDeviceView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.sv_content)
    ScrollView mSvContent;
    @BindView(R.id.et_user_name)
    CleanEditText mEtUsername;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.btn_eye)
    ImageView mIvEye;
    @BindView(R.id.et_ip_address)
    CleanEditText mEtIpAddress;
    @BindView(R.id.et_netmask)
    CleanEditText mEtNetmask;
    @BindView(R.id.et_gateway)
    CleanEditText mEtGateway;
    @BindView(R.id.btn_save)
    Button mBtSave;

    /**
     * originalInfo supplies the prefilled fields, the MAC and the IP that isIpConflict ignores.
     * editedInfo is the object that is filled in and sent.
     */
    private RouterDeviceInfo originalInfo, editedInfo;
    private List<RouterDeviceInfo> allDevices;

    private MaterialDialog waitDialog;

    private void dismissWaitDialog() {
        if (waitDialog != null) waitDialog.dismiss();
    }

    private void showWaitDialog() {
        if (waitDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            waitDialog = builder.show();
        } else {
            waitDialog.show();
        }
    }

    private boolean isIpConflict() {
        for (RouterDeviceInfo deviceInfo : allDevices) {
            if (!deviceInfo.getIpaddress().equals(originalInfo.getIpaddress())) {
                if (deviceInfo.getIpaddress().equals(mEtIpAddress.getText().toString()))
                    return true;
            }
        }
        return false;
    }

    /**
     * The extras are nested in a bundle under "Router_Device_Info_Bundle", which initData reads
     * back with getBundleExtra. devicesArr must be an ArrayList or the cast fails.
     */
    public static void start(Context context, RouterDeviceInfo deviceInfo, List<RouterDeviceInfo> devicesArr) {
        Intent starter = new Intent(context, RouterEditDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Router_Device_Info", deviceInfo);
        bundle.putParcelableArrayList("Router_Device_Arr", (ArrayList) devicesArr);
        starter.putExtra("Router_Device_Info_Bundle", bundle);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router_edit_device;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.edit_device);
        // Returning false lets the ScrollView still handle the touch and scroll, while a
        // press-down also hides the keyboard.
        mSvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodUtils.hideKeyboard(RouterEditDeviceActivity.this);
                }
                return false;
            }
        });

        Bundle bundle = getIntent().getBundleExtra("Router_Device_Info_Bundle");
        if (bundle != null) {
            originalInfo = bundle.getParcelable("Router_Device_Info");
            // editedInfo is cloned only when a device was passed in.
            if (originalInfo != null) editedInfo = (RouterDeviceInfo) originalInfo.clone();
            allDevices = bundle.getParcelableArrayList("Router_Device_Arr");
        }

        // Without a passed device, empty records stand in, so later calls on originalInfo and
        // editedInfo do not hit null.
        if (originalInfo == null) {
            originalInfo = new RouterDeviceInfo();
            editedInfo = new RouterDeviceInfo();
        }

        if (allDevices == null) allDevices = new ArrayList<>();

        // Only the network fields are prefilled. Username and password start empty and must be
        // typed before saving.
        mEtIpAddress.setText(originalInfo.getIpaddress());
        mEtNetmask.setText(originalInfo.getNetmask());
        mEtGateway.setText(originalInfo.getGateway());
    }

    @Override
    protected void initEvents() {

    }

    /****************************Logical process******************************/

    @OnClick({R.id.btn_eye, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_eye:
                // The selected state of the eye icon decides whether the password is shown as
                // visible text or masked.
                mIvEye.setSelected(!mIvEye.isSelected());
                if (mIvEye.isSelected()) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                }
                Editable editable = mEtPassword.getText();
                // The cursor is put back at the end of the text after the input type change.
                mEtPassword.setSelection(editable.length());
                break;
            case R.id.btn_save:
                // The checks run in order: the five empty-field checks, then IP format for the
                // address, netmask and gateway, then the clash check. The first one that fails
                // shows its message and stops the save, and nothing is sent.
                InputMethodUtils.hideKeyboard(this);
                //Check username
                if (TextUtils.isEmpty(mEtUsername.getText())) {
                    ToastUtils.showToastById(R.string.username_can_not_empty);
                    return;
                }
                //Check password
                if (TextUtils.isEmpty(mEtPassword.getText())) {
                    ToastUtils.showToastById(R.string.password_can_not_empty);
                    return;
                }
                if (TextUtils.isEmpty(mEtIpAddress.getText())) {
                    ToastUtils.showToastById(R.string.ip_address_cannot_be_empty);
                    return;
                }
                if (TextUtils.isEmpty(mEtNetmask.getText())) {
                    ToastUtils.showToastById(R.string.netmask_cannot_be_empty);
                    return;
                }
                if (TextUtils.isEmpty(mEtGateway.getText())) {
                    ToastUtils.showToastById(R.string.gateway_cannot_be_empty);
                    return;
                }

                if (!StringUtils.isIpAddress(mEtIpAddress.getText().toString())) {
                    ToastUtils.showToastById(R.string.invalid_ip_address);
                    return;
                }
                if (!StringUtils.isIpAddress(mEtNetmask.getText().toString())) {
                    ToastUtils.showToastById(R.string.invalid_netmask);
                    return;
                }
                if (!StringUtils.isIpAddress(mEtGateway.getText().toString())) {
                    ToastUtils.showToastById(R.string.invalid_gateway);
                    return;
                }
                //Check ip conflict
                if (isIpConflict()) {
                    ToastUtils.showToastById(R.string.ip_conflict);
                    return;
                }
                // The dialog is opened before the request and closed in showDeviceInfo.
                showWaitDialog();
                // The MAC comes from originalInfo because the form has no MAC field.
                editedInfo.setMacaddress(originalInfo.getMacaddress());
                editedInfo.setUsername(mEtUsername.getText().toString());
                editedInfo.setPassword(mEtPassword.getText().toString());
                editedInfo.setIpaddress(mEtIpAddress.getText().toString());
                editedInfo.setNetmask(mEtNetmask.getText().toString());
                editedInfo.setGateway(mEtGateway.getText().toString());
                RouterTasks.setDeviceInfo(this, editedInfo);
                break;
        }
    }

    /****************************Router response methods******************************/

    @Override
    public void showDeviceInfo(RouterDeviceInfo deviceInfo) {
        dismissWaitDialog();
        // A ret of -1 means the username or password was rejected, and any other negative value
        // means the save failed. Zero or above counts as success and goes back to the router
        // screen.
        if (deviceInfo.getRet() < 0) {
            if (deviceInfo.getRet() == -1) {
                ToastUtils.showToastById(R.string.invalid_username_or_password);
            } else {
                ToastUtils.showToastById(R.string.save_failed);
            }
        } else {
            ToastUtils.showToastById(R.string.save_success);
            RouterActivity.start(this);
        }
    }
}
