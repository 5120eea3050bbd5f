/*
 * Drives a list that picks cameras for playback, with a header row holding the start and end time
 * fields, record-type switches and primary/secondary stream switches, followed by device rows and
 * their channel rows. Taps on device and channel checkboxes change per-item selection flags and a
 * shared selectedCount, which reserveSelection and decreaseSelectedCount keep in step and announce
 * on the EventBus. In limit mode a new pick beyond maxSelection replaces the previous
 * selectedLiveView through releaseLiveView instead of being refused. Callers read the result
 * through getSelectedLiveViews or getSelectedLiveView, the calendars and the record mask, after
 * bindHeader has wired the header views.
 */
package com.dalverix.mvms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.CameraItem;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.RefreshDevice;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.MultiCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

// Check status values used below: 1 = unchecked, 2 = partially checked, 3 = checked.
public class ChannelTreeAdapter2 extends PinnedSectionAdapter<MultiItemEntity> implements CompoundButton.OnCheckedChangeListener {
    private final Context context;
    private SwitchCompat timingSwitch;
    private SwitchCompat alarmSwitch;
    private SwitchCompat primaryStreamSwitch;
    private SwitchCompat secondaryStreamSwitch;
    private SwitchCompat allSwitch;
    /**
     * The underscore is only a digit separator, so this starts as 0xffff, the same value
     * onCheckedChanged stores when the all switch is on.
     */
    private int recordTypeMask = 0xfff_f;
    /**
     * 0 means primary stream and 1 secondary, matching how the stream switches in bindHeader write
     * it; the initial value comes from the stored setting.
     */
    private int streamType = AppSettings.getPlaybackStream();
    private Calendar endCalendar;
    private Calendar startCalendar;
    /**
     * The most recent single pick built in limit mode; releaseLiveView undoes it when a newer pick
     * needs its slot.
     */
    private LiveViewInfo selectedLiveView;
    /**
     * Both time views are assigned in bindHeader and are rewritten by onTimeSelected, so the
     * header must be bound before a time is picked.
     */
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Upper bound checked by reserveSelection; it stays 4 unless setSingleSelect turns limit mode
     * on.
     */
    private int maxSelection = 4;
    /**
     * Running total of picked items, raised only in reserveSelection and lowered in
     * decreaseSelectedCount or directly in toggleAllChannels.
     */
    private int selectedCount = 0;
    /**
     * When true, reaching maxSelection swaps out the previous pick instead of showing the limit
     * toast.
     */
    private boolean limitEnabled = false;

    public ChannelTreeAdapter2(Context context, List<MultiItemEntity> items) {
        super(items);
        this.context = context;
    }


    @Override
    protected void attachItemType() {
        // View types must match those tested in convert: 2 header, 0 device, anything else channel.
        addItemType(2, R.layout.layout_playback_channel_header);
        addItemType(0, R.layout.adapter_channel_parent_node);
        addItemType(1, R.layout.adapter_channel_child_node);
    }

    @Override
    protected void initItemLayouts() {

    }

