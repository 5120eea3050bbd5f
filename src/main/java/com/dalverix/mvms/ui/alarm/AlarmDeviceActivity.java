/*
 * Shows eligible devices in a list where each row has an alarm push switch, and turns push on or
 * off through DeviceHelper, whose answers come back as EventBus events handled on the main thread.
 * A toggle does one of three things: it sends the push change at once, it connects first and lets
 * the connect result send the change, or, when other records for the same address or MAC already
 * have push on, it closes those first. In that last case a latch counts their results down before
 * push is opened for this device. The progress dialog, the latch and openFailed are shared between
 * the toggle path and the event handlers. Pull-to-refresh syncs with the cloud when logged in, or
 * refreshes devices locally, and the refresh-end event rebuilds the list.
 */
package com.dalverix.mvms.ui.alarm;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.AlarmDeviceAdapter;
import com.dalverix.mvms.adapter.item.DeviceItem;
import com.dalverix.mvms.adapter.item.HeaderItem;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the row switches' checked changes; onCheckedChanged expects each switch's tag to be its
 * device id as a Long.
 */
public class AlarmDeviceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.alarm_device_rv)
    RecyclerView mAlarmDevice;
    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Holds the two-section list; it is created in initData, and updateList and the event handlers
     * depend on it.
     */
    AlarmDeviceAdapter adapter;

    /**
     * Single progress dialog, built on first use by showProgressDialog and reused; dismissDialog
     * closes it when a push or connect result ends the operation.
     */
    private MaterialDialog dialog;
    /**
     * Counts the outstanding close results in openAlarmForDevice; each such call makes a new
     * latch. Push results with action 4 and failed connects with action 9 count it down.
     */
    private CountDownLatch latch;
    /**
     * Set on the main thread when one of those records could not be connected or closed. It is
     * read after the latch opens, to abort the open.
     */
    private boolean openFailed;

    /**
     * Starts the activity with a plain intent and no extras.
     */
    public static void start2(Context context) {
        final Intent i = new Intent(context, AlarmDeviceActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm_device;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {
        // Fills the list from stored devices; this needs the adapter that initData creates.
        updateList();
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.alarm_Push);
        adapter = new AlarmDeviceAdapter(this);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mAlarmDevice, true, adapter);
        adapter.bindToRecyclerView(mAlarmDevice);
        // Pull-to-refresh starts a device refresh; the spinner is stopped later by the refresh-end
        // event, by a cloud sync error, or by onPause.
        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshDevices();
            }
        });
    }

    /**
     * Drops any progress dialog and redraws every row from the adapter's current data.
     */
    public void onAppBackground() {
        dismissDialog();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
        // The switch tag is the device id; a toggle whose id has no tracked holder in the adapter
        // is ignored.
        Long devId = (Long) compoundButton.getTag();
        if (adapter.getTagHolder(devId) == null) {
            return;
        }

        // The id is narrowed to int for the lookup; if no record is found, the call ends with
        // nothing sent.
        final Device device = DeviceMagDao.getDevice(devId.intValue());
        if (device == null) {
            return;
        }
        if (b) {
            // Turning push on needs notifications enabled; areNotificationsEnabled exists only
            // from API 24, so older systems skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final NotificationManager manager = getSystemService(NotificationManager.class);
                if (!manager.areNotificationsEnabled()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.warning).content(R.string.remote_push_notification_is_close).positiveText(R.string.ok).cancelable(false).autoDismiss(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
                    // Redraws the row from the stored record, as no request is sent for this
                    // toggle.
                    adapter.refreshDevice(device);
                    return;
                }
            }
        }
        if (b) {
            // Set when another record matching this device already has push on; each loop stops at
            // its first hit. Fisheye IPC records also match on address plus port. ST types pass
            // the MAC to both the MAC and the address lookups, and other types pass the address to
            // both.
            boolean hasOtherSameDeviceOpenAlarm = false;
            if (DeviceMagDao.isIpcDevice(device.getType())) {
                if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                    List<Device> devices = DeviceMagDao.getDevices(device.getAddr(), device.getPort());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            hasOtherSameDeviceOpenAlarm = true;
                            break;
                        }
                    }
                }
                if (DeviceMagDao.isStDevice(device.getType())) {
                    List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getMacAddr());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            hasOtherSameDeviceOpenAlarm = true;
                            break;
                        }
                    }
                    devices = DeviceMagDao.getDevicesByAddr(device.getMacAddr());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            hasOtherSameDeviceOpenAlarm = true;
                            break;
                        }
                    }
                } else {
                    List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getAddr());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            hasOtherSameDeviceOpenAlarm = true;
                            break;
                        }
                    }
                    devices = DeviceMagDao.getDevicesByAddr(device.getAddr());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            hasOtherSameDeviceOpenAlarm = true;
                            break;
                        }
                    }
                }
            } else if (DeviceMagDao.isStDevice(device.getType())) {
                List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getMacAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        hasOtherSameDeviceOpenAlarm = true;
                        break;
                    }
                }
                devices = DeviceMagDao.getDevicesByAddr(device.getMacAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        hasOtherSameDeviceOpenAlarm = true;
                        break;
                    }
                }
            } else {
                List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        hasOtherSameDeviceOpenAlarm = true;
                        break;
                    }
                }
                devices = DeviceMagDao.getDevicesByAddr(device.getAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        hasOtherSameDeviceOpenAlarm = true;
                        break;
                    }
                }
            }
            // Asks first: OK hands over to openAlarmForDevice, which closes push on those records
            // before opening this one. Cancel redraws the row and sends nothing.
            if (hasOtherSameDeviceOpenAlarm) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.warning)
                        .content(R.string.alarm_push_of_the_other_same_device_will_be_disabled)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .cancelable(false).autoDismiss(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                openAlarmForDevice(device);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                adapter.refreshDevice(device);
                            }
                        })
                        .show();
                return;
            }
        }
        // From here a single request changes push; the dialog stays up until the push result or
        // connect result arrives.
        showProgressDialog();

        if (device.getIsConnect()) {
            // Connected: the change goes out now with action 0, and its result event dismisses the
            // dialog and redraws the row.
            if (b) {
                LogUtils.debug("[AlarmDeviceActivity] device[id=" + device.getId() + "] open alarm push, deviceType = " + device.getType());
                DeviceHelper.getInstance().setAlarmPush(device.getId().intValue(), 1, 0, false, 0);
            } else {
                LogUtils.debug("[AlarmDeviceActivity] device[id=" + device.getId() + "] close alarm push, deviceType = " + device.getType());
                DeviceHelper.getInstance().setAlarmPush(device.getId().intValue(), 0, 0, false, 0);

            }
        } else {
            // Not connected: connect with action 8. The connect result then picks the direction
            // from the stored push state, not from b, closing push if the record has it on and
            // opening it otherwise.
            DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 8);
        }
    }

    /**
     * Closes push on every matching record that has it on, then opens push for this device once
     * all those closes have answered. It collects every hit from lookups chosen by type instead of
     * stopping at the first.
     */
    private void openAlarmForDevice(final Device device) {
        List<Device> list = new ArrayList<>();
        if (DeviceMagDao.isIpcDevice(device.getType())) {
            // Fisheye IPC records are gathered by address and port, then by a MAC lookup chosen by
            // type.
            if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                List<Device> devices = DeviceMagDao.getDevices(device.getAddr(), device.getPort());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        list.add(d);
                    }
                }
                if (DeviceMagDao.isStDevice(device.getType())) {
                    devices = DeviceMagDao.getDevicesByMacAddr(device.getMacAddr());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            list.add(d);
                        }
                    }
                } else {
                    devices = DeviceMagDao.getDevicesByMacAddr(device.getAddr());
                    for (Device d : devices) {
                        if (d.getAlarmOn()) {
                            list.add(d);
                        }
                    }
                }
            } else if (DeviceMagDao.isStDevice(device.getType())) {
                List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getMacAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        list.add(d);
                    }
                }
                devices = DeviceMagDao.getDevicesByAddr(device.getMacAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        list.add(d);
                    }
                }
            } else {
                List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        list.add(d);
                    }
                }
                devices = DeviceMagDao.getDevicesByAddr(device.getAddr());
                for (Device d : devices) {
                    if (d.getAlarmOn()) {
                        list.add(d);
                    }
                }
            }
        } else if (DeviceMagDao.isStDevice(device.getType())) {
            List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getMacAddr());
            for (Device d : devices) {
                if (d.getAlarmOn()) {
                    list.add(d);
                }
            }
            devices = DeviceMagDao.getDevicesByAddr(device.getMacAddr());
            for (Device d : devices) {
                if (d.getAlarmOn()) {
                    list.add(d);
                }
            }
        } else {
            List<Device> devices = DeviceMagDao.getDevicesByMacAddr(device.getAddr());
            for (Device d : devices) {
                if (d.getAlarmOn()) {
                    list.add(d);
                }
            }
            devices = DeviceMagDao.getDevicesByAddr(device.getAddr());
            for (Device d : devices) {
                if (d.getAlarmOn()) {
                    list.add(d);
                }
            }
        }
        if (list.size() > 0) {
            showProgressDialog();
            // Cleared before the requests go out; a failed close result or a failed connect with
            // action 9 sets it.
            openFailed = false;
            // Close the alarm push of the other same devices first, then open it for this one
            latch = new CountDownLatch(list.size());
            for (Device d : list) {
                // Records with status 2 get a close request tagged action 4 at once. Others are
                // connected with action 9, and that connect result either sends the close or, on
                // failure, counts down and sets openFailed.
                if (d.getConnectStatus() == 2) {
                    DeviceHelper.getInstance().setAlarmPush(d.getId().intValue(), 0, 0, false, 4);
                } else {
                    DeviceHelper.getInstance().connectDevice(d.getId().intValue(), 9);
                }
            }
            // Waits off the main thread so the main thread keeps handling the result events that
            // count the latch down; the decision is then posted back to the main thread, where
            // openFailed is written. For example, with two listed records, two action-4 results
            // must arrive before push opens for this device.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (openFailed) {
                                    dismissDialog();
                                    updateList();
                                    ToastUtils.showToast(getString(R.string.alarm_open_fail));
                                } else {
                                    openAlarmPush(device);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // If interrupted, nothing is posted, so push is not opened and the dialog
                        // stays up.
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // No other record had push on, so push is opened for this device directly.
            showProgressDialog();
            openAlarmPush(device);
        }
    }

    /**
     * Opens push for the device, connecting it first with action 8 when it is not connected; the
     * connect result then opens push.
     */
    private void openAlarmPush(Device device) {
        if (device.getIsConnect()) {
            LogUtils.debug("[AlarmDeviceActivity] device[id=" + device.getId() + "] open alarm push, deviceType = " + device.getType());
            DeviceHelper.getInstance().setAlarmPush(device.getId().intValue(), 1, 0, false, 0);
        } else {
            DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 8);
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Type 1 asks the AlarmMessageActivity held by the application, if any, to reload its list;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmEvent event) {
        switch (event.eventType) {
            case 1:
                AlarmMessageActivity ama = DalverixApplication.getAlarmMessageActivity();
                if (ama != null) {
                    ama.refreshAlarmList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running pull-to-refresh so the header is not left spinning while paused.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only once, since onResume runs on every return to the screen and EventBus
        // rejects registering the same subscriber twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the adapter's spinner popup when rotation or another configuration change
        // happens.
        adapter.dismissSpinnerPopup();
    }

    /**
     * Device events drive both push flows. Type 1 carries a connect outcome keyed by the connect
     * action, type 2 a device-information outcome keyed by its action, and type 6 a push outcome
     * keyed by the action given to setAlarmPush; type 10 ends a refresh, and types 3 and 8 redraw
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.eventType) {
            case 8:
                adapter.notifyDataSetChanged();
                break;
            case 10:
                LogUtils.debug("[AlarmDeviceActivity] [CPT] handle refresh end");
                mRefreshLayout.finishRefresh(true);
                // Rebuilds the sections from the refreshed device table after stopping the
                // spinner.
                updateList();
                break;
            case 2:
                // Action 5 toggles push once device information is in. A failure redraws the row
                // and reports it. On success, push is closed if it is on, refused when
                // getFisheyeDisable is 1, and opened otherwise.
                if (event.device.getGetDeviceInformationActionType() == 5) {
                    if (event.result != 0) {
                        adapter.refreshDevice(event.device);
                        dismissDialog();
                        ToastUtils.showToastById(R.string.failed_to_connect_server);
                    } else {
                        if (event.device.getAlarmOn()) {
                            LogUtils.debug("[AlarmDeviceActivity] fisheye device[id=" + event.device.getId() + "] close alarm push after connect device, deviceType = " + event.device.getType());
                            DeviceHelper.getInstance().setAlarmPush(event.device.getId().intValue(), 0, 0, false, 0);
                        } else if (event.device.getFisheyeDisable() == 1) {
                            adapter.refreshDevice(event.device);
                            dismissDialog();
                            ToastUtils.showToastById(R.string.failed_to_connect_server);
                        } else {
                            LogUtils.debug("[AlarmDeviceActivity] fisheye device[id=" + event.device.getId() + "] open alarm push after connect device, deviceType = " + event.device.getType());
                            DeviceHelper.getInstance().setAlarmPush(event.device.getId().intValue(), 1, 0, false, 0);
                        }
                    }
                } else if (event.device.getGetDeviceInformationActionType() == 6) {
                    // Action 6 sends the close step of the close-others flow, tagged action 4 so
                    // its result reaches the latch.
                    DeviceHelper.getInstance().setAlarmPush(event.device.getId().intValue(), 0, 0, false, 4);
                }
                // Cleared so a later information event for this record is not routed into either
                // flow again.
                event.device.setGetDeviceInformationActionType(0);
                break;
            case 6:
                // Action 0 results come from single toggles. After a failure, the stored push
                // state shows which direction failed: a record still showing push on means the
                // close failed.
                if (event.actionType == 0) {
                    dismissDialog();
                    Device dev = DeviceMagDao.getDevice(event.devId);
                    if (dev != null) {
                        if (event.result == 0) {
                            adapter.refreshDevice(dev);
                        } else {
                            adapter.refreshDevice(dev);
                            if (dev.getAlarmOn()) {
                                ToastUtils.showToastById(R.string.alarm_close_fail);
                            } else {
                                ToastUtils.showToastById(R.string.alarm_open_fail);
                            }
                        }
                    }
                } else if (event.actionType == 4) {
                    // Action 4 results belong to openAlarmForDevice. Each counts the latch down
                    // once, whether it succeeded or not, and any failure makes the waiting thread
                    // abort instead of opening push.
                    if (event.result != 0) {
                        openFailed = true;
                    }
                    latch.countDown();
                    if (event.result == 0) {
                        Device dev = DeviceMagDao.getDevice(event.devId);
                        if (dev != null) {
                            adapter.refreshDevice(dev);
                        }
                    }
                }
                break;
            case 1:
                switch (event.device.getConnectDeviceActionType()) {
                    case 8:
                        // Same decision as a direct toggle after connecting: the stored push state
                        // picks close or open, and a failed connect redraws the row and reports
                        // the server error.
                        if (event.device.getIsConnect()) {
                            if (event.device.getAlarmOn()) {
                                LogUtils.debug("[AlarmDeviceActivity] device[id=" + event.device.getId() + "] close alarm push after connect device, deviceType = " + event.device.getType());
                                DeviceHelper.getInstance().setAlarmPush(event.device.getId().intValue(), 0, 0, false, 0);
                            } else {
                                LogUtils.debug("[AlarmDeviceActivity] device[id=" + event.device.getId() + "] open alarm push after connect device, deviceType = " + event.device.getType());
                                DeviceHelper.getInstance().setAlarmPush(event.device.getId().intValue(), 1, 0, false, 0);
                            }
                        } else {
                            adapter.refreshDevice(event.device);
                            dismissDialog();
                            ToastUtils.showToastById(R.string.failed_to_connect_server);
                        }
                        break;
                    case 9:
                        // Action 9 marks a record being closed for the close-others flow. Once
                        // connected, it gets its close tagged action 4; a failed connect counts
                        // down here, because no push result will follow.
                        if (event.device.getIsConnect()) {
                            DeviceHelper.getInstance().setAlarmPush(event.device.getId().intValue(), 0, 0, false, 4);
                        } else {
                            latch.countDown();
                            openFailed = true;
                        }
                        break;
                    default:
                        // Connects started for other purposes only redraw the row.
                        adapter.refreshDevice(event.device);
                        break;
                }
                break;
            case 3:
                adapter.refreshDevice(event.device);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            case 16:
                // Cloud sync result: codes -10 and -11 stop the pull-to-refresh and show the cloud
                // error. Any other code goes on to a local refresh of all devices.
                if (event.responseInfo.getRet() != -11 && event.responseInfo.getRet() != -10) {
                    DeviceHelper.getInstance().refreshAllDevices();
                } else {
                    mRefreshLayout.finishRefresh(true);
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        // Builds an indeterminate dialog that outside touches do not close, once, and reshows that
        // same instance afterward.
        if (dialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.operating).progress(true, 0).canceledOnTouchOutside(false);
            dialog = builder.show();
        } else {
            dialog.show();
        }
    }

    private void refreshDevices() {
        LogUtils.debug("[AlarmDeviceActivity] [CPT] handle refresh start");
        String updateDeviceMsg = getString(R.string.channel_update_device);
        mRefreshHeader.setLastUpdateText(updateDeviceMsg);
        // Logged-in users sync with the cloud first, and the sync result then triggers the device
        // refresh; otherwise devices are refreshed at once.
        if (UserInfoMagDao.isLogin()) {
            CloudHelper.getInstance().syncAll(0);
        } else {
            DeviceHelper.getInstance().refreshAllDevices();
        }
    }

    private void updateList() {
        // buildSections always returns two headers, so index 1 is the device section. If that
        // section has no rows, the refresh layout is hidden and pull-to-refresh is disabled; for
        // example, an empty device table leaves an invisible list.
        List<MultiItemEntity> sections = buildSections();
        if (sections.size() > 1) {
            com.dl7.recycler.entity.AbstractExpandableItem headerItem = (HeaderItem) sections.get(1);
            if (headerItem.getSubItems() == null || headerItem.getSubItems().size() == 0) {
                mRefreshLayout.setEnableRefresh(false);
                mRefreshLayout.setVisibility(View.INVISIBLE);
            } else {
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        // Replaces the data and expands both headers so device rows show without a tap.
        adapter.setNewData(sections);
        adapter.expandAll();
    }

    /**
     * Returns a first header with no rows and a device header filled by three passes over the
     * device list: own cloud devices, then shared cloud devices, then non-cloud devices. Each pass
     * skips local IPC records for which isIPCVersionHighThan75 returns 0. For example, a list of
     * local A, shared B and cloud C yields rows C, B, A.
     */
    private List<MultiItemEntity> buildSections() {
        List<MultiItemEntity> items = new ArrayList<>();

        HeaderItem preHeaderItem = new HeaderItem(0, getString(R.string.pre_playback));
        items.add(preHeaderItem);

        HeaderItem normalHeaderItem = new HeaderItem(1, getString(R.string.device));
        List<Device> devices = new ArrayList<>();
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (!(DeviceMagDao.isLocalIpcDevice(device.getType()) && MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0)) {
                if (DeviceMagDao.isCloudCloudDevice(device.getType())) {
                    devices.add(device);
                }
            }
        }
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (!(DeviceMagDao.isLocalIpcDevice(device.getType()) && MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0)) {
                if (DeviceMagDao.isCloudShareDevice(device.getType())) {
                    devices.add(device);
                }
            }
        }
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (!(DeviceMagDao.isLocalIpcDevice(device.getType()) && MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0)) {
                if (!DeviceMagDao.isCloudDevice(device.getType())) {
                    devices.add(device);
                }
            }
        }
        for (Device device : devices) {
            DeviceItem item = new DeviceItem(device);
            normalHeaderItem.addSubItem(item);
        }
        items.add(normalHeaderItem);

        return items;
    }


}
