/*
 * Wraps one RouterDeviceInfo record, held in a public field, as a list row of fixed view type 1.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.RouterDeviceInfo;

public class RouterItem implements MultiItemEntity {

    public RouterDeviceInfo routerInfo;

    public RouterItem(RouterDeviceInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
