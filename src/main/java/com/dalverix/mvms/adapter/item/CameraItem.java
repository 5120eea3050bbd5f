/*
 * Pairs one IpCamera with its owner, either a Device or a ShareDeviceInfo, as a row of view type 1
 * with public visible and selected flags.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.ShareDeviceInfo;

public class CameraItem implements MultiItemEntity {

    public boolean visible;
    public boolean selected;
    public Device device;
    public IpCamera camera;
    public ShareDeviceInfo shareDevice;

    /**
     * Leaves shareDevice null, while the other constructor leaves device null instead, so only one
     * owner field is set by construction.
     */
    public CameraItem(Device device, IpCamera camera) {
        this.visible = true;
        this.selected = false;
        this.device = device;
        this.camera = camera;
    }

    public CameraItem(ShareDeviceInfo shareDevice, IpCamera camera) {
        this.visible = true;
        this.selected = false;
        this.shareDevice = shareDevice;
        this.camera = camera;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
