/*
 * A view-type-0 row carrying one public boolean, false until set.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;

public class FlagItem implements MultiItemEntity {

    public boolean flag;

    public FlagItem() {
        this.flag = false;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
