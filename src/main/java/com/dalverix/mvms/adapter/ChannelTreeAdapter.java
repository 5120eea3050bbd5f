/*
 * Drives a two-tree channel picker in a RecyclerView. One tree is local: GroupItem rows hold
 * DeviceGroupItem rows, which hold CameraItem rows. The other is cloud: GroupChildItem rows hold
 * DeviceParentItem rows, which hold CameraPairItem rows. DeviceGroupItem entries can also sit
 * directly in the adapter data. convert sends each view type to a bind method, which draws the row
 * and wires its checkbox and row tap to a toggle method. Each toggle changes selections within the
 * maxSelectCount quota, recomputes device and group states bottom-up on its own tree, and copies
 * state to the same device id in the other tree. It then rebuilds that tree's group states,
 * redraws the list and posts the new selected count on the EventBus. getSelectedChannelCount,
 * getFirstLiveViewInfo and getLiveViewInfoList read selections from the local side only.
 */
package com.dalverix.mvms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.CameraPairItem;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.adapter.item.DeviceParentItem;
import com.dalverix.mvms.adapter.item.GroupChildItem;
import com.dalverix.mvms.adapter.item.GroupItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.MultiCheckBox;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel Adapter
 */
public class ChannelTreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    // check status of groups and devices: 1 unchecked, 2 partly checked, 3 checked
    private int maxSelectCount = 64;
    /**
     * When true, every new selection first calls releaseSelectedChannels, and the multi-channel
     * fill loops stop without a toast once the quota is used. maxSelectCount, declared above, is
     * the cap every toggle compares against the live selected count; setSingleSelect drops it to
     * 1.
     */
    private boolean singleSelect = false;

    /**
     * Mirrors one local device onto its cloud twin: first the check level, then each channel's
     * selected flag, paired by list position rather than by camera id. Only min(size) channels are
     * copied, so with 4 cloud and 3 local channels the fourth cloud channel keeps its flag. A null
     * child list on either side returns before anything is copied, the level included.
     */
    private void copyDeviceStateToCloud(DeviceGroupItem deviceItem, DeviceParentItem cloudItem) {
        List<CameraPairItem> cloudChildren = cloudItem.getSubItems();
        List<CameraItem> deviceChildren = deviceItem.getSubItems();
        if (cloudChildren == null || deviceChildren == null) return;
        cloudItem.level = deviceItem.level;
        int count = Math.min(cloudChildren.size(), deviceChildren.size());
        for (int index = 0; index < count; index++) {
            cloudChildren.get(index).selected = deviceChildren.get(index).selected;
        }
    }

    /**
     * Reverse of copyDeviceStateToCloud, with the same position pairing, min-length bound and
     * early return on a null child list; syncCloudToDevices calls it once per cloud device that
     * has a local twin.
     */
    private void copyCloudStateToDevice(DeviceParentItem cloudItem, DeviceGroupItem deviceItem) {
        List<CameraPairItem> cloudChildren = cloudItem.getSubItems();
        List<CameraItem> deviceChildren = deviceItem.getSubItems();
        if (cloudChildren == null || deviceChildren == null) return;
        deviceItem.level = cloudItem.level;
        int count = Math.min(cloudChildren.size(), deviceChildren.size());
        for (int index = 0; index < count; index++) {
            CameraPairItem cloudChannel = cloudChildren.get(index);
            deviceChildren.get(index).selected = cloudChannel.selected;
        }
    }

    /**
     * Linear search over the children of every GroupItem in the adapter data; DeviceGroupItem
     * entries sitting directly in getData() are not searched. The first id match wins, so a device
     * id listed under two groups resolves to the first one. Null means no twin, and the sync loop
     * then skips that device.
     */
    private DeviceGroupItem findDeviceById(Long deviceId) {
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem deviceItem : devices) {
                    // Ids are boxed Long values, so equals compares their numbers; == would
                    // compare object references for values outside the small cached range.
                    if (deviceItem.device.getId().equals(deviceId)) return deviceItem;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match search over GroupChildItem children; null means the local device has no
     * cloud twin and syncDevicesToCloud skips it.
     */
    private DeviceParentItem findCloudDeviceById(Long deviceId) {
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupChildItem) {
                List<DeviceParentItem> devices = ((GroupChildItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceParentItem deviceItem : devices) {
                    if (deviceItem.device.getId().equals(deviceId)) return deviceItem;
                }
            }
        }
        return null;
    }

    /**
     * Flips one local channel. Deselecting always goes through. Selecting is refused with a toast
     * when the local count already reaches maxSelectCount, and the method then returns before any
     * state pass, redraw or event. Example: with the cap at 64 and 64 channels selected, a tap on
     * an unselected channel only shows the toast.
     */
    private void toggleChannelItem(CameraItem channelItem) {
        if (!channelItem.visible) return;
        if (channelItem.selected) {
            channelItem.selected = false;
        } else {
            // Runs before the quota check, so the count tested on the next line already reflects
            // the released selection.
            if (singleSelect) releaseSelectedChannels();
            if (getSelectedChannelCount() >= maxSelectCount) {
                ToastUtils.showToastById(R.string.channel_upper_limit);
                return;
            }
            channelItem.selected = true;
        }
        // Order matters here. Device levels come from channel flags first, and local group states
        // from those levels. Each local device is then copied to its cloud twin, so cloud levels
        // take the fresh values, and only then are the cloud group states rebuilt.
        updateDeviceStates();
        updateLocalGroupStates();
        syncDevicesToCloud();
        updateCloudGroupStates();
        // The whole list is redrawn because one change can alter device and group rows in both
        // trees, not only the tapped row.
        notifyDataSetChanged();
        // The count is taken after all passes, so listeners receive the total that includes this
        // change.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, getSelectedChannelCount()));
    }

    /**
     * Draws a local camera row. The icon is dimmed to alpha 0.3 when the parent device reports not
     * connected. The row shows a one-line address summary and a checkbox that only ever shows
     * state 3 or 1, taken from the channel's selected flag.
     */
    private void bindChannelNode(BaseViewHolder holder, MultiItemEntity item) {
        final CameraItem channelItem = (CameraItem) item;
        holder.setInvisible(R.id.iv_expand_arrow);
        holder.setImageResource(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.setText(R.id.tv_node_title, channelItem.camera.getName());
        holder.setAlpha(R.id.iv_child_node, channelItem.device.getIsConnect() ? 1f : 0.3f);
        String modelInfo;
        String addressInfo;
        String prefix;
        // The model suffix is added only when the camera reports a non-empty model; otherwise the
        // address line ends at the address or channel id.
        if (!TextUtils.isEmpty(channelItem.camera.getModel())) {
            modelInfo = " Model: " + channelItem.camera.getModel();
        } else {
            modelInfo = "";
        }
        // The prefix is read from resources on every bind. When the camera address contains it,
        // the prefix is removed and the line is labelled DDNS instead of IP.
        prefix = DalverixApplication.getContext().getString(R.string.ddns_address_prefix);
        if (channelItem.camera.getIp().contains(prefix)) {
            addressInfo = channelItem.camera.getIp().replace(prefix, "");
            // Fisheye cameras append their fisheye channel id plus one, so id 0 shows as /1. For
            // example, address A with id 2 and model M gives "DDNS/ID: A/3 Model: M".
            if (channelItem.camera.getIsFisheye() == 1) {
                addressInfo = "DDNS/ID: " + addressInfo + "/" + (channelItem.camera.getFisheyeChanId() + 1) + modelInfo;
            } else {
                addressInfo = "DDNS: " + addressInfo + modelInfo;
            }
        } else {
            if (channelItem.camera.getIsFisheye() == 1) {
                addressInfo = "IP/ID: " + channelItem.camera.getIp() + "/" + (channelItem.camera.getFisheyeChanId() + 1) + modelInfo;
            } else {
                addressInfo = "IP: " + channelItem.camera.getIp() + modelInfo;
            }
        }
        holder.setText(R.id.tv_node_content, addressInfo);
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        // A channel whose visible flag is false gets a disabled, non-checkable box, and
        // toggleChannelItem also ignores it, so such a channel cannot change through this row.
        checkBox.setEnabled(channelItem.visible);
        checkBox.setCheckable(channelItem.visible);
        checkBox.setCheckStatus(channelItem.selected ? 3 : 1);
        // Listeners are replaced on every bind and capture this row's item, so a recycled holder
        // never acts on the item it showed before.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleChannelItem(channelItem);
            }
        });
        holder.setOnClickListener(R.id.rl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row toggles the same channel as the checkbox, but only
                // when the channel is visible.
                if (channelItem.visible) {
                    toggleChannelItem(channelItem);
                }
            }
        });
    }

    /**
     * Cloud counterpart of toggleChannelItem with the same deselect, single-select release and
     * refusal rules; the quota check still uses the local count from getSelectedChannelCount.
     */
    private void toggleCloudChannelItem(CameraPairItem channelPairItem) {
        if (!channelPairItem.visible) return;
        if (channelPairItem.selected) {
            channelPairItem.selected = false;
        } else {
            if (singleSelect) releaseSelectedChannels();
            if (getSelectedChannelCount() >= maxSelectCount) {
                ToastUtils.showToastById(R.string.channel_upper_limit);
                return;
            }
            channelPairItem.selected = true;
        }
        // Here the cloud side settles first. Channel flags set the cloud device levels, then the
        // cloud group states are rebuilt, then each cloud device is copied onto its local twin,
        // and last the local group states are rebuilt. Local device levels are not recomputed;
        // they arrive through the copy.
        updateCloudDeviceStates();
        updateCloudGroupStates();
        syncCloudToDevices();
        updateLocalGroupStates();
        notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, getSelectedChannelCount()));
    }

    /**
     * Uses the same row layout, dimming and address rules as bindChannelNode, applied to a
     * CameraPairItem and wired to toggleCloudChannelItem.
     */
    private void bindCloudChannelNode(BaseViewHolder holder, MultiItemEntity item) {
        final CameraPairItem channelPairItem = (CameraPairItem) item;
        holder.setInvisible(R.id.iv_expand_arrow);
        holder.setImageResource(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.setText(R.id.tv_node_title, channelPairItem.camera.getName());
        holder.setAlpha(R.id.iv_child_node, channelPairItem.device.getIsConnect() ? 1f : 0.3f);
        String modelInfo;
        String addressInfo;
        String prefix;
        // An empty or missing model leaves modelInfo empty, so the address line ends at the
        // address or the fisheye channel id.
        if (!TextUtils.isEmpty(channelPairItem.camera.getModel())) {
            modelInfo = " Model: " + channelPairItem.camera.getModel();
        } else {
            modelInfo = "";
        }
        prefix = DalverixApplication.getContext().getString(R.string.ddns_address_prefix);
        // The prefix test and strip behave exactly as in bindChannelNode, so a mirrored channel
        // shows the same address line in both trees.
        if (channelPairItem.camera.getIp().contains(prefix)) {
            addressInfo = channelPairItem.camera.getIp().replace(prefix, "");
            if (channelPairItem.camera.getIsFisheye() == 1) {
                addressInfo = "DDNS/ID: " + addressInfo + "/" + (channelPairItem.camera.getFisheyeChanId() + 1) + modelInfo;
            } else {
                addressInfo = "DDNS: " + addressInfo + modelInfo;
            }
        } else {
            if (channelPairItem.camera.getIsFisheye() == 1) {
                addressInfo = "IP/ID: " + channelPairItem.camera.getIp() + "/" + (channelPairItem.camera.getFisheyeChanId() + 1) + modelInfo;
            } else {
                addressInfo = "IP: " + channelPairItem.camera.getIp() + modelInfo;
            }
        }
        holder.setText(R.id.tv_node_content, addressInfo);
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setEnabled(channelPairItem.visible);
        checkBox.setCheckable(channelPairItem.visible);
        checkBox.setCheckStatus(channelPairItem.selected ? 3 : 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCloudChannelItem(channelPairItem);
            }
        });
        holder.setOnClickListener(R.id.rl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (channelPairItem.visible) {
                    toggleCloudChannelItem(channelPairItem);
                }
            }
        });
    }

    /**
     * Group checkbox handler for the local tree. Any groupIndex other than 1 (partly or fully
     * checked) clears the group, and state 1 fills it device by device until the quota runs out.
     * Devices accepted by DeviceMagDao.isNvrDevice are handled through their visible channels.
     * Other devices change only their own level, and only when their expanded flag is set.
     */
    private void toggleLocalGroup(final GroupItem groupItem) {
        if (groupItem.groupIndex != 1) {
            List<DeviceGroupItem> deviceItems = groupItem.getSubItems();
            if (deviceItems != null) {
                for (DeviceGroupItem deviceItem : deviceItems) {
                    // Every device with the expanded flag drops to level 1. Channel-bearing
                    // devices also lose their visible selections, while hidden channels keep their
                    // flags.
                    if (deviceItem.expanded) deviceItem.level = 1;
                    if (DeviceMagDao.isNvrDevice(deviceItem.device.getType())) {
                        List<CameraItem> channelItems = deviceItem.getSubItems();
                        if (channelItems != null) {
                            for (CameraItem channelItem : channelItems) {
                                if (channelItem.visible) channelItem.selected = false;
                            }
                        }
                    }
                }
            }
        } else {
            List<DeviceGroupItem> deviceItems = groupItem.getSubItems();
            if (deviceItems != null) {
                for (DeviceGroupItem deviceItem : deviceItems) {
                    if (DeviceMagDao.isNvrDevice(deviceItem.device.getType())) {
                        List<CameraItem> channelItems = deviceItem.getSubItems();
                        if (channelItems == null) continue;
                        // In single-select mode, one earlier selection is released for each
                        // channel-bearing device visited, before free slots are measured.
                        if (singleSelect) releaseSelectedChannels();
                        // Free slots are recomputed for each device from the live count. Exactly 0
                        // ends the whole fill with a toast. A negative value skips that test but
                        // selects nothing, because usedCount < freeCount already fails on the
                        // first visible channel.
                        int freeCount = maxSelectCount - getSelectedChannelCount();
                        if (freeCount == 0) {
                            ToastUtils.showToastById(R.string.channel_upper_limit);
                            break;
                        }
                        boolean limitReached = false;
                        int usedCount = 0;
                        // Example: cap 64, 60 already selected, a device with 6 visible channels.
                        // freeCount is 4, so the first four visible channels are selected. The
                        // fifth sets limitReached, shows the toast unless single-select is on, and
                        // stops.
                        for (CameraItem channelItem : channelItems) {
                            if (!channelItem.visible) continue;
                            if (usedCount < freeCount) {
                                channelItem.selected = true;
                                usedCount++;
                            } else {
                                limitReached = true;
                                if (!singleSelect) ToastUtils.showToastById(R.string.channel_upper_limit);
                                break;
                            }
                        }
                        // Ends the group walk once this device used all the free slots or hit the
                        // limit, so later devices stay untouched. With 4 free slots and only 3
                        // visible channels, usedCount is 3 and the walk goes on to the next
                        // device.
                        if (usedCount == freeCount || limitReached) break;
                    } else {
                        // Devices without the expanded flag are skipped silently; bindDeviceNode
                        // also disables their checkbox.
                        if (!deviceItem.expanded) continue;
                        if (singleSelect) releaseSelectedChannels();
                        if (getSelectedChannelCount() >= maxSelectCount) {
                            ToastUtils.showToastById(R.string.channel_upper_limit);
                            break;
                        }
                        // Whole-device selection: level 3 counts as one slot in
                        // getSelectedChannelCount.
                        deviceItem.level = 3;
                    }
                }
            }
        }
        // Same settle-and-mirror order as toggleChannelItem. updateDeviceStates then overwrites
        // the levels of type 9 and 10 devices in groups with values derived from their channel
        // flags.
        updateDeviceStates();
        updateLocalGroupStates();
        syncDevicesToCloud();
        updateCloudGroupStates();
        notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, getSelectedChannelCount()));
    }

    /**
     * Cloud mirror of toggleLocalGroup, keyed on the GroupChildItem level instead of groupIndex.
     * The clearing branch picks channel-bearing devices by type 9 or 10, and the filling branch
     * uses DeviceMagDao.isNvrDevice. The fill measures free slots with
     * getSelectedCloudChannelCount, while the single-device check uses getSelectedChannelCount.
     */
    private void toggleCloudGroup(final GroupChildItem groupChildItem) {
        if (groupChildItem.level != 1) {
            List<DeviceParentItem> deviceItems = groupChildItem.getSubItems();
            if (deviceItems != null) {
                for (DeviceParentItem deviceItem : deviceItems) {
                    if (deviceItem.expanded) deviceItem.level = 1;
                    boolean isNvrDevice = deviceItem.device.getType() == 9 || deviceItem.device.getType() == 10;
                    if (isNvrDevice) {
                        List<CameraPairItem> channelItems = deviceItem.getSubItems();
                        if (channelItems != null) {
                            for (CameraPairItem channelItem : channelItems) {
                                if (channelItem.visible) channelItem.selected = false;
                            }
                        }
                    }
                }
            }
        } else {
            List<DeviceParentItem> deviceItems = groupChildItem.getSubItems();
            if (deviceItems != null) {
                for (DeviceParentItem deviceItem : deviceItems) {
                    if (DeviceMagDao.isNvrDevice(deviceItem.device.getType())) {
                        List<CameraPairItem> channelItems = deviceItem.getSubItems();
                        if (channelItems == null) continue;
                        if (singleSelect) releaseSelectedChannels();
                        // Free slots here come from the cloud-side count. The exact-zero stop, the
                        // negative case and the early end of the group walk follow the same rules
                        // as in toggleLocalGroup.
                        int freeCount = maxSelectCount - getSelectedCloudChannelCount();
                        if (freeCount == 0) {
                            ToastUtils.showToastById(R.string.channel_upper_limit);
                            break;
                        }
                        boolean limitReached = false;
                        int usedCount = 0;
                        for (CameraPairItem channelItem : channelItems) {
                            if (!channelItem.visible) continue;
                            if (usedCount < freeCount) {
                                channelItem.selected = true;
                                usedCount++;
                            } else {
                                limitReached = true;
                                if (!singleSelect) ToastUtils.showToastById(R.string.channel_upper_limit);
                                break;
                            }
                        }
                        if (usedCount == freeCount || limitReached) break;
                    } else {
                        if (!deviceItem.expanded) continue;
                        if (singleSelect) releaseSelectedChannels();
                        if (getSelectedChannelCount() >= maxSelectCount) {
                            ToastUtils.showToastById(R.string.channel_upper_limit);
                            break;
                        }
                        deviceItem.level = 3;
                    }
                }
            }
        }
        // Cloud device levels are rebuilt from the new channel flags before the group states and
        // before copying to the local tree, so the local side receives settled values.
        updateCloudDeviceStates();
        updateCloudGroupStates();
        syncCloudToDevices();
        updateLocalGroupStates();
        notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, getSelectedChannelCount()));
    }

    /**
     * Draws a cloud group header with its name, an expand arrow and no edit icon. The checkbox is
     * always shown, enabled by the group's visible flag, and displays the 1/2/3 level. The swipe
     * menu is disabled, so a swipe cannot open it on this row.
     */
    private void bindCloudGroupNode(final BaseViewHolder holder, MultiItemEntity item) {
        final GroupChildItem groupChildItem = (GroupChildItem) item;
        setTagHolder(holder, groupChildItem.group.getGroupId());
        holder.setText(R.id.tv_node_title, groupChildItem.name);
        holder.setVisible(R.id.iv_group_edit, false);
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setEnabled(groupChildItem.visible);
        checkBox.setCheckable(groupChildItem.visible);
        checkBox.setCheckStatus(groupChildItem.level);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCloudGroup(groupChildItem);
            }
        });
        // The arrow value follows isExpanded(): 90 when true, 0 otherwise. The click handler uses
        // the same two values, so a rebound row matches what the click left.
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), groupChildItem.isExpanded() ? 90.0f : 0f);
        // Tapping the header switches expansion through the base adapter's expand and collapse,
        // animating the arrow over 200 ms to the angle the bind uses for the new state.
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() is negative (RecyclerView.NO_POSITION) while the row is
                // being removed or before layout; expand and collapse need a real position, so
                // such a tap is dropped.
                if (holder.getAdapterPosition() < 0) return;
                if (groupChildItem.isExpanded()) {
                    ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    animate.rotation(0f);
                    animate.setInterpolator(new DecelerateInterpolator());
                    animate.setDuration(200);
                    animate.start();
                    // The position is read at click time, not at bind time, because rows inserted
                    // or removed above this one shift it.
                    collapse(holder.getAdapterPosition());
                } else {
                    ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    animate.rotation(90f);
                    animate.setInterpolator(new DecelerateInterpolator());
                    animate.setDuration(200);
                    animate.start();
                    expand(holder.getAdapterPosition());
                }
            }
        });
        ((SwipeMenuLayout) holder.getView(R.id.swipe_menu)).setEnable(false);
    }

    /**
     * Same header as bindCloudGroupNode for a local GroupItem. Here the checkbox is enabled by the
     * group's expanded flag and shows groupIndex as its state.
     */
    private void bindLocalGroupNode(final BaseViewHolder holder, MultiItemEntity item) {
        final GroupItem groupItem = (GroupItem) item;
        setTagHolder(holder, groupItem.group.getGroupId());
        holder.setText(R.id.tv_node_title, groupItem.groupName);
        holder.setVisible(R.id.iv_group_edit, false);
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setEnabled(groupItem.expanded);
        checkBox.setCheckable(groupItem.expanded);
        checkBox.setCheckStatus(groupItem.groupIndex);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLocalGroup(groupItem);
            }
        });
        // The arrow angle follows isExpanded(), matching the 0 and 90 degree targets of the click
        // animation below.
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), groupItem.isExpanded() ? 90.0f : 0f);
        holder.setOnClickListener(R.id.fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() < 0) return;
                if (groupItem.isExpanded()) {
                    ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    animate.rotation(0f);
                    animate.setInterpolator(new DecelerateInterpolator());
                    animate.setDuration(200);
                    animate.start();
                    collapse(holder.getAdapterPosition());
                } else {
                    ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                    animate.rotation(90f);
                    animate.setInterpolator(new DecelerateInterpolator());
                    animate.setDuration(200);
                    animate.start();
                    expand(holder.getAdapterPosition());
                }
            }
        });
        ((SwipeMenuLayout) holder.getView(R.id.swipe_menu)).setEnable(false);
    }

    /**
     * Checkbox handler for one cloud device row. Types 9 and 10 are handled through their visible
     * channels, and any other type only through its own level when its expanded flag is set. A
     * level other than 1 clears the device; level 1 selects it.
     */
    private void toggleCloudDevice(final DeviceParentItem deviceParentItem) {
        boolean isNvrDevice = deviceParentItem.device.getType() == 9 || deviceParentItem.device.getType() == 10;
        if (deviceParentItem.level != 1) {
            if (isNvrDevice) {
                List<CameraPairItem> channelItems = deviceParentItem.getSubItems();
                if (channelItems != null) {
                    for (CameraPairItem channelItem : channelItems) {
                        if (channelItem.visible) channelItem.selected = false;
                    }
                }
            } else {
                // A device without the expanded flag keeps its level, so clearing has no effect on
                // it.
                if (deviceParentItem.expanded) deviceParentItem.level = 1;
            }
        } else {
            if (isNvrDevice) {
                List<CameraPairItem> channelItems = deviceParentItem.getSubItems();
                if (channelItems != null) {
                    if (singleSelect) releaseSelectedChannels();
                    // The quota uses the local count. When it is used up exactly, the method
                    // returns at once, skipping the state passes, the redraw and the event.
                    int freeCount = maxSelectCount - getSelectedChannelCount();
                    if (freeCount == 0) {
                        ToastUtils.showToastById(R.string.channel_upper_limit);
                        return;
                    }
                    int usedCount = 0;
                    // Example in single-select mode: cap 1, one earlier selection released,
                    // freeCount 1. Only the first visible channel is selected, and reaching the
                    // second visible channel stops the loop without a toast.
                    for (CameraPairItem channelItem : channelItems) {
                        if (channelItem.visible) {
                            if (usedCount < freeCount) {
                                channelItem.selected = true;
                                usedCount++;
                            } else {
                                if (!singleSelect) ToastUtils.showToastById(R.string.channel_upper_limit);
                                break;
                            }
                        }
                    }
                }
            } else {
                if (deviceParentItem.expanded) {
                    if (singleSelect) releaseSelectedChannels();
                    if (getSelectedChannelCount() >= maxSelectCount) {
                        ToastUtils.showToastById(R.string.channel_upper_limit);
                        return;
                    }
                    deviceParentItem.level = 3;
                }
            }
        }
        // Type 9 and 10 levels are recomputed from the channel flags just set, then mirrored to
        // the local tree before its group states are rebuilt.
        updateCloudDeviceStates();
        updateCloudGroupStates();
        syncCloudToDevices();
        updateLocalGroupStates();
        notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, getSelectedChannelCount()));
    }

    /**
     * Draws a cloud device row. It shows a type-based icon, a name with a channel count for
     * devices DeviceMagDao.isNvrDevice accepts, and a register-code line. The checkbox is enabled
     * by the expanded flag and shows the device's 1/2/3 level.
     */
    private void bindCloudDeviceNode(final BaseViewHolder holder, MultiItemEntity item) {
        final DeviceParentItem deviceParentItem = (DeviceParentItem) item;
        setTagHolder(holder, deviceParentItem.device.getId());
        final boolean isNvr = DeviceMagDao.isNvrDevice(deviceParentItem.device.getType());
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow, isNvr);
        int iconId;
        // Types 7, 8 and 9 each have their own drawable; every other type, 10 included, falls back
        // to the last branch.
        if (deviceParentItem.device.getType() == 7) {
            iconId = R.drawable.ic_device_ipc_cloud;
        } else if (deviceParentItem.device.getType() == 8) {
            iconId = R.drawable.ic_device_ipc_share;
        } else if (deviceParentItem.device.getType() == 9) {
            iconId = R.drawable.ic_device_nvr_cloud;
        } else {
            iconId = R.drawable.ic_device_nvr_share;
        }
        holder.setImageResource(R.id.iv_node_type, iconId);
        String title;
        if (isNvr) {
            int count;
            // The count is the size of the child list, hidden channels included; a null list shows
            // 0.
            if (deviceParentItem.getSubItems() == null) {
                count = 0;
            } else {
                count = deviceParentItem.getSubItems().size();
            }
            title = deviceParentItem.device.getDevName() + " - " + count;
        } else {
            title = deviceParentItem.device.getDevName();
        }
        holder.setText(R.id.tv_node_title, title);
        // Cloud rows always show the spacer and the register-code line, while local rows show the
        // spacer only for cloud devices.
        holder.setVisible(R.id.iv_space, true);
        holder.setAlpha(R.id.iv_node_type, deviceParentItem.device.getIsConnect() ? 1f : 0.3f);
        holder.setVisible(R.id.tv_node_content, true);
        holder.setText(R.id.tv_node_content, "Milesight Cloud: " + deviceParentItem.device.getRegisterCode());
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setEnabled(deviceParentItem.expanded);
        checkBox.setCheckable(deviceParentItem.expanded);
        checkBox.setCheckStatus(deviceParentItem.level);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCloudDevice(deviceParentItem);
            }
        });
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), deviceParentItem.isExpanded() ? 90.0f : 0f);
        holder.setOnClickListener(R.id.rl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() < 0) return;
                // For channel-bearing devices, or when the expanded flag is false, a row tap
                // expands or collapses the row. For any other device with the flag set, the tap
                // acts like the checkbox and toggles selection.
                if (isNvr || !deviceParentItem.expanded) {
                    if (deviceParentItem.isExpanded()) {
                        ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        animate.rotation(0f);
                        animate.setInterpolator(new DecelerateInterpolator());
                        animate.setDuration(200);
                        animate.start();
                        collapse(holder.getAdapterPosition());
                    } else {
                        ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        animate.rotation(90f);
                        animate.setInterpolator(new DecelerateInterpolator());
                        animate.setDuration(200);
                        animate.start();
                        expand(holder.getAdapterPosition());
                    }
                } else {
                    toggleCloudDevice(deviceParentItem);
                }
            }
        });
    }

    /**
     * Local counterpart of toggleCloudDevice. DeviceMagDao.isNvrDevice decides, in both branches,
     * which devices are handled through their channels. The same quota, single-select and
     * early-return rules apply, followed by the local settle-and-mirror order.
     */
    private void toggleDevice(final DeviceGroupItem deviceGroupItem) {
        boolean shouldLimitByType;
        if (deviceGroupItem.level != 1) {
            shouldLimitByType = DeviceMagDao.isNvrDevice(deviceGroupItem.device.getType());
            if (shouldLimitByType) {
                List<CameraItem> channelItems = deviceGroupItem.getSubItems();
                if (channelItems != null) {
                    for (CameraItem channelItem : channelItems) {
                        if (channelItem.visible) channelItem.selected = false;
                    }
                }
            } else {
                if (deviceGroupItem.expanded) deviceGroupItem.level = 1;
            }
        } else {
            if (DeviceMagDao.isNvrDevice(deviceGroupItem.device.getType())) {
                List<CameraItem> channelItems = deviceGroupItem.getSubItems();
                if (channelItems != null) {
                    if (singleSelect) releaseSelectedChannels();
                    // When the cap is reached exactly, the method returns with a toast and no
                    // redraw or event. A negative free count selects nothing and shows the toast
                    // from the loop instead.
                    int freeCount = maxSelectCount - getSelectedChannelCount();
                    if (freeCount == 0) {
                        ToastUtils.showToastById(R.string.channel_upper_limit);
                        return;
                    }
                    int usedCount = 0;
                    for (CameraItem channelItem : channelItems) {
                        if (channelItem.visible) {
                            if (usedCount < freeCount) {
                                channelItem.selected = true;
                                usedCount++;
                            } else {
                                if (!singleSelect) ToastUtils.showToastById(R.string.channel_upper_limit);
                                break;
                            }
                        }
                    }
                }
            } else {
                // Devices without the expanded flag ignore the select branch, so their level stays
                // 1 and nothing is recomputed for them.
                if (deviceGroupItem.expanded) {
                    if (singleSelect) releaseSelectedChannels();
                    if (getSelectedChannelCount() >= maxSelectCount) {
                        ToastUtils.showToastById(R.string.channel_upper_limit);
                        return;
                    }
                    deviceGroupItem.level = 3;
                }
            }
        }
        // Local channel flags become device levels and group states first, and then every local
        // device is copied to its cloud twin before the cloud group states are rebuilt.
        updateDeviceStates();
        updateLocalGroupStates();
        syncDevicesToCloud();
        updateCloudGroupStates();
        notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, getSelectedChannelCount()));
    }

    /**
     * Draws a local device row. It shows a type-based icon, a name with a channel count for
     * channel-bearing devices, and an address line chosen by connection kind. The checkbox is
     * enabled by the expanded flag and shows the device level.
     */
    private void bindDeviceNode(final BaseViewHolder holder, MultiItemEntity item) {
        final DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
        setTagHolder(holder, deviceGroupItem.device.getId());
        final boolean isNvr = DeviceMagDao.isNvrDevice(deviceGroupItem.device.getType());
        // These DeviceMagDao tests on the device type pick the address line below; isNvr also
        // controls the arrow and the row-tap behaviour.
        final boolean isSapP2p = DeviceMagDao.isLocalP2pDevice(deviceGroupItem.device.getType());
        final boolean isDdns = DeviceMagDao.isDdnsDevice(deviceGroupItem.device.getType());
        final boolean isCloud = DeviceMagDao.isCloudDevice(deviceGroupItem.device.getType());
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow, isNvr);
        int iconId;
        // Types 7 to 10 have fixed icons; any other type picks between two drawables by
        // DeviceMagDao.isNvrDevice.
        if (deviceGroupItem.device.getType() == 7) {
            iconId = R.drawable.ic_device_ipc_cloud;
        } else if (deviceGroupItem.device.getType() == 8) {
            iconId = R.drawable.ic_device_ipc_share;
        } else if (deviceGroupItem.device.getType() == 9) {
            iconId = R.drawable.ic_device_nvr_cloud;
        } else if (deviceGroupItem.device.getType() == 10) {
            iconId = R.drawable.ic_device_nvr_share;
        } else if (isNvr) {
            iconId = R.drawable.ic_device_nvr;
        } else {
            iconId = R.drawable.ic_device_camera;
        }
        holder.setImageResource(R.id.iv_node_type, iconId);
        String title;
        if (isNvr) {
            int count;
            if (deviceGroupItem.getSubItems() == null) {
                count = 0;
            } else {
                count = deviceGroupItem.getSubItems().size();
            }
            title = deviceGroupItem.device.getDevName() + " - " + count;
        } else {
            title = deviceGroupItem.device.getDevName();
        }
        holder.setText(R.id.tv_node_title, title);
        // The spacer is shown only for cloud devices, and the icon is dimmed to alpha 0.3 when the
        // device reports not connected.
        holder.setVisible(R.id.iv_space, isCloud);
        holder.setAlpha(R.id.iv_node_type, deviceGroupItem.device.getIsConnect() ? 1f : 0.3f);
        String content;
        // The address line is chosen in this order: cloud register code, then DDNS, then
        // isLocalP2pDevice, then plain address and port. A type matching several tests takes the
        // first match.
        if (isCloud) {
            content = "Milesight Cloud: " + deviceGroupItem.device.getRegisterCode();
        } else if (isDdns) {
            if (DeviceMagDao.isFisheyeDevice(deviceGroupItem.device.getModel())) {
                // Unlike channel rows, which strip the DDNS prefix from the camera address, device
                // rows put the prefix in front of the stored address.
                content = "DDNS/ID: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) + deviceGroupItem.device.getAddr() + "/" + (deviceGroupItem.device.getFisheyeChanId() + 1);
            } else {
                content = "DDNS: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) + deviceGroupItem.device.getAddr();
            }
        } else if (isSapP2p) {
            if (DeviceMagDao.isFisheyeDevice(deviceGroupItem.device.getModel())) {
                // The stored address is shown through StringUtils.formatMacAddress. Fisheye models
                // append the fisheye channel id plus one.
                content = "MAC/ID: " + StringUtils.formatMacAddress(deviceGroupItem.device.getAddr()) + "/" + (deviceGroupItem.device.getFisheyeChanId() + 1);
            } else {
                content = "MAC: " + StringUtils.formatMacAddress(deviceGroupItem.device.getAddr());
            }
        } else {
            if (DeviceMagDao.isFisheyeDevice(deviceGroupItem.device.getModel())) {
                // Example: address A, port 80 and fisheye channel id 1 give "IP/Port/ID: A/80/2".
                content = "IP/Port/ID: " + deviceGroupItem.device.getAddr() + "/" + deviceGroupItem.device.getPort() + "/" + (deviceGroupItem.device.getFisheyeChanId() + 1);
            } else {
                content = "IP/Port: " + deviceGroupItem.device.getAddr() + "/" + deviceGroupItem.device.getPort();
            }
        }
        holder.setText(R.id.tv_node_content, content);
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.iv_node_check);
        checkBox.setEnabled(deviceGroupItem.expanded);
        checkBox.setCheckable(deviceGroupItem.expanded);
        checkBox.setCheckStatus(deviceGroupItem.level);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDevice(deviceGroupItem);
            }
        });
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), deviceGroupItem.isExpanded() ? 90.0f : 0f);
        holder.setOnClickListener(R.id.rl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() < 0) return;
                // Channel-bearing devices, and devices without the expanded flag, expand or
                // collapse on a row tap. Other devices toggle their selection as the checkbox
                // would.
                if (isNvr || !deviceGroupItem.expanded) {
                    if (deviceGroupItem.isExpanded()) {
                        ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        animate.rotation(0f);
                        animate.setInterpolator(new DecelerateInterpolator());
                        animate.setDuration(200);
                        animate.start();
                        collapse(holder.getAdapterPosition());
                    } else {
                        ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow));
                        animate.rotation(90f);
                        animate.setInterpolator(new DecelerateInterpolator());
                        animate.setDuration(200);
                        animate.start();
                        expand(holder.getAdapterPosition());
                    }
                } else {
                    toggleDevice(deviceGroupItem);
                }
            }
        });
    }

    /**
     * Turning single-select on caps selection at 1. Turning it off only clears the flag and leaves
     * maxSelectCount at the value it last held. Existing selections are not touched, and the list
     * is not redrawn.
     */
    public void setSingleSelect(int selectedCount, boolean enable) {
        this.singleSelect = enable;
        if (this.singleSelect) this.maxSelectCount = 1;
    }

    /**
     * Copies each cloud device's level and channel flags onto the local device with the same id.
     * Each cloud device costs one full-data search. Cloud devices with no local twin under a
     * GroupItem are skipped.
     */
    public void syncCloudToDevices() {
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupChildItem) {
                List<DeviceParentItem> devices = ((GroupChildItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceParentItem device : devices) {
                    DeviceGroupItem deviceGroupItem = findDeviceById(device.device.getId());
                    if (deviceGroupItem != null) copyCloudStateToDevice(device, deviceGroupItem);
                }
            }
        }
    }

    /**
     * Sets each cloud group's level from its devices' levels: 3 when all are 3, 1 when all are 1,
     * otherwise 2. A group with a null device list keeps its level.
     */
    public void updateCloudGroupStates() {
        int selectedCount;
        int unselectedCount;
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupChildItem) {
                GroupChildItem groupChildItem = (GroupChildItem) item;
                List<DeviceParentItem> deviceParentItems = groupChildItem.getSubItems();
                if (deviceParentItems != null) {
                    selectedCount = 0;
                    unselectedCount = 0;
                    for (DeviceParentItem deviceParentItem : deviceParentItems) {
                        if (deviceParentItem.level == 3) selectedCount++;
                        if (deviceParentItem.level == 1) unselectedCount++;
                    }
                    // An empty device list passes the first test (0 == 0), so an empty group shows
                    // as checked. For example, levels [3,3] give 3, [1,1] give 1, and [3,1] or
                    // [2,2] give 2.
                    if (selectedCount == deviceParentItems.size()) {
                        groupChildItem.level = 3;
                    } else if (unselectedCount == deviceParentItems.size()) {
                        groupChildItem.level = 1;
                    } else {
                        groupChildItem.level = 2;
                    }
                }
            }
        }
    }

    /**
     * Same rule as updateCloudGroupStates, written into groupIndex of each local GroupItem; an
     * empty group also comes out as 3.
     */
    public void updateLocalGroupStates() {
        int selectedCount;
        int unselectedCount;
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                GroupItem groupItem = (GroupItem) item;
                List<DeviceGroupItem> deviceGroupItems = groupItem.getSubItems();
                if (deviceGroupItems != null) {
                    selectedCount = 0;
                    unselectedCount = 0;
                    for (DeviceGroupItem deviceGroupItem : deviceGroupItems) {
                        if (deviceGroupItem.level == 3) selectedCount++;
                        if (deviceGroupItem.level == 1) unselectedCount++;
                    }
                    if (selectedCount == deviceGroupItems.size()) {
                        groupItem.groupIndex = 3;
                    } else if (unselectedCount == deviceGroupItems.size()) {
                        groupItem.groupIndex = 1;
                    } else {
                        groupItem.groupIndex = 2;
                    }
                }
            }
        }
    }

    /**
     * Derives levels only for cloud devices of type 9 or 10, from their channels' selected flags
     * with hidden channels included. Other cloud device levels stay as the toggles set them.
     */
    public void updateCloudDeviceStates() {
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupChildItem) {
                List<DeviceParentItem> deviceParentItems = ((GroupChildItem) item).getSubItems();
                if (deviceParentItems == null) continue;
                for (DeviceParentItem deviceParentItem : deviceParentItems) {
                    boolean isNvrItem = deviceParentItem.device.getType() == 9 || deviceParentItem.device.getType() == 10;
                    if (!isNvrItem) continue;
                    List<CameraPairItem> channelGroups = deviceParentItem.getSubItems();
                    if (channelGroups != null) {
                        int selectedCount = 0;
                        for (CameraPairItem channelGroup : channelGroups) {
                            if (channelGroup.selected) selectedCount++;
                        }
                        // Example: 0 of 4 selected gives 1, 2 of 4 give 2, and 4 of 4 give 3. An
                        // empty channel list gives 3, since 0 equals the size.
                        if (selectedCount == channelGroups.size()) {
                            deviceParentItem.level = 3;
                        } else if (selectedCount > 0) {
                            deviceParentItem.level = 2;
                        } else {
                            deviceParentItem.level = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each local device in a group onto the cloud device with the same id. Local devices
     * without a cloud twin are skipped, and DeviceGroupItem entries sitting directly in getData()
     * are not copied.
     */
    public void syncDevicesToCloud() {
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem device : devices) {
                    DeviceParentItem parentItem = findCloudDeviceById(device.device.getId());
                    if (parentItem != null) copyDeviceStateToCloud(device, parentItem);
                }
            }
        }
    }

    /**
     * Two passes with the same level rule as updateCloudDeviceStates. The first covers devices of
     * types 9 and 10 inside groups, and the second covers DeviceGroupItem entries found directly
     * in getData(). Every other device level is left as the toggles set it.
     */
    public void updateDeviceStates() {
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem device : devices) {
                    boolean isOnvrDevice = device.device.getType() == 9 || device.device.getType() == 10;
                    if (!isOnvrDevice) continue;
                    List<CameraItem> channelItems = device.getSubItems();
                    if (channelItems != null) {
                        int selectedCount = 0;
                        for (CameraItem channelItem : channelItems) {
                            if (channelItem.selected) selectedCount++;
                        }
                        if (selectedCount == channelItems.size()) {
                            device.level = 3;
                        } else if (selectedCount > 0) {
                            device.level = 2;
                        } else {
                            device.level = 1;
                        }
                    }
                }
            }
        }
        // Only types 3, 4 and 6 are derived here; types 7 to 10 are skipped, and all remaining
        // types keep their level.
        for (MultiItemEntity item : getData()) {
            if (item instanceof DeviceGroupItem) {
                final DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
                boolean isIpcDevice = deviceGroupItem.device.getType() == 7 || deviceGroupItem.device.getType() == 8
                        || deviceGroupItem.device.getType() == 9 || deviceGroupItem.device.getType() == 10;
                if (isIpcDevice) continue;
                boolean shouldLimitByType = deviceGroupItem.device.getType() == 3
                        || deviceGroupItem.device.getType() == 4
                        || deviceGroupItem.device.getType() == 6;
                if (shouldLimitByType) {
                    List<CameraItem> channelItems = deviceGroupItem.getSubItems();
                    if (channelItems != null) {
                        int selectedCount = 0;
                        for (CameraItem channelItem : channelItems) {
                            if (channelItem.selected) selectedCount++;
                        }
                        if (selectedCount == channelItems.size()) {
                            deviceGroupItem.level = 3;
                        } else if (selectedCount > 0) {
                            deviceGroupItem.level = 2;
                        } else {
                            deviceGroupItem.level = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * The numbers paired with layouts here are the same ones convert branches on: 0 local device,
     * 1 local channel, 2 local group, 3 cloud device, 4 cloud channel, 5 cloud group. Local and
     * cloud rows share layouts.
     */
    @Override
    protected void attachItemType() {
        addItemType(0, R.layout.adapter_channel_parent_node);
        addItemType(1, R.layout.adapter_channel_child_node);
        addItemType(2, R.layout.adapter_group_node);
        addItemType(3, R.layout.adapter_channel_parent_node);
        addItemType(4, R.layout.adapter_channel_child_node);
        addItemType(5, R.layout.adapter_group_node);
    }

    /**
     * Deselects the first selected channel or device of each group, then of the ungrouped devices.
     */
    public void releaseSelectedChannels() {
        // First pass, local groups. Within each group, a device of type 3, 4, 6, 9 or 10 gives up
        // its first visible selected channel, and the walk moves to the next group. Any other
        // device with the expanded flag at level 3 drops to 1 and ends that group's walk the same
        // way. Devices with nothing selected are passed over.
        outerLoop:
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem device : devices) {
                    boolean shouldLimitByType = device.device.getType() == 3 || device.device.getType() == 4
                            || device.device.getType() == 6 || device.device.getType() == 9
                            || device.device.getType() == 10;
                    if (shouldLimitByType) {
                        List<CameraItem> channelItems = device.getSubItems();
                        if (channelItems == null) continue;
                        boolean shouldBreak = false;
                        for (CameraItem channelItem : channelItems) {
                            if (channelItem.visible && channelItem.selected) {
                                channelItem.selected = false;
                                shouldBreak = true;
                                break;
                            }
                        }
                        // continue outerLoop leaves the device loop and moves to the next adapter
                        // entry, which limits the release to one per group.
                        if (shouldBreak) continue outerLoop;
                    } else {
                        if (!device.expanded) continue;
                        if (device.level == 3) {
                            device.level = 1;
                            // This plain break ends only the device loop, which has the same
                            // effect as the labelled continue above.
                            break;
                        }
                    }
                }
            }
        }
        // Second pass, cloud groups, with the same one-release-per-group rule, using types 9 and
        // 10 for channel-bearing devices. Releases here are independent of the local pass, and the
        // caller's later sync decides which tree's flags win.
        outerLoop:
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupChildItem) {
                List<DeviceParentItem> devices = ((GroupChildItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceParentItem device : devices) {
                    boolean isNvrItem = device.device.getType() == 9 || device.device.getType() == 10;
                    if (isNvrItem) {
                        List<CameraPairItem> channelGroups = device.getSubItems();
                        if (channelGroups == null) continue;
                        boolean shouldBreak = false;
                        for (CameraPairItem channelGroup : channelGroups) {
                            if (channelGroup.visible && channelGroup.selected) {
                                channelGroup.selected = false;
                                shouldBreak = true;
                                break;
                            }
                        }
                        if (shouldBreak) continue outerLoop;
                    } else {
                        if (!device.expanded) continue;
                        if (device.level == 3) {
                            device.level = 1;
                            break;
                        }
                    }
                }
            }
        }
        // Third pass, device entries found directly in getData(). Types 7 to 10 are skipped, and
        // the first release of any kind ends the whole pass, so at most one release happens here
        // in total.
        for (MultiItemEntity item : getData()) {
            if (!(item instanceof DeviceGroupItem)) continue;
            final DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
            boolean isCloudOrNvrDevice = deviceGroupItem.device.getType() == 7 || deviceGroupItem.device.getType() == 8
                    || deviceGroupItem.device.getType() == 9 || deviceGroupItem.device.getType() == 10;
            if (isCloudOrNvrDevice) continue;
            boolean shouldLimitByType = deviceGroupItem.device.getType() == 3 || deviceGroupItem.device.getType() == 4
                    || deviceGroupItem.device.getType() == 6;
            if (shouldLimitByType) {
                List<CameraItem> channelItems = deviceGroupItem.getSubItems();
                if (channelItems == null) continue;
                boolean shouldBreak = false;
                for (CameraItem channelItem : channelItems) {
                    if (channelItem.visible && channelItem.selected) {
                        channelItem.selected = false;
                        shouldBreak = true;
                        break;
                    }
                }
                if (shouldBreak) break;
            } else {
                if (!deviceGroupItem.expanded) continue;
                if (deviceGroupItem.level == 3) {
                    deviceGroupItem.level = 1;
                    break;
                }
            }
        }
    }

    /**
     * Dispatches on the holder's view type, using the numbering in attachItemType; a type outside
     * 0 to 5 leaves the inflated row unbound.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == 2) {
            bindLocalGroupNode(holder, item);
        } else if (holder.getItemViewType() == 0) {
            bindDeviceNode(holder, item);
        } else if (holder.getItemViewType() == 1) {
            bindChannelNode(holder, item);
        } else if (holder.getItemViewType() == 3) {
            bindCloudDeviceNode(holder, item);
        } else if (holder.getItemViewType() == 4) {
            bindCloudChannelNode(holder, item);
        } else if (holder.getItemViewType() == 5) {
            bindCloudGroupNode(holder, item);
        }
    }

    /**
     * Get information about the first live view channel
     * @return  live view channel information;
     */
    public LiveViewInfo getFirstLiveViewInfo() {
        // First pass over local groups in adapter order, skipping devices at level 1. Types 7 and
        // 8 yield a device entry with channel -1, but only when their expanded flag is set. Every
        // other type yields its first channel that is both visible and selected.
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem device : devices) {
                    if (device.level == 1) continue;
                    if (device.device.getType() == 7 || device.device.getType() == 8) {
                        if (device.expanded) {
                            // (int)(long) unboxes the Long id and narrows it to int, so an id
                            // outside the int range wraps to a different number.
                            return new LiveViewInfo((int) (long) device.device.getId(), -1, device.device.getDevName(), -1);
                        }
                    } else {
                        List<CameraItem> channels = device.getSubItems();
                        if (channels == null) continue;
                        for (CameraItem channelItem : channels) {
                            if (!channelItem.visible || !channelItem.selected) continue;
                            String channelName = device.device.getDevName() + "-" + channelItem.camera.getName();
                            // A channel entry carries the camera's own device and channel ids and
                            // a name in the form "device-camera". The trailing -1 sits where
                            // getLiveViewInfoList puts a running index.
                            return new LiveViewInfo(channelItem.camera.getDevId(), channelItem.camera.getChanId(), channelName, -1);
                        }
                    }
                }
            }
        }
        // Second pass over DeviceGroupItem entries found directly in getData(), skipping types 7
        // to 10 and level-1 devices. Types 1, 2 and 5 yield a device entry when expanded; others
        // yield their first visible selected channel. Null means neither pass found a selection.
        for (MultiItemEntity item : getData()) {
            if (!(item instanceof DeviceGroupItem)) continue;
            final DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
            boolean isCloudOrNvrDevice = deviceGroupItem.device.getType() == 7 || deviceGroupItem.device.getType() == 8
                    || deviceGroupItem.device.getType() == 9 || deviceGroupItem.device.getType() == 10;
            if (isCloudOrNvrDevice || deviceGroupItem.level == 1) continue;
            if (deviceGroupItem.device.getType() == 1 || deviceGroupItem.device.getType() == 2
                    || deviceGroupItem.device.getType() == 5) {
                if (deviceGroupItem.expanded) {
                    return new LiveViewInfo((int) (long) deviceGroupItem.device.getId(), -1, deviceGroupItem.device.getDevName(), -1);
                }
            } else {
                List<CameraItem> channels = deviceGroupItem.getSubItems();
                if (channels == null) continue;
                for (CameraItem channelItem : channels) {
                    if (!channelItem.visible || !channelItem.selected) continue;
                    String channelName = deviceGroupItem.device.getDevName() + "-" + channelItem.camera.getName();
                    return new LiveViewInfo(channelItem.camera.getDevId(), channelItem.camera.getChanId(), channelName, -1);
                }
            }
        }
        return null;
    }

    /**
     * get all selected live view channel information
     * @return all live view info
     */
    public ArrayList<LiveViewInfo> getLiveViewInfoList() {
        // Collects every selection in the same two-pass order as getFirstLiveViewInfo, numbering
        // entries with one running index shared by both passes. Whole-device entries are not
        // tested for the expanded flag, and channels are not tested for visible.
        ArrayList<LiveViewInfo> liveViewInfos = new ArrayList<>();
        int index = 0;
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem device : devices) {
                    if (device.level == 1) continue;
                    if (device.device.getType() == 7 || device.device.getType() == 8) {
                        // Example: a level-3 type 7 device gets index 0. A following device with
                        // its second and fifth channels selected adds indices 1 and 2, and an
                        // entry from the second pass continues at 3.
                        liveViewInfos.add(new LiveViewInfo((int) (long) device.device.getId(), -1, device.device.getDevName(), index));
                        index++;
                    } else {
                        List<CameraItem> channels = device.getSubItems();
                        if (channels == null) continue;
                        for (CameraItem channelItem : channels) {
                            if (!channelItem.selected) continue;
                            String channelName = device.device.getDevName() + "-" + channelItem.camera.getName();
                            liveViewInfos.add(new LiveViewInfo(channelItem.camera.getDevId(), channelItem.camera.getChanId(), channelName, index));
                            index++;
                        }
                    }
                }
            }
        }
        for (MultiItemEntity item : getData()) {
            if (!(item instanceof DeviceGroupItem)) continue;
            final DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
            boolean isCloudOrNvrDevice = deviceGroupItem.device.getType() == 7 || deviceGroupItem.device.getType() == 8
                    || deviceGroupItem.device.getType() == 9 || deviceGroupItem.device.getType() == 10;
            if (isCloudOrNvrDevice || deviceGroupItem.level == 1) continue;
            if (deviceGroupItem.device.getType() == 1 || deviceGroupItem.device.getType() == 2
                    || deviceGroupItem.device.getType() == 5) {
                liveViewInfos.add(new LiveViewInfo((int) (long) deviceGroupItem.device.getId(), -1, deviceGroupItem.device.getDevName(), index));
                index++;
            } else {
                List<CameraItem> channels = deviceGroupItem.getSubItems();
                if (channels == null) continue;
                for (CameraItem channelItem : channels) {
                    if (channelItem.selected) {
                        String channelName = deviceGroupItem.device.getDevName() + "-" + channelItem.camera.getName();
                        liveViewInfos.add(new LiveViewInfo(channelItem.camera.getDevId(), channelItem.camera.getChanId(), channelName, index));
                        index++;
                    }
                }
            }
        }
        return liveViewInfos;
    }

    /**
     * get selected channel count
     * @return channel count
     */
    public int getSelectedChannelCount() {
        // Counts selections on the local side only, which is the number every toggle compares with
        // maxSelectCount. In groups, devices other than types 9 and 10 count one when expanded and
        // at level 3. Types 9 and 10 count each visible selected channel. Cloud group rows are not
        // counted.
        int selectedCount = 0;
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupItem) {
                List<DeviceGroupItem> devices = ((GroupItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceGroupItem device : devices) {
                    boolean isOnvrDevice = device.device.getType() == 9 || device.device.getType() == 10;
                    if (!isOnvrDevice) {
                        if (!device.expanded || device.level != 3) continue;
                        selectedCount++;
                    } else {
                        List<CameraItem> channelItems = device.getSubItems();
                        if (channelItems == null) continue;
                        for (CameraItem channelItem : channelItems) {
                            if (channelItem.visible && channelItem.selected) selectedCount++;
                        }
                    }
                }
            }
        }
        // DeviceGroupItem entries found directly in getData(): types 7 to 10 add nothing, and
        // types 3, 4 and 6 add their visible selected channels. Other types add one when expanded
        // and at level 3.
        for (MultiItemEntity item : getData()) {
            if (item instanceof DeviceGroupItem) {
                DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
                boolean isCloudOrOnvrDevice = deviceGroupItem.device.getType() == 7 || deviceGroupItem.device.getType() == 8
                        || deviceGroupItem.device.getType() == 9 || deviceGroupItem.device.getType() == 10;
                if (!isCloudOrOnvrDevice) {
                    boolean shouldLimitByType = deviceGroupItem.device.getType() == 3
                            || deviceGroupItem.device.getType() == 4
                            || deviceGroupItem.device.getType() == 6;
                    if (shouldLimitByType) {
                        List<CameraItem> channelItems = deviceGroupItem.getSubItems();
                        if (channelItems == null) continue;
                        for (CameraItem channelItem : channelItems) {
                            if (channelItem.visible && channelItem.selected) selectedCount++;
                        }
                    } else {
                        if (!deviceGroupItem.expanded) continue;
                        if (deviceGroupItem.level == 3) selectedCount++;
                    }
                }
            }
        }
        return selectedCount;
    }

    /**
     * Counts the selected channels of the cloud groups and of the ungrouped devices
     * @return selected channel count
     */
    public int getSelectedCloudChannelCount() {
        // Applies the same counting rules to cloud groups, with DeviceMagDao.isNvrDevice picking
        // the channel-bearing devices. The second pass of getSelectedChannelCount is added
        // unchanged. In this class, only toggleCloudGroup calls it.
        int selectedCloudChannelCount = 0;
        for (MultiItemEntity item : getData()) {
            if (item instanceof GroupChildItem) {
                List<DeviceParentItem> devices = ((GroupChildItem) item).getSubItems();
                if (devices == null) continue;
                for (DeviceParentItem device : devices) {
                    boolean isNvrItem = DeviceMagDao.isNvrDevice(device.device.getType());
                    if (isNvrItem) {
                        List<CameraPairItem> channelItems = device.getSubItems();
                        if (channelItems != null) {
                            for (CameraPairItem channelItem : channelItems) {
                                if (channelItem.visible && channelItem.selected) {
                                    selectedCloudChannelCount++;
                                }
                            }
                        }
                    } else {
                        // A device without the expanded flag never counts, whatever its level,
                        // matching the rule in getSelectedChannelCount.
                        if (!device.expanded) continue;
                        if (device.level == 3) selectedCloudChannelCount++;
                    }
                }
            }
        }
        // This second pass is the same walk as in getSelectedChannelCount. Each selection found
        // there therefore counts toward both totals.
        for (MultiItemEntity item : getData()) {
            if (item instanceof DeviceGroupItem) {
                DeviceGroupItem deviceGroupItem = (DeviceGroupItem) item;
                boolean isOtherCloudDevice = deviceGroupItem.device.getType() == 7 || deviceGroupItem.device.getType() == 8
                        || deviceGroupItem.device.getType() == 9 || deviceGroupItem.device.getType() == 10;
                if (isOtherCloudDevice) continue;
                boolean shouldLimitByType = deviceGroupItem.device.getType() == 3
                        || deviceGroupItem.device.getType() == 4
                        || deviceGroupItem.device.getType() == 6;
                if (shouldLimitByType) {
                    List<CameraItem> channelItems = deviceGroupItem.getSubItems();
                    if (channelItems != null) {
                        for (CameraItem channelItem : channelItems) {
                            if (channelItem.visible && channelItem.selected) {
                                selectedCloudChannelCount++;
                            }
                        }
                    }
                } else {
                    if (!deviceGroupItem.expanded) continue;
                    if (deviceGroupItem.level == 3) selectedCloudChannelCount++;
                }
            }
        }
        return selectedCloudChannelCount;
    }
}
