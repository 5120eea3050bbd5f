package com.dalverix.mvms.adapter;

import android.widget.TextView;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.DeviceItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.widget.SwipeMenuLayout;

import java.util.Collection;
import java.util.Collections;

/**
 * Device rows (DeviceItem, type 1) of a device list to import. Each row shows the device name and
 * its description (buildDeviceDesc); in overwrite mode a row whose description is among the
 * overwrite keys, i.e. a device that will replace a local one, is shown in amber.
 */
public class DeviceTreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final int COLOR_OVERWRITE = 0xFFEF6C00;
    private static final int COLOR_TITLE = 0xFF212121;
    private static final int COLOR_CONTENT = 0xFF757575;

    private boolean overwriteMode;
    private Collection<String> overwriteKeys = Collections.emptySet();

    @Override
    protected void attachItemType() {
        addItemType(1, R.layout.adapter_device_node);
    }

    public void setOverwriteMode(boolean overwriteMode) {
        this.overwriteMode = overwriteMode;
        notifyDataSetChanged();
    }

    /**
     * Descriptions (see buildDeviceDesc) of the devices that already exist locally.
     */
    public void setOverwriteKeys(Collection<String> keys) {
        overwriteKeys = keys == null ? Collections.<String>emptySet() : keys;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        Device device = ((DeviceItem) item).getDevice();
        boolean isNvr = DeviceMagDao.isNvrDevice(device.getType());
        holder.setInvisible(R.id.iv_expand_arrow);
        holder.setVisible(R.id.iv_node_type, true);
        holder.setVisible(R.id.iv_child_node, false);
        holder.setVisible(R.id.iv_node_edit, false);
        holder.setVisible(R.id.iv_node_check, false);
        holder.setImageResource(R.id.iv_node_type, isNvr ? R.drawable.ic_device_nvr : R.drawable.ic_device_camera);
        String desc = buildDeviceDesc(device);
        holder.setText(R.id.tv_node_title, device.getDevName());
        holder.setText(R.id.tv_node_content, desc);
        boolean overwrite = overwriteMode && overwriteKeys.contains(desc);
        ((TextView) holder.getView(R.id.tv_node_title)).setTextColor(overwrite ? COLOR_OVERWRITE : COLOR_TITLE);
        ((TextView) holder.getView(R.id.tv_node_content)).setTextColor(overwrite ? COLOR_OVERWRITE : COLOR_CONTENT);
        ((SwipeMenuLayout) holder.getView(R.id.swipe_menu)).setEnable(false);
    }

    /**
     * Describes how the device is reached, as the device list shows it: cloud register code,
     * DDNS name, MAC for P2P or IP and port, each followed by the fisheye channel for fisheye
     * models. Two devices reached the same way get the same description.
     */
    public static String buildDeviceDesc(Device device) {
        int type = device.getType();
        String channel = DeviceMagDao.isFisheyeDevice(device.getModel()) ? "/" + (device.getFisheyeChanId() + 1) : "";
        if (DeviceMagDao.isCloudDevice(type)) {
            return "Cloud: " + device.getRegisterCode() + channel;
        } else if (DeviceMagDao.isDdnsDevice(type)) {
            return (channel.isEmpty() ? "DDNS: " : "DDNS/ID: ")
                    + DalverixApplication.getContext().getString(R.string.ddns_address_prefix) + device.getAddr() + channel;
        } else if (DeviceMagDao.isLocalP2pDevice(type)) {
            return (channel.isEmpty() ? "MAC: " : "MAC/ID: ") + StringUtils.formatMacAddress(device.getAddr()) + channel;
        }
        return (channel.isEmpty() ? "IP/Port: " : "IP/Port/ID: ") + device.getAddr() + "/" + device.getPort() + channel;
    }
}
