/*
 * Shows an expandable tree of groups, devices and cameras. A click on a device or group row
 * expands or collapses it and animates the arrow to the angle that a rebind would give it. In edit
 * mode a click on a group row toggles its check instead, through updateCheckState, and mirrors the
 * result into groupItem.level. Swiping is enabled only on device rows outside edit mode: onSwipe
 * records the swiped position and open state, resetSwipeMenu later closes that menu, and the
 * delete button hands the device to GroupManagerActivity. refreshCameras rebuilds one device's
 * camera children from IpCameraMagDao and splices them into the visible data when both the group
 * and the device are expanded.
 */
package com.dalverix.mvms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.adapter.item.GroupItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.group.GroupManagerActivity;
import com.dalverix.mvms.widget.MultiCheckBox;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree of groups, devices and their cameras. Row kinds 0, 1 and 2 go to bindNvrNode,
 * bindCameraNode and bindGroupNode. Check state lives in checkedPositions, keyed by getAdapterPosition().
 */
public class GroupManagerAdapter extends CheckableAdapter<MultiItemEntity> {

    /**
     * Open state from the latest onSwipe callback; resetSwipeMenu reads it and clears it.
     */
    private boolean swipeOpen = false;
    /**
     * Adapter position of the last swiped row. It starts at -1, so nothing is recorded before the
     * first swipe.
     */
    private int swipePosition = -1;

    private void bindNvrNode(final BaseViewHolder holder, MultiItemEntity item) {
        // View type 0 must only hold DeviceGroupItem entries, or this cast throws
        // ClassCastException.
        final DeviceGroupItem deviceItem = (DeviceGroupItem) item;
        // Only types 9 and 10 show the expand arrow, the same types whose title below carries a
        // child count.
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow, deviceItem.device.getType() == 9
                || deviceItem.device.getType() == 10);

        holder.setVisible(R.id.iv_node_type, true);
        holder.setVisible(R.id.iv_child_node, false);
        holder.setVisible(R.id.iv_space, true);
        // Types 7, 8 and 9 get their own drawable; every other type, including unknown ones, falls
        // back to ic_device_nvr_share.
        holder.setImageResource(R.id.iv_node_type,
                deviceItem.device.getType() == 7 ? R.drawable.ic_device_ipc_cloud :
                        deviceItem.device.getType() == 8 ? R.drawable.ic_device_ipc_share :
                                deviceItem.device.getType() == 9 ? R.drawable.ic_device_nvr_cloud :
                                        R.drawable.ic_device_nvr_share);

        // For types 9 and 10 the size of getSubItems() is appended, or 0 when getSubItems() is null, e.g. "Lobby NVR -
        // 4".
        holder.setText(R.id.tv_node_title, (deviceItem.device.getType() == 9
                || deviceItem.device.getType() == 10) ?
                deviceItem.device.getDevName() + " - "
                        + (deviceItem.getSubItems() == null ? 0 : deviceItem.getSubItems().size()) :
                deviceItem.device.getDevName());
        // Disconnected devices keep their icon but drop to 0.3 alpha, so they stay visible in the
        // tree.
        holder.setAlpha(R.id.iv_node_type, deviceItem.device.getIsConnect() ? 1.0f : 0.3f);
        // The content line shows the register code, and only when there is one.
        if (TextUtils.isEmpty(deviceItem.device.getRegisterCode())) {
            holder.setVisible(R.id.tv_node_content, false);
        } else {
            holder.setVisible(R.id.tv_node_content, true);
            holder.setText(R.id.tv_node_content, "Acme Portal: " + deviceItem.device.getRegisterCode());
        }

