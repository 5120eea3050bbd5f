package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.local.table.Device;

public class DeviceSingleItem implements c_2 {
    public Device device;
    /**
     * This starts at level 1 and unselected. The fields are public.
     */
    public int level = 1;

    public boolean selected;

    public DeviceSingleItem(Device device) {
        this.selected = false;
        this.device = device;
    }

    @Override
    public int d() {
        return 0;
    }
}
