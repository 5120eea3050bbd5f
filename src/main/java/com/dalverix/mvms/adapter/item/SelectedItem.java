package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;

public class SelectedItem extends a_2<DeviceItem> implements c_2 {
    /**
     * The only constructor overwrites this, so the initial 3 is never observed.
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
    public int d() {
        return 0;
    }
}
