/*
 * Lets the user choose which discovered devices get access through the router, then sends that
 * choice with RouterTasks. Two lists are kept: allDevices holds devices as received or sorted,
 * with select flags marking those that already have access; selectableDevices holds clone() copies
 * that the on-screen list shows and the user's choices change. Refreshing asks for discovered
 * devices; showAccessDevices sorts them and asks for the current access list; showLinkFailover
 * marks those and rebuilds the copies. Next compares the two lists to decide between a delete
 * request and a set request, and the response callbacks close the wait dialog and move on or
 * report an error.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.RouterDeviceSelectAdapter;
import com.dalverix.mvms.adapter.item.FlagItem;
import com.dalverix.mvms.adapter.item.RouterItem;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.routerview.RouterAccessView;
import com.dalverix.mvms.routerview.RouterLinkView;
import com.dalverix.mvms.routerview.RouterLoadView;
import com.dalverix.mvms.routerview.RouterSettingView;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.RouterTasks;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouterDeviceSelectActivity extends BaseActivity implements RouterAccessView, RouterLinkView, RouterSettingView, RouterLoadView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.iv_refresh)
    ImageView mIvRefresh;
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.btn_next)
    Button mBtNext;
    @BindView(R.id.btn_cancel)
    Button mBtCancel;

    private RouterDeviceSelectAdapter adapter;
    private MaterialDialog waitDialog;

    /**
     * Comparing the select flags of these two lists is how Next tells the new choice
     * (selectableDevices) from what had access before (allDevices).
     */
    private List<RouterDeviceInfo> allDevices, selectableDevices;

    private void dismissWaitDialog() {
        if (waitDialog != null) waitDialog.dismiss();
    }

    /**
     * The dialog is built once and reused afterwards. It shows indeterminate progress and ignores
     * outside touches, so it stays until a response callback dismisses it.
     */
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

    /**
     * Returns true when there is no Wi-Fi connection, when the BSSID is empty or 8 characters or
     * shorter, or when its first eight characters differ from the fixed prefix. Only a longer
     * BSSID with a matching prefix gives false.
     */
    private boolean isNotRouterWifi() {
        if (!WifiUtils.isWifiConnected(DalverixApplication.getContext())) {
            return true;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String bssid = wifiManager.getConnectionInfo().getBSSID();
        if (TextUtils.isEmpty(bssid)) return true;
        // This guard keeps substring(0, 8) in range. A BSSID of exactly 8 characters is also
        // treated as not the router.
        if (bssid.length() <= 8) return true;
        // Compare the vendor prefix of the access point's BSSID
        String bssid5 = bssid.substring(0, 8);
        return !bssid5.equals("24:e1:24");
    }

    public static void start(Context context, List<RouterDeviceInfo> devicesArr) {
        Intent starter = new Intent(context, RouterDeviceSelectActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type fails here with
        // ClassCastException. initData reads the list back under the same key.
        bundle.putParcelableArrayList("Router_Device_Arr", (ArrayList) devicesArr);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router_device_select;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.select_sharing_devices);
        // Both lists start empty, so without extras only the select-all row is shown.
        allDevices = new ArrayList<>();
        selectableDevices = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List<RouterDeviceInfo> list = bundle.getParcelableArrayList("Router_Device_Arr");
            if (list != null) {
                allDevices = list;
                for (RouterDeviceInfo routerDeviceInfo : allDevices) {
                    // Each entry is cloned so that selection changes in the list touch only the
                    // copies, leaving allDevices' flags as they were loaded.
                    RouterDeviceInfo deviceInfo = (RouterDeviceInfo) routerDeviceInfo.clone();
                    selectableDevices.add(deviceInfo);
                }
            }
        }
        adapter = new RouterDeviceSelectAdapter();
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, adapter);
        adapter.bindToRecyclerView(mRvDeviceList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A negative position means the row is no longer bound to an item, so the click is
                // ignored.
                if (position < 0) return;
                InputMethodUtils.hideKeyboard(RouterDeviceSelectActivity.this);
            }
        });
        refreshDeviceList();
    }

    @Override
    protected void initEvents() {

    }

    /******************************Logical process****************************/



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space on a press-down hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodUtils.hideKeyboard(this);
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.tv_skip, R.id.iv_refresh, R.id.btn_next, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Skipping goes to the success screen without sending any router request.
                RouterSuccessActivity.start(this);
                break;
            case R.id.iv_refresh:
                // The search is cleared before the list is reloaded. The wait dialog stays open
                // until a callback dismisses it.
                adapter.clearSearch();
                showWaitDialog();
                RouterTasks.getAllDiscoveryDevices(this);
                break;
            case R.id.btn_next:
                // The MACs of the user's current choice, taken from the edited copies. At least
                // one is required before anything is sent.
                List<String> selectableList = new ArrayList<>();
                for (RouterDeviceInfo deviceInfo : selectableDevices) {
                    if (deviceInfo.isSelect() == 1) {
                        selectableList.add(deviceInfo.getMacaddress());
                    }
                }
                if (selectableList.size() == 0) {
                    ToastUtils.showToastById(R.string.please_select_at_least_one_device);
                    return;
                }
                // The MACs flagged in allDevices, meaning devices that had access when the list
                // was loaded.
                List<String> deleteList = new ArrayList<>();
                for (RouterDeviceInfo deviceInfo : allDevices) {
                    if (deviceInfo.isSelect() == 1) {
                        deleteList.add(deviceInfo.getMacaddress());
                    }
                }
                showWaitDialog();
                // If any device already had access, only the delete request is sent here.
                // Otherwise the choice goes straight to setAccessDevice. For example, with A
                // granted before and A and B chosen now, deleteList is [A] and only
                // deleteAccessDevice is called.
                if (deleteList.size() > 0) {
                    RouterTasks.deleteAccessDevice(this, deleteList.toArray(new String[deleteList.size()]));
                } else {
                    RouterTasks.setAccessDevice(this, selectableList.toArray(new String[selectableList.size()]));
                }
                break;
            case R.id.btn_cancel:
                RouterActivity.start(this);
                break;
        }
    }

    /**
     * Splits devices into those whose type is exactly "IPC" and all others, and sorts each group
     * by StringUtils.compareVersion on the IP strings. Collections.sort is stable, so equal IPs
     * keep their input order. All IPC devices come before the rest in the result.
     */
    private List<RouterDeviceInfo> sortDevices(List<RouterDeviceInfo> dataList) {
        List<RouterDeviceInfo> listIPC = new ArrayList<>();
        List<RouterDeviceInfo> listNVR = new ArrayList<>();
        for (RouterDeviceInfo info : dataList) {
            if (info.getDevicetype().equals("IPC")) {
                listIPC.add(info);
            } else {
                listNVR.add(info);
            }
        }
        Collections.sort(listIPC, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo o1, RouterDeviceInfo o2) {
                String ip1 = o1.getIpaddress();
                String ip2 = o2.getIpaddress();
                return StringUtils.compareVersion(ip1, ip2);
            }
        });
        Collections.sort(listNVR, new Comparator<RouterDeviceInfo>() {
            @Override
            public int compare(RouterDeviceInfo o1, RouterDeviceInfo o2) {
                String ip1 = o1.getIpaddress();
                String ip2 = o2.getIpaddress();
                return StringUtils.compareVersion(ip1, ip2);
            }
        });
        List<RouterDeviceInfo> list = new ArrayList<>();
        list.addAll(listIPC);
        list.addAll(listNVR);
        return list;
    }

    /**
     * Rebuilds the adapter data as one FlagItem header followed by one RouterItem per selectable
     * device. It then sets the header's flag to match the current selections.
     */
    private void refreshDeviceList() {
        List<MultiItemEntity> list = new ArrayList<>();
        list.add(new FlagItem());
        RouterItem routerItem;
        for (RouterDeviceInfo deviceInfo : selectableDevices) {
            routerItem = new RouterItem(deviceInfo);
            list.add(routerItem);
        }
        adapter.setNewData(list);
        updateSelectAll();
    }

    /**
     * The flag stays true unless some device has select == 0, so an empty list, or any value other
     * than 0, counts as all selected. The FlagItem is changed in place, which is why the adapter
     * is then told that its whole data set changed.
     */
    public void updateSelectAll() {
        boolean wasSelected = true;
        for (RouterDeviceInfo info : selectableDevices) {
            if (info.isSelect() == 0) {
                wasSelected = false;
                break;
            }
        }
        for (MultiItemEntity listItem : adapter.getData()) {
            if (listItem instanceof FlagItem) {
                ((FlagItem)listItem).flag = wasSelected;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps devices whose name or IP contains key as a case-sensitive substring; an empty key
     * keeps all of them.
     */
    public void filterDevices(String key) {
        //Filter devices
        List<MultiItemEntity> listItems = new ArrayList<>();
        listItems.add(new FlagItem());
        for (RouterDeviceInfo deviceInfo : selectableDevices) {
            if (deviceInfo.getDevicename().contains(key) || deviceInfo.getIpaddress().contains(key)) {
                listItems.add(new RouterItem(deviceInfo));
            }
        }
        adapter.setNewData(listItems);
        // The select-all flag is still computed over every selectable device, not only over the
        // rows the filter keeps.
        updateSelectAll();
    }

    /**
     * Reads the selection again when the callback arrives, so the MACs sent are those selected at
     * that moment, not at the time Next was pressed.
     */
    @Override
    public void showRouterResponse(RouterResponseInfo responseInfo) {
        List<String> addList = new ArrayList<>();
        for (RouterDeviceInfo deviceInfo : selectableDevices) {
            if (deviceInfo.isSelect() == 1) {
                addList.add(deviceInfo.getMacaddress());
            }
        }
        RouterTasks.setAccessDevice(this, addList.toArray(new String[addList.size()]));
    }

    /**
     ******************************************Router response Methods******************************************
     */


    @Override
    public void showAccessDevices(RouterResponseInfo responseInfo) {
        //Get access devices
        if (responseInfo.getDevicesArr() != null && responseInfo.getDevicesArr().size() > 0) {
            // A non-empty discovery result replaces allDevices and chains into the access-device
            // request, leaving the wait dialog open. selectableDevices is not rebuilt here;
            // showLinkFailover does that.
            allDevices = sortDevices(responseInfo.getDevicesArr());
            RouterTasks.getAccessDevices(this);
        } else {
            // With an empty result, the dialog closes. Only when the phone is not on the router's
            // Wi-Fi does the code switch RouterActivity to its offline state and return to it;
            // otherwise this screen stays, showing its previous list.
            dismissWaitDialog();
            if (isNotRouterWifi()) {
                RouterActivity routerActivity = DalverixApplication.getRouterActivity();
                if (routerActivity != null) routerActivity.openRouterOffline();
                RouterActivity.start(this);
            }
        }
    }

    @Override
    public void showLinkFailover(RouterResponseInfo responseInfo) {
        // Each MAC in the access list sets select = 1 on the first allDevices entry with the same
        // MAC. Flags are only raised here, never cleared.
        dismissWaitDialog();
        if (responseInfo.getAccessDevicesArr() != null && responseInfo.getAccessDevicesArr().size() > 0) {
            for (RouterDeviceInfo deviceInfo : responseInfo.getAccessDevicesArr()) {
                for (RouterDeviceInfo info : allDevices) {
                    if (deviceInfo.getMacaddress().equals(info.getMacaddress())) {
                        info.setSelect(1);
                        break;
                    }
                }
            }
        }

        // The copies are rebuilt from allDevices so that the screen opens with the current access
        // devices already selected.
        selectableDevices = new ArrayList<>();
        for (RouterDeviceInfo routerDeviceInfo : allDevices) {
            RouterDeviceInfo deviceInfo = (RouterDeviceInfo) routerDeviceInfo.clone();
            selectableDevices.add(deviceInfo);
        }
        refreshDeviceList();
    }

    @Override
    public void showSettings(RouterResponseInfo responseInfo) {
        dismissWaitDialog();
        // A negative ret is the only failure case here; any other value opens the success screen.
        if (responseInfo.getRet() < 0) {
            ToastUtils.showToastById(R.string.failed_to_send_request);
        } else {
            RouterSuccessActivity.start(this);
        }
    }

    @Override
    public void showLoading() {
        // Both loading callbacks only close the wait dialog; the dialog is opened by this activity
        // itself before each request.
        dismissWaitDialog();
    }

    @Override
    public void dismissLoading() {
        dismissWaitDialog();
    }
}
