/*
 * Lets the user review and edit a router's WAN settings (DHCP client or static IP, DNS, MTU, NAT),
 * then leads on to selecting devices. initData shows a progress dialog and makes the first router
 * request, and replies come back through the view callbacks, each of which makes the next
 * RouterTasks call. A login result leads to getWanInfo, and WAN info either fills the form or is
 * pushed back as DHCP. WAN status leads to device discovery, access devices lead to a further
 * query, and link failover opens the device selection screen. wanInfo is the single model the form
 * reads from and writes into, while isChangeToWan and isWaitingForSend decide which branch the
 * next reply takes.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.routerview.RouterAccessView;
import com.dalverix.mvms.routerview.RouterLinkView;
import com.dalverix.mvms.routerview.RouterLoginView;
import com.dalverix.mvms.routerview.RouterWanStatusView;
import com.dalverix.mvms.routerview.RouterWanView;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.local.table.RouterWanInfo;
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

import org.angmarch.views.NiceSpinner;

/**
 * Passes itself as the view to every RouterTasks call it makes, so each reply in the flow lands in
 * one of the callbacks below.
 */
public class RouterWanSettingActivity extends BaseActivity implements RouterLoginView,
        RouterWanView, RouterWanStatusView, RouterAccessView, RouterLinkView {

    @BindView(R.id.sc_use_peer_dns)
    SwitchCompat mScUserPeerDns;

    @BindView(R.id.sc_nat)
    SwitchCompat mScNat;

    @BindView(R.id.ll_network_address)
    LinearLayout mLlNetworkAddress;

    @BindView(R.id.ll_user_peer_dns)
    LinearLayout mLlUserPeerDns;

    @BindView(R.id.et_ipv4_address)
    CleanEditText mEtIpv4Address;

    @BindView(R.id.et_netmask)
    CleanEditText mEtNetmask;

    @BindView(R.id.et_ipv4_gateway)
    CleanEditText mEtIpv4Gateway;

    @BindView(R.id.et_primary_dns)
    CleanEditText mEtPrimaryDns;

    @BindView(R.id.et_secondary_dns)
    CleanEditText mEtSecondaryDns;

    @BindView(R.id.et_mtu)
    CleanEditText mEtMtu;

    @BindView(R.id.ll_dns)
    LinearLayout mLlDns;

    @BindView(R.id.sp_connection_type)
    NiceSpinner mSpConnectionType;

    /**
     * Created on the first showProgress and reused afterwards; null until then.
     */
    private MaterialDialog progressDialog;
    /**
     * Set from the login response; when true, the next WAN info reply is forced to DHCP and sent
     * back instead of being shown.
     */
    private boolean isChangeToWan = false;
    /**
     * Null until the first successful showWanInfo; the listeners set in initData and the Next
     * handler all write into this object.
     */
    private RouterWanInfo wanInfo;
    /**
     * Sorted result of splitAndSortDevices, kept between showAccessDevices and showLinkFailover,
     * which marks entries in it.
     */
    private List<RouterDeviceInfo> deviceList;
    /**
     * True only between the automatic DHCP push in showWanInfo and the next showWanStatus call.
     */
    private boolean isWaitingForSend = false;

    @BindView(R.id.btn_next)
    Button mBtNext;

    @BindView(R.id.btn_cancel)
    Button mBtCancel;

    @BindView(R.id.tv_skip)
    TextView mTvSkip;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.sv_content)
    ScrollView mSvContent;

    /**
     * Does nothing if the dialog was never created; dismissing keeps the instance so showProgress
     * can reuse it.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first call builds an indeterminate dialog (progress(true, 0)) showing update_wait that a
     * touch outside does not close; later calls reshow the same instance, so repeated calls never
     * stack dialogs.
     */
    private void showProgress() {
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.show();
        } else {
            progressDialog.show();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RouterWanSettingActivity.class));
    }

    /**
     * Android only calls this when the activity handles the change itself rather than being
     * recreated; an open spinner dropdown is closed so it is not left showing across the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSpConnectionType.popupWindow != null && mSpConnectionType.popupWindow.isShowing()) {
            mSpConnectionType.dismissDropDown();
        }
    }

    /**
     * Rewrites every control from wanInfo. connectType 0 selects index 1 (static IP), shows the
     * address block, hides the peer-DNS switch and always shows DNS. Any other value selects index
     * 0 (DHCP client), hides the address block, shows the switch and shows DNS only when peer DNS
     * is off. For example, connectType 1 with dhcp_usePeerDNS 1 leaves only MTU, the switch and
     * NAT visible. MTU is written as text, so a stored 0 appears as "0".
     */
    private void fillForm() {
        if (wanInfo.getConnectType() == 0) {
            mSpConnectionType.setSelectedIndex(1);
        } else {
            mSpConnectionType.setSelectedIndex(0);
        }
        mLlNetworkAddress.setVisibility(wanInfo.getConnectType() == 0 ? View.VISIBLE : View.GONE);
        mEtIpv4Address.setText(wanInfo.getIpv4Address());
        mEtNetmask.setText(wanInfo.getNetmask());
        mEtIpv4Gateway.setText(wanInfo.getIpv4Gateway());
        mEtMtu.setText(String.valueOf(wanInfo.getMtu()));
        mLlUserPeerDns.setVisibility(wanInfo.getConnectType() == 0 ? View.GONE : View.VISIBLE);
        // setChecked fires the listener from initData when the state changes, which writes the
        // same value back into wanInfo.
        mScUserPeerDns.setChecked(wanInfo.isDhcp_usePeerDNS() == 1);
        if (wanInfo.getConnectType() == 0) {
            mLlDns.setVisibility(View.VISIBLE);
        } else {
            mLlDns.setVisibility(wanInfo.isDhcp_usePeerDNS() == 0 ? View.VISIBLE : View.GONE);
        }
        mEtPrimaryDns.setText(wanInfo.getPrimaryDNS());
        mEtSecondaryDns.setText(wanInfo.getSecondaryDNS());
        mScNat.setChecked(wanInfo.isNat() == 1);
    }

    // IPC devices first, then the rest; each group ordered by IP address
    private List<RouterDeviceInfo> splitAndSortDevices(List<RouterDeviceInfo> lists) {
        List<RouterDeviceInfo> ipc = new ArrayList<>();
        List<RouterDeviceInfo> nvr = new ArrayList<>();
        for (RouterDeviceInfo device : lists) {
            // Any device whose type is not exactly "IPC" goes to the second group, whatever its
            // type.
            if (device.getDevicetype().equals("IPC")) {
                ipc.add(device);
            } else {
                nvr.add(device);
            }
        }
        // Order within each group is whatever StringUtils.compareVersion returns for the two IP
        // strings; Collections.sort is stable, so equal addresses keep their input order.
        Collections.sort(ipc, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo device1, RouterDeviceInfo device2) {
                return StringUtils.compareVersion(device1.getIpaddress(), device2.getIpaddress());
            }
        });
        Collections.sort(nvr, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo device1, RouterDeviceInfo device2) {
                return StringUtils.compareVersion(device1.getIpaddress(), device2.getIpaddress());
            }
        });
        // Concatenation puts every IPC entry ahead of the rest; the input list is only read.
        List<RouterDeviceInfo> sort = new ArrayList<>();
        sort.addAll(ipc);
        sort.addAll(nvr);
        return sort;
    }

    @Override
    public void showWanInfo(RouterWanInfo info) {
        // A negative ret ends the wait without touching wanInfo or the form.
        if (info.getRet() < 0) {
            dismissProgress();
            return;
        }
        wanInfo = info;
        // The form only handles connectType 0 and 1, so a value of 2 or more is replaced by 1; the
        // progress dialog stays up until showWanStatus sees the flag set below.
        if (isChangeToWan || info.getConnectType() >= 2) {
            // Switch to DHCP and push it to the router before showing the form
            wanInfo.setConnectType(1);
            // Set before the send so that showWanStatus treats the next reply as this push rather
            // than as a user save.
            isWaitingForSend = true;
            RouterTasks.setWanInfo(this, wanInfo);
        } else {
            dismissProgress();
            fillForm();
        }
    }

    @Override
    public void showLoginResult(RouterResponseInfo info) {
        // A negative ret closes the dialog and stops the flow here.
        if (info.getRet() < 0) {
            dismissProgress();
            return;
        }
        // Recorded before getWanInfo so that showWanInfo can read it when the reply arrives.
        isChangeToWan = info.getIsChangeToWan() == 1;
        RouterTasks.getWanInfo(this);
    }

    @Override
    public void showAccessDevices(RouterResponseInfo responseInfo) {
        // A non-empty list is sorted into deviceList for showLinkFailover, and a further
        // getAccessDevices request is made with the dialog still up.
        if (responseInfo.getDevicesArr() != null && responseInfo.getDevicesArr().size() > 0) {
            deviceList = splitAndSortDevices(responseInfo.getDevicesArr());
            RouterTasks.getAccessDevices(this);
        } else {
            // With no devices the setup ends: openDeviceList is called on the application's
            // RouterActivity if one is held, and RouterActivity is started in either case.
            dismissProgress();
            RouterActivity router = DalverixApplication.getRouterActivity();
            if (router != null) router.openDeviceList();
            RouterActivity.start(this);
        }
    }

    @Override
    public void showWanStatus(RouterWanInfo info) {
        // The flag is checked before ret, so the reply to the automatic push fills the form even
        // when ret is negative.
        if (isWaitingForSend) {
            // Reply to the automatic DHCP update sent from showWanInfo
            isWaitingForSend = false;
            dismissProgress();
            fillForm();
        } else if (info.getRet() < 0) {
            dismissProgress();
            ToastUtils.showToastById(R.string.failed_to_send_request);
        } else {
            // On success the dialog stays up while device discovery runs.
            RouterTasks.getAllDiscoveryDevices(this);
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_next, R.id.tv_skip})
    public void onViewClicked(View view) {
        // Cancel returns to RouterActivity and Skip goes to RouterSuccessActivity, neither saving
        // anything; Next validates, stopping at the first failure with a toast, then copies the
        // fields into wanInfo and sends it.
        switch (view.getId()) {
            case R.id.btn_cancel:
                RouterActivity.start(this);
                break;
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // wanInfo is null until the first WAN info reply, so Next does nothing before the
                // form has loaded.
                if (wanInfo == null) {
                    return;
                }
                // Static IP: address, netmask and gateway must be filled in and pass
                // StringUtils.isIpAddress. All emptiness checks run before any format check, so an
                // empty gateway is reported even when the address is malformed. The DNS fields are
                // optional but must pass the same check when filled in.
                if (wanInfo.getConnectType() == 0) {
                    if (TextUtils.isEmpty(mEtIpv4Address.getText())) {
                        ToastUtils.showToastById(R.string.ipv4_address_cannot_be_empty);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtNetmask.getText())) {
                        ToastUtils.showToastById(R.string.netmask_cannot_be_empty);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtIpv4Gateway.getText())) {
                        ToastUtils.showToastById(R.string.gateway_cannot_be_empty);
                        return;
                    }
                    if (!StringUtils.isIpAddress(mEtIpv4Address.getText().toString())) {
                        ToastUtils.showToastById(R.string.invalid_ipv4_address);
                        return;
                    }
                    if (!StringUtils.isIpAddress(mEtNetmask.getText().toString())) {
                        ToastUtils.showToastById(R.string.invalid_netmask);
                        return;
                    }
                    if (!StringUtils.isIpAddress(mEtIpv4Gateway.getText().toString())) {
                        ToastUtils.showToastById(R.string.invalid_gateway);
                        return;
                    }
                    if (!TextUtils.isEmpty(mEtPrimaryDns.getText()) &&
                            !StringUtils.isIpAddress(mEtPrimaryDns.getText().toString())) {
                        ToastUtils.showToastById(R.string.invalid_primary_dns);
                        return;
                    }
                    if (!TextUtils.isEmpty(mEtSecondaryDns.getText()) &&
                            !StringUtils.isIpAddress(mEtSecondaryDns.getText().toString())) {
                        ToastUtils.showToastById(R.string.invalid_secondary_dns);
                        return;
                    }

                } else {
                    // In DHCP mode only DNS is checked, and only when peer DNS is off, because the
                    // DNS block is hidden otherwise; the address fields are not validated.
                    if (wanInfo.isDhcp_usePeerDNS() == 0) {
                        if (!TextUtils.isEmpty(mEtPrimaryDns.getText()) &&
                                !StringUtils.isIpAddress(mEtPrimaryDns.getText().toString())) {
                            ToastUtils.showToastById(R.string.invalid_primary_dns);
                            return;
                        }
                        if (!TextUtils.isEmpty(mEtSecondaryDns.getText()) &&
                                !StringUtils.isIpAddress(mEtSecondaryDns.getText().toString())) {
                            ToastUtils.showToastById(R.string.invalid_secondary_dns);
                            return;
                        }
                    }
                }
                // An empty MTU skips the check and is stored as 0 below. Text that does not parse,
                // including a number too large for int, leaves mtu at 0 and so fails the 68 to
                // 1500 range. For example, "1500" passes, while "1501" and "abc" fail.
                if (!TextUtils.isEmpty(mEtMtu.getText())) {
                    int mtu = 0;
                    try {
                        mtu = Integer.parseInt(mEtMtu.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mtu < 68 || mtu > 1500) {
                        ToastUtils.showToastById(R.string.valid_mtu_range);
                        return;
                    }
                }
                showProgress();
                // The address fields are copied in both modes, so in DHCP mode whatever text they
                // hold is sent as well.
                wanInfo.setIpv4Address(mEtIpv4Address.getText().toString());
                wanInfo.setNetmask(mEtNetmask.getText().toString());
                wanInfo.setIpv4Gateway(mEtIpv4Gateway.getText().toString());
                if (TextUtils.isEmpty(mEtMtu.getText().toString())) {
                    wanInfo.setMtu(0);
                } else {
                    // This parse cannot fail: a non-empty MTU only reaches here if the earlier
                    // parse succeeded and the value lay within 68 to 1500.
                    wanInfo.setMtu(Integer.parseInt(mEtMtu.getText().toString()));
                }
                // With peer DNS on in DHCP mode, empty DNS strings are sent whatever the hidden
                // fields contain.
                if (wanInfo.getConnectType() == 0 || wanInfo.isDhcp_usePeerDNS() == 0) {
                    wanInfo.setPrimaryDNS(mEtPrimaryDns.getText().toString());
                    wanInfo.setSecondaryDNS(mEtSecondaryDns.getText().toString());
                } else {
                    wanInfo.setPrimaryDNS("");
                    wanInfo.setSecondaryDNS("");
                }
                // The dialog shown above stays up until a callback dismisses it; because
                // isWaitingForSend is false, a successful reply in showWanStatus leads on to
                // device discovery.
                RouterTasks.setWanInfo(this, wanInfo);
                break;
            case R.id.tv_skip:
                RouterSuccessActivity.start(this);
                break;
        }
    }

    @Override
    public void showLinkFailover(RouterResponseInfo info) {
        // Each device in deviceList whose MAC address equals one in accessDevicesArr is marked
        // with setSelect(1), and the whole list goes to device selection. The inner break stops at
        // the first match, so if two entries shared a MAC only the first would be marked. Entries
        // that are already marked are never cleared.
        dismissProgress();
        if (info.getAccessDevicesArr() != null && info.getAccessDevicesArr().size() > 0) {
            for (RouterDeviceInfo accessDevice : info.getAccessDevicesArr()) {
                for (RouterDeviceInfo device : deviceList) {
                    if (accessDevice.getMacaddress().equals(device.getMacaddress())) {
                        device.setSelect(1);
                        break;
                    }
                }
            }
        }
        RouterDeviceSelectActivity.start(this, deviceList);
    }

    @Override
    protected void initData() {
        // All listeners are registered before the first request, so the form reacts once data
        // arrives; the dialog then waits for the reply to setPortInfoToWan.
        setToolbarTitleRes(mToolbar, true, R.string.wan_settings);
        mSvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN anywhere in the scroll view hides the keyboard; returning false
                // leaves the event to the ScrollView, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodUtils.hideKeyboard(RouterWanSettingActivity.this);
                }
                return false;
            }
        });
        // Index 0 is DHCP client and index 1 is static IP. fillForm and the item listener rely on
        // this order, mapping index 1 to connectType 0 and index 0 to 1.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.dhcp_client));
        list.add(getString(R.string.static_ip));
        mSpConnectionType.attachDataSource(list);
        mSpConnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    wanInfo.setConnectType(0);
                } else {
                    wanInfo.setConnectType(1);
                }
                // Field text is saved into wanInfo before fillForm rewrites every field from it,
                // so edits typed before switching type survive the switch; an MTU that does not
                // parse keeps the previously stored value.
                wanInfo.setIpv4Address(mEtIpv4Address.getText().toString());
                wanInfo.setNetmask(mEtNetmask.getText().toString());
                wanInfo.setIpv4Gateway(mEtIpv4Gateway.getText().toString());
                if (TextUtils.isEmpty(mEtMtu.getText().toString())) {
                    wanInfo.setMtu(0);
                } else {
                    try {
                        wanInfo.setMtu(Integer.parseInt(mEtMtu.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                wanInfo.setPrimaryDNS(mEtPrimaryDns.getText().toString());
                wanInfo.setSecondaryDNS(mEtSecondaryDns.getText().toString());
                fillForm();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mScUserPeerDns.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps dhcp_usePeerDNS in step with the switch, which the Next handler reads to
                // choose the DNS checks and what to send.
                wanInfo.setDhcp_usePeerDNS(isChecked ? 1 : 0);
                mLlDns.setVisibility(wanInfo.isDhcp_usePeerDNS() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        mScNat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 or 0 and sent with the next save.
                wanInfo.setNat(isChecked ? 1 : 0);
            }
        });
        showProgress();
        RouterTasks.setPortInfoToWan(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected int getLayoutResId() {
        // IDs in this layout must match the bound views, because binding requires each one to
        // exist.
        return R.layout.activity_router_wan_setting;
    }
}
