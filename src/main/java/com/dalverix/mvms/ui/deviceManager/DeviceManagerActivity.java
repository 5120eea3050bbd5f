/*
 * Shows the device list and keeps it in step with device connections and the cloud account.
 * initData creates the adapter that initEvents and every later method use, so it must run first;
 * onResume registers for EventBus and reloads the rows from DeviceMagDao. User actions hand work
 * to DeviceHelper, CloudHelper or MsNdkCtrl, and the answers come back as DeviceEvent and
 * CloudEvent handled on the main thread, where the list is reloaded or redrawn and the shared
 * progress dialog is closed. Edit-mode state is spread over the adapter, the delete bar and
 * allChecked, and leaveEditMode resets all three together.
 */
package com.dalverix.mvms.ui.deviceManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.DeviceNodeAdapter;
import com.dalverix.mvms.adapter.DeviceTreeAdapter;
import com.dalverix.mvms.adapter.FunctionMenuAdapter;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.event.EditEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.sharing.ShareDeviceEditActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.GsonUtils;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device list: the local devices and, when logged in, the account's cloud devices, each NVR
 * with its channels. A row's edit icon opens a menu (play, edit, share, speed test, bind to
 * cloud, delete); a long press enters the edit mode, whose bar selects and deletes several
 * devices. The toolbar adds a device or imports devices from a file of devices in JSON.
 */
public class DeviceManagerActivity extends BaseDrawerActivity {

