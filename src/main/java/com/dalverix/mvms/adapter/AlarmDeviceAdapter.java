/*
 * Binds a two-level alarm list in which each row is either a header or a device, and convert picks
 * the binder from the row's view type. The header with headerId 0 holds a pre-time spinner whose
 * selected index is saved through AppSettings. The header with headerId 1 expands and collapses
 * its children behind an animated arrow. Device rows show a name, a connection alpha, an alarm
 * switch and a type icon, plus an address line chosen by connection kind. refreshDevice repeats
 * the device binding on a row that bindDevice registered by device id. preTimeSpinner is set only
 * when header 0 binds, so spinner clicks and dismissSpinnerPopup need that bind to have run first.
 */
package com.dalverix.mvms.adapter;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.DeviceItem;
import com.dalverix.mvms.adapter.item.HeaderItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.alarm.AlarmDeviceActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class AlarmDeviceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Every alarm switch reports its checked changes to this activity, and the switch it passes
     * along carries the device id as its tag.
     */
    private final AlarmDeviceActivity activity;
    /**
     * This is assigned each time the header-0 row binds, so it always holds the spinner of the
     * latest such bind.
     */
    private NiceSpinner preTimeSpinner;

    public AlarmDeviceAdapter(AlarmDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void attachItemType() {
        // Type 0 and type 1 are the same values convert compares against helper.getItemViewType(), so these ids and
        // that branch must change together.
        addItemType(0, R.layout.adapter_alarm_device_group_node);
        addItemType(1, R.layout.adapter_alarm_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // View type 0 gets the header binder and every other type gets the device binder, so an
        // unknown type would be cast to DeviceItem.
        if (helper.getItemViewType() == 0) {
            bindSettingNode(helper, item);
        } else {
            bindDevice(helper, item);
        }
    }

    private void bindDevice(BaseViewHolder helper, MultiItemEntity item) {
        DeviceItem header = (DeviceItem) item;
        // The same device id is the key refreshDevice passes to getTagHolder to find this row
        // again.
        setTagHolder(helper, header.getDevice().getId());
        helper.setText(R.id.devicemanager_device_name, header.getDevice().getDevName());
        // A connected device shows its icon at full opacity and a disconnected one at 0.3.
        helper.setAlpha(R.id.alarm_device_image, header.getDevice().getIsConnect() ? 1.0f : 0.3f);
        SwitchCompat scAlarmControl = (SwitchCompat) helper.getView(R.id.sc_alarm_control);
        scAlarmControl.setTag(header.getDevice().getId());
        // The listener is detached before setChecked so that restoring a recycled row's stored
        // state does not reach the activity as a user toggle, and it is attached again right
        // after.
        scAlarmControl.setOnCheckedChangeListener(null);
        scAlarmControl.setChecked(header.getDevice().getAlarmOn());
        scAlarmControl.setOnCheckedChangeListener(activity);

        boolean isNvrDevice = DeviceMagDao.isNvrDevice(header.getDevice().getType());
        boolean isLocalP2p = DeviceMagDao.isLocalP2pDevice(header.getDevice().getType());
        boolean isDdns = DeviceMagDao.isDdnsDevice(header.getDevice().getType());
        boolean isCloud = DeviceMagDao.isCloudDevice(header.getDevice().getType());
        // Types 7 to 10 are tested first and each gets its own icon; only other types fall back to
        // the NVR or camera icon. For example, type 9 gives the NVR cloud icon whatever
        // isNvrDevice returns.
        helper.setImageResource(R.id.alarm_device_image,
                header.getDevice().getType() == 7 ? R.drawable.ic_device_ipc_cloud:
                header.getDevice().getType() == 8 ? R.drawable.ic_device_ipc_share:
                header.getDevice().getType() == 9 ? R.drawable.ic_device_nvr_cloud:
                header.getDevice().getType() == 10 ? R.drawable.ic_device_nvr_share:
                        isNvrDevice ? R.drawable.ic_device_nvr : R.drawable.ic_device_camera);
        // Only the first matching kind is used, in the order cloud, DDNS, local P2P, then IP and
        // port. A fisheye model adds its channel 1-based, so channel 0 shows as "/1".
        if (isCloud) {
            helper.setText(R.id.devicemanager_content, "Milesight Cloud: " + header.getDevice().getRegisterCode());
        } else if (isDdns) {
            if (DeviceMagDao.isFisheyeDevice(header.getDevice().getModel())) {
                helper.setText(R.id.devicemanager_content, "DDNS/ID: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) +
                        header.getDevice().getAddr() + "/" + (header.getDevice().getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.devicemanager_content, "DDNS: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) +
                        header.getDevice().getAddr());
            }
        } else if (isLocalP2p) {
            if (DeviceMagDao.isFisheyeDevice(header.getDevice().getModel())) {
                helper.setText(R.id.devicemanager_content, "MAC/ID: " + StringUtils.formatMacAddress(header.getDevice().getAddr()) +
                        "/" + (header.getDevice().getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.devicemanager_content, "MAC: " + StringUtils.formatMacAddress(header.getDevice().getAddr()));
            }
        } else {
            if (DeviceMagDao.isFisheyeDevice(header.getDevice().getModel())) {
                helper.setText(R.id.devicemanager_content, "IP/Port/ID: " + header.getDevice().getAddr() + "/" + header.getDevice().getPort() + "/" +
                        (header.getDevice().getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.devicemanager_content, "IP/Port: " + header.getDevice().getAddr() + "/" + header.getDevice().getPort());
            }
        }
    }

    private void bindSettingNode(BaseViewHolder helper, MultiItemEntity item) {
        HeaderItem header = (HeaderItem) item;
        // Header 1 shows only the expand arrow and header 0 shows only the spinner and time arrow;
        // any other headerId shows none of the three.
        helper.setVisible(R.id.iv_expand_arrow, header.headerId==1);
        helper.setVisible(R.id.sp_pre_time, header.headerId==0);
        helper.setVisible(R.id.iv_time_arrow, header.headerId==0);
        helper.setText(R.id.tv_node_title, header.title);
        // Header 0 is never marked expanded. Header 1 keeps the state its clicks gave it, as a
        // collapse or expand rebinds its row.
        header.setExpanded(header.headerId==1 && header.isExpanded());
        ViewCompat.setRotation(helper.getView(R.id.iv_expand_arrow), header.isExpanded() ? 90f : 0f);
        helper.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (header.headerId == 0) {
                    // On header 0 the whole item frame opens the spinner's dropdown instead of
                    // expanding anything.
                    preTimeSpinner.showDropDown();
                    return;
                }
                // A negative value is dropped so that collapse and expand are never called with it.
                if (helper.getAdapterPosition() < 0) {
                    return;
                }
                if (header.isExpanded()) {
                    // The arrow turns back to 0 degrees over 200 ms while collapse runs; expanding
                    // turns it to 90 degrees the same way.
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(helper.getView(R.id.iv_expand_arrow));
                    animator.rotation(0f);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(200L);
                    animator.start();
                    AlarmDeviceAdapter.this.collapse(helper.getAdapterPosition());
                } else {
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(helper.getView(R.id.iv_expand_arrow));
                    animator.rotation(90f);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(200L);
                    animator.start();
                    AlarmDeviceAdapter.this.expand(helper.getAdapterPosition());
                }
            }
        });
        ((SwipeMenuLayout)helper.getView(R.id.swipe_menu)).setEnable(false);
        if (header.headerId == 0) {
            preTimeSpinner = (NiceSpinner) helper.getView(R.id.sp_pre_time);
            preTimeSpinner.hideArrow();
            // The stored setting is the index into this list, not seconds; index 2, for example,
            // is "10s".
            List<String> dataset = Arrays.asList("Off", "5s", "10s", "30s", "60s", "120s", "300s", "600s");
            preTimeSpinner.attachDataSource(dataset);
            int index = AppSettings.getPlaybackPreTime();
            // A value of -1 means nothing has been stored yet, so index 2 is saved as the default
            // and later binds read it back.
            if (index == -1) {
                AppSettings.setPlaybackPreTime(2);
                preTimeSpinner.setSelectedIndex(2);
            } else {
                preTimeSpinner.setSelectedIndex(index);
            }
            preTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection is written at once, so the value survives the row being
                    // rebound or recycled.
                    AppSettings.setPlaybackPreTime(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    public void dismissSpinnerPopup() {
        // The dropdown is dismissed only when its popup exists and is showing, so calling this
        // with the popup closed changes nothing.
        PopupWindow popupWindow = preTimeSpinner.popupWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            preTimeSpinner.dismissDropDown();
        }
    }

    /**
     * Updates a row already on screen in place, using the same rules as bindDevice; keep the two
     * in step. When getTagHolder finds nothing for the id, nothing changes.
     */
    public void refreshDevice(Device device) {
        BaseViewHolder helper = getTagHolder(device.getId());
        if (helper == null) {
            return;
        }
        helper.setText(R.id.devicemanager_device_name, device.getDevName());
        helper.setAlpha(R.id.alarm_device_image, device.getIsConnect() ? 1.0f : 0.3f);
        SwitchCompat scAlarmControl = (SwitchCompat) helper.getView(R.id.sc_alarm_control);
        scAlarmControl.setTag(device.getId());
        // The listener is detached and attached again as in bindDevice, so a refresh never looks
        // like a user toggle to the activity.
        scAlarmControl.setOnCheckedChangeListener(null);
        scAlarmControl.setChecked(device.getAlarmOn());
        scAlarmControl.setOnCheckedChangeListener(activity);

        boolean isNvrDevice = DeviceMagDao.isNvrDevice(device.getType());
        boolean isLocalP2p = DeviceMagDao.isLocalP2pDevice(device.getType());
        boolean isDdns = DeviceMagDao.isDdnsDevice(device.getType());
        boolean isCloud = DeviceMagDao.isCloudDevice(device.getType());
        helper.setImageResource(R.id.alarm_device_image,
                device.getType() == 7 ? R.drawable.ic_device_ipc_cloud:
                device.getType() == 8 ? R.drawable.ic_device_ipc_share:
                device.getType() == 9 ? R.drawable.ic_device_nvr_cloud:
                device.getType() == 10 ? R.drawable.ic_device_nvr_share:
                        isNvrDevice ? R.drawable.ic_device_nvr : R.drawable.ic_device_camera);
        if (isCloud) {
            helper.setText(R.id.devicemanager_content, "Milesight Cloud: " + device.getRegisterCode());
        } else if (isDdns) {
            if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                helper.setText(R.id.devicemanager_content, "DDNS/ID: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) +
                        device.getAddr() + "/" + (device.getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.devicemanager_content, "DDNS: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) +
                        device.getAddr());
            }
        } else if (isLocalP2p) {
            if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                helper.setText(R.id.devicemanager_content, "MAC/ID: " + StringUtils.formatMacAddress(device.getAddr()) +
                        "/" + (device.getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.devicemanager_content, "MAC: " + StringUtils.formatMacAddress(device.getAddr()));
            }
        } else {
            if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                helper.setText(R.id.devicemanager_content, "IP/Port/ID: " + device.getAddr() + "/" + device.getPort() + "/" +
                        (device.getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.devicemanager_content, "IP/Port: " + device.getAddr() + "/" + device.getPort());
            }
        }
    }
}
