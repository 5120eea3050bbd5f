package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.c_2;

public class FlagItem implements c_2 {

    public boolean flag;

    /**
     * The flag always starts false and is changed through the public field.
     */
    public FlagItem() {
        this.flag = false;
    }

    @Override
    public int d() {
        return 0;
    }
}
