package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;

public class NameItem extends a_2<ShareItem> implements c_2 {
    public int code;
    public String name;

    public NameItem(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * This returns 2, the same constant as GroupItem.
     */
    @Override
    public int d() {
        return 2;
    }
}
