/*
 * Expandable view-type-3 row for one Device with CameraPairItem children, starting expanded at
 * level 1, the pair-list counterpart of DeviceGroupItem.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.Device;

public class DeviceParentItem extends AbstractExpandableItem<CameraPairItem> implements MultiItemEntity {
    public Device device;
    public int level = 1;
    public boolean expanded = true;

    public DeviceParentItem(Device device) {
        this.device = device;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
