/*
 * Shows the list of shared devices, refreshes it from the cloud on a pull gesture, and opens a
 * bottom popup menu on each item to play, edit or delete a share. The list is loaded through
 * ShareDeviceInfoMagDao with this activity passed as the ResultCallback, so onResult swaps in each
 * list that arrives. A load runs on resume, after a successful refresh and after a delete
 * completes. Cloud and device changes arrive as EventBus events on the main thread, and the
 * activity registers for them in onResume. A delete shows a progress dialog that stays up until a
 * type 22 CloudEvent or a failed type 24 reply closes it.
 */
package com.dalverix.mvms.ui.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.FunctionMenuAdapter;
import com.dalverix.mvms.adapter.ShareManagerAdapter;
import com.dalverix.mvms.adapter.item.ShareItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.DAO.ShareDeviceInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.routerview.ResultCallback;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareManagerActivity extends BaseDrawerActivity implements ResultCallback<List<MultiItemEntity>> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_share_devicelist)
    RecyclerView mRvDeviceList;
    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Progress dialog shared by every delete. It is built on first use and reused after that.
     */
    private MaterialDialog dialog;
    private ShareManagerAdapter deviceAdapter;
    /**
     * Menu popup for the last tapped item. Each tap replaces it, and it is dismissed on pause, on
     * a configuration change or when a menu entry is chosen.
     */
    private PopupWindow popupWindow;
    private FunctionMenuAdapter funcListAdapter;

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_share_manager;
    }

    @Override
    protected void initViews() {
    }

    /**
     * The null and showing checks let event handlers call this even when no delete was started.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Pull-to-refresh entry point: it shows the update text in the header and asks CloudHelper to
     * sync everything. The refresh indicator is stopped later, by the type 16 CloudEvent handler
     * or by onPause.
     */
    private void startRefresh() {
        LogUtils.debug("[ShareManagerActivity] [CPT] handle refresh start");
        String strTip = getString(R.string.channel_update_device);
        mRefreshHeader.setLastUpdateText(strTip);
        CloudHelper.getInstance().syncAll(0);
    }

    private void showDeleteProgress() {
        // The builder runs only once, and later deletes reuse the same indeterminate dialog.
        // Touching outside can't close it, so it stays until dismissDialog.
        if (dialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            dialog = builder.build();
        }
        dialog.setContent(R.string.delete);
        dialog.show();
    }

    /**
     * The context must be an Activity, because it is cast to switch off the transition animation.
     * Any other context makes that cast throw after startActivity has already been called.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ShareManagerActivity.class));
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Asks for confirmation and, on yes, starts a cloud delete for this one share. A null info
     * returns without showing anything.
     */
    public void showDeleteWarning(final ShareDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.warning);
        builder.content(R.string.delete_warning);
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                LogUtils.debug("[ShareManagerActivity] delete device, registcode is : " + deviceInfo.getRegistCode());
                ShareManagerActivity.this.showDeleteProgress();
                List<String> registCodes = new ArrayList<>();
                registCodes.add(deviceInfo.getRegistCode());
                List<String> userIds = new ArrayList<>();
                // The share is looked up again by regist code and target user. If it is no longer
                // stored, an empty entry still goes in, so the code array and the user array each
                // hold one element at the same index.
                ShareDeviceInfo device = ShareDeviceInfoMagDao.getShareDeviceInfo(deviceInfo.getRegistCode(), deviceInfo.getTouserid());
                if (device != null) {
                    userIds.add(device.getTouserid());
                } else {
                    userIds.add("");
                }
                // Share type 1 is sent as 0 and every other type as 1. The reply is handled as a
                // type 24 CloudEvent.
                CloudHelper.getInstance().deleteShareDevices(registCodes.toArray(new String[registCodes.size()]), userIds.toArray(new String[userIds.size()]), deviceInfo.getShareType() == 1 ? 0 : 1, 0);
            }
        });
        builder.show();
    }

    @Override
    public void onResult(List<MultiItemEntity> result) {
        deviceAdapter.setNewData(result);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.eventType) {
            case 2:
                List<ShareDeviceInfo> lists = ShareDeviceInfoMagDao.getShareDeviceInfoList();
                for (ShareDeviceInfo info : lists) {
                    Device device = DeviceMagDao.getDevice(info.getRegistCode());
                    // The ids are compared as int values because getId returns an object, and
                    // comparing the objects themselves would compare references.
                    if (device != null && device.getId().intValue() == event.device.getId().intValue()) {
                        deviceAdapter.refreshShareDevice(info);
                    }
                }
                event.device.setGetDeviceInformationActionType(0);
                break;
            case 1:
            case 3:
            case 8:
                deviceAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    protected void initEvents() {}

    @Override
    protected void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_manager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ShareDeviceInfoMagDao.getShareDeviceList(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.nav_share_manager);
        deviceAdapter = new ShareManagerAdapter();
        // Sets up the list with a vertical layout before the adapter is bound to it.
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, deviceAdapter);
        deviceAdapter.bindToRecyclerView(mRvDeviceList);
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // A negative position, a second tap inside StringUtils' fast-click window, or a
                // null item each return without opening the menu.
                if (position < 0) {
                    return;
                }
                if (StringUtils.isFastClick()) {
                    return;
                }
                final ShareItem shareItem = (ShareItem) adapter.getItem(position);
                if (shareItem == null) {
                    return;
                }
                // Menu labels in display order. The handler below picks the action by comparing
                // the tapped label with the same string resources, so the labels and the branches
                // must stay in step.
                final List<String> menuItems = new ArrayList<>();
                menuItems.add(getString(R.string.channel_play));
                menuItems.add(getString(R.string.edit));
                menuItems.add(getString(R.string.delete));
                View pop = LayoutInflater.from(ShareManagerActivity.this).inflate(R.layout.dialog_func_list_pop, null);
                RecyclerView recyclerView = pop.findViewById(R.id.rv_func_list);
                TextView tvtitle = pop.findViewById(R.id.tv_name);
                tvtitle.setText(shareItem.shareDevice.getDeviceName());
                funcListAdapter = new FunctionMenuAdapter(R.layout.adapter_func_list);
                funcListAdapter.bindToRecyclerView(recyclerView);
                funcListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only taps on the row's fl_item_view do anything, and the popup closes
                        // before any action runs.
                        if (view.getId() == R.id.fl_item_view) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            String itemAction = menuItems.get(position);
                            if (itemAction.equals(getString(R.string.channel_play))) {
                                // The shared device must also exist in the local Device table; if
                                // it does not, play does nothing.
                                Device shareDevice = DeviceMagDao.getDevice(shareItem.shareDevice.getRegistCode());
                                if (shareDevice != null) {
                                    // Devices of type 9 or 10 go through a channel check first,
                                    // and other types open live view directly.
                                    boolean isNvr = shareDevice.getType() == 9 || shareDevice.getType() == 10;
                                    if (isNvr) {
                                        // Only play when at least one channel grants live view permission
                                        long childrenCount = IpCameraMagDao.getIpCamerasCount(shareDevice.getId().intValue());
                                        if (childrenCount > 0) {
                                            // For example, four cameras with permissions 0x10,
                                            // 0x00, 0x11 and 0x02 give count 2, so live view
                                            // opens. If no camera has bit 0x10 set, the limited
                                            // toast is shown instead.
                                            List<IpCamera> temp = IpCameraMagDao.getIpCameras(shareDevice.getId().intValue());
                                            int count = 0;
                                            for (int c = 0; c < temp.size(); c++) {

                                                if ((temp.get(c).getPermission() & 0x10) > 0) {
                                                    count++;
                                                }
                                            }
                                            if (count > 0) {
                                                LiveViewActivity.launch(ShareManagerActivity.this, shareDevice);
                                                // In both play paths this activity closes after live
                                                // view is launched.
                                                finish();
                                            } else {
                                                ToastUtils.showToastById(R.string.channel_manager_limited_for_all_channels);
                                            }
                                        } else {
                                            ToastUtils.showToastById(R.string.channel_no_camera_in_nvr);
                                        }
                                    } else {
                                        LiveViewActivity.launch(ShareManagerActivity.this, shareDevice);
                                        finish();
                                    }
                                }
                            } else if (itemAction.equals(getString(R.string.edit))) {
                                // Share type 1 opens the edit screen in mode 2, and any other type
                                // opens it in mode 3.
                                ShareDeviceEditActivity.start(ShareManagerActivity.this, shareItem.shareDevice.getShareType() == 1 ? 2 : 3, shareItem.shareDevice);
                            } else if (itemAction.equals(getString(R.string.delete))) {
                                showDeleteWarning(shareItem.shareDevice);
                            }
                        }
                    }
                });
                com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(ShareManagerActivity.this, recyclerView, true, funcListAdapter);
                funcListAdapter.setNewData(menuItems);
                // With three items the height is 3 × 45 + 50 + 2 = 187, passed through SmartUtil.dp2px. The
                // width is the full screen width in pixels.
                int height = menuItems.size() * 45 + 50 + 2;
                popupWindow = new PopupWindow(pop, getResources().getDisplayMetrics().widthPixels, com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(height));
                // The activity window is dimmed to 0.6 alpha while the popup is open. The dismiss
                // listener set below puts it back to 1.0 and clears the dim flag.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                // A background drawable together with outside touchable lets a tap outside the
                // popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // On API 24 and later the popup drops down from the decor view at offset 0,0.
                // Earlier versions place it at the bottom centre, raised by the navigation bar
                // height.
                if (Build.VERSION.SDK_INT >= 24) {
                    popupWindow.showAsDropDown(getWindow().getDecorView(), 0, 0);
                } else {
                    popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StringUtils.getNavigationBarHeight(ShareManagerActivity.this));
                }
                popupWindow.update();
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                });
            }
        });
        // The pull gesture calls startRefresh, and the refresh is finished by the type 16
        // CloudEvent.
        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                startRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        switch (event.eventType) {
            case 16:
                LogUtils.debug("[ShareManagerActivity] [CPT] handle refresh end");
                mRefreshLayout.finishRefresh(true);
                if (event.responseInfo.getRet() == 0) {
                    ShareDeviceInfoMagDao.getShareDeviceList(this);
                } else if (event.responseInfo.getRet() == -11 || event.responseInfo.getRet() == -10) {
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case 24:
                if (event.responseInfo.getActionType() == 0) {
                    if (event.responseInfo.getRet() == 0) {
                        CloudHelper.getInstance().syncShareDevices(0);
                    } else {
                        dismissDialog();
                        CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                    }
                }
                break;
            case 22:
                dismissDialog();
                ShareDeviceInfoMagDao.getShareDeviceList(this);
                break;
        }
    }
}
