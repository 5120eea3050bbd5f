package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.local.table.Device;

public class DeviceParentItem extends a_2<CameraPairItem> implements c_2 {
    public Device device;
    public int level = 1;
    public boolean expanded = true;

    public DeviceParentItem(Device device) {
        this.device = device;
    }

    /**
     * This returns 3. It starts expanded at level 1, with public fields.
     */
    @Override
    public int d() {
        return 3;
    }
}
