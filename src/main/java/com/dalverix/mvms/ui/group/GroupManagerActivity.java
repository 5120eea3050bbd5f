/*
 * Shows the account's groups as a tree rebuilt on each resume from the local group, device and
 * camera stores, and changes them through CloudHelper requests whose results come back as
 * CloudEvent posts on the main thread. A change runs confirm dialog, then progress dialog, then
 * cloud request, then a sync whose event reloads the list and closes the progress. The base class
 * owns the edit mode; this class shows the delete bar and follows select-all state from EditEvent
 * posts. Device connection events only redraw rows or refresh one device's channels.
 */
package com.dalverix.mvms.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.FunctionMenuAdapter;
import com.dalverix.mvms.adapter.GroupManagerAdapter;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.adapter.item.GroupItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.GroupInfoMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.event.EditEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's groups (cloud accounts only), each with its devices and their channels; the
 * default group first, holding the devices of no stored group. A group's edit icon opens the
 * group editor, the toolbar adds a group, the edit mode deletes the checked groups, and a
 * device's swipe menu or popup removes it from its group.
 */
public class GroupManagerActivity extends BaseDrawerActivity {

    /** actionType of editGroupDevices when a device is taken out of its group here. */
    private static final int ACTION_REMOVE_FROM_GROUP = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_group_devicelist)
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

    private GroupManagerAdapter groupAdapter;
    /**
     * The latest device popup; kept so pause and rotation can close it.
     */
    private PopupWindow popupWindow;
    /**
     * Built on first use and reused for every wait, with only its text changed.
     */
    private MaterialDialog progressDialog;
    /** True while the edit mode has every group checked (EditEvent 403). */
    private boolean allChecked;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GroupManagerActivity.class));
        // Drops the switch animation when entering from another drawer screen.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_group_manager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_manager;
    }

    @Override
    protected void initViews() {
        // Titled like its drawer entry.
        setupToolbar(mToolbar, true, ((TextView) findViewById(R.id.tv_nav_group_manager)).getText().toString());
    }

    @Override
    protected void initData() {
        groupAdapter = new GroupManagerAdapter();
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, groupAdapter);
        // Binding before setupEditMode gives the base class a recycler that already shows this
        // adapter.
        groupAdapter.bindToRecyclerView(mRvDeviceList);
        setupEditMode(mRvDeviceList, groupAdapter);
        // The default group at position 0 cannot be checked or deleted.
        groupAdapter.setFirstItemIgnored(true);
    }

    @Override
    protected void initEvents() {
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any open swipe menu closes before a row icon acts.
                MultiItemEntity item = groupAdapter.getItem(position);
                groupAdapter.resetSwipeMenu();
                // Each icon acts only on its own row type; a mismatch does nothing.
                if (view.getId() == R.id.iv_group_edit && item instanceof GroupItem) {
                    GroupEditActivity.start(GroupManagerActivity.this, true, ((GroupItem) item).group);
                } else if (view.getId() == R.id.iv_node_edit && item instanceof DeviceGroupItem) {
                    showFunctionMenu(((DeviceGroupItem) item).device);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mRefreshHeader.setLastUpdateText(getString(R.string.channel_update_device));
                // The outcome arrives as EVENT_REFRESH_INFORMATION, which ends the pull and
                // reloads on success.
                CloudHelper.getInstance().syncAll(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return, so registering is guarded against a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Rebuilt on every resume so changes saved in GroupEditActivity show at once.
        loadGroupList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (mRefreshLayout.isRefreshing()) {
            // Ends a pending pull so the header does not stay spinning while hidden.
            mRefreshLayout.finishRefresh(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a second back leaves the screen.
        if (groupAdapter.isEditMode()) {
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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(false);
        }
        dismissProgress();
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_manager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // The editor needs a group even for a new one; it fills in the user and the name.
            GroupEditActivity.start(this, false, new GroupInfo("", "", "", "", ""));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the tree: the default group, then the stored groups in order, each holding its cloud
     * devices and their permitted channels.
     */
    private void loadGroupList() {
        List<MultiItemEntity> items = new ArrayList<>();
        // The default group gets index 0; stored groups get 1 to n in stored order.
        GroupItem defaultGroup = new GroupItem(0, getString(R.string.ms_default));
        items.add(defaultGroup);
        List<GroupInfo> groups = GroupInfoMagDao.getGroupList();
        for (int i = 0; i < groups.size(); i++) {
            items.add(new GroupItem(i + 1, groups.get(i).getGroupName(), groups.get(i)));
        }
        for (Device device : DeviceMagDao.getCloudDevices()) {
            GroupItem owner = defaultGroup;
            // Starting at 1 skips the default group. A device whose group id matches no stored
            // group stays in the default group; if several match, the last wins.
            for (int i = 1; i < items.size(); i++) {
                if (((GroupItem) items.get(i)).group.getGroupId().equals(device.getGroupId())) {
                    owner = (GroupItem) items.get(i);
                }
            }
            DeviceGroupItem deviceItem = new DeviceGroupItem(device);
            List<IpCamera> cameras = IpCameraMagDao.getIpCameras(device.getId().intValue());
            // Only NVR devices get channel rows, and only channels with bit 0x10 set in their
            // permission.
            if (DeviceMagDao.isNvrDevice(device.getType()) && cameras != null) {
                for (IpCamera camera : cameras) {
                    if ((camera.getPermission() & 0x10) > 0) {
                        deviceItem.addSubItem(new CameraItem(device, camera));
                    }
                }
            }
            // The device row is attached after its channels, so the group receives the whole
            // subtree.
            owner.addSubItem(deviceItem);
        }
        groupAdapter.setNewData(items);
    }

    /** The stored group the device belongs to, or null for the default group. */
    private static GroupInfo groupOf(Device device) {
        // Uses the same id match as loadGroupList but reads the stored list again, so it follows
        // changes since the last load.
        for (GroupInfo group : GroupInfoMagDao.getGroupList()) {
            if (group.getGroupId().equals(device.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    private void showProgress(int contentRes) {
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            // Indeterminate spinner that a touch outside cannot close; only dismissProgress ends
            // it.
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.build();
        }
        progressDialog.setContent(contentRes);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The device's popup: play, and remove from group when it is in one.
     */
    private void showFunctionMenu(final Device device) {
        final List<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.channel_play));
        // Remove is offered only for devices in a stored group, the same test deleteDevice makes
        // before acting.
        if (groupOf(device) != null) {
            menuItems.add(getString(R.string.remove_from_group));
        }
        View pop = LayoutInflater.from(this).inflate(R.layout.dialog_func_list_pop, null);
        RecyclerView recyclerView = pop.findViewById(R.id.rv_func_list);
        ((TextView) pop.findViewById(R.id.tv_name)).setText(device.getDevName());
        FunctionMenuAdapter funcListAdapter = new FunctionMenuAdapter(R.layout.adapter_func_list);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, recyclerView, true, funcListAdapter);
        funcListAdapter.bindToRecyclerView(recyclerView);
        funcListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the row's own view picks an entry.
                if (view.getId() != R.id.fl_item_view) {
                    return;
                }
                popupWindow.dismiss();
                // The entry is told apart by its text, not position, because the second entry
                // exists only sometimes.
                if (menuItems.get(position).equals(getString(R.string.channel_play))) {
                    LiveViewActivity.launch(GroupManagerActivity.this, device);
                    finish();
                } else {
                    deleteDevice(device);
                }
            }
        });
        funcListAdapter.setNewData(menuItems);
        // Height in dp: 45 per entry plus 52, so two entries give 142 dp, converted to pixels for
        // the window.
        int height = menuItems.size() * 45 + 50 + 2;
        popupWindow = new PopupWindow(pop, getResources().getDisplayMetrics().widthPixels,
                com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(height));
        // The window behind dims while the popup shows; the dismiss listener restores full
        // opacity.
        setWindowAlpha(0.6f);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable lets outside touches and back close the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        popupWindow.showAtLocation(mRvDeviceList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // The dim flag follows the alpha so values below 1 darken the window and 1 clears it.
        if (alpha < 1.0f) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Takes the device out of its group (the swipe menu's delete): after a confirmation it is
     * moved to the default group on the account (CloudEvent 28), then the devices are synced. A
     * device of the default group stays.
     */
    public void deleteDevice(final Device device) {
        // Closes an open swipe menu even when the device turns out to be in the default group.
        groupAdapter.resetSwipeMenu();
        final GroupInfo group = groupOf(device);
        if (group == null) {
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
                // The register code goes in the first array for own cloud devices and in the
                // second for the rest, the other array staying empty.
                boolean own = DeviceMagDao.isCloudCloudDevice(device.getType());
                String[] codes = {device.getRegisterCode()};
                showProgress(R.string.delete);
                // The device moves to the group named "Default" under the owning group's user id.
                CloudHelper.getInstance().editGroupDevices("Default", group.getUserId(),
                        own ? codes : new String[0], own ? new String[0] : codes, ACTION_REMOVE_FROM_GROUP);
            }
        });
        builder.show();
    }

    @Override
    public void onEditModeChanged(boolean isInEditMode) {
        groupAdapter.resetSwipeMenu();
        // The delete bar shows only in edit mode.
        mFlDelLayout.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
    }

    private void leaveEditMode() {
        exitEditMode();
        mFlDelLayout.setVisibility(View.GONE);
        // Resets select-all state and icon, since leaving edit mode ends any selection.
        allChecked = false;
        mIvSelectAll.setImageResource(R.drawable.ic_select_none);
    }

    @OnClick({R.id.iv_select_all, R.id.iv_select_del, R.id.tv_edit_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_all:
                // Toggles: with every group checked a tap unchecks all, otherwise it checks all.
                setEditable(!allChecked);
                break;
            case R.id.iv_select_del: {
                final List<GroupInfo> checked = new ArrayList<>();
                for (MultiItemEntity item : groupAdapter.getData()) {
                    // Collects group rows other than the default whose level is 3; device and
                    // channel rows are skipped.
                    if (item instanceof GroupItem && ((GroupItem) item).groupIndex != 0 && ((GroupItem) item).level == 3) {
                        checked.add(((GroupItem) item).group);
                    }
                }
                // With nothing collected a toast shows and edit mode stays open.
                if (checked.isEmpty()) {
                    ToastUtils.showToastById(R.string.select_at_least_one_please);
                    break;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.warning);
                builder.content(R.string.delete_warning);
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showProgress(R.string.delete);
                        CloudHelper.getInstance().deleteGroups(checked);
                    }
                });
                builder.show();
                break;
            }
            case R.id.tv_edit_done:
                leaveEditMode();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditEvent event) {
        // EditEvent reports all, some or none checked; the icon follows and allChecked drives the
        // next select-all tap.
        allChecked = event.checkStatus == EditEvent.CHECK_ALL;
        mIvSelectAll.setImageResource(allChecked ? R.drawable.ic_select_all
                : event.checkStatus == EditEvent.CHECK_SOME ? R.drawable.ic_select_some : R.drawable.ic_select_none);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.eventType) {
            case DeviceEvent.EVENT_CONNECT_DEVICE:
            case DeviceEvent.EVENT_DISCONNECT_DEVICE:
            case DeviceEvent.EVENT_CHECK_DEVICE_CONNECT_STATUS_DONE:
                // Connection changes only redraw the rows, which show each device's status.
                groupAdapter.notifyDataSetChanged();
                break;
            case DeviceEvent.EVENT_GET_DEVICE_INFORMATION:
                // New device information refreshes that device's channel rows.
                groupAdapter.refreshCameras(event.device);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        // A ret of 0 means success in every branch below.
        int ret = event.responseInfo.getRet();
        switch (event.eventType) {
            case CloudEvent.EVENT_REFRESH_INFORMATION:
                // The pull ends whether or not the refresh worked.
                mRefreshLayout.finishRefresh(true);
                dismissProgress();
                if (ret == 0) {
                    loadGroupList();
                } else if (ret == -10 || ret == -11) {
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case CloudEvent.EVENT_EDIT_GROUP_DEVICES:
                // Only removals started here are handled; other editGroupDevices actions are left
                // alone.
                if (event.responseInfo.getActionType() != ACTION_REMOVE_FROM_GROUP) {
                    break;
                }
                // On success the progress dialog stays up until the sync's REFRESH_INFORMATION
                // closes it.
                if (ret == 0) {
                    // The devices' groups come with the next sync (CloudEvent 16).
                    CloudHelper.getInstance().syncAll(0);
                } else {
                    dismissProgress();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case CloudEvent.EVENT_DELETE_GROUPS:
                // Edit mode closes whether or not the delete worked.
                leaveEditMode();
                if (ret == 0) {
                    // On success the progress stays up until EVENT_GET_GROUPS arrives.
                    CloudHelper.getInstance().syncGroups(0);
                } else {
                    dismissProgress();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case CloudEvent.EVENT_GET_GROUPS:
                // The devices of deleted groups show in the default group until the next sync.
                dismissProgress();
                // The list is reloaded even on failure so it shows whatever groups are stored now.
                loadGroupList();
                if (ret != 0) {
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
        }
    }
}