    /**
     * Runs for the all, timing and alarm switches. Listeners are detached around each programmatic
     * setChecked, because otherwise setting timing from here would re-enter this method and
     * rewrite allSwitch partway through the update.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == allSwitch) {
            //切换断打开全部
            timingSwitch.setOnCheckedChangeListener(null);
            alarmSwitch.setOnCheckedChangeListener(null);
            timingSwitch.setChecked(b);
            alarmSwitch.setChecked(b);
            timingSwitch.setOnCheckedChangeListener(this);
            alarmSwitch.setOnCheckedChangeListener(this);
        } else {
            //切换关时判断全部打开开关状态
            allSwitch.setOnCheckedChangeListener(null);
            allSwitch.setChecked(timingSwitch.isChecked() && alarmSwitch.isChecked());
            allSwitch.setOnCheckedChangeListener(this);
        }
        // Rebuilt from the switch states on every change: timing only gives 1, alarm only gives
        // 0xfffe, both or all gives 0xffff, none gives 0.
        recordTypeMask = 0;
        if (allSwitch.isChecked()) {
            recordTypeMask = 0xffff;
        } else {
            // bit 0 is timing recording, the remaining bits are alarm recordings
            if (timingSwitch.isChecked()) {
                recordTypeMask |= 1;
            }
            if (alarmSwitch.isChecked()) {
                recordTypeMask |= 0xfffe;
            }
        }
    }

    /**
     * Dispatches on the view type registered in attachItemType.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity t) {
        if (baseViewHolder.getItemViewType() == 2) {
            bindHeader(baseViewHolder);
        } else if (baseViewHolder.getItemViewType() == 0) {
            bindDevice(baseViewHolder, t);
        } else {
            bindChannel(baseViewHolder, t);
        }
    }

    /**
     * Fills a channel row; camera.visible decides whether the checkbox and the row tap can change
     * the selection, and the icon is dimmed to 0.3 alpha when the owning device is disconnected.
     */
    private void bindChannel(final BaseViewHolder holder, final MultiItemEntity item) {
        final CameraItem camera = (CameraItem) item;
        holder.setInvisible(R.id.iv_expand_arrow);
        holder.setImageResource(R.id.iv_child_node, R.drawable.ic_device_camera);
        holder.setText(R.id.tv_node_title, camera.camera.getName());
        holder.setAlpha(R.id.iv_child_node, camera.device.getIsConnect() ? 1f : 0.3f);
        String modelSpace = TextUtils.isEmpty(camera.camera.getModel()) ? "" : " Model: " + camera.camera.getModel();
        // A DDNS address is detected by the prefix resource appearing in the IP, and that prefix
        // is stripped before display.
        boolean isDDNS = camera.camera.getIp().contains(DalverixApplication.getContext().getString(R.string.ddns_address_prefix));
        String nodeContent;
        if (isDDNS) {
            String ddnsAddr = camera.camera.getIp().replace(DalverixApplication.getContext().getString(R.string.ddns_address_prefix), "");
            if (camera.camera.getIsFisheye() == 1) {
                // Fisheye channel ids are shown one-based, so id 0 appears as "/1".
                nodeContent = "DDNS/ID: " + ddnsAddr + "/" + (camera.camera.getFisheyeChanId() + 1) + modelSpace;
            } else {
                nodeContent = "DDNS: " + ddnsAddr + modelSpace;
            }
        } else {
            if (camera.camera.getIsFisheye() == 1) {
                nodeContent = "IP/ID: " + camera.camera.getIp() + "/" + (camera.camera.getFisheyeChanId() + 1) + modelSpace;
            } else {
                nodeContent = "IP: " + camera.camera.getIp() + modelSpace;
            }
        }
        holder.setText(R.id.tv_node_content, nodeContent);
        MultiCheckBox nodeCheckBox = holder.getView(R.id.iv_node_check);
        nodeCheckBox.setEnabled(camera.visible);
        nodeCheckBox.setCheckable(camera.visible);
        // Channel rows only ever show checked or unchecked, never the partial state.
        nodeCheckBox.setCheckStatus(camera.selected ? 3 : 1);

        nodeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleChannel(holder, camera);
            }
        });
        holder.setOnClickListener(R.id.rl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row tap repeats the visible check because the row itself is not disabled.
                if (camera.visible) toggleChannel(holder, camera);
            }
        });
    }

    /**
     * Flips one channel's selection, keeps selectedCount and the live-view pick in step, then
     * refreshes the parent device's tri-state checkbox.
     */
    private void toggleChannel(BaseViewHolder holder, CameraItem cameraItem) {
        MultiCheckBox node = holder.getView(R.id.iv_node_check);
        final DeviceGroupItem deviceItem = findDeviceNode((long) cameraItem.camera.getDevId());
        DeviceGroupItem parentDeviceNode;
        if (node.getCheckStatus() == 1) {
            // Returns true without counting when the slot would exceed maxSelection; on success
            // the count is already raised here.
            boolean reachedLimit = reserveSelection(1);
            if (reachedLimit && !limitEnabled) {
                ToastUtils.showToastById(R.string.channel_upper_limit_four);
                return;
            }
            if (limitEnabled) {
                if (reachedLimit) {
                    // At the limit the previous pick is cleared; reserveSelection did not add to
                    // the count, so the swap leaves selectedCount at the maximum.
                    releaseLiveView(selectedLiveView);
                }
                String liveViewName;
                if (deviceItem != null) {
                    liveViewName = deviceItem.device.getDevName() + "-" + cameraItem.camera.getName();
                } else {
                    liveViewName = cameraItem.camera.getName();
                }
                // Chan id and name identify this channel; stream 0 or 1 follows the primary
                // switch, and -1 is passed for the index.
                selectedLiveView = new LiveViewInfo(cameraItem.camera.getDevId(),
                        cameraItem.camera.getChanId(), liveViewName, -1,
                        primaryStreamSwitch.isChecked() ? 0 : 1);
            }
            node.setCheckStatus(3);
            cameraItem.selected = true;
            parentDeviceNode = deviceItem;
        } else {
            node.setCheckStatus(1);
            cameraItem.selected = false;
            parentDeviceNode = deviceItem;
            // Only the deselect branch lowers the count, mirroring the increment done by
            // reserveSelection on select.
            decreaseSelectedCount();
        }
        updateDeviceCheckState(holder, cameraItem, parentDeviceNode);
    }

    /**
     * Every change to the count is posted as an EVENT_CHECKED_NUM AlarmEvent carrying the new
     * total.
     */
    private void decreaseSelectedCount() {
        --selectedCount;
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, selectedCount));
    }

    /**
     * Recomputes the device's tri-state from all its channels and stores it in the device item's
     * level field.
     */
    private void updateDeviceCheckState(final BaseViewHolder holder, final CameraItem cameraItem, final DeviceGroupItem parentDeviceNode) {
        if (parentDeviceNode == null) {
            return;
        }
        final List<CameraItem> childrenChannel = parentDeviceNode.getSubItems();
        int childrenCount = childrenChannel.size();
        // This local count shadows the selectedCount field and only counts this device's channels.
        int selectedCount = 0;
        int selectedIndex = 0;
        for (int i = 0; i < childrenCount; i++) {
            if (childrenChannel.get(i).selected) {
                ++selectedCount;
            }
            if (childrenChannel.get(i).camera.getChanId() == cameraItem.camera.getChanId()) {
                // One-based so that subtracting it from the channel's adapter position gives the
                // device row's position, for example channel i=2 at position 8 gives 8-3=5.
                selectedIndex = i + 1;
            }
        }
        // For example 8 channels with 3 selected gives 2, with 8 selected gives 3, with none gives
        // 1.
        int checkStatus = selectedCount == childrenChannel.size() ? 3 : (selectedCount > 0 ? 2 : 1);
        if (parentDeviceNode.level != checkStatus) {
            parentDeviceNode.level = checkStatus;
            // Uses the holder stored for this device id in bindDevice; when none is found the
            // device row is rebound through notifyItemChanged instead.
            BaseViewHolder deviceHolder = getTagHolder(parentDeviceNode.device.getId());
            if (deviceHolder != null) {
                MultiCheckBox mcb = deviceHolder.getView(R.id.iv_node_check);
                mcb.setCheckStatus(checkStatus);
            } else {
                notifyItemChanged(holder.getAdapterPosition() - selectedIndex);
            }
        }
    }

    /**
     * Fills a device row and wires its checkbox and row tap; devices whose type DeviceMagDao
     * treats as NVR expand to channel rows, others are picked as a whole.
     */
    private void bindDevice(final BaseViewHolder holder, MultiItemEntity item) {
        final DeviceGroupItem group = (DeviceGroupItem) item;
        // Registers this holder under the device id so updateDeviceCheckState can update the
        // checkbox directly.
        setTagHolder(holder, group.device.getId());
        final boolean isNvr = DeviceMagDao.isNvrDevice(group.device.getType());
        boolean isLocalP2pDevice = DeviceMagDao.isLocalP2pDevice(group.device.getType());
        boolean isDdnsDevice = DeviceMagDao.isDdnsDevice(group.device.getType());
        boolean isCloudDevice = DeviceMagDao.isCloudDevice(group.device.getType());
        holder.setVisibleOrInvisible(R.id.iv_expand_arrow, isNvr);
        int typeIcon;
        // Types 7 to 10 each get their own icon before the generic NVR or camera icon is chosen.
        if (group.device.getType() == 7) {
            typeIcon = R.drawable.ic_device_ipc_cloud;
        } else if (group.device.getType() == 8) {
            typeIcon = R.drawable.ic_device_ipc_share;
        } else if (group.device.getType() == 9) {
            typeIcon = R.drawable.ic_device_nvr_cloud;
        } else if (group.device.getType() == 10) {
            typeIcon = R.drawable.ic_device_nvr_share;
        } else if (isNvr) {
            typeIcon = R.drawable.ic_device_nvr;
        } else {
            typeIcon = R.drawable.ic_device_camera;
        }
        holder.setImageResource(R.id.iv_node_type, typeIcon);
        // NVR titles append the child count, such as "Name - 8", with 0 when there are no sub
        // items.
        String nodeTitle = isNvr ? group.device.getDevName() + " - " + (group.getSubItems() == null ? 0 : group.getSubItems().size()) : group.device.getDevName();
        holder.setText(R.id.tv_node_title, nodeTitle);
        holder.setAlpha(R.id.iv_node_type, group.device.getIsConnect() ? 1f : 0.3f);
        String nodeContent;
        if (isCloudDevice) {
            nodeContent = "Milesight Cloud: " + group.device.getRegisterCode();
        } else if (isDdnsDevice) {
            if (DeviceMagDao.isFisheyeDevice(group.device.getModel())) {
                nodeContent = "DDNS/ID: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix)
                        + group.device.getAddr() + "/" + (group.device.getFisheyeChanId() + 1);
            } else {
                nodeContent = "DDNS: " + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) + group.device.getAddr();
            }
        } else if (isLocalP2pDevice) {
            if (DeviceMagDao.isFisheyeDevice(group.device.getModel())) {
                nodeContent = "MAC/ID: " + StringUtils.formatMacAddress(group.device.getAddr()) + "/" + (group.device.getFisheyeChanId() + 1);
            } else {
                nodeContent = "MAC: " + StringUtils.formatMacAddress(group.device.getAddr());
            }
        } else {
            if (DeviceMagDao.isFisheyeDevice(group.device.getModel())) {
                nodeContent = "IP/Port/ID: " + group.device.getAddr() + "/" + group.device.getPort() + "/" + (group.device.getFisheyeChanId() + 1);
            } else {
                nodeContent = "IP/Port: " + group.device.getAddr() + "/" + group.device.getPort();
            }
        }
        holder.setText(R.id.tv_node_content, nodeContent);
        MultiCheckBox nodeCheckBox = holder.getView(R.id.iv_node_check);
        // The checkbox follows the item's expanded field, which is separate from isExpanded() used
        // below for the arrow and collapse.
        nodeCheckBox.setEnabled(group.expanded);
        nodeCheckBox.setCheckable(group.expanded);
        nodeCheckBox.setCheckStatus(group.level);
        nodeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNvr) {
                    toggleAllChannels(holder, group);
                } else {
                    toggleDevice(holder, group);
                }
            }
        });
        ViewCompat.setRotation(holder.getView(R.id.iv_expand_arrow), group.isExpanded() ? 90 : 0);
        holder.setOnClickListener(R.id.rl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative position means the holder is no longer bound to an adapter row, so
                // the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // A non-NVR device with its expanded field set toggles its own selection; any
                // other device opens or closes its channel list with a 200 ms arrow turn.
                if (!isNvr && group.expanded) {
                    toggleDevice(holder, group);
                } else if (group.isExpanded()) { //收起动画
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow)).rotation(0f);
                    animator.setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                    collapse(holder.getAdapterPosition());
                } else { //展开动画
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.getView(R.id.iv_expand_arrow)).rotation(90f);
                    animator.setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                    expand(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Selects or clears a whole device; in limit mode the pick uses chan id -1, which
     * releaseLiveView later reads as a device-level pick.
     */
    private void toggleDevice(BaseViewHolder holder, DeviceGroupItem group) {
        MultiCheckBox node = holder.getView(R.id.iv_node_check);
        if (node.getCheckStatus() == 1) {
            boolean reachedLimit = reserveSelection(1);
            if (reachedLimit && !limitEnabled) {
                ToastUtils.showToastById(R.string.channel_upper_limit_four);
                return;
            }
            if (limitEnabled) {
                if (reachedLimit) {
                    releaseLiveView(selectedLiveView);
                }
                selectedLiveView = new LiveViewInfo((int) group.device.getId().longValue(),
                        -1, group.device.getDevName(), -1,
                        primaryStreamSwitch.isChecked() ? 0 : 1);
            }
            node.setCheckStatus(3);
            group.level = 3;
        } else {
            node.setCheckStatus(1);
            group.level = 1;
            decreaseSelectedCount();
        }
    }

    /**
     * Selects every visible channel when the device box is unchecked, otherwise clears them all,
     * then sets the device box from the real count.
     */
    private void toggleAllChannels(BaseViewHolder holder, DeviceGroupItem group) {
        List<CameraItem> childrenChannel = group.getSubItems();
        if (childrenChannel == null || childrenChannel.size() == 0) {
            return;
        }
        MultiCheckBox node = holder.getView(R.id.iv_node_check);
        // True means the box is currently unchecked, so the loop selects channels.
        boolean isChecked = node.getCheckStatus() == 1;
        // In limit mode at the maximum, the previous pick is released and one slot freed so at
        // least one channel of this device can be taken.
        if (limitEnabled && isChecked && selectedCount == maxSelection) {
            releaseLiveView(selectedLiveView);
            --selectedCount;
        }
        int nodeIndex = holder.getAdapterPosition();
        final int channelCount = childrenChannel.size();
        for (int i = 0; i < channelCount; i++) {
            // Hidden channels keep their current state and are skipped.
            if (!childrenChannel.get(i).visible) continue;
            if (childrenChannel.get(i).selected != isChecked) {
                if (isChecked) {
                    boolean reachedLimit = reserveSelection(1);
                    if (reachedLimit) {
                        // Stops at the first channel that would exceed maxSelection, leaving the
                        // rest unselected.
                        break;
                    }
                    if (limitEnabled) {
                        String liveViewName = group.device.getDevName() + "-" + childrenChannel.get(i).camera.getName();
                        // Each accepted channel overwrites selectedLiveView, so it ends up holding
                        // the last channel selected here.
                        selectedLiveView = new LiveViewInfo(childrenChannel.get(i).camera.getDevId(),
                                childrenChannel.get(i).camera.getChanId(), liveViewName, -1,
                                primaryStreamSwitch.isChecked() ? 0 : 1);
                    }
                } else {
                    decreaseSelectedCount();
                }
                childrenChannel.get(i).selected = isChecked;
                // Collapsed devices have no child rows to update, so only the data flag changes.
                if (!group.isExpanded()) {
                    continue;
                }
                // Child rows are assumed to follow the device row directly, so channel i sits at
                // the device position plus i plus 1.
                BaseViewHolder baseViewHolder = findViewHolder(nodeIndex + i + 1);
                if (baseViewHolder == null) {
                    continue;
                }
                MultiCheckBox nodeCheckBox = baseViewHolder.getView(R.id.iv_node_check);
                nodeCheckBox.setCheckStatus(isChecked ? 3 : 1);
            }
        }

        // Counts over all channels, hidden ones included, so a device with hidden unselected
        // channels ends as partial (2) rather than checked.
        int checkedCount = 0;
        for (int i = 0; i < channelCount; i++) {
            if (!childrenChannel.get(i).selected) continue;
            ++checkedCount;
        }
        int checkStatus = 1;
        if (checkedCount == 0) {
            checkStatus = 1;
        } else {
            checkStatus = checkedCount == channelCount ? 3 : 2;
        }
        node.setCheckStatus(checkStatus);
        group.level = checkStatus;
    }

    /**
     * Opens a minute-precision picker preset to the current start or end value and bounded to ten
     * years either side of the current year.
     */
    private void showTimePicker(final boolean isStart, View view) {
        Calendar selectedDate = isStart ? startCalendar : endCalendar;
        Calendar endDate = Calendar.getInstance();
        int endYear = endDate.get(Calendar.YEAR);
        // Months are zero-based in Calendar, so 11 is December and 0 below is January.
        endDate.set(endYear + 10, 11, 31, 23, 59, 59);
        Calendar startDate = Calendar.getInstance();
        startDate.set(endYear - 10, 0, 1, 1, 1, 1);
        com.bigkoo.pickerview.builder.TimePickerBuilder pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onTimeSelected(isStart, date);
            }
        }).setLayoutRes(R.layout.layout_pickview_time, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {

            }
        }).isDialog(true).setContentTextSize(18).setOutSideCancelable(true)
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .isCyclic(false).setLabel("", "", "", "", "", "")
                .setCyclic(false, true, true, true, true, true)
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCenterLabel(true);
        pvTime.build().show(view);
    }

    /**
     * Locale.US keeps ASCII digits regardless of the device locale.
     */
    private String formatTime(Date time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time);
    }

    /**
     * Turns on limit mode with room for one more pick than given: setSingleSelect(0, true) sets
     * the maximum to 1, the first pick raises the count to 1, and a second pick swaps out the
     * first. When select is false maxSelection keeps its earlier value.
     */
    public void setSingleSelect(int selectedCount, boolean select) {
        this.selectedCount = selectedCount;
        limitEnabled = select;
        if (select) {
            maxSelection = selectedCount + 1;
        }
    }

    public void setRecordTypeMask(int type) {
        this.recordTypeMask = type;
    }

    public void setStreamType(int type) {
        this.streamType = type;
    }

    /**
     * Defaults to the 72 hours ending at the current minute; seconds are zeroed but milliseconds
     * are left as read. Both values must be positive to replace the default.
     */
    public void initTimeRange(long start, long end) {
        endCalendar = new GregorianCalendar();
        startCalendar = new GregorianCalendar();
        //当前分钟初始化
        endCalendar.set(Calendar.SECOND, 0);
        // 72 * 3600 * 1000 is 259,200,000 ms, which fits in an int.
        startCalendar.setTimeInMillis(endCalendar.getTimeInMillis() - 72 * 3600 * 1000);
        if (start > 0 && end > 0) {
            startCalendar.setTimeInMillis(start);
            endCalendar.setTimeInMillis(end);
        }
    }

    /**
     * Brings one device's channel items in line with a refreshed camera list by position: cameras
     * are replaced in place, surplus items are removed and missing ones appended.
     */
    public void updateDevice(RefreshDevice refreshDevice) {
        if (refreshDevice.ipCameras != null && refreshDevice.ipCameras.size() > 0) {
            DeviceGroupItem parentItem = null;
            for (MultiItemEntity item : this.getData()) {
                if (item instanceof DeviceGroupItem) {
                    DeviceGroupItem deviceItem = (DeviceGroupItem) item;
                    // Matching relies on the device's equals method; when no group matches,
                    // nothing is changed or notified.
                    if (deviceItem.device.equals(refreshDevice.device)) {
                        parentItem = deviceItem;
                        break;
                    }
                }
            }
            if (parentItem == null) {
                return;
            }
            List<CameraItem> childrenChannel = parentItem.getSubItems();
            // For example 4 items and 6 cameras gives 2, so the first 4 are replaced and cameras
            // at indexes 4 and 5 are appended.
            int subCount = refreshDevice.ipCameras.size() - childrenChannel.size();
            if (subCount == 0) {
                int count = childrenChannel.size();
                for (int i = 0; i < count; i++) {
                    childrenChannel.get(i).camera = refreshDevice.ipCameras.get(i);
                }
            } else if (subCount < 0) {
                int theCount = refreshDevice.ipCameras.size();
                for (int i = 0; i < theCount; i++) {
                    childrenChannel.get(i).camera = refreshDevice.ipCameras.get(i);
                }
                int lastCount = childrenChannel.size() - 1;
                // Removal runs from the end so lower indexes stay valid while items are taken out.
                for (int i = lastCount; i >= theCount; i--) {
                    if (childrenChannel.get(i).selected) {
                        // Selected items that disappear give back their slot in the shared count.
                        decreaseSelectedCount();
                    }
                    parentItem.removeSubItem(i);
                }
            } else {
                int oriCount = childrenChannel.size();
                for (int i = 0; i < oriCount; i++) {
                    childrenChannel.get(i).camera = refreshDevice.ipCameras.get(i);
                }
                for (int i = 0; i < subCount; i++) {
                    parentItem.addSubItem(new CameraItem(refreshDevice.device, refreshDevice.ipCameras.get(i + oriCount)));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the picked time with seconds and milliseconds zeroed and rewrites both header texts.
     */
    private void onTimeSelected(boolean isStart, Date time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (isStart) {
            startCalendar.setTimeInMillis(time.getTime());
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);
        } else {
            endCalendar.setTimeInMillis(time.getTime());
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 0);
        }
        startTimeView.setText(formatTime(startCalendar.getTime()));
        endTimeView.setText(formatTime(endCalendar.getTime()));
    }

    /**
     * Clears a previous pick in the data only; it leaves selectedCount alone, since callers handle
     * the count.
     */
    private void releaseLiveView(LiveViewInfo oldLive) {
        DeviceGroupItem parentNode = findDeviceNode((long) oldLive.getDevId());
        if (parentNode == null) {
            return;
        }
        // Chan id -1 marks a whole-device pick made by toggleDevice, so the device is simply reset
        // to unchecked.
        if (oldLive.getChanId() == -1) {
            parentNode.level = 1;
        } else {
            List<CameraItem> childrenChannel = parentNode.getSubItems();
            final int channelCount = childrenChannel.size();
            int checkedCount = 0;
            int checkStatus;
            for (int i = 0; i < channelCount; i++) {
                if (childrenChannel.get(i).camera.getChanId() == oldLive.getChanId()) {
                    childrenChannel.get(i).selected = false;
                } else if (childrenChannel.get(i).selected) {
                    ++checkedCount;
                }
            }
            // The cleared channel is not counted, so the status reflects the remaining picks only.
            checkStatus = checkedCount == childrenChannel.size() ? 3 : (checkedCount > 0 ? 2 : 1);
            if (parentNode.level != checkStatus) {
                parentNode.level = checkStatus;
            }
        }
        // Rows are rebound in full because no holders were updated directly.
        notifyDataSetChanged();
    }

    /**
     * Returns true when adding count would pass maxSelection, without changing anything; for
     * example with a maximum of 4 and 4 picked it returns true.
     */
    private boolean reserveSelection(int count) {
        if (selectedCount + count > maxSelection) {
            return true;
        }
        selectedCount += count;
        org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CHECKED_NUM, selectedCount));
        return false;
    }

    public LiveViewInfo getSelectedLiveView() {
        return selectedLiveView;
    }

    /**
     * Walks top-level items in order and numbers each pick with a running index shared across
     * devices.
     */
    public ArrayList<LiveViewInfo> getSelectedLiveViews() {
        List<MultiItemEntity> deviceList = getData();
        ArrayList<LiveViewInfo> selectedLiveViews = new ArrayList<>();
        int index = 0;
        for (MultiItemEntity device : deviceList) {
            if (device instanceof DeviceGroupItem) {
                DeviceGroupItem group = (DeviceGroupItem) device;
                if (group.level == 1) {
                    continue;
                } else if (DeviceMagDao.isLocalIpcDevice(group.device.getType())) {
                    selectedLiveViews.add(new LiveViewInfo((int) (long) group.device.getId(),
                            -1, group.device.getDevName(), index, 0));
                    ++index;
                    continue;
                }
                List<CameraItem> children = group.getSubItems();
                if (children == null) {
                    continue;
                }
                for (CameraItem channel : children) {
                    if (channel.selected) {
                        String LiveViewName = group.device.getDevName() + "-" + channel.camera.getName();
                        selectedLiveViews.add(new LiveViewInfo(channel.camera.getDevId(), channel.camera.getChanId(),
                                LiveViewName, index, primaryStreamSwitch.isChecked() ? 0 : 1));
                        ++index;
                    }
                }
            }
        }
        return selectedLiveViews;
    }

    /**
     * Compares with Long.equals, so callers pass a boxed Long such as the cast-and-autoboxed dev
     * ids used above.
     */
    public DeviceGroupItem findDeviceNode(Long deviceId) {
        for (MultiItemEntity item : this.getData()) {
            if (item instanceof DeviceGroupItem) {
                DeviceGroupItem deviceItem = (DeviceGroupItem) item;
                if (deviceItem.device.getId().equals(deviceId)) {
                    return deviceItem;
                }
            }
        }
        return null;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public int getRecordTypeMask() {
        return recordTypeMask;
    }

    /**
     * Exactly 24 hours, 86,400,000 ms, returns false; only longer ranges return true.
     */
    public boolean isLongerThanOneDay() {
        return endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis() > 24 * 3600 * 1000;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    /**
     * Equal start and end also count as start after end.
     */
    public boolean isStartAfterEnd() {
        return startCalendar.getTimeInMillis() >= endCalendar.getTimeInMillis();
    }

    /**
     * Reads the switch rather than the streamType field, and returns 1 when the header has never
     * been bound.
     */
    public int getStreamType() {
        if (primaryStreamSwitch == null) {
            return 1;
        }
        return primaryStreamSwitch.isChecked() ? 0 : 1;
    }

    /**
     * Binds the header row and keeps references to its views in fields that other methods read
     * later.
     */
    private void bindHeader(BaseViewHolder holder) {
        View rl_start = holder.getView(R.id.rl_start);
        startTimeView = holder.getView(R.id.tv_start_time);
        View rl_end = holder.getView(R.id.rl_end);
        // Filled lazily so a header bound before initTimeRange still shows the 72-hour default.
        if (startCalendar == null || endCalendar == null) {
            initTimeRange(-1, -1);
        }
        endTimeView = holder.getView(R.id.tv_end_time);
        endTimeView.setText(formatTime(endCalendar.getTime()));
        startTimeView.setText(formatTime(startCalendar.getTime()));
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(true, rl_start);
            }
        });
        rl_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(false, rl_end);
            }
        });
        allSwitch = holder.getView(R.id.sc_all);
        timingSwitch = holder.getView(R.id.sc_timing);
        alarmSwitch = holder.getView(R.id.sc_alarm);
        // The switches mirror the mask: 1 turns on timing only, 0xfffe alarm only, and 0xffff all
        // three.
        allSwitch.setChecked(getRecordTypeMask() == 0xffff);
        timingSwitch.setChecked((recordTypeMask & 1) > 0);
        alarmSwitch.setChecked((recordTypeMask & 0xfffe) > 0);
        // Listeners are attached after the initial setChecked calls, so on fresh views those calls
        // do not rewrite recordTypeMask.
        allSwitch.setOnCheckedChangeListener(this);
        timingSwitch.setOnCheckedChangeListener(this);
        alarmSwitch.setOnCheckedChangeListener(this);

        primaryStreamSwitch = holder.getView(R.id.sc_primary_stream);
        secondaryStreamSwitch = holder.getView(R.id.sc_secondary_stream);
        primaryStreamSwitch.setChecked(streamType == 0);
        secondaryStreamSwitch.setChecked(streamType == 1);
        // The two stream switches are kept opposite: turning primary on sets secondary off, whose
        // listener sets primary on again without a change event, ending with streamType 0, which
        // is also saved to AppSettings.
        primaryStreamSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                secondaryStreamSwitch.setChecked(!b);
                streamType = b ? 0 : 1;
                AppSettings.setPlaybackStream(streamType);
            }
        });
        secondaryStreamSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                primaryStreamSwitch.setChecked(!b);
                streamType = b ? 1 : 0;
                AppSettings.setPlaybackStream(streamType);
            }
        });
    }
}
