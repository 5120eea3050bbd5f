package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.local.table.GroupInfo;

public class GroupItem extends a_2<DeviceGroupItem> implements c_2 {
    public int groupIndex;
    public String groupName;
    public GroupInfo group;
    public boolean expanded = true;
    public int level = 1;

    /**
     * This leaves group null. Only the three-argument constructor sets it. Both constructors start
     * expanded at level 1.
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
    public int d() {
        return 2;
    }
}
