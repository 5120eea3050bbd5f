/*
 * Expandable view-type-5 row for a GroupInfo and its display name, with DeviceParentItem children;
 * level starts at 1 and visible at true.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.GroupInfo;

public class GroupChildItem extends AbstractExpandableItem<DeviceParentItem> implements MultiItemEntity {
    public GroupInfo group;
    public String name;

    public int level = 1;
    public boolean visible = true;

    public GroupChildItem(int index, String name, GroupInfo group) {
        this.name = name;
        this.group = group;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
