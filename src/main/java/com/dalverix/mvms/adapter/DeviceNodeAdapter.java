/*
 * Shows devices as top-level rows, and NVR devices can expand into rows for their cameras. Each
 * row gets an address line formatted for its kind: cloud, DDNS, P2P or IP, with an extra channel
 * ID for fisheye models. In edit mode, device rows show a check box whose state is stored in the
 * inherited checkedPositions through updateCheckState, and group.level mirrors it as 3 when
 * checked and 1 otherwise. Swiping a device row reveals a button that asks DeviceManagerActivity
 * to confirm deletion, and refreshNvrChildren rebuilds an NVR's camera rows from IpCameraMagDao.
 */
package com.dalverix.mvms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.deviceManager.DeviceManagerActivity;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.widget.MultiCheckBox;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.List;

/**
 * Rows where holder.getItemViewType() is 0 are DeviceGroupItem and the rest are CameraItem. editMode and
 * checkedPositions are inherited from CheckableAdapter.
 */
public class DeviceNodeAdapter extends CheckableAdapter<MultiItemEntity> {

    /**
     * Open state reported by the last swipe on a device row; closeOpenedSwipe reads it and clears
     * it.
     */
    private boolean swipeOpened = false;
    /**
     * Adapter position of the device row swiped most recently; it stays -1 until the first swipe.
     */
    private int swipePosition = -1;

