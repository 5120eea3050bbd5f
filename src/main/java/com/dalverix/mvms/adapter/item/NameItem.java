/*
 * Expandable view-type-2 row with a code and a name, whose children are ShareItem rows, themselves
 * expandable into CameraItem rows.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;

public class NameItem extends AbstractExpandableItem<ShareItem> implements MultiItemEntity {
    public int code;
    public String name;

    public NameItem(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
