package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;

public class HeaderItem extends a_2<DeviceItem> implements c_2 {

    public int headerId;
    public String title;

    public HeaderItem(int headerId, String title) {
        this.headerId = headerId;
        this.title = title;
    }

    /**
     * This returns 0, while DeviceItem, its base's type argument, returns 1.
     */
    @Override
    public int d() {
        return 0;
    }
}