    /**
     * Request code for the system file picker; its result goes to previewImport.
     */
    private static final int REQUEST_IMPORT_FILE = 1;
    /**
     * Request code for DeviceImportPreviewActivity; an OK result means devices were stored and
     * must be loaded and connected.
     */
    private static final int REQUEST_IMPORT_PREVIEW = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_select_all)
    ImageView mIvSelectAll;
    @BindView(R.id.iv_select_del)
    ImageView mIvSelectDel;
    @BindView(R.id.fl_del_layout)
    FrameLayout mFlDelLayout;
    @BindView(R.id.tv_edit_done)
    TextView mTvEditDone;

    /**
     * Created in initData and used by every later method, so it is null only before initData runs.
     */
    private DeviceNodeAdapter deviceAdapter;
    /**
     * Holds only the most recently shown function popup, so onPause and onConfigurationChanged
     * dismiss that one.
     */
    private PopupWindow popupWindow;
    /**
     * Built once by showProgress and reused by the speed test, bind-to-cloud and cloud delete;
     * each event that answers one of them dismisses it.
     */
    private MaterialDialog progressDialog;
    /** True while the edit mode has every row checked (EditEvent 403). */
    private boolean allChecked;

    /**
     * overridePendingTransition exists only on Activity, so a plain Context starts the screen with
     * the default animation.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceManagerActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_device_manager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_manager;
    }

    @Override
    protected void initViews() {
        setToolbarTitleRes(mToolbar, true, R.string.my_devices);
    }

    @Override
    protected void initData() {
        // The adapter must be bound to the RecyclerView before setupEditMode receives both.
        deviceAdapter = new DeviceNodeAdapter();
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, deviceAdapter);
        deviceAdapter.bindToRecyclerView(mRvDeviceList);
        setupEditMode(mRvDeviceList, deviceAdapter);
    }

    @Override
    protected void initEvents() {
        // Only the edit icon of a device row reacts; clicks on other children or on non-device
        // rows are ignored.
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = deviceAdapter.getItem(position);
                if (view.getId() == R.id.iv_node_edit && item instanceof DeviceGroupItem) {
                    // An open swipe menu is closed first so it does not stay open behind the
                    // popup.
                    deviceAdapter.closeOpenedSwipe();
                    showFunctionMenu(((DeviceGroupItem) item).device);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                startRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the check keeps the subscriber from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reloading here picks up devices added, edited or imported by screens opened from this
        // one.
        loadDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup would otherwise outlive the paused window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // A refresh still running is ended as successful so the header does not keep spinning when
        // the screen returns.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup was sized for the old screen width.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second back closes the screen.
        if (deviceAdapter.isEditMode()) {
            leaveEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The app went to the background, where HarmonyOS drops every connection: a running refresh
     * ends and the rows are drawn again with the devices disconnected.
     */
    public void onAppBackground() {
        // finishRefresh(false) ends the pull animation as failed, since the reconnections it
        // waited for will not complete.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(false);
        }
        dismissProgress();
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_manager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // A null device opens the editor for a new device, while runAction passes an existing
            // one to edit it.
            DeviceEditActivity.start(this, null);
            return true;
        } else if (item.getItemId() == R.id.menu_import) {
            // Any openable file is accepted; whether it holds devices is checked only when
            // previewImport parses it.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_IMPORT_FILE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview returns here without touching the list.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Without a Uri there is nothing to read, so the result is dropped.
        if (requestCode == REQUEST_IMPORT_FILE && data != null && data.getData() != null) {
            previewImport(data.getData());
        } else if (requestCode == REQUEST_IMPORT_PREVIEW) {
            // The imported devices are stored; connect the new ones.
            loadDeviceList();
            DeviceHelper.getInstance().loadDevices();
        }
    }

    /**
     * Reads the chosen file as a JSON array of devices and shows them in the import preview, with
     * the local devices they would overwrite keyed by the preview's description of a device.
     * Cloud devices belong to an account and are left out.
     */
    private void previewImport(Uri uri) {
        // Stays null when the file cannot be opened or parsed, and the exception is only logged;
        // the empty import below then shows the invalid-parameters toast.
        List<Device> devices = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            devices = GsonUtils.getGson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Device>>() {}.getType());
        } catch (Exception e) {
            LogUtils.error("[DeviceManagerActivity] import failed, reason: " + e);
        }
        List<Device> imports = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                // Null entries in the JSON array are skipped together with cloud devices, so a
                // file of only cloud devices also ends in the toast.
                if (device != null && !DeviceMagDao.isCloudDevice(device.getType())) {
                    imports.add(device);
                }
            }
        }
        if (imports.isEmpty()) {
            ToastUtils.showToastById(R.string.params_invalid);
            return;
        }
        // If two local devices give the same description, the one later in getDeviceList replaces
        // the earlier in the map.
        Map<String, Device> localDevices = new HashMap<>();
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (!DeviceMagDao.isCloudDevice(device.getType())) {
                localDevices.put(DeviceTreeAdapter.buildDeviceDesc(device), device);
            }
        }
        DeviceImportPreviewActivity.start(this, imports, localDevices, REQUEST_IMPORT_PREVIEW);
    }

    private void loadDeviceList() {
        // setNewData replaces all rows, which also drops any expanded NVR children and check
        // marks.
        deviceAdapter.setNewData(DeviceMagDao.getDeviceListItemsData(true));
    }

    /**
     * Logged in, the cloud devices are synced first (CloudEvent 17); then every device is
     * reconnected, which ends with DeviceEvent 10.
     */
    private void startRefresh() {
        // The header's text is set before the refresh starts so the pull shows it at once.
        mRefreshHeader.setLastUpdateText(getString(R.string.channel_update_device));
        if (UserInfoMagDao.isLogin()) {
            // The refresh is finished by the CloudEvent handler when the sync fails, or by
            // DeviceEvent refresh-all after the reconnection the sync triggers.
            CloudHelper.getInstance().syncDevices(0);
        } else {
            DeviceHelper.getInstance().refreshAllDevices();
        }
    }

    private void showProgress(int contentRes) {
        // The dialog is built on first use and kept; outside touches do not cancel it, so only
        // dismissProgress or the back key closes it.
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.build();
        }
        // The content is replaced on every call because one dialog serves several actions.
        progressDialog.setContent(contentRes);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the bottom popup of the actions this device allows: cloud devices shared to this
     * account are edited in the share manager, only own cloud devices are shared, and a local
     * P2P NVR whose firmware supports it can be bound to the account.
     */
    private void showFunctionMenu(final Device device) {
        final int type = device.getType();
        // The labels are matched again in runAction, so the text added here and the text compared
        // there must come from the same string resources.
        final List<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.channel_play));
        // Example: an own cloud device shows play, edit, share, speed test, delete, and bind to
        // cloud only when logged in and supported; a device shared to this account has no edit or
        // share.
        if (!DeviceMagDao.isCloudShareDevice(type)) {
            menuItems.add(getString(R.string.edit));
        }
        if (DeviceMagDao.isCloudCloudDevice(type)) {
            menuItems.add(getString(R.string.share));
        }
        menuItems.add(getString(R.string.speed_test));
        // The device id is passed as an int; support for binding is decided by CloudHelper.
        if (UserInfoMagDao.isLogin() && CloudHelper.getInstance().isDeviceCloudSupported(device.getId().intValue())) {
            menuItems.add(getString(R.string.bind_to_cloud));
        }
        menuItems.add(getString(R.string.delete));

        View pop = LayoutInflater.from(this).inflate(R.layout.dialog_func_list_pop, null);
        RecyclerView recyclerView = pop.findViewById(R.id.rv_func_list);
        ((TextView) pop.findViewById(R.id.tv_name)).setText(device.getDevName());
        FunctionMenuAdapter funcListAdapter = new FunctionMenuAdapter(R.layout.adapter_func_list);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, recyclerView, true, funcListAdapter);
        funcListAdapter.bindToRecyclerView(recyclerView);
        funcListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row's own frame counts as a choice; other child views of the row are
                // ignored.
                if (view.getId() != R.id.fl_item_view) {
                    return;
                }
                // The popup is closed before the action runs, so actions that open dialogs or
                // screens do not appear under it.
                popupWindow.dismiss();
                // The adapter position indexes menuItems directly, because the same list is the
                // adapter's data.
                runAction(menuItems.get(position), device);
            }
        });
        funcListAdapter.setNewData(menuItems);
        // The height is in dp: 45 per item plus 52 for the header and edges, so six items give 6 ×
        // 45 + 52 = 322 dp, converted to pixels below.
        int height = menuItems.size() * 45 + 50 + 2;
        popupWindow = new PopupWindow(pop, getResources().getDisplayMetrics().widthPixels,
                com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(height));
        // The activity window is dimmed while the popup is open; the dismiss listener below
        // restores it.
        setWindowAlpha(0.6f);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        // The popup spans the full screen width and sits at the bottom of the window the list
        // belongs to.
        popupWindow.showAtLocation(mRvDeviceList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // Below full opacity the window also dims what is behind it; at 1.0 the dim flag is
        // removed again.
        if (alpha < 1.0f) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The attributes are written back, since changing the copied params alone does not update
        // the window.
        getWindow().setAttributes(lp);
    }

    private void runAction(String action, Device device) {
        int devId = device.getId().intValue();
        // The chosen label is compared with each action's string in turn and the first match runs.
        if (action.equals(getString(R.string.channel_play))) {
            // An NVR with no IP cameras has nothing to play, so only a toast is shown and the
            // screen stays open.
            if (DeviceMagDao.isNvrDevice(device.getType()) && IpCameraMagDao.getIpCamerasCount(devId) == 0) {
                ToastUtils.showToastById(R.string.channel_no_camera_in_nvr);
            } else {
                LiveViewActivity.launch(this, device);
                // This screen closes once live view starts.
                finish();
            }
        } else if (action.equals(getString(R.string.edit))) {
            DeviceEditActivity.start(this, device);
        } else if (action.equals(getString(R.string.share))) {
            UserInfo user = UserInfoMagDao.getUserInfo();
            // The first value is the current time in milliseconds; the user's name falls back to
            // an empty string when no user info is stored.
            ShareDeviceEditActivity.start(this, 1, new ShareDeviceInfo(String.valueOf(System.currentTimeMillis()),
                    device.getRegisterCode(), device.getDevName(), "", "", "", "", "",
                    user == null ? "" : user.getUsername(), "", "", "", "", "", 1));
        } else if (action.equals(getString(R.string.speed_test))) {
            // The progress dialog stays up until the speed result arrives as DeviceEvent, which
            // dismisses it.
            showProgress(R.string.speed_test);
            MsNdkCtrl.deviceSpeedTest(devId, new DeviceHelper.TestSpeedListener() {
                @Override
                public void testSpeedResult(long speedSize) {
                    DeviceEvent event = new DeviceEvent(DeviceEvent.EVENT_TEST_SPEED);
                    event.devId = devId;
                    event.speedSize = speedSize;
                    // The result is posted instead of shown here, so the MAIN-mode subscriber
                    // below shows the dialog on the main thread.
                    EventBus.getDefault().post(event);
                }
            });
        } else if (action.equals(getString(R.string.bind_to_cloud))) {
            // The copy gets a new row; CloudHelper replaces the local record of the same code.
            Device cloudDevice = (Device) device.clone();
            // Clearing the id leaves the clone without its local row id; the progress dialog is
            // closed when CloudEvent add-device answers.
            cloudDevice.setId(null);
            showProgress(R.string.update_wait);
            CloudHelper.getInstance().addDevice(cloudDevice, 1);
        } else if (action.equals(getString(R.string.delete))) {
            confirmDeleteDevice(device);
        }
    }

    /**
     * Asks before deleting the device (the swipe menu's delete and the popup's delete).
     */
    public void confirmDeleteDevice(final Device device) {
        // A one-device list lets the single delete share the warning and deletion path of the
        // multi-select delete.
        showDeleteWarning(Collections.singletonList(device));
    }

    private void showDeleteWarning(final List<Device> devices) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.warning);
        builder.content(R.string.delete_warning);
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        // Nothing is deleted unless the user confirms; the negative button just closes the dialog.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteDevices(devices);
            }
        });
        builder.show();
    }

    /**
     * Local devices are deleted here at once; cloud devices are deleted on the account, whose
     * answer (CloudEvent 20) removes them locally.
     */
    private void deleteDevices(List<Device> devices) {
        // Register codes of cloud devices are collected so they go to the account in one request.
        List<String> registerCodes = new ArrayList<>();
        for (Device device : devices) {
            if (DeviceMagDao.isCloudDevice(device.getType())) {
                registerCodes.add(device.getRegisterCode());
            } else {
                LogUtils.debug("[DeviceManagerActivity] delete device " + device.getId());
                // Local devices are removed through DeviceHelper one by one, before the list is
                // reloaded.
                DeviceHelper.getInstance().deleteDevice(device);
            }
        }
        // Edit mode is left before reloading so the bar and the select-all icon are reset with the
        // new rows.
        leaveEditMode();
        loadDeviceList();
        // With only local devices selected, no progress is shown and no cloud request is sent.
        if (!registerCodes.isEmpty()) {
            showProgress(R.string.delete);
            CloudHelper.getInstance().deleteDevices(registerCodes.toArray(new String[registerCodes.size()]), 0);
        }
    }

    @Override
    public void onEditModeChanged(boolean isInEditMode) {
        // Entering or leaving edit mode closes any open swipe menu so a row is not left half open.
        deviceAdapter.closeOpenedSwipe();
        mFlDelLayout.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
    }

    private void leaveEditMode() {
        // exitEditMode ends the mode; the rest resets the state this screen keeps beside it.
        exitEditMode();
        mFlDelLayout.setVisibility(View.GONE);
        allChecked = false;
        mIvSelectAll.setImageResource(R.drawable.ic_select_none);
    }

    @OnClick({R.id.iv_select_all, R.id.iv_select_del, R.id.tv_edit_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_all:
                // The select-all icon toggles: when every row is checked it passes false,
                // otherwise true; allChecked is changed only by the EditEvent handler and
                // leaveEditMode.
                setEditable(!allChecked);
                break;
            case R.id.iv_select_del: {
                List<Device> checked = new ArrayList<>();
                for (MultiItemEntity item : deviceAdapter.getData()) {
                    // Rows whose level is 3 are taken as the checked devices; NVR channel rows and
                    // other entries are skipped.
                    if (item instanceof DeviceGroupItem && ((DeviceGroupItem) item).level == 3) {
                        checked.add(((DeviceGroupItem) item).device);
                    }
                }
                // An empty selection gets a toast instead of the delete warning.
                if (checked.isEmpty()) {
                    ToastUtils.showToastById(R.string.select_at_least_one_please);
                } else {
                    showDeleteWarning(checked);
                }
                break;
            }
            case R.id.tv_edit_done:
                leaveEditMode();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditEvent event) {
        // Example: CHECK_SOME sets allChecked to false and shows the partial icon; any status
        // other than all or some shows the empty icon.
        allChecked = event.checkStatus == EditEvent.CHECK_ALL;
        mIvSelectAll.setImageResource(allChecked ? R.drawable.ic_select_all
                : event.checkStatus == EditEvent.CHECK_SOME ? R.drawable.ic_select_some : R.drawable.ic_select_none);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.eventType) {
            // Connection changes only alter how existing rows are drawn, so the rows are redrawn
            // without reloading them.
            case DeviceEvent.EVENT_CONNECT_DEVICE:
            case DeviceEvent.EVENT_DISCONNECT_DEVICE:
            case DeviceEvent.EVENT_CHECK_DEVICE_CONNECT_STATUS_DONE:
                deviceAdapter.notifyDataSetChanged();
                break;
            case DeviceEvent.EVENT_GET_DEVICE_INFORMATION:
                // New device information refreshes only that NVR's channel rows.
                deviceAdapter.refreshNvrChildren(event.device);
                break;
            case DeviceEvent.EVENT_REFRESH_ALL_DEVICE:
                // This ends the pull-to-refresh started by startRefresh and then reloads the rows
                // with the new state.
                mRefreshLayout.finishRefresh(true);
                loadDeviceList();
                break;
            case DeviceEvent.EVENT_TEST_SPEED: {
                dismissProgress();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.speed_test);
                // The speed is divided by 1024 in integer arithmetic, so 5000 gives 4 KB/s and
                // anything under 1024 shows 0.
                builder.content(getString(R.string.speed) + ": " + event.speedSize / 1024 + " KB/s");
                builder.positiveText(R.string.ok);
                builder.show();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        // The return code decides each case below; 0 is treated as success.
        int ret = event.responseInfo.getRet();
        switch (event.eventType) {
            case CloudEvent.EVENT_GET_DEVICES:
                if (ret == 0) {
                    loadDeviceList();
                    // After a successful sync every device is reconnected, and the pull-to-refresh
                    // ends later on DeviceEvent refresh-all.
                    DeviceHelper.getInstance().refreshAllDevices();
                } else {
                    // A failed sync ends the refresh as failed; an error message is shown only for
                    // return codes -10 and -11, other failures stay silent.
                    mRefreshLayout.finishRefresh(false);
                    if (ret == -10 || ret == -11) {
                        CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                    }
                }
                break;
            case CloudEvent.EVENT_ADD_DEVICE:
                // the answer to bind to cloud
                dismissProgress();
                if (ret == 0) {
                    // The rows are reloaded, then the device id from the response is connected.
                    loadDeviceList();
                    DeviceHelper.getInstance().connectDevice(event.responseInfo.getDevId(), 0);
                } else {
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case CloudEvent.EVENT_DELETE_DEVICE:
                dismissProgress();
                // The list is reloaded even on failure, since the local devices were already
                // deleted before the cloud request.
                loadDeviceList();
                if (ret != 0) {
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
        }
    }
}
