/*
 * Expandable view-type-0 row for one Device whose children are CameraItem rows; it starts with
 * expanded true and level 1.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.Device;

public class DeviceGroupItem extends AbstractExpandableItem<CameraItem> implements MultiItemEntity {
    public Device device;
    public boolean expanded = true;
    public int level = 1;

    public DeviceGroupItem(Device device) {
        this.device = device;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
