/*
 * Shows the devices the connected router has discovered, lets the user grant or revoke each
 * device's access, and shows the router's link status and a settings menu. RouterActivity sets
 * routerConnected, pendingSearch and routerName, and onResume reads them to either show the
 * disconnected view or start a search. loadDevices makes blocking MsNdkCtrl queries on a new
 * thread: link failover state first, then discovered devices, then the access list. It posts the
 * results to the UI thread, which stores networkStatusFlags and deviceList and calls
 * showRouterInfo. Three view states, showDisconnected, showSearching and showRouterInfo, toggle
 * the same bound views, and the popups in onClick are built from the stored flags.
 */
package com.dalverix.mvms.ui.router;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.FunctionMenuAdapter;
import com.dalverix.mvms.adapter.NetworkStatusAdapter;
import com.dalverix.mvms.adapter.RouterDeviceAdapter;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Serves as the click listener for the router name, the arrow and the setting icon, which are
 * registered in onCreateView.
 */
public class DeviceSettingFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.fl_router_icon)
    FrameLayout mFlRouterIcon;
    @BindView(R.id.tv_router_tip)
    TextView mTvRouterTip;
    @BindView(R.id.pb_loading)
    MaterialProgressBar mPbLoading;
    @BindView(R.id.ll_list_header)
    RelativeLayout mRlListHeader;
    @BindView(R.id.iv_network_status)
    ImageView mIvNetworkStatus;
    @BindView(R.id.tv_router_name)
    TextView mTvRouterName;
    @BindView(R.id.iv_arrow)
    ImageView mIvArrow;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.tv_bottom_tip)
    TextView mTvBottomTip;

    /**
     * Shown in the list header by showRouterInfo; RouterActivity copies it from the router
     * fragment's ssid.
     */
    public String routerName;
    /**
     * While false, both onResume and a pull-to-refresh show the disconnected view and make no
     * router query.
     */
    public boolean routerConnected = false;
    /**
     * A one-shot request: onResume clears it before starting the search, so a later resume does
     * not search again.
     */
    public boolean pendingSearch = false;
    // Bit 0: SIM1 active, bit 1: SIM2 active, bit 2: WAN active
    private int networkStatusFlags;

    private Unbinder unbinder;
    private PopupWindow settingPopup;
    private PopupWindow networkStatusPopup;
    /**
     * Recreated each time the settings popup opens.
     */
    private FunctionMenuAdapter funcListAdapter;
    private RouterDeviceAdapter deviceAdapter;
    /**
     * Replaced by a new list on each load result. It is empty when the router reports no devices
     * or the failover query fails, and it is passed whole to RouterEditDeviceActivity.
     */
    private List<RouterDeviceInfo> deviceList;
    /**
     * Created on first use by showLoading and reused after that.
     */
    private MaterialDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_device_setting, container, false);
        // The returned Unbinder is released in onDestroy. After that the bound fields are null,
        // which is why the posted UI callbacks check mRefreshLayout first.
        unbinder = ButterKnife.bind(this,view);
        mTvRouterName.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        deviceAdapter = new RouterDeviceAdapter(R.layout.adapter_router_device_setting_device_node);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(getActivity(), mRvDeviceList, false, deviceAdapter);
        // Tapping a row opens the editor for an activated device. Toggling the access switch sends
        // the change to the router off the main thread.
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // A negative position has no item behind it, so the click is dropped.
                if (i < 0) return;
                RouterActivity activity = (RouterActivity) getActivity();
                if (activity == null) return;
                RouterDeviceInfo deviceInfo = (RouterDeviceInfo) adapter.getItem(i);
                if (deviceInfo == null) return;
                if (view.getId() == R.id.ll_node) {
                    // An activestatus of 0 blocks editing and only shows a toast.
                    if (deviceInfo.getActivestatus() == 0) {
                        ToastUtils.showToastById(R.string.please_activate_the_device_first);
                    } else {
                        RouterEditDeviceActivity.start(getActivity(), deviceInfo, deviceList);
                    }
                } else if (view.getId() == R.id.sc_access) {
                    // The dialog is dismissed in the UI-thread callback after the router has
                    // answered, whether it accepted the change or not.
                    showLoading();
                    // CompoundButton toggles itself before its click listeners run, so isChecked
                    // already holds the state the user asked for.
                    SwitchCompat scAccess = (SwitchCompat) view;
                    // just("") emits once. With subscribeOn(newThread) the blocking native call in
                    // onNext runs on a fresh thread, not the main thread.
                    Observable.just("")
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull String s) {
                                    // The native calls take an array of MACs, so the single device
                                    // is wrapped in a one-element array.
                                    List<String> macList = new ArrayList<>();
                                    macList.add(deviceInfo.getMacaddress());
                                    RouterResponseInfo responseInfo = new RouterResponseInfo();
                                    // Checked grants access through routerSetAccessDevice and
                                    // unchecked revokes it through routerDelAccessDevice. Both
                                    // fill responseInfo with the router's answer.
                                    if (scAccess.isChecked()) {
                                        MsNdkCtrl.routerSetAccessDevice(macList.toArray(new String[macList.size()]), responseInfo);
                                    } else {
                                        MsNdkCtrl.routerDelAccessDevice(macList.toArray(new String[macList.size()]), responseInfo);
                                    }
                                    // The dialog and the switch are touched only on the UI thread,
                                    // reached through the activity captured before the background
                                    // work began.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            // Revert the switch when the router rejected the change
                                            if (responseInfo.getRet() < 0) {
                                                // Example: the user turns access on and getRet
                                                // returns -1, so the switch is set back to off and
                                                // keeps matching the router's list.
                                                scAccess.setChecked(!scAccess.isChecked());
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            }
        });
        // A pull goes through refreshDevices, which checks routerConnected before querying.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshDevices();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this every @BindView field is null, and callbacks still queued by loadDevices
        // return early on their mRefreshLayout check.
        unbinder.unbind();
    }

    /**
     * Each of the three outcomes ends on the UI thread with finishRefresh and showRouterInfo. A
     * failed failover query gives flags 0 and an empty list. No discovered devices keeps the flags
     * and gives an empty list. Otherwise the flags are kept and the devices come back sorted, with
     * their access marks set. With no activity, no query is made and the disconnected view is
     * shown.
     */
    private void loadDevices() {
        RouterActivity activity = (RouterActivity) getActivity();
        if (activity == null) {
            showDisconnected();
            return;
        }

        Observable.just("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        RouterResponseInfo responseInfo = new RouterResponseInfo();
                        // A negative ret skips the discovery and access queries entirely.
                        int ret = MsNdkCtrl.routerGetLinkFailoverInfo(responseInfo);
                        if (ret >= 0) {
                            // Example: SIM1 current and WAN current give 0x01 | 0x04 = 5. The
                            // header then shows the "on" icon, and the popup rows read SIM1 "1",
                            // SIM2 "0", WAN "1".
                            int flags = 0;
                            if (responseInfo.getSim1Current() == 1) {
                                flags |= 0x01;
                            }
                            if (responseInfo.getSim2Current() == 1) {
                                flags |= 0x02;
                            }
                            if (responseInfo.getWanCurrent() == 1) {
                                flags |= 0x04;
                            }
                            // Copied to a final local so the anonymous Runnables below can capture
                            // it.
                            final int newFlags = flags;
                            RouterResponseInfo responseDeviceInfo = new RouterResponseInfo();
                            MsNdkCtrl.routerGetAllDiscoveryDevices(responseDeviceInfo);
                            // A null or empty device array takes the else branch, which shows an
                            // empty list.
                            if (responseDeviceInfo.getDevicesArr() != null && responseDeviceInfo.getDevicesArr().size() > 0) {
                                // Sorted once here; the access marks below are set on these same
                                // objects, so the order is kept.
                                final List<RouterDeviceInfo> newDevices = sortDevices(responseDeviceInfo.getDevicesArr());
                                RouterResponseInfo accessDevicesInfo = new RouterResponseInfo();
                                MsNdkCtrl.routerGetAccessDevices(accessDevicesInfo);
                                // With a null or empty access list, no device's select value is
                                // changed here.
                                if (accessDevicesInfo.getAccessDevicesArr() != null && accessDevicesInfo.getAccessDevicesArr().size() > 0) {
                                    // Mark discovered devices that already have access
                                    for (RouterDeviceInfo accessDeviceInfo : accessDevicesInfo.getAccessDevicesArr()) {
                                        // Matching compares MAC strings exactly. The break stops
                                        // at the first hit, so a MAC listed twice among discovered
                                        // devices marks only the earlier one in sorted order.
                                        for (RouterDeviceInfo deviceInfo : newDevices) {
                                            if (accessDeviceInfo.getMacaddress().equals(deviceInfo.getMacaddress())) {
                                                deviceInfo.setSelect(1);
                                                break;
                                            }
                                        }
                                    }
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bindings are cleared in onDestroy, so this check
                                        // drops results that arrive afterwards.
                                        if (mRefreshLayout == null) return;
                                        // The fields are assigned before showRouterInfo, which
                                        // reads both.
                                        networkStatusFlags = newFlags;
                                        deviceList = newDevices;
                                        mRefreshLayout.finishRefresh(true);
                                        showRouterInfo();
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mRefreshLayout == null) return;
                                        networkStatusFlags = newFlags;
                                        mRefreshLayout.finishRefresh(true);
                                        // A new empty list makes the adapter drop the rows of any
                                        // earlier load.
                                        deviceList = new ArrayList<>();
                                        showRouterInfo();
                                    }
                                });
                            }
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRefreshLayout == null) return;
                                    mRefreshLayout.finishRefresh(true);
                                    // A failed query resets every status bit, so the header shows
                                    // the "off" icon and all popup rows read "0".
                                    networkStatusFlags = 0;
                                    deviceList = new ArrayList<>();
                                    showRouterInfo();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing if showLoading never created a dialog.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The first call builds an indeterminate progress dialog that a touch outside does not
     * dismiss. Later calls show the same instance again. Nothing is shown once the fragment has no
     * activity.
     */
    private void showLoading() {
        RouterActivity activity = (RouterActivity) getActivity();
        if (activity == null) return;
        if (loadingDialog == null) {
            MaterialDialog.Builder builder = new
                    MaterialDialog.Builder(activity);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            loadingDialog = builder.show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Entry point for pull-to-refresh. When disconnected, the refresh is finished here because no
     * load will finish it. When connected, the callbacks in loadDevices finish it.
     */
    private void refreshDevices() {
        String searchTip = getString(R.string.searching_device);
        // The refresh header's last-update line shows the searching message while the pull is
        // active.
        mRefreshHeader.setLastUpdateText(searchTip);
        if (!routerConnected) {
            showDisconnected();
            mRefreshLayout.finishRefresh(true);
        } else {
            loadDevices();
        }
    }

    // IPC devices first, each group ordered by IP address
    private List<RouterDeviceInfo> sortDevices(List<RouterDeviceInfo> devices) {
        // The type test is an exact, case-sensitive match on "IPC"; every other type, whatever its
        // value, goes after the IPC devices.
        List<RouterDeviceInfo> camTypeList = new ArrayList<>();
        List<RouterDeviceInfo> otherTypeList = new ArrayList<>();
        for (RouterDeviceInfo deviceInfo : devices) {
            if (deviceInfo.getDevicetype().equals("IPC")) {
                camTypeList.add(deviceInfo);
            } else {
                otherTypeList.add(deviceInfo);
            }
        }
        // Both groups use the same comparator on getIpaddress. Collections.sort is stable, so
        // devices that compare equal keep their discovery order.
        Collections.sort(camTypeList, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo o1, RouterDeviceInfo o2) {
                return StringUtils.compareVersion(o1.getIpaddress(), o2.getIpaddress());
            }
        });
        Collections.sort(otherTypeList, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo o1, RouterDeviceInfo o2) {
                return StringUtils.compareVersion(o1.getIpaddress(), o2.getIpaddress());
            }
        });
        // The result is a new list and the input list is not reordered.
        List<RouterDeviceInfo> deviceInfoList = new ArrayList<>();
        deviceInfoList.addAll(camTypeList);
        deviceInfoList.addAll(otherTypeList);
        return deviceInfoList;
    }

    @Override
    public void onClick(View view) {
        RouterActivity activity = (RouterActivity) getActivity();
        if (activity == null) return;
        int id = view.getId();
        if (id == R.id.tv_router_name || id == R.id.iv_arrow) {
            // Each row is a map with keys "network" and "status", and the status comes from one
            // bit of networkStatusFlags. Example: flags 2 give SIM1 "0", SIM2 "1", WAN "0".
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("network", "Cellular-SIM1");
            map.put("status", (networkStatusFlags & 0x01) > 0 ? "1" : "0");
            list.add(map);
            map = new HashMap<>();
            map.put("network", "Cellular-SIM2");
            map.put("status", (networkStatusFlags & 0x02) > 0 ? "1" : "0");
            list.add(map);
            map = new HashMap<>();
            map.put("network", "WAN");
            map.put("status", (networkStatusFlags & 0x04) > 0 ? "1" : "0");
            list.add(map);
            // Inflated with no parent, because a PopupWindow supplies its own container.
            View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_router_network_status_pop, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.rv_network_status);
            NetworkStatusAdapter adapter;
            (adapter = new NetworkStatusAdapter(R.layout.adapter_router_network_status)).bindToRecyclerView(recyclerView);
            com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(activity, recyclerView, true, adapter);
            adapter.setNewData(list);
            // Height grows with the rows: three rows give 3 * 40 + 45 = 165 before conversion by
            // SmartUtil.dp2px.
            networkStatusPopup = new PopupWindow(popupView, com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(300.0F),
                    com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(list.size() * 40 + 45));
            // Touchable, focusable, a background drawable and outside-touchable together let a tap
            // outside the popup or the back key dismiss it.
            networkStatusPopup.setTouchable(true);
            networkStatusPopup.setFocusable(true);
            networkStatusPopup.setBackgroundDrawable(new BitmapDrawable());
            networkStatusPopup.setOutsideTouchable(true);
            // Drops below the status icon, 20 pixels down; the offsets are in pixels, not dp.
            networkStatusPopup.showAsDropDown(mIvNetworkStatus, 0, 20);
            networkStatusPopup.update();
        } else if (id == R.id.iv_setting) {
            // The click handler picks the screen by comparing the tapped label's text, so these
            // labels and the checks below must use the same strings.
            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.wan_settings));
            labels.add(getString(R.string.network_settings));

            View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_func_list_pop, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.rv_func_list);
            // The menu's name header is hidden, leaving only the two items.
            popupView.findViewById(R.id.fl_name).setVisibility(View.GONE);
            (funcListAdapter = new FunctionMenuAdapter(R.layout.adapter_func_list)).bindToRecyclerView(recyclerView);
            funcListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    if (view.getId() == R.id.fl_item_view) {
                        if (settingPopup != null) settingPopup.dismiss();
                        // The position indexes labels directly, because the adapter received this
                        // same list in the same order.
                        String title = labels.get(i);
                        if (title.equals(getString(R.string.wan_settings))) {
                            RouterWanSettingActivity.start(activity);
                        } else if (title.equals(getString(R.string.network_settings))) {
                            RouterInternetModeActivity.start(activity);
                        }
                    }
                }
            });
            com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(activity, recyclerView, true, funcListAdapter);
            funcListAdapter.setNewData(labels);
            // Full screen width; two labels give 45 * 2 = 90 before conversion by SmartUtil.dp2px.
            settingPopup = new PopupWindow(popupView, getResources().getDisplayMetrics().widthPixels,
                    com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(45 * labels.size()));
            // The activity window is dimmed to alpha 0.6 while the menu is open; the dismiss
            // listener restores it.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.6f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
            settingPopup.setTouchable(true);
            settingPopup.setFocusable(true);
            settingPopup.setBackgroundDrawable(new BitmapDrawable());
            settingPopup.setOutsideTouchable(true);
            // On API 24 and later the menu drops down from the decor view. Earlier versions place
            // it at the bottom centre, raised by the navigation bar height.
            if (Build.VERSION.SDK_INT >= 24) {
                settingPopup.showAsDropDown(activity.getWindow().getDecorView(), 0, 0);
            } else {
                settingPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        StringUtils.getNavigationBarHeight(activity));
            }
            settingPopup.update();
            // Runs on every dismissal, including those from onPause and onConfigurationChanged, so
            // the dim never stays on after the menu closes.
            settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (settingPopup != null) settingPopup.dismiss();
        if (networkStatusPopup != null) networkStatusPopup.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!routerConnected) {
            showDisconnected();
        } else if (pendingSearch) {
            pendingSearch = false;
            showSearching();
            loadDevices();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (settingPopup != null) settingPopup.dismiss();
        if (networkStatusPopup != null) networkStatusPopup.dismiss();
    }

    /**
     * Pull-to-refresh stays enabled so the user can pull again once a router is connected.
     */
    public void showDisconnected() {
        mRefreshLayout.setEnableRefresh(true);
        mFlRouterIcon.setVisibility(View.VISIBLE);
        mTvRouterTip.setVisibility(View.VISIBLE);
        mTvRouterTip.setText(R.string.please_connect_to_a_router_first);
        mPbLoading.setVisibility(View.GONE);
        mRlListHeader.setVisibility(View.GONE);
        mRvDeviceList.setVisibility(View.GONE);
        mTvBottomTip.setVisibility(View.GONE);
    }

    /**
     * Reads routerName, networkStatusFlags and deviceList, so it runs after those are assigned, on
     * the UI thread.
     */
    public void showRouterInfo() {
        mRefreshLayout.setEnableRefresh(true);
        mFlRouterIcon.setVisibility(View.GONE);
        mTvRouterTip.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
        mRlListHeader.setVisibility(View.VISIBLE);
        // Any set bit gives the "on" icon: flags 4 show "on" and flags 0 show "off".
        mIvNetworkStatus.setImageResource(networkStatusFlags > 0 ? R.drawable.ic_status_on : R.drawable.ic_status_off);
        mTvRouterName.setText(routerName);
        mRvDeviceList.setVisibility(View.VISIBLE);
        mTvBottomTip.setVisibility(View.VISIBLE);
        deviceAdapter.setNewData(deviceList);
    }

    /**
     * Pull-to-refresh is turned off during the search, so a pull cannot start a second load until
     * showRouterInfo turns it back on.
     */
    public void showSearching() {
        mRefreshLayout.setEnableRefresh(false);
        mFlRouterIcon.setVisibility(View.VISIBLE);
        mTvRouterTip.setVisibility(View.VISIBLE);
        mTvRouterTip.setText(R.string.searching_device_wait);
        mPbLoading.setVisibility(View.VISIBLE);
        mRlListHeader.setVisibility(View.GONE);
        mRvDeviceList.setVisibility(View.GONE);
        mTvBottomTip.setVisibility(View.GONE);
    }
}
