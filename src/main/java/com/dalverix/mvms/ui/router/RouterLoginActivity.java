/*
 * Collects router credentials, logs in to the router at the gateway passed in the starting intent,
 * then runs a chain of router requests before handing off to another screen. Next checks both
 * fields, opens a modal wait dialog and calls RouterTasks.login. Each callback from the view
 * interfaces either sends the next RouterTasks request and leaves the dialog open, or closes the
 * dialog and opens the screen for that outcome. showAccessDevices fills the devices field, and
 * showLinkFailover later marks it and passes it on, so those two callbacks depend on that order.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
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
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.routerview.RouterAccessView;
import com.dalverix.mvms.routerview.RouterDiscoveryView;
import com.dalverix.mvms.routerview.RouterLinkView;
import com.dalverix.mvms.routerview.RouterNetworkView;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.RouterTasks;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouterLoginActivity extends BaseActivity implements RouterDiscoveryView, RouterAccessView, RouterLinkView,RouterNetworkView {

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
    @BindView(R.id.btn_next)
    Button mBtNext;
    @BindView(R.id.btn_cancel)
    Button mBtCancel;

    /**
     * Read once from the intent extra in initData and used as the login target.
     */
    private String gateway;
    private MaterialDialog waitDialog;

    /**
     * Sorted list from the latest showAccessDevices. showLinkFailover marks its entries as
     * selected before passing it on.
     */
    private List<RouterDeviceInfo> devices;

    public static void start(Context context, String gateway) {
        Intent intent = new Intent(context, RouterLoginActivity.class);
        intent.putExtra("Router_Gateway", gateway);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router_login;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.login_low);
        gateway = getIntent().getStringExtra("Router_Gateway");
        // ACTION_DOWN on the scroll area hides the keyboard. Returning false leaves the event
        // unconsumed, so scrolling still works.
        mSvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    InputMethodUtils.hideKeyboard(RouterLoginActivity.this);
                return false;
            }
        });
    }

    @OnClick({R.id.btn_eye, R.id.btn_next, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_eye:
                // The eye's selected state picks one of the two password input types. For example,
                // a first tap selects it and applies 0x91, and a second tap restores 0x81.
                mIvEye.setSelected(!mIvEye.isSelected());
                if (mIvEye.isSelected())
                    mEtPassword.setInputType(0x91);
                else
                    mEtPassword.setInputType(0x81);
                Editable sable = mEtPassword.getText();
                // Puts the caret after the last character once the input type has changed.
                mEtPassword.setSelection(sable.length());
                break;
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // An empty field stops here, before any dialog or request, so no wait dialog is
                // left open.
                if (TextUtils.isEmpty(mEtUsername.getText())) {
                    ToastUtils.showToastById(R.string.username_can_not_empty);
                    return;
                }
                if (TextUtils.isEmpty(mEtPassword.getText())) {
                    ToastUtils.showToastById(R.string.password_can_not_empty);
                    return;
                }
                showWaitDialog();
                RouterTasks.login(this, gateway, mEtUsername.getText().toString(), mEtPassword.getText().toString());
                break;
            case R.id.btn_cancel:
                RouterActivity.start(RouterLoginActivity.this);
                break;
        }
    }

    @Override
    public void showDiscoveryDevices(RouterResponseInfo result) {
        // A negative ret is reported as a bad username or password and ends the chain with the
        // dialog closed.
        if (result.getRet() < 0) {
            dismissWaitDialog();
            ToastUtils.showToastById(R.string.invalid_username_or_password);
        } else {
            // The router screen is marked online only if it is still alive.
            RouterActivity activity = DalverixApplication.getRouterActivity();
            if (activity != null) activity.openRouterOnline();

            // On success the wait dialog stays open while the next request runs.
            RouterTasks.getLinkFailoverInfo(this);
        }
    }

    @Override
    public void showAccessDevices(RouterResponseInfo result) {
        // A non-empty list is stored sorted and another request follows. A null or empty list ends
        // the chain and reopens the router screen on its device list.
        if (result.getDevicesArr() != null && result.getDevicesArr().size() > 0) {
            devices = sortDevices(result.getDevicesArr());
            RouterTasks.getAccessDevices(this);
        } else {
            dismissWaitDialog();
            RouterActivity activity = DalverixApplication.getRouterActivity();
            if (activity != null) activity.openDeviceList();
            RouterActivity.start(this);
        }
    }

    @Override
    public void showLinkFailover(RouterResponseInfo result) {
        dismissWaitDialog();

        // set default select
        if (result.getAccessDevicesArr() != null && result.getAccessDevicesArr().size() > 0) {
            // For each reported selected device, the first entry in devices with the same MAC gets
            // select 1; the break only leaves the inner loop. For example, selected MACs A and C
            // checked against devices A, B and C mark A and C and leave B unchanged.
            for (RouterDeviceInfo selectedDeivce : result.getAccessDevicesArr())
                for (RouterDeviceInfo device : devices)
                    if (selectedDeivce.getMacaddress().equals(device.getMacaddress())) {
                        device.setSelect(1);
                        break;
                    }
        }
        // The list is passed on even when no device was reported as selected, in which case no
        // entry is marked here.
        RouterDeviceSelectActivity.start(this, devices);

        // Clearing the fields means that coming back to this screen asks for the credentials
        // again.
        mEtUsername.setText("");
        mEtPassword.setText("");
    }

    @Override
    public void showNetworkStatus(RouterResponseInfo result) {
        // If WAN, SIM1 or SIM2 is current, the discovered devices are fetched next and the dialog
        // stays open. Otherwise the user has to choose an internet mode.
        if (result.getWanCurrent() == 1 || result.getSim1Current() == 1 || result.getSim2Current() == 1) {
            RouterTasks.getAllDiscoveryDevices(this);
        }
        else {
            dismissWaitDialog();
            RouterInternetModeActivity.start(RouterLoginActivity.this);

            mEtUsername.setText("");
            mEtPassword.setText("");
        }
    }

    /**
     * Returns a new list with every IPC-type device first and all other types after, each group
     * ordered by StringUtils.compareVersion on the IP address strings. For example, types NC, IPC,
     * NC, IPC give the two IPCs and then the two others. The input list is left unchanged.
     */
    private List<RouterDeviceInfo> sortDevices(List<RouterDeviceInfo> list) {
        List<RouterDeviceInfo> ipcs = new ArrayList<>();
        List<RouterDeviceInfo> ncs = new ArrayList<>();
        for (RouterDeviceInfo device : list) {
            // The type match is exact and case-sensitive, so a type such as ipc falls into the
            // second group.
            if (device.getDevicetype().equals("IPC"))
                ipcs.add(device);
            else
                ncs.add(device);
        }
        Collections.sort(ipcs, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo device1, RouterDeviceInfo device2) {
                return StringUtils.compareVersion(device1.getIpaddress(), device2.getIpaddress());
            }
        });
        Collections.sort(ncs, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo device1, RouterDeviceInfo device2) {
                return StringUtils.compareVersion(device1.getIpaddress(), device2.getIpaddress());
            }
        });
        List<RouterDeviceInfo> devices = new ArrayList<>();
        devices.addAll(ipcs);
        devices.addAll(ncs);
        return devices;
    }

    private void showWaitDialog() {
        if (waitDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            // Touches outside the dialog cannot close it while a request chain is running.
            builder.canceledOnTouchOutside(false);
            waitDialog = builder.show();
        } else {
            waitDialog.show();
        }
    }

    /**
     * Hides the dialog but keeps the instance for the next showWaitDialog.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