    @Override
    protected void attachItemType() {
        addItemType(0, R.layout.adapter_device_node);
        addItemType(1, R.layout.adapter_device_node);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == 0) {
            bindDeviceItem(holder, item);
        } else {
            bindCameraItem(holder, item);
        }
    }

    /**
     * Camera rows hide the arrow, type icon, edit and check views and disable swiping, so editing,
     * checking and deletion are only offered on device rows. The icon's opacity follows the parent
     * device's connection state, not the camera's.
     */
    private void bindCameraItem(BaseViewHolder holder, MultiItemEntity item) {
        final CameraItem cameraItem = (CameraItem) item;
        holder.setInvisible(R.id.iv_expand_arrow);

        holder.setInvisible(R.id.iv_node_type);
        holder.setVisible(R.id.iv_child_node, true);
        holder.setVisible(R.id.iv_node_edit, false);
        holder.setVisible(R.id.iv_node_check, false);

        holder.setImageResource(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.setText(R.id.tv_node_title, cameraItem.camera.getName());
        holder.setAlpha(R.id.iv_child_node, cameraItem.device.getIsConnect() ? 1f : 0.3f);

        String str = "";
        if (!TextUtils.isEmpty(cameraItem.camera.getModel()))
            str = " Model: " + cameraItem.camera.getModel();
        // An IP that contains the DDNS prefix string is shown with the prefix removed and a DDNS
        // label instead of an IP label.
        if (cameraItem.camera.getIp().contains(DalverixApplication.getContext().getString(R.string.ddns_address_prefix))) {
            String ip = cameraItem.camera.getIp()
                    .replace(DalverixApplication.getContext().getString(R.string.ddns_address_prefix), "");
            if (cameraItem.camera.getIsFisheye() == 1) {
                str = "DDNS/ID: " + ip + "/" + (cameraItem.camera.getFisheyeChanId() + 1) + str;
            } else {
                str = "DDNS: " + ip + str;
            }
        } else {
            if (cameraItem.camera.getIsFisheye() == 1) {
                str = "IP/ID: " + cameraItem.camera.getIp() + "/" + (cameraItem.camera.getFisheyeChanId() + 1) + str;
            } else {
                str = "IP: " + cameraItem.camera.getIp() + str;
            }
        }
        holder.setText(R.id.tv_node_content, str);
        final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        swipeMenu.setEnable(false);
    }

    private void bindDeviceItem(final BaseViewHolder holder, MultiItemEntity item) {
        final DeviceGroupItem group = (DeviceGroupItem) item;

        // Type predicates from DeviceMagDao; the content branch below tests them as cloud, then
        // DDNS, then P2P, so a type that matches several gets the first label.
        final boolean isNvr = DeviceMagDao.isNvrDevice(group.device.getType());
        final boolean isP2P = DeviceMagDao.isLocalP2pDevice(group.device.getType());
        final boolean isDDNS = DeviceMagDao.isDdnsDevice(group.device.getType());
        final boolean isCloud = DeviceMagDao.isCloudDevice(group.device.getType());

        // Expand arrow visibility
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow, isNvr);

        // Set node type icon
        holder.setVisible(R.id.iv_node_type, true);
        holder.setVisible(R.id.iv_child_node, false);

        // Types 7 to 10 get their own icons before isNvr is checked; every other type gets the NVR
        // icon or the camera icon depending on isNvr.
        holder.setImageResource(R.id.iv_node_type, group.device.getType() == 7 ? R.drawable.ic_device_ipc_cloud
                : group.device.getType() == 8 ? R.drawable.ic_device_ipc_share
                : group.device.getType() == 9 ? R.drawable.ic_device_nvr_cloud
                : group.device.getType() == 10 ? R.drawable.ic_device_nvr_share
                : isNvr ? R.drawable.ic_device_nvr : R.drawable.ic_device_camera);

        // An NVR title shows its child count, for example "Office - 8", or 0 when getSubItems() is null.
        holder.setText(R.id.tv_node_title, !isNvr ? group.device.getDevName()
                : group.device.getDevName() + " - " + (group.getSubItems() == null ? 0 : group.getSubItems().size()));

        // The type icon is fully opaque when getIsConnect() is true and drawn at 0.3 opacity
        // otherwise.
        holder.setAlpha(R.id.iv_node_type, group.device.getIsConnect() ? 1f : 0.3f);
        if (isCloud) {
            holder.setText(R.id.tv_node_content, "Milesight Cloud: " + group.device.getRegisterCode());
        } else if (isDDNS) {
            // The DDNS prefix string is put in front of getAddr(), and a fisheye model adds the
            // channel ID plus one, for example "/3" for ID 2.
            if (DeviceMagDao.isFisheyeDevice(group.device.getModel())) {
                holder.setText(R.id.tv_node_content, "DDNS/ID: "
                        + DalverixApplication.getContext().getString(R.string.ddns_address_prefix)
                        + group.device.getAddr() + "/" + (group.device.getFisheyeChanId() + 1));
            } else {
                holder.setText(R.id.tv_node_content, "DDNS: "
                        + DalverixApplication.getContext().getString(R.string.ddns_address_prefix)
                        + group.device.getAddr());
            }
        } else if (isP2P) {
            if (DeviceMagDao.isFisheyeDevice(group.device.getModel())) {
                // P2P rows show the address as a MAC formatted by StringUtils.formatMacAddress
                // instead of an IP and port.
                holder.setText(R.id.tv_node_content,
                        "MAC/ID: " + StringUtils.formatMacAddress(group.device.getAddr()) + "/" + (group.device.getFisheyeChanId() + 1));
            } else {
                holder.setText(R.id.tv_node_content, "MAC: " + StringUtils.formatMacAddress(group.device.getAddr()));
            }
        } else {
            if (DeviceMagDao.isFisheyeDevice(group.device.getModel())) {
                holder.setText(R.id.tv_node_content,
                        "IP/Port/ID: " + group.device.getAddr() + "/" + group.device.getPort() + "/" + (group.device.getFisheyeChanId() + 1));
            } else {
                holder.setText(R.id.tv_node_content, "IP/Port: " + group.device.getAddr() + "/" + group.device.getPort());
            }
        }
        // In edit mode the edit icon is hidden and the check box is shown
        holder.setVisible(R.id.iv_node_edit, !editMode);
        // Taps on the edit icon go to the adapter's child-click callback; the icon is hidden in
        // edit mode.
        holder.addOnClickListener(R.id.iv_node_edit);
        final MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setVisibility(!editMode ? View.GONE : View.VISIBLE);
        // The check state is read by adapter position, and group.level is set to match it here so
        // the two agree after the view is recycled.
        checkBox.setChecked(checkedPositions.get(holder.getAdapterPosition()));
        group.level = checkedPositions.get(holder.getAdapterPosition()) ? 3 : 1;
        // Runs when the check box toggles itself. It records the new state and updates level the
        // same way a row tap does in edit mode.
        checkBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
            @Override
            public void onCheckChanged(View buttonView, boolean isChecked) {
                updateCheckState(holder.getAdapterPosition(), isChecked);
                group.level = isChecked ? 3 : 1;
            }
        });
        // The angle is set without animation at bind: 90 when group.isExpanded() is true, otherwise 0. It
        // matches the end values of the 200 ms click animations.
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), group.isExpanded() ? 90f : 0f);
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative holder.getAdapterPosition() is ignored rather than passed to collapse, expand or updateCheckState.
                if (holder.getAdapterPosition() < 0)
                    return;
                if (!editMode) {
                    // The arrow animates to 0 on collapse and to 90 on expand, the same angles the
                    // bind sets, so a later rebind does not make it jump.
                    if (group.isExpanded()) {
                        androidx.core.view.ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        animator.rotation(0f);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();
                        collapse(holder.getAdapterPosition());
                    } else {
                        androidx.core.view.ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        animator.rotation(90f);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();
                        expand(holder.getAdapterPosition());
                    }
                } else {
                    // In edit mode, tapping the row flips the check box itself, then records the
                    // new state under the current position and mirrors it in group.level.
                    boolean checked = !checkBox.isChecked();
                    checkBox.setChecked(checked);
                    updateCheckState(holder.getAdapterPosition(), checked);
                    group.level = checked ? 3 : 1;
                }
            }
        });
        holder.setOnLongClickListener(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false, leaving the event unconsumed, in edit mode or when getOnItemLongClickListener() is null.
                return getOnItemLongClickListener() != null && !editMode ? getOnItemLongClickListener().onItemLongClick(DeviceNodeAdapter.this, holder.itemView, holder.getLayoutPosition()) : false;
            }
        });
        final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        // Swiping is turned off for device rows while edit mode is on.
        swipeMenu.setEnable(!editMode);
        swipeMenu.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean isOpen) {
                // Stores only the last swipe, so closeOpenedSwipe can close at most one device
                // row's menu.
                swipePosition = holder.getAdapterPosition();
                swipeOpened = isOpen;
            }
        });
        holder.setOnClickListener(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe button passes the row's current position, which openDeviceDetail looks
                // up again with getItem.
                openDeviceDetail(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Only a DeviceGroupItem at this position triggers the call; a camera row or a missing item
     * does nothing. mContext must be a DeviceManagerActivity for the cast to succeed.
     */
    protected void openDeviceDetail(int position) {
        MultiItemEntity item = getItem(position);
        if (item instanceof DeviceGroupItem)
            ((DeviceManagerActivity) mContext).confirmDeleteDevice(((DeviceGroupItem) item).device);
    }

    /**
     * Scans getData() from the start and returns the first device row whose id equals devId, or
     * null if there is none. Camera rows are skipped, and a null devId matches nothing.
     */
    public DeviceGroupItem findDeviceItem(Long devId) {
        DeviceGroupItem deviceGroupItem;
        for (MultiItemEntity item : getData()) {
            if (item instanceof DeviceGroupItem) {
                deviceGroupItem = (DeviceGroupItem) item;
                if (deviceGroupItem.device.getId().equals(devId)) return deviceGroupItem;
            }
        }
        return null;
    }

    /**
     * Same rule as the alarm list: the flag is cleared first, and the menu is closed only if the
     * stored position is currently bound.
     */
    public void closeOpenedSwipe() {
        if (swipeOpened) {
            swipeOpened = false;
            final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) getViewByPosition(swipePosition, R.id.swipe_menu);
            if (swipeMenu != null) {
                swipeMenu.close();
            }
        }
    }

    /**
     * Devices that are not NVRs, and NVRs that have no row in the list, are left untouched.
     */
    public void refreshNvrChildren(Device device) {
        if (DeviceMagDao.isNvrDevice(device.getType())) {
            List<MultiItemEntity> mItems = getData();
            AbstractExpandableItem nvrItem = findDeviceItem(device.getId());
            if (nvrItem == null) return;
            // Remove changed nvr children
            if (nvrItem.isExpanded()) {
                // The old children must leave mItems while nvrItem.getSubItems() still lists them, which
                // means before nvrItem.removeAllSubItems() and the re-adds.
                for (CameraItem item : (List<CameraItem>) nvrItem.getSubItems())
                    mItems.remove(item);
            }
            // Re-add changed nvr children
            nvrItem.removeAllSubItems();
            // Only cameras whose getPermission() has the 0x10 bit set become children. For
            // example, a permission of 0x13 passes and 0x03 does not.
            List<IpCamera> list = IpCameraMagDao.getIpCameras(device.getId().intValue());
            if (list != null) {
                for (IpCamera camera : list) {
                    if ((camera.getPermission() & 0x10) > 0) {
                        nvrItem.addSubItem(new CameraItem(device, camera));
                    }
                }
            }
            // When expanded, the new children are inserted right after the parent. A parent at
            // index 4 with three cameras fills indices 5 to 7, and then setNewData rebinds the
            // list. When collapsed, the children stay hidden and notifyDataSetChanged only
            // refreshes rows such as the "name - count" title.
            if (nvrItem.isExpanded()) {
                // nvrItem was found in getData(), so indexOf returns its real index and never -1.
                int parentIndex = mItems.indexOf(nvrItem);
                mItems.addAll(parentIndex + 1, nvrItem.getSubItems());
                setNewData(mItems);
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
