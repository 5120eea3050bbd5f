/*
 * Groups a Device with the IpCamera entries gathered for it; the camera list starts empty and is
 * filled by callers.
 */
package com.dalverix.mvms.local.bean;

import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;

import java.util.ArrayList;
import java.util.List;

public final class RefreshDevice {
    public Device device;
    public List<IpCamera> ipCameras;

    public RefreshDevice(Device device) {
        this.device = device;
        ipCameras = new ArrayList<>();
    }
}
