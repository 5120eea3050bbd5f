/*
 * Shows a preview list of devices about to be imported and, on confirmation, writes them into the
 * local device store. start() serializes the incoming devices and the map of already stored
 * devices into JSON intent extras. initData() decodes both, fills a DeviceTreeAdapter with one
 * DeviceItem per device and hands it the local map's keys. Tapping the confirm view uses each
 * device's description string to decide between updating the matching local record and adding a
 * new one, then returns RESULT_OK to the caller.
 */
package com.dalverix.mvms.ui.deviceManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dl7.recycler.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.DeviceTreeAdapter;
import com.dalverix.mvms.adapter.item.DeviceItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.GsonUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceImportPreviewActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;

    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_confirm_import)
    TextView mTvConfirmImport;

    private List<Device> mDevices = new ArrayList<>();
    private DeviceTreeAdapter mAdapter;
    /**
     * Keyed by the same description strings that buildDeviceDesc produces, so a key hit marks an
     * imported device as already stored.
     */
    private Map<String,Device> mLocalDevices = new HashMap<>();

    /**
     * Both collections travel as Gson JSON strings in the extras. The caller receives the result
     * under requestCode, and it is RESULT_OK only after a confirmed import.
     */
    public static void start(Activity activity, List<Device> devices, Map<String, Device> localDeviceList, int requestCode) {
        Intent intent = new Intent(activity, DeviceImportPreviewActivity.class);
        intent.putExtra("deviceArray", GsonUtils.getGson().toJson(devices));
        intent.putExtra("localDeviceList", GsonUtils.getGson().toJson(localDeviceList));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Both extras must have been set by start(), because the loops and keySet() below use the
        // decoded objects directly.
        mDevices = GsonUtils.getGson().fromJson(getIntent().getStringExtra("deviceArray"), new TypeToken<List<Device>>() {}.getType());
        mLocalDevices = GsonUtils.getGson().fromJson(getIntent().getStringExtra("localDeviceList"), new TypeToken<Map<String, Device>>() {}.getType());

        setToolbarTitleRes(mToolbar, true, R.string.device_preview);
        mAdapter = new DeviceTreeAdapter();
        mAdapter.setOverwriteMode(true);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, mAdapter);
        mAdapter.bindToRecyclerView(mRvDeviceList);
        List<MultiItemEntity> items = new ArrayList<>();
        for (Device device : mDevices) {
            items.add(new DeviceItem(device));
        }

        // These keys are the same strings that the confirm handler looks up in mLocalDevices.
        mAdapter.setOverwriteKeys(mLocalDevices.keySet());
        mAdapter.setNewData(items);

        // The preview is a fixed list, so the refresh header is hidden and pull-to-refresh is
        // turned off.
        mRefreshHeader.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(false);

        // Devices already present locally are overwritten, the rest are added
        mTvConfirmImport.setOnClickListener(view -> {
            for (Device device : mDevices) {
                String deviceDesc = mAdapter.buildDeviceDesc(device);
                // Applied to every imported device before either branch, so the flag is false on
                // whatever gets updated or added.
                device.setIsAddDevice(false);
                if (mLocalDevices.containsKey(deviceDesc)) {
                    Device localDevice = mLocalDevices.get(deviceDesc);
                    // A key that maps to a null value skips this device: it is neither updated nor
                    // added.
                    if (localDevice != null) {
                        localDevice.update(device);
                        DeviceMagDao.updateDevice(localDevice);
                    }
                } else {
                    // Clears the id carried in from the imported data before the insert.
                    device.setId(null);
                    DeviceMagDao.addDevice(device);
                }
            }

            ToastUtils.showToastById(R.string.batch_import_completed);
            // Set before finish() so the caller's onActivityResult sees OK. Leaving without
            // confirming keeps Android's default result, RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_import_preview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The autofill API exists only from Android O, and this excludes the whole window and its
        // descendants from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
