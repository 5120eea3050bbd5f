/*
 * Shows shared devices as an expandable tree of name header rows, shared device rows and their
 * camera rows. Device and camera rows look up the Device by the share's register code through
 * DeviceMagDao, and they skip binding when none is found. Device and header rows store checkbox
 * state through updateCheckState. Swiping a device row records the position and open state, and
 * its delete button asks ShareManagerActivity for a delete warning. refreshShareDevice rebuilds
 * one share's camera children and reinserts them into the visible data when that share row is
 * expanded.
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
import com.dalverix.mvms.adapter.item.NameItem;
import com.dalverix.mvms.adapter.item.ShareItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.ui.sharing.ShareManagerActivity;
import com.dalverix.mvms.widget.MultiCheckBox;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.List;

public class ShareManagerAdapter extends CheckableAdapter<MultiItemEntity> {

    /**
     * Open state of the last swipe, written by onSwipe; it starts as false.
     */
    private boolean swipeOpen;
    /**
     * Adapter position of the last swiped device row; it starts at 0.
     */
    private int swipePosition;

    private void bindShareNvrNode(final BaseViewHolder holder, MultiItemEntity item) {
        // View type 0 must only hold ShareItem entries. The row shows data from the local Device
        // found by the register code, not from the share record.
        final ShareItem deviceItem = (ShareItem) item;
        Device device = DeviceMagDao.getDevice(deviceItem.shareDevice.getRegistCode());
        // With no matching Device the method returns before any view or listener is set.
        if(device == null) return;
        // Only types 9 and 10 show the expand arrow, the same types that get a child count in the
        // title.
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow,device.getType() == 9
                || device.getType() == 10);

        holder.setVisible(R.id.iv_node_type, true);
        holder.setVisible(R.id.iv_child_node, false);
        holder.setVisible(R.id.iv_space, true);
        // Types 7, 8 and 9 get their own drawable; any other type falls back to
        // ic_device_nvr_share.
        holder.setImageResource(R.id.iv_node_type,
                device.getType() == 7 ? R.drawable.ic_device_ipc_cloud :
                        device.getType() == 8 ? R.drawable.ic_device_ipc_share :
                                device.getType() == 9 ? R.drawable.ic_device_nvr_cloud :
                                        R.drawable.ic_device_nvr_share);

        // Titles for types 9 and 10 append the size of getSubItems(), or 0 when getSubItems() is null, e.g. "Gate NVR
        // - 2".
        holder.setText(R.id.tv_node_title, (device.getType() == 9
                || device.getType() == 10) ?
                device.getDevName() + " - "
                        + (deviceItem.getSubItems() == null ? 0 : deviceItem.getSubItems().size()) :
                device.getDevName());
        // Disconnected devices stay listed but their icon drops to 0.3 alpha.
        holder.setAlpha(R.id.iv_node_type, device.getIsConnect() ? 1.0f : 0.3f);
        if (TextUtils.isEmpty(device.getRegisterCode())) {
            holder.setVisible(R.id.tv_node_content, false);
        } else {
            holder.setVisible(R.id.tv_node_content, true);
            holder.setText(R.id.tv_node_content, "Acme Portal: " + device.getRegisterCode());
        }

        // The edit icon is hidden in edit mode. Its clicks go to any child-click listener through
        // addOnClickListener.
        holder.setVisible(R.id.iv_node_edit, !editMode);
        holder.addOnClickListener(R.id.iv_node_edit);
        //edit mode
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        // Shared device rows show the checkbox in edit mode, and their state is kept in
        // checkedPositions by updateCheckState.
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The stored check is read at the current adapter position, so a recycled holder shows the
        // state of the row it now holds.
        checkBox.setChecked(checkedPositions.get(holder.getAdapterPosition()));
        // A tap on the checkbox itself records the new state at the holder's current position.
        checkBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                updateCheckState(holder.getAdapterPosition(),isChecked);
            }
        });
        //expand anim
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), deviceItem.isExpanded() ? 90f : 0f);
        //click item
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative adapter position means the holder no longer maps to a row, so the
                // click is ignored.
                if (holder.getAdapterPosition() < 0) return;
                // The arrow animates over 200 ms to 0 degrees before collapse() or to 90 degrees
                // before expand(), matching the angles set on bind.
                if (deviceItem.isExpanded()) {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    anim.rotation(0f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(200);
                    anim.start();
                    ShareManagerAdapter.this.collapse(holder.getAdapterPosition());
                } else {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    anim.rotation(90f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(200);
                    anim.start();
                    ShareManagerAdapter.this.expand(holder.getAdapterPosition());
                }
            }
        });
        //long click item view
        holder.setOnLongClickListener(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode, or when getOnItemLongClickListener() is null, leaves the long press
                // unconsumed.
                if (getOnItemLongClickListener() != null && !editMode){
                    return getOnItemLongClickListener().onItemLongClick(ShareManagerAdapter.this,holder.itemView,holder.getLayoutPosition());
                }
                return false;
            }
        });
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        // Outside edit mode the row can be swiped to reveal the delete button; in edit mode the
        // swipe menu is disabled.
        swipeMenu.setEnable(!editMode);
        swipeMenu.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean isOpen) {
                swipePosition = holder.getAdapterPosition();
                swipeOpen = isOpen;
            }
        });
        //handle delete
        holder.setOnClickListener(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeShareItem leaves getData() unchanged and passes the share record to the
                // activity for a warning.
                removeShareItem(holder.getAdapterPosition());
            }
        });
    }

    private void bindShareCameraNode(final BaseViewHolder holder, MultiItemEntity item) {
        // View type 1 must only hold CameraItem entries. The Device is found through the camera's
        // share record, the same one refreshShareDevice passes into each CameraItem.
        final CameraItem cameraItem = (CameraItem) item;
        Device device = DeviceMagDao.getDevice(cameraItem.shareDevice.getRegistCode());
        if(device == null) return;

        holder.setInvisible(R.id.iv_expand_arrow);
        holder.setInvisible(R.id.iv_node_type);
        holder.setVisible(R.id.iv_child_node, true);
        holder.setVisible(R.id.iv_node_edit, false);
        holder.setVisible(R.id.iv_node_check, false);
        holder.setImageResource(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.setText(R.id.tv_node_title, cameraItem.camera.getName());
        // Alpha follows the parent device's connection, so every camera under an offline device is
        // dimmed.
        holder.setAlpha(R.id.iv_child_node, device.getIsConnect() ? 1.0f : 0.3f);
        // A non-empty model adds " Model: <model>"; otherwise nothing is added.
        String model = "";
        if(!TextUtils.isEmpty(cameraItem.camera.getModel())){
            model = " Model: "+cameraItem.camera.getModel();
        }
        String address;
        // getIp() must be non-null. An address containing the ddns_address_prefix string is shown
        // with that prefix removed under a DDNS label.
        if (cameraItem.camera.getIp().contains(DalverixApplication.getContext().getString(R.string.ddns_address_prefix))) {
            String ddnsId = cameraItem.camera.getIp()
                    .replace(DalverixApplication.getContext().getString(R.string.ddns_address_prefix), "");
            // Fisheye cameras add a 1-based channel. For example, DDNS id d with channel id 0 and
            // no model gives "DDNS/ID: d/1".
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

    private void bindShareGroupNode(final BaseViewHolder holder, MultiItemEntity item) {
        // View type 2 must only hold NameItem entries.
        final NameItem nameItem = (NameItem) item;
        holder.setText(R.id.tv_node_title, nameItem.name);
        //edit mode
        holder.setVisible(R.id.iv_group_edit, nameItem.code == 1);
        holder.addOnClickListener(R.id.iv_group_edit);

        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setVisibility(nameItem.code == 2 ? View.VISIBLE : View.GONE);
        // The stored check at the current adapter position is restored on every bind, so recycled
        // holders show the right state.
        checkBox.setChecked(checkedPositions.get(holder.getAdapterPosition()));
        checkBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                updateCheckState(holder.getAdapterPosition(),isChecked);
            }
        });
        //expand anim
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), nameItem.isExpanded() ? 90f : 0f);
        //click item
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header rows only expand and collapse; a click never toggles their check, even in
                // edit mode.
                if (holder.getAdapterPosition() < 0) return;
                if (nameItem.isExpanded()) {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    anim.rotation(0f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(200);
                    anim.start();
                    ShareManagerAdapter.this.collapse(holder.getAdapterPosition());
                } else {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    anim.rotation(90f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(200);
                    anim.start();
                    ShareManagerAdapter.this.expand(holder.getAdapterPosition());
                }
            }
        });
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        // Header rows never swipe.
        swipeMenu.setEnable(false);
    }

    @Override
    protected void attachItemType() {
        // Device and camera rows share one layout, so each bind method sets every visibility it
        // needs.
        addItemType(0, R.layout.adapter_device_node);
        addItemType(1, R.layout.adapter_device_node);
        addItemType(2, R.layout.adapter_group_node);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Any view type besides 0 and 1 binds as a group row.
        if (holder.getItemViewType() == 0) {
            bindShareNvrNode(holder, item);
        } else if (holder.getItemViewType() == 1) {
            bindShareCameraNode(holder, item);
        } else {
            bindShareGroupNode(holder, item);
        }
    }

    // 处理删除
    protected void removeShareItem(final int pos) {
        // Only share device rows act on delete. mContext must be a ShareManagerActivity, or the
        // cast throws ClassCastException.
        MultiItemEntity listItem = getItem(pos);
        if (listItem instanceof ShareItem) {
            ((ShareManagerActivity) mContext).showDeleteWarning(((ShareItem) listItem).shareDevice);
        }
    }

    public void refreshShareDevice(ShareDeviceInfo shareDeviceInfo) {
        // Returns with nothing changed when no local Device matches the register code or when
        // isNvrDevice rejects its type.
        Device device = DeviceMagDao.getDevice(shareDeviceInfo.getRegistCode());
        if(device == null) return;
        if (!DeviceMagDao.isNvrDevice(device.getType())) return;
        for (MultiItemEntity listItem : getData()) {
            if(listItem instanceof ShareItem){
                ShareItem shareItem = (ShareItem) listItem;
                // Share rows are matched by id with equals(), so ids compare by value, and a null
                // id on the row throws.
                if(shareItem.shareDevice.getId().equals(shareDeviceInfo.getId())){
                    List<MultiItemEntity> items = getData();
                    // Unlike refreshCameras, only the share row's own isExpanded() decides whether
                    // camera rows are removed and reinserted.
                    if (shareItem.isExpanded()) {
                        List<CameraItem> camers = shareItem.getSubItems();
                        for(CameraItem cameraItem : camers){
                            items.remove(cameraItem);
                        }
                    }

                    // Children are rebuilt from the DAO rather than patched, so removed cameras
                    // drop out and new ones appear.
                    shareItem.removeAllSubItems();
                    // Cameras are read by the Device's id, but each CameraItem is built from the
                    // share record, which bindShareCameraNode later uses to find the Device again.
                    List<IpCamera> ipCameras = IpCameraMagDao.getIpCameras(device.getId().intValue());
                    if(ipCameras != null){
                        for(IpCamera ipCamera : ipCameras){
                            // Only cameras with bit 0x10 set in getPermission() are kept. A null
                            // DAO result leaves the share with no children and a "- 0" title.
                            if ((ipCamera.getPermission() & 0x10) > 0){
                                shareItem.addSubItem(new CameraItem(shareItem.shareDevice,ipCamera));
                            }
                        }
                    }

                    if (shareItem.isExpanded()) {
                        // Inserting at indexOf(shareItem) + 1 places the camera rows directly
                        // under their share row. When the row is collapsed, the children are only
                        // stored on the item, and notifyDataSetChanged updates the count in the
                        // title.
                        items.addAll(items.indexOf(shareItem) + 1, shareItem.getSubItems());
                        setNewData(items);
                    } else {
                        notifyDataSetChanged();
                    }
                    // This loop walks getData(). If that is the same list as items, going on after
                    // the change would iterate a modified list, so the first match ends the loop.
                    break;
                }
            }
        }
    }
}
