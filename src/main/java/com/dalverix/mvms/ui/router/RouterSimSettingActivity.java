/*
 * Edits the cellular settings of a router's two SIM slots and drives the setup steps that follow
 * saving them. initData fills the spinners, shows a wait dialog and calls
 * RouterTasks.getCellularInfo; showSimInfo stores the returned RouterSimInfo, and fillSimFields
 * copies the slot named by its simId into the form. simInfo holds both slots at once: fields
 * ending in 1 belong to simId 0 and fields ending in 2 to any other simId, and the form writes
 * back into it on a SIM switch and on Next. After RouterTasks.setCellularInfo, each callback
 * starts the next request: a non-negative ret leads to getAllDiscoveryDevices, a non-empty device
 * list is sorted into devices and followed by getAccessDevices, and showLinkFailover marks the
 * access devices and opens the device-select screen.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.routerview.RouterAccessView;
import com.dalverix.mvms.routerview.RouterCellularView;
import com.dalverix.mvms.routerview.RouterLinkView;
import com.dalverix.mvms.routerview.RouterSimView;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.RouterTasks;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Implements four router view callbacks; the wait dialog from showDialog stays up across the
 * chained requests until a callback ends the chain with dismissDialog.
 */
public class RouterSimSettingActivity extends BaseActivity implements RouterSimView, RouterCellularView,
        RouterAccessView, RouterLinkView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.sv_content)
    ScrollView mSvContent;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.sp_sim_card)
    NiceSpinner mSpSimCard;
    @BindView(R.id.et_apn)
    CleanEditText mEtApn;
    @BindView(R.id.et_user_name)
    CleanEditText mEtUsername;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.et_pin_code)
    CleanEditText mEtPinCode;
    @BindView(R.id.et_access_number)
    CleanEditText mEtAccessNumber;
    @BindView(R.id.sp_authentication_type)
    NiceSpinner mSpAuthenticationType;
    @BindView(R.id.sp_network_type)
    NiceSpinner mSpNetworkType;
    @BindView(R.id.et_sms_center)
    CleanEditText mEtSmsCenter;
    @BindView(R.id.btn_next)
    Button mBtNext;
    @BindView(R.id.btn_cancel)
    Button mBtCancel;

    /**
     * Single progress dialog, created lazily by showDialog and reused for every request.
     */
    private MaterialDialog dialog;
    /**
     * Settings of both SIM slots; null until showSimInfo runs, and Next is ignored while it is
     * null.
     */
    private RouterSimInfo simInfo;

    /**
     * Sorted discovery list set by showAccessDevices; showLinkFailover marks entries in it and
     * passes it on, so it must be set before that callback receives access devices.
     */
    private List<RouterDeviceInfo> devices;

    /**
     * Launches the screen with a plain intent and no extras; all data is fetched in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RouterSimSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the slot chosen by simId: 0 reads the fields ending in 1, any other value reads those
     * ending in 2; simInfo must be non-null.
     */
    private void fillSimFields() {
        mSpSimCard.setSelectedIndex(simInfo.getSimId());
        mEtApn.setText(simInfo.getSimId() == 0 ? simInfo.getApn1() : simInfo.getApn2());
        mEtUsername.setText(simInfo.getSimId() == 0 ? simInfo.getUsername1() : simInfo.getUsername2());
        mEtPassword.setText(simInfo.getSimId() == 0 ? simInfo.getPassword1() : simInfo.getPassword2());
        mEtPinCode.setText(simInfo.getSimId() == 0 ? simInfo.getPinCode1() : simInfo.getPinCode2());
        mEtAccessNumber.setText(simInfo.getSimId() == 0 ? simInfo.getAccessNumber1() : simInfo.getAccessNumber2());
        if (simInfo.getSimId() == 0) {
            // Authentication types up to 4 are used directly as spinner positions; a larger stored
            // value falls back to position 0.
            if (simInfo.getAuthenticationType1() <= 4)
                mSpAuthenticationType.setSelectedIndex(simInfo.getAuthenticationType1());
            else
                mSpAuthenticationType.setSelectedIndex(0);
            // Reverses the network spinner mapping: stored 2 shows position 1, stored 4 shows
            // position 2, and any other value, for example 3, shows position 0.
            if (simInfo.getNetworkType1() == 2) {
                mSpNetworkType.setSelectedIndex(1);
            } else if (simInfo.getNetworkType1() == 4) {
                mSpNetworkType.setSelectedIndex(2);
            } else {
                mSpNetworkType.setSelectedIndex(0);
            }
        } else {
            // Same clamping and mapping for the second slot, so networkType2 = 4 selects position
            // 2.
            if (simInfo.getAuthenticationType2() <= 4)
                mSpAuthenticationType.setSelectedIndex(simInfo.getAuthenticationType2());
            else
                mSpAuthenticationType.setSelectedIndex(0);
            if (simInfo.getNetworkType2() == 2) {
                mSpNetworkType.setSelectedIndex(1);
            } else if (simInfo.getNetworkType2() == 4) {
                mSpNetworkType.setSelectedIndex(2);
            } else {
                mSpNetworkType.setSelectedIndex(0);
            }
        }
        mEtSmsCenter.setText(simInfo.getSimId() == 0 ? simInfo.getSmsCenter1() : simInfo.getSmsCenter2());
    }

    // IPC devices first, each group ordered by IP address
    private List<RouterDeviceInfo> sortDevices(List<RouterDeviceInfo> source) {
        List<RouterDeviceInfo> ipcList = new ArrayList<>();
        List<RouterDeviceInfo> otherList = new ArrayList<>();
        // Splits on an exact, case-sensitive match with "IPC"; sorting each group on its own keeps
        // every IPC entry ahead of the rest, e.g. [other a, IPC b, other c] becomes IPC b, then a
        // and c in compareVersion order.
        for (RouterDeviceInfo info : source) {
            if (info.getDevicetype().equals("IPC")) {
                ipcList.add(info);
            } else {
                otherList.add(info);
            }
        }
        Collections.sort(ipcList, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo o1, RouterDeviceInfo o2) {
                return StringUtils.compareVersion(o1.getIpaddress(), o2.getIpaddress());
            }
        });
        Collections.sort(otherList, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo o1, RouterDeviceInfo o2) {
                return StringUtils.compareVersion(o1.getIpaddress(), o2.getIpaddress());
            }
        });
        // Builds a new list, so the caller's source list keeps its original order.
        List<RouterDeviceInfo> result = new ArrayList<>();
        result.addAll(ipcList);
        result.addAll(otherList);
        return result;
    }

    @Override
    public void showSimInfo(RouterSimInfo info) {
        // Ends the wait started in initData before filling the form from the new data.
        dismissDialog();
        this.simInfo = info;
        fillSimFields();
    }

    @Override
    public void showAccessDevices(RouterResponseInfo info) {
        // A null or empty device list ends the chain here, so the access-device request is made
        // only when there are devices to match against.
        if (info.getDevicesArr() != null && info.getDevicesArr().size() > 0) {
            devices = sortDevices(info.getDevicesArr());
            // devices is stored before this request so showLinkFailover can mark entries in it.
            RouterTasks.getAccessDevices(this);
        } else {
            dismissDialog();
            // Same exit as the success screen's button: an existing RouterActivity, if the
            // application holds one, is told to open its device list, then RouterActivity is
            // started.
            RouterActivity activity = DalverixApplication.getRouterActivity();
            if (activity != null) {
                activity.openDeviceList();
            }
            RouterActivity.start(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router_sim_setting;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.sim_card_settings);
        mSvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on the first down event; returning false lets the ScrollView
                // still handle the touch and scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodUtils.hideKeyboard(RouterSimSettingActivity.this);
                }
                return false;
            }
        });
        mSpSimCard.attachDataSource(Arrays.asList(getResources().getStringArray(R.array.router_sim_card_list)));
        // Relies on simInfo from showSimInfo; authentication and network type are not copied on a
        // switch because their own listeners write them into simInfo as soon as they change.
        mSpSimCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // keep the input of the SIM card that was shown before switching
                if (position != 0) {
                    // Moving to a non-zero position means slot 1 was on screen, so the form goes
                    // into the fields ending in 1; the else branch saves into slot 2 when moving
                    // back to position 0.
                    simInfo.setApn1(mEtApn.getText().toString());
                    simInfo.setUsername1(mEtUsername.getText().toString());
                    simInfo.setPassword1(mEtPassword.getText().toString());
                    simInfo.setPinCode1(mEtPinCode.getText().toString());
                    simInfo.setAccessNumber1(mEtAccessNumber.getText().toString());
                    simInfo.setSmsCenter1(mEtSmsCenter.getText().toString());
                } else {
                    simInfo.setApn2(mEtApn.getText().toString());
                    simInfo.setUsername2(mEtUsername.getText().toString());
                    simInfo.setPassword2(mEtPassword.getText().toString());
                    simInfo.setPinCode2(mEtPinCode.getText().toString());
                    simInfo.setAccessNumber2(mEtAccessNumber.getText().toString());
                    simInfo.setSmsCenter2(mEtSmsCenter.getText().toString());
                }
                // simId changes only after the save, so fillSimFields then loads the slot just
                // selected.
                simInfo.setSimId(position);
                fillSimFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpAuthenticationType.attachDataSource(Arrays.asList(getResources().getStringArray(R.array.router_auto_type_list)));
        mSpAuthenticationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored unchanged as the authentication type of the slot on
                // screen; fillSimFields accepts it back only up to 4.
                if (simInfo.getSimId() == 0)
                    simInfo.setAuthenticationType1(position);
                else
                    simInfo.setAuthenticationType2(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpNetworkType.attachDataSource(Arrays.asList(getResources().getStringArray(R.array.router_network_type_list)));
        mSpNetworkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // list positions 0, 1, 2 stand for network type values 0, 2, 4
                if (simInfo.getSimId() == 0) {
                    // A position above 2 leaves the stored type unchanged.
                    if (position == 0)
                        simInfo.setNetworkType1(0);
                    else if (position == 1)
                        simInfo.setNetworkType1(2);
                    else if (position == 2)
                        simInfo.setNetworkType1(4);
                } else {
                    if (position == 0)
                        simInfo.setNetworkType2(0);
                    else if (position == 1)
                        simInfo.setNetworkType2(2);
                    else if (position == 2)
                        simInfo.setNetworkType2(4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The dialog is shown before the request; showSimInfo is the callback that dismisses it
        // and fills the form.
        showDialog();
        RouterTasks.getCellularInfo(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each spinner's drop-down is closed only when its popup exists and is showing, since
        // popupWindow may be null.
        if (mSpSimCard.popupWindow != null && mSpSimCard.popupWindow.isShowing()) {
            mSpSimCard.dismissDropDown();
        }
        if (mSpAuthenticationType.popupWindow != null && mSpAuthenticationType.popupWindow.isShowing()) {
            mSpAuthenticationType.dismissDropDown();
        }
        if (mSpNetworkType.popupWindow != null && mSpNetworkType.popupWindow.isShowing()) {
            mSpNetworkType.dismissDropDown();
        }
    }

    @OnClick({R.id.tv_skip, R.id.btn_next, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Skip goes straight to the success screen without sending the form.
                RouterSuccessActivity.start(this);
                break;
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // Next does nothing until showSimInfo has stored data to edit.
                if (simInfo == null) {
                    return;
                }
                // An empty PIN is allowed; a non-empty one must pass StringUtils.isNumericCode
                // before anything is sent.
                if (!TextUtils.isEmpty(mEtPinCode.getText()) &&
                        !StringUtils.isNumericCode(mEtPinCode.getText().toString())) {
                    ToastUtils.showToastById(R.string.pin_code_must_be_numeric);
                    return;
                }
                showDialog();
                // The form writes back only on a SIM switch, so the visible slot is copied into
                // simInfo here before the whole object, with both slots, is sent.
                if (simInfo.getSimId() == 0) {
                    simInfo.setApn1(mEtApn.getText().toString());
                    simInfo.setUsername1(mEtUsername.getText().toString());
                    simInfo.setPassword1(mEtPassword.getText().toString());
                    simInfo.setPinCode1(mEtPinCode.getText().toString());
                    simInfo.setAccessNumber1(mEtAccessNumber.getText().toString());
                    simInfo.setSmsCenter1(mEtSmsCenter.getText().toString());
                } else {
                    simInfo.setApn2(mEtApn.getText().toString());
                    simInfo.setUsername2(mEtUsername.getText().toString());
                    simInfo.setPassword2(mEtPassword.getText().toString());
                    simInfo.setPinCode2(mEtPinCode.getText().toString());
                    simInfo.setAccessNumber2(mEtAccessNumber.getText().toString());
                    simInfo.setSmsCenter2(mEtSmsCenter.getText().toString());
                }
                RouterTasks.setCellularInfo(this, simInfo);
                break;
            case R.id.btn_cancel:
                // Cancel returns to RouterActivity without sending anything.
                RouterActivity.start(this);
                break;
        }
    }

    @Override
    public void showLinkFailover(RouterResponseInfo info) {
        dismissDialog();
        // For each access device, the first entry in devices with an equal MAC address gets select
        // 1; the break means a duplicated MAC marks only its first entry, and unmatched entries
        // keep their select value.
        if (info.getAccessDevicesArr() != null && info.getAccessDevicesArr().size() > 0) {
            for (RouterDeviceInfo deviceInfo : info.getAccessDevicesArr()) {
                for (RouterDeviceInfo tempInfo : devices) {
                    if (deviceInfo.getMacaddress().equals(tempInfo.getMacaddress())) {
                        tempInfo.setSelect(1);
                        break;
                    }
                }
            }
        }
        // The device-select screen opens whether or not any entry was marked.
        RouterDeviceSelectActivity.start(this, devices);
    }

    @Override
    public void showCellularInfo(RouterSimInfo info) {
        // A negative ret ends the chain with a toast; otherwise the dialog stays up while the
        // discovery request runs.
        if (info.getRet() < 0) {
            dismissDialog();
            ToastUtils.showToastById(R.string.failed_to_send_request);
        } else {
            RouterTasks.getAllDiscoveryDevices(this);
        }
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * On first use builds an indeterminate progress dialog that an outside touch cannot close,
     * then reshows that same instance on later calls.
     */
    private void showDialog() {
        if (dialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            dialog = builder.show();
        } else {
            dialog.show();
        }
    }
}
