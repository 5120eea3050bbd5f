/*
 * Expandable view-type-2 row heading DeviceGroupItem children, identified by groupIndex and
 * groupName and starting expanded at level 1.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.GroupInfo;

public class GroupItem extends AbstractExpandableItem<DeviceGroupItem> implements MultiItemEntity {
    public int groupIndex;
    public String groupName;
    public GroupInfo group;
    public boolean expanded = true;
    public int level = 1;

    /**
     * Leaves group null; the three-argument form is the one that attaches a GroupInfo.
     */
    public GroupItem(int groupIndex, String groupName) {
        this.groupIndex = groupIndex;
        this.groupName = groupName;
    }

    public GroupItem(int groupIndex, String groupName, GroupInfo group) {
        this.groupIndex = groupIndex;
        this.groupName = groupName;
        this.group = group;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
