package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;

/**
 * This has no fields and no constructor, so only the default constructor exists.
 */
public class SectionHeader extends a_2<AlarmItem> implements c_2 {

    @Override
    public int d() {
        return 0;
    }
}
