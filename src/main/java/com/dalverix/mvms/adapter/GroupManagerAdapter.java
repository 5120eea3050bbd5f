package com.dalverix.mvms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.dl7.recycler.b_2;
import com.dl7.recycler.e.c_2;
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
 * bindCameraNode and bindGroupNode. Check state lives in checkedPositions, keyed by j().
 */
public class GroupManagerAdapter extends CheckableAdapter<c_2> {

    /**
     * Only one swiped row is tracked. Each onSwipe overwrites the position and the flag, and
     * resetSwipeMenu closes that row alone.
     */
    private boolean swipeOpen = false;
    private int swipePosition = -1;

    /**
     * Binds a device row. Types 9 and 10 show the expand arrow and a child count; every other type
     * shows the plain name.
     */
    private void bindNvrNode(final b_2 holder, c_2 item) {
        final DeviceGroupItem deviceItem = (DeviceGroupItem) item;
        holder.c0(R.id.iv_expand_arrow, deviceItem.device.getType() == 9
                || deviceItem.device.getType() == 10);

        holder.b0(R.id.iv_node_type, true);
        holder.b0(R.id.iv_child_node, false);
        holder.b0(R.id.iv_space, true);
        // Type 7 picks the ipc cloud icon, 8 the ipc share icon and 9 the nvr cloud icon; any
        // other value gets the nvr share icon.
        holder.V(R.id.iv_node_type,
                deviceItem.device.getType() == 7 ? R.drawable.ic_device_ipc_cloud :
                        deviceItem.device.getType() == 8 ? R.drawable.ic_device_ipc_share :
                                deviceItem.device.getType() == 9 ? R.drawable.ic_device_nvr_cloud :
                                        R.drawable.ic_device_nvr_share);

        // For types 9 and 10 the size of b() is appended, or 0 when b() is null, e.g. "Lobby NVR -
        // 4".
        holder.a0(R.id.tv_node_title, (deviceItem.device.getType() == 9
                || deviceItem.device.getType() == 10) ?
                deviceItem.device.getDevName() + " - "
                        + (deviceItem.b() == null ? 0 : deviceItem.b().size()) :
                deviceItem.device.getDevName());
        // Connected devices draw at 1.0, others at 0.3.
        holder.T(R.id.iv_node_type, deviceItem.device.getIsConnect() ? 1.0f : 0.3f);
        // The content line shows only when getAddr() is non-empty, and its text then carries
        // getRegisterCode().
        if (TextUtils.isEmpty(deviceItem.device.getAddr())) {
            holder.b0(R.id.tv_node_content, false);
        } else {
            holder.b0(R.id.tv_node_content, true);
            holder.a0(R.id.tv_node_content, "Acme Portal: " + deviceItem.device.getRegisterCode());
        }

        // The edit icon is hidden in edit mode, and device rows never show a checkbox.
        holder.b0(R.id.iv_node_edit, !editMode);
        holder.M(R.id.iv_node_edit);
        //edit mode
        MultiCheckBox checkBox = (MultiCheckBox) com.dalverix.mvms.R(R.id.iv_node_check);
        checkBox.setVisibility(View.GONE);
        //expand anim
        ViewCompat.v0(com.dalverix.mvms.R(R.id.iv_expand_arrow), deviceItem.a() ? 90f : 0f);
        //click item
        holder.X(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.j() < 0) return;
                // The arrow turns to 0 degrees over 200 ms before O(), or to 90 degrees before
                // W(). These targets match the angles v0 gets from a() on bind.
                if (deviceItem.a()) {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(com.dalverix.mvms.R(R.id.iv_expand_arrow));
                    anim.d(0f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.g(200);
                    anim.m();
                    GroupManagerAdapter.this.O(holder.j());
                } else {
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(com.dalverix.mvms.R(R.id.iv_expand_arrow));
                    anim.d(90f);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.g(200);
                    anim.m();
                    GroupManagerAdapter.this.W(holder.j());
                }
            }
        });
        //long click item view
        holder.Y(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode, or when r0() is null, leaves the long press
                // unconsumed.
                if (r0() != null && !editMode)
                    return r0().a(GroupManagerAdapter.this, holder.itemView, holder.m());
                return false;
            }
        });
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) com.dalverix.mvms.R(R.id.swipe_menu);
        // Swiping is off in edit mode.
        swipeMenu.setEnable(!editMode);
        swipeMenu.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean isOpen) {
                swipePosition = holder.j();
                swipeOpen = isOpen;
            }
        });
        //handle delete
        holder.X(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeItem acts only on device rows and hands the deletion to the host.
                removeItem(holder.j());
            }
        });
    }

    /**
     * Camera rows use the camera icon and dim when the owning device is not connected. They never
     * offer edit, check or swipe.
     */
    private void bindCameraNode(final b_2 holder, c_2 item) {
        final CameraItem cameraItem = (CameraItem) item;

        holder.W(R.id.iv_expand_arrow);
        holder.W(R.id.iv_node_type);
        holder.b0(R.id.iv_child_node, true);
        holder.b0(R.id.iv_node_edit, false);
        holder.b0(R.id.iv_node_check, false);
        holder.V(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.a0(R.id.tv_node_title, cameraItem.camera.getName());
        holder.T(R.id.iv_child_node, cameraItem.device.getIsConnect() ? 1.0f : 0.3f);
        // The model suffix is added only when the camera reports a model.
        String model = "";
        if(!TextUtils.isEmpty(cameraItem.camera.getModel())){
            model = " Model: "+cameraItem.camera.getModel();
        }
        String address;
        if (cameraItem.camera.getIp().contains(DalverixApplication.getInstance().getString(R.string.ddns_address_prefix))) {
            String ddnsId = cameraItem.camera.getIp()
                    .replace(DalverixApplication.getInstance().getString(R.string.ddns_address_prefix), "");
            address = cameraItem.camera.getIsFisheye() == 1? "DDNS/ID: " + ddnsId +"/"+(cameraItem.camera.getFisheyeChanId()+1)+model
                    : "DDNS: " + ddnsId+model;
        } else {
            address = cameraItem.camera.getIsFisheye() == 1? "IP/ID: " + cameraItem.camera.getIp()+"/"+(cameraItem.camera.getFisheyeChanId()+1)+model
                    : "IP: " + cameraItem.camera.getIp()+model;
        }
        holder.a0(R.id.tv_node_content, address);

        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) com.dalverix.mvms.R(R.id.swipe_menu);
        swipeMenu.setEnable(false);
    }

    /**
     * Group row. Group index 0 never shows the edit icon or the checkbox.
     */
    private void bindGroupNode(final b_2 holder, c_2 item) {
        final GroupItem groupItem = (GroupItem) item;
        holder.a0(R.id.tv_node_title, groupItem.groupName);
        //edit mode
        holder.b0(R.id.iv_group_edit, groupItem.groupIndex != 0 && !editMode);
        holder.M(R.id.iv_group_edit);

        final MultiCheckBox checkBox = (MultiCheckBox) com.dalverix.mvms.R(R.id.iv_node_check);
        checkBox.setVisibility(groupItem.groupIndex == 0 || !editMode ? View.GONE : View.VISIBLE);
        checkBox.setChecked(checkedPositions.get(holder.j()));
        // level mirrors the check state: 3 when checked, 1 when not. It is set here, in the
        // checkbox listener and on row click, so all three agree.
        groupItem.level = checkedPositions.get(holder.j()) ? 3 : 1;
        checkBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                updateCheckState(holder.j(), isChecked);
                groupItem.level = isChecked ? 3 : 1;
            }
        });
        //expand anim
        ViewCompat.v0(com.dalverix.mvms.R(R.id.iv_expand_arrow), groupItem.a() ? 90f : 0f);
        //click item and check box
        holder.X(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.j() < 0) return;
                // Outside edit mode a click runs the arrow and O() or W(). In edit mode it toggles
                // the check, but only when expanded is set.
                if (!editMode) {
                    if (groupItem.a()) {
                        ViewPropertyAnimatorCompat anim = ViewCompat.animate(com.dalverix.mvms.R(R.id.iv_expand_arrow));
                        anim.d(0f);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.g(200);
                        anim.m();
                        GroupManagerAdapter.this.O(holder.j());
                    } else {
                        ViewPropertyAnimatorCompat anim = ViewCompat.animate(com.dalverix.mvms.R(R.id.iv_expand_arrow));
                        anim.d(90f);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.g(200);
                        anim.m();
                        GroupManagerAdapter.this.W(holder.j());
                    }
                } else {
                    if (groupItem.expanded) {
                        boolean check = !checkBox.isChecked();
                        checkBox.setChecked(check);
                        updateCheckState(holder.j(), check);
                        groupItem.level = check ? 3 : 1;
                    }
                }
            }
        });
        //long click item view
        holder.Y(R.id.fl_item_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (r0() != null && !editMode)
                    return r0().a(GroupManagerAdapter.this, holder.itemView, holder.m());
                return false;
            }
        });
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) com.dalverix.mvms.R(R.id.swipe_menu);
        swipeMenu.setEnable(false);
    }

    /**
     * Kinds 0 and 1 share the device layout; kind 2 uses the group layout.
     */
    @Override
    protected void Y0() {
        X0(0, R.layout.adapter_device_node);
        X0(1, R.layout.adapter_device_node);
        X0(2, R.layout.adapter_group_node);
    }

    @Override
    protected void S(b_2 holder, c_2 item) {
        // Any l() other than 0 or 1 is bound as a group row.
        if (holder.l() == 0) {
            bindNvrNode(holder, item);
        } else if (holder.l() == 1) {
            bindCameraNode(holder, item);
        } else {
            bindGroupNode(holder, item);
        }
    }

    // 处理删除
    protected void removeItem(final int pos) {
        c_2 listItem = j0(pos);
        if (listItem instanceof DeviceGroupItem) {
            ((GroupManagerActivity) I).deleteDevice(((DeviceGroupItem) listItem).device);
        }
    }

    /**
     * Does nothing unless a swipe left a menu open. The flag is cleared even when u0() finds no
     * view.
     */
    public void resetSwipeMenu() {
        if (swipeOpen) {
            swipeOpen = false;
            SwipeMenuLayout swipe = (SwipeMenuLayout) u0(swipePosition, R.id.swipe_menu);
            if (swipe != null) {
                swipe.closeMenu();
            }
        }
    }

    /**
     * Rebuilds the camera children of every entry for this device from the stored cameras. Non-NVR
     * devices are ignored.
     */
    public void refreshCameras(Device device) {
        if (!DeviceMagDao.isNvrDevice(device.getType())) return;
        // Group rows are copied into a separate list, so b0() can be changed while this loop runs.
        List<GroupItem> all = new ArrayList<>();
        for (c_2 item : b0()) {
            if (item instanceof GroupItem) all.add((GroupItem) item);
        }

        for (int i = 0; i < all.size(); i++) {
            GroupItem groupItem = all.get(i);
            for (DeviceGroupItem changedChild : groupItem.b()) {
                if (changedChild.device.getId().intValue() == device.getId().intValue()) {
                    List<c_2> items = b0();
                    // Camera rows are taken out of b0() only when a() holds for both the group and
                    // the device. Removal uses the child list as it stands before h() and e() run.
                    if (groupItem.a() && changedChild.a()) {
                        List<CameraItem> cameraItems = changedChild.b();
                        for (CameraItem cameraItem : cameraItems) {
                            items.remove(cameraItem);
                        }
                    }

                    changedChild.h();
                    List<IpCamera> ipCameras = IpCameraMagDao.getIpCameras(device.getId());
                    if (ipCameras != null) {
                        for (IpCamera ipCamera : ipCameras) {
                            // Only cameras with bit 0x10 set in getPermission() become children.
                            if ((ipCamera.getPermission() & 0x10) > 0) {
                                changedChild.e(new CameraItem(device, ipCamera));
                            }
                        }
                    }

                    if (groupItem.a() && changedChild.a()) {
                        // New camera rows go right after the device row, e.g. a device at index 5
                        // gets its cameras from index 6 on.
                        items.addAll(items.indexOf(changedChild) + 1, changedChild.b());
                        Q0(items);
                    } else {
                        h();
                    }
                    // Ends the search in this group only. Later groups holding the same device are
                    // refreshed as well.
                    break;
                }
            }
        }
    }
}
