/*
 * Binds a selectable tree of group rows (type 0) and device rows (type 1) that share one node
 * layout. Each binder shows or hides the arrow, the icon and the device label for its own type.
 * Device rows show an address line, a type icon, a name, a connection alpha and a check box taken
 * from the item's checked flag. Group rows show an expand arrow and a check box whose state comes
 * from getSelectedIndex, and a click on the group frame expands or collapses it here. Check box
 * clicks on both kinds are registered as child clicks for the adapter's child click listener.
 */
package com.dalverix.mvms.adapter;

import android.view.View;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.DeviceItem;
import com.dalverix.mvms.adapter.item.SelectedItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.widget.MultiCheckBox;

public class AlarmTreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    @Override
    protected void attachItemType() {
        // Both types use the same layout, so the binders decide which views each row shows.
        addItemType(0, R.layout.adapter_alarm_device_node);
        addItemType(1, R.layout.adapter_alarm_device_node);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Only view type 0 is bound as a group; any other type is cast to DeviceItem.
        if (helper.getItemViewType() == 0) {
            bindGroup(helper, item);
        } else {
            bindDevice(helper, item);
        }
    }

    private void bindDevice(BaseViewHolder helper, MultiItemEntity item) {
        DeviceItem header = (DeviceItem) item;
        // The device id is the key getTagHolder uses to find this row later.
        setTagHolder(helper, header.getDevice().getId());

        boolean isNvrDevice = DeviceMagDao.isNvrDevice(header.getDevice().getType());
        boolean isLocalP2p = DeviceMagDao.isLocalP2pDevice(header.getDevice().getType());
        boolean isDdns = DeviceMagDao.isDdnsDevice(header.getDevice().getType());
        boolean isCloud = DeviceMagDao.isCloudDevice(header.getDevice().getType());
        // Only the first matching kind is used, in the order cloud, DDNS, local P2P, then IP and
        // port. Fisheye channels are shown 1-based, so channel 0 appears as "/1".
        if (isCloud) {
            helper.setText(R.id.alarm_tv_node_content, "Milesight Cloud: " + header.getDevice().getRegisterCode());
        } else if (isDdns) {
            if (DeviceMagDao.isFisheyeDevice(header.getDevice().getModel())) {
                helper.setText(R.id.alarm_tv_node_content, "DDNS/ID: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) +
                        header.getDevice().getAddr() + "/" + (header.getDevice().getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.alarm_tv_node_content, "DDNS: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) +
                        header.getDevice().getAddr());
            }
        } else if (isLocalP2p) {
            if (DeviceMagDao.isFisheyeDevice(header.getDevice().getModel())) {
                helper.setText(R.id.alarm_tv_node_content, "MAC/ID: " + StringUtils.formatMacAddress(header.getDevice().getAddr()) +
                        "/" + (header.getDevice().getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.alarm_tv_node_content, "MAC: " + StringUtils.formatMacAddress(header.getDevice().getAddr()));
            }
        } else {
            if (DeviceMagDao.isFisheyeDevice(header.getDevice().getModel())) {
                helper.setText(R.id.alarm_tv_node_content, "IP/Port/ID: " + header.getDevice().getAddr() + "/" + header.getDevice().getPort() + "/" +
                        (header.getDevice().getFisheyeChanId() + 1));
            } else {
                helper.setText(R.id.alarm_tv_node_content, "IP/Port: " + header.getDevice().getAddr() + "/" + header.getDevice().getPort());
            }
        }

        // Device rows never expand, so their arrow is hidden while the type icon is shown in its
        // place.
        helper.setInvisible(R.id.alarm_iv_expand_arrow);
        helper.setVisible(R.id.alarm_tv_node_device, false);
        helper.setVisible(R.id.alarm_iv_node_type, true);
        // Types 7 to 10 get their own icons before the NVR or camera fallback, as in the alarm
        // device list.
        helper.setImageResource(R.id.alarm_iv_node_type,
                header.getDevice().getType() == 7 ? R.drawable.ic_device_ipc_cloud:
                header.getDevice().getType() == 8 ? R.drawable.ic_device_ipc_share:
                header.getDevice().getType() == 9 ? R.drawable.ic_device_nvr_cloud:
                header.getDevice().getType() == 10 ? R.drawable.ic_device_nvr_share:
                        isNvrDevice ? R.drawable.ic_device_nvr : R.drawable.ic_device_camera);
        helper.setText(R.id.alarm_tv_node_title, header.getDevice().getDevName());
        // A disconnected device's icon is dimmed to 0.3 opacity.
        helper.setAlpha(R.id.alarm_iv_node_type, header.getDevice().getIsConnect() ? 1.0f : 0.3f);
        // The check box click goes to the adapter's child click listener; this binder only shows
        // the checked flag.
        helper.addOnClickListener(R.id.alarm_iv_node_check);

        ((MultiCheckBox) helper.getView(R.id.alarm_iv_node_check)).setChecked(header.getChecked());
    }

    private void bindGroup(BaseViewHolder helper, MultiItemEntity item) {
        SelectedItem header = (SelectedItem) item;
        helper.setVisible(R.id.alarm_iv_expand_arrow, true);
        // The arrow image follows the group's expansion state at bind time, and the click handler
        // below updates it again.
        helper.setImageResource(R.id.alarm_iv_expand_arrow, header.isExpanded() ? R.drawable.ic_node_expand : R.drawable.ic_node_collapse);
        helper.setVisible(R.id.alarm_iv_node_type, false);

        helper.setOnClickListener(R.id.alarm_fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative value is dropped so that collapse and expand are never called with it.
                if (helper.getAdapterPosition() < 0) {
                    return;
                }
                if (header.isExpanded()) {
                    collapse(helper.getAdapterPosition());
                } else {
                    expand(helper.getAdapterPosition());
                }
                // The arrow is refreshed after collapse or expand, so it reflects the expansion
                // state those calls leave.
                helper.setImageResource(R.id.alarm_iv_expand_arrow, header.isExpanded() ? R.drawable.ic_node_expand : R.drawable.ic_node_collapse);
            }
        });

        helper.addOnClickListener(R.id.alarm_iv_node_check);
        MultiCheckBox checkBox = (MultiCheckBox) helper.getView(R.id.alarm_iv_node_check);
        // Selected index 3 maps to status 3 and 1 maps to 1; every other value, 0 included, maps
        // to status 2.
        if (header.getSelectedIndex() == 3) {
            checkBox.setCheckStatus(3);
        } else if (header.getSelectedIndex() == 1) {
            checkBox.setCheckStatus(1);
        } else {
            checkBox.setCheckStatus(2);
        }
    }
}
