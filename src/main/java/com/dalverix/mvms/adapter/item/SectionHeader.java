/*
 * A fieldless expandable header of view type 0 whose children are AlarmItem rows.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;

public class SectionHeader extends AbstractExpandableItem<AlarmItem> implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 0;
    }
}
