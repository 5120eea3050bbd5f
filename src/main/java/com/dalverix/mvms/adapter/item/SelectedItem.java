/*
 * Expandable view-type-0 row with DeviceItem children that keeps a selected index readable and
 * writable through its getter and setter.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;

public class SelectedItem extends AbstractExpandableItem<DeviceItem> implements MultiItemEntity {
    /**
     * The initial 3 is always replaced, since the only constructor assigns the passed index.
     */
    private int selectedIndex = 3;

    public SelectedItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