        // The edit icon is hidden in edit mode. Its clicks are registered with addOnClickListener,
        // so a child-click listener set on the adapter receives them.
        holder.setVisible(R.id.iv_node_edit, !editMode);
        holder.addOnClickListener(R.id.iv_node_edit);
        //edit mode
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        // Device rows never show the checkbox, in or out of edit mode. In this adapter only group
        // rows take part in checking.
        checkBox.setVisibility(View.GONE);
        //expand anim
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), deviceItem.isExpanded() ? 90f : 0f);
        //click item
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is negative (RecyclerView.NO_POSITION) when the holder no
                // longer maps to a row, so the click is dropped instead of expanding a wrong
                // index.
                if (holder.getAdapterPosition() < 0) return;
                // The arrow turns to 0 degrees over 200 ms before collapse(), or to 90 degrees before
                // expand(). These targets match the angles setRotation gets from isExpanded() on bind.
                if (deviceItem.isExpanded()) {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    anim.rotation(0f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(200);
                    anim.start();
                    GroupManagerAdapter.this.collapse(holder.getAdapterPosition());
                } else {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    anim.rotation(90f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(200);
                    anim.start();
                    GroupManagerAdapter.this.expand(holder.getAdapterPosition());
                }
            }
        });
        //long click item view
        holder.setOnLongClickListener(R.id.fl_item_view, new View.OnLongClickListener() {
            // The long-click listener receives getLayoutPosition(), the position as currently
            // drawn, while the click and delete handlers use getAdapterPosition().
            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode, or when getOnItemLongClickListener() is null, leaves the long press
                // unconsumed.
                if (getOnItemLongClickListener() != null && !editMode)
                    return getOnItemLongClickListener().onItemLongClick(GroupManagerAdapter.this, holder.itemView, holder.getLayoutPosition());
                return false;
            }
        });
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        // In edit mode the swipe menu is disabled, so the delete button cannot be reached while
        // rows are being checked.
        swipeMenu.setEnable(!editMode);
        swipeMenu.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean isOpen) {
                // The position is read when the swipe happens, not captured at bind, so it still
                // points at the right row after rows above it move.
                swipePosition = holder.getAdapterPosition();
                swipeOpen = isOpen;
            }
        });
        //handle delete
        holder.setOnClickListener(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting does not touch getData() here; removeItem only passes the device to the
                // activity.
                removeItem(holder.getAdapterPosition());
            }
        });
    }

    private void bindCameraNode(final BaseViewHolder holder, MultiItemEntity item) {
        // View type 1 must only hold CameraItem entries.
        final CameraItem cameraItem = (CameraItem) item;

        // Camera rows hide the arrow and type icon and show iv_child_node instead. They never show
        // the edit icon or the checkbox.
        holder.setInvisible(R.id.iv_expand_arrow);
        holder.setInvisible(R.id.iv_node_type);
        holder.setVisible(R.id.iv_child_node, true);
        holder.setVisible(R.id.iv_node_edit, false);
        holder.setVisible(R.id.iv_node_check, false);
        holder.setImageResource(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.setText(R.id.tv_node_title, cameraItem.camera.getName());
        // Alpha follows the parent device's connection, not the camera, so every camera under an
        // offline device is dimmed.
        holder.setAlpha(R.id.iv_child_node, cameraItem.device.getIsConnect() ? 1.0f : 0.3f);
        // A non-empty model adds " Model: <model>"; an empty or null model adds nothing.
        String model = "";
        if(!TextUtils.isEmpty(cameraItem.camera.getModel())){
            model = " Model: "+cameraItem.camera.getModel();
        }
        String address;
        // getIp() must be non-null, since contains() is called on it. An address that contains the
        // ddns_address_prefix string is shown with that prefix removed and a DDNS label.
        if (cameraItem.camera.getIp().contains(DalverixApplication.getContext().getString(R.string.ddns_address_prefix))) {
            String ddnsId = cameraItem.camera.getIp()
                    .replace(DalverixApplication.getContext().getString(R.string.ddns_address_prefix), "");
            // Fisheye cameras (getIsFisheye() == 1) add a 1-based channel. For example, IP h,
            // channel id 2 and model M give "IP/ID: h/3 Model: M"; without fisheye the same camera
            // shows "IP: h Model: M".
            address = cameraItem.camera.getIsFisheye() == 1? "DDNS/ID: " + ddnsId +"/"+(cameraItem.camera.getFisheyeChanId()+1)+model
                    : "DDNS: " + ddnsId+model;
        } else {
            address = cameraItem.camera.getIsFisheye() == 1? "IP/ID: " + cameraItem.camera.getIp()+"/"+(cameraItem.camera.getFisheyeChanId()+1)+model
                    : "IP: " + cameraItem.camera.getIp()+model;
        }
        holder.setText(R.id.tv_node_content, address);

        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        swipeMenu.setEnable(false);
    }

    private void bindGroupNode(final BaseViewHolder holder, MultiItemEntity item) {
        // View type 2 must only hold GroupItem entries.
        final GroupItem groupItem = (GroupItem) item;
        holder.setText(R.id.tv_node_title, groupItem.groupName);
        //edit mode
        holder.setVisible(R.id.iv_group_edit, groupItem.groupIndex != 0 && !editMode);
        holder.addOnClickListener(R.id.iv_group_edit);

        final MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setVisibility(groupItem.groupIndex == 0 || !editMode ? View.GONE : View.VISIBLE);
        checkBox.setChecked(checkedPositions.get(holder.getAdapterPosition()));
        // The level is re-derived from the stored check on every bind: checked gives 3, unchecked
        // 1. This keeps it in step after recycling or a data refresh.
        groupItem.level = checkedPositions.get(holder.getAdapterPosition()) ? 3 : 1;
        // A tap on the checkbox itself lands here and records the new state the same way the row
        // click below does.
        checkBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                updateCheckState(holder.getAdapterPosition(), isChecked);
                groupItem.level = isChecked ? 3 : 1;
            }
        });
        //expand anim
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), groupItem.isExpanded() ? 90f : 0f);
        //click item and check box
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() < 0) return;
                // Outside edit mode a click runs the arrow and collapse() or expand(). In edit mode it toggles
                // the check, but never for group index 0.
                if (!editMode) {
                    if (groupItem.isExpanded()) {
                        ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        anim.rotation(0f);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.setDuration(200);
                        anim.start();
                        GroupManagerAdapter.this.collapse(holder.getAdapterPosition());
                    } else {
                        ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        anim.rotation(90f);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.setDuration(200);
                        anim.start();
                        GroupManagerAdapter.this.expand(holder.getAdapterPosition());
                    }
                } else {
                    if (groupItem.groupIndex != 0) {
                        // A row click toggles by hand: it flips the box, stores the new value and
                        // sets level. Both paths end with checkbox, checkedPositions and level
                        // agreeing.
                        boolean check = !checkBox.isChecked();
                        checkBox.setChecked(check);
                        updateCheckState(holder.getAdapterPosition(), check);
                        groupItem.level = check ? 3 : 1;
                    }
                }
            }
        });
        //long click item view
        holder.setOnLongClickListener(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getOnItemLongClickListener() != null && !editMode)
                    return getOnItemLongClickListener().onItemLongClick(GroupManagerAdapter.this, holder.itemView, holder.getLayoutPosition());
                return false;
            }
        });
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        // Group rows never open a swipe menu, so swipeOpen and swipePosition only ever refer to
        // device rows.
        swipeMenu.setEnable(false);
    }

    @Override
    protected void attachItemType() {
        // Device and camera rows share one layout. Each bind method therefore sets every
        // visibility it depends on, rather than relying on what the layout inflated.
        addItemType(0, R.layout.adapter_device_node);
        addItemType(1, R.layout.adapter_device_node);
        addItemType(2, R.layout.adapter_group_node);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Any getItemViewType() other than 0 or 1 is bound as a group row.
        if (holder.getItemViewType() == 0) {
            bindNvrNode(holder, item);
        } else if (holder.getItemViewType() == 1) {
            bindCameraNode(holder, item);
        } else {
            bindGroupNode(holder, item);
        }
    }

    // 处理删除
    protected void removeItem(final int pos) {
        // Only device rows act on delete; group and camera rows are ignored. mContext must be a
        // GroupManagerActivity, or the cast throws ClassCastException.
        MultiItemEntity listItem = getItem(pos);
        if (listItem instanceof DeviceGroupItem) {
            ((GroupManagerActivity) mContext).deleteDevice(((DeviceGroupItem) listItem).device);
        }
    }

    /**
     * Does nothing unless a swipe left a menu open. The flag is cleared even when getViewByPosition() finds no
     * view.
     */
    public void resetSwipeMenu() {
        if (swipeOpen) {
            swipeOpen = false;
            SwipeMenuLayout swipe = (SwipeMenuLayout) getViewByPosition(swipePosition, R.id.swipe_menu);
            if (swipe != null) {
                swipe.close();
            }
        }
    }

    public void refreshCameras(Device device) {
        // Only devices that isNvrDevice accepts have camera children here, so any other device
        // returns at once with nothing changed.
        if (!DeviceMagDao.isNvrDevice(device.getType())) return;
        // Group rows are copied into a separate list, so getData() can be changed while this loop runs.
        List<GroupItem> all = new ArrayList<>();
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) all.add((GroupItem) item);
        }

        // A device can sit in several groups. The outer loop visits every group, and the inner
        // break stops after the first match within one group.
        for (int i = 0; i < all.size(); i++) {
            GroupItem groupItem = all.get(i);
            for (DeviceGroupItem changedChild : groupItem.getSubItems()) {
                // Ids are compared as ints, so both getId() values must be non-null.
                if (changedChild.device.getId().intValue() == device.getId().intValue()) {
                    List<MultiItemEntity> items = getData();
                    // Camera rows are taken out of getData() only when isExpanded() holds for both the group and
                    // the device. Removal uses the child list as it stands before removeAllSubItems() and addSubItem() run.
                    if (groupItem.isExpanded() && changedChild.isExpanded()) {
                        List<CameraItem> cameraItems = changedChild.getSubItems();
                        for (CameraItem cameraItem : cameraItems) {
                            items.remove(cameraItem);
                        }
                    }

                    // Children are rebuilt from the DAO, not patched, so cameras deleted since the
                    // last load disappear and new ones appear.
                    changedChild.removeAllSubItems();
                    // Only cameras with bit 0x10 set in getPermission() become children. A null
                    // list from the DAO leaves the device with no children, and its title then
                    // shows "- 0".
                    List<IpCamera> ipCameras = IpCameraMagDao.getIpCameras(device.getId().intValue());
                    if (ipCameras != null) {
                        for (IpCamera ipCamera : ipCameras) {
                            if ((ipCamera.getPermission() & 0x10) > 0) {
                                changedChild.addSubItem(new CameraItem(device, ipCamera));
                            }
                        }
                    }

                    if (groupItem.isExpanded() && changedChild.isExpanded()) {
                        // Adding at indexOf(changedChild) + 1 puts the new camera rows directly
                        // under their device, which keeps the flattened tree order. When either
                        // level is collapsed, the children are only stored on the item, and
                        // notifyDataSetChanged redraws the child count in the title.
                        items.addAll(items.indexOf(changedChild) + 1, changedChild.getSubItems());
                        setNewData(items);
                    } else {
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }
}
