/*
 * Expandable view-type-0 header with a numeric id and a title, whose children are DeviceItem rows.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;

public class HeaderItem extends AbstractExpandableItem<DeviceItem> implements MultiItemEntity {

    public int headerId;
    public String title;

    public HeaderItem(int headerId, String title) {
        this.headerId = headerId;
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
