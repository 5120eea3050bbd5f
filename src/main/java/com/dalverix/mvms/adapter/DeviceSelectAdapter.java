/*
 * Binds a flat list of device rows. Each row is view type 0 with the adapter_device_node layout,
 * and convert passes only those rows to bindDeviceNode. A row's icon follows the device type and
 * drops to 0.3 alpha when the device is not connected. The content line appears only when a
 * register code exists. Clicks on the row frame and on the check icon are registered through
 * addOnClickListener, the check icon appears only for selected items, and the swipe menu is always
 * disabled.
 */
package com.dalverix.mvms.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.DeviceSingleItem;
import com.dalverix.mvms.widget.MultiCheckBox;
import com.dalverix.mvms.widget.SwipeMenuLayout;

public class DeviceSelectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private void bindDeviceNode(final BaseViewHolder holder, MultiItemEntity item) {
        // Every type-0 item must be a DeviceSingleItem, or this cast throws ClassCastException.
        final DeviceSingleItem deviceItem = (DeviceSingleItem) item;
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow, false);
        holder.setVisible(R.id.iv_node_type, true);
        holder.setVisible(R.id.iv_child_node, false);
        // Types 7, 8 and 9 each get their own drawable; any other type, including unknown ones,
        // falls through to ic_device_nvr_share.
        holder.setImageResource(R.id.iv_node_type,
                deviceItem.device.getType() == 7 ? R.drawable.ic_device_ipc_cloud :
                        deviceItem.device.getType() == 8 ? R.drawable.ic_device_ipc_share :
                                deviceItem.device.getType() == 9 ? R.drawable.ic_device_nvr_cloud :
                                        R.drawable.ic_device_nvr_share);

        holder.setText(R.id.tv_node_title,deviceItem.device.getDevName());
        holder.setAlpha(R.id.iv_node_type, deviceItem.device.getIsConnect() ? 1.0f : 0.3f);
        if (TextUtils.isEmpty(deviceItem.device.getRegisterCode())) {
            holder.setVisible(R.id.tv_node_content, false);
        } else {
            holder.setVisible(R.id.tv_node_content, true);
            holder.setText(R.id.tv_node_content, "Acme Portal: " + deviceItem.device.getRegisterCode());
        }

        holder.setVisible(R.id.iv_node_edit, false);
        holder.addOnClickListener(R.id.fl_item_view);
        //check box
        holder.addOnClickListener(R.id.iv_node_check);
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setVisibility(deviceItem.selected ? View.VISIBLE : View.GONE);
        // Levels 3 and 1 pass straight through as the check status; every other level, such as 0
        // or 2, becomes status 4.
        if (deviceItem.level == 3) {
            checkBox.setCheckStatus(3);
        } else if (deviceItem.level == 1) {
            checkBox.setCheckStatus(1);
        } else {
            checkBox.setCheckStatus(4);
        }
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        swipeMenu.setEnable(false);
    }

    @Override
    protected void attachItemType() {
        addItemType(0, R.layout.adapter_device_node);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Rows with any view type other than 0 are left as the layout inflated them.
        if (holder.getItemViewType() == 0) {
            bindDeviceNode(holder, item);
        }
    }
}
