package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.local.table.Device;

public class DeviceGroupItem extends a_2<CameraItem> implements c_2 {
    public Device device;
    /**
     * This starts expanded at level 1. The fields are public and changed directly.
     */
    public boolean expanded = true;
    public int level = 1;

    public DeviceGroupItem(Device device) {
        this.device = device;
    }

    @Override
    public int d() {
        return 0;
    }
}
