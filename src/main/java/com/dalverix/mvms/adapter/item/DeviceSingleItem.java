/*
 * Flat view-type-0 row for one Device with no children, holding a selected flag that starts false
 * and a level of 1.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.Device;

public class DeviceSingleItem implements MultiItemEntity {
    public Device device;
    public int level = 1;

    public boolean selected;

    public DeviceSingleItem(Device device) {
        this.selected = false;
        this.device = device;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
