package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.local.table.RouterDeviceInfo;

public class RouterItem implements c_2 {

    /**
     * This holds whatever was passed, including null, and is publicly replaceable.
     */
    public RouterDeviceInfo routerInfo;

    public RouterItem(RouterDeviceInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    @Override
    public int d() {
        return 1;
    }

}
