/*
 * Holds a named integer setting for a type-1 list row, plus an enabled flag that starts false and
 * changes only through setEnabled.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;

public class ConfigItem implements MultiItemEntity {
    private String name;
    /**
     * Fixed at construction, since no setter exists for it.
     */
    private int value;
    private boolean enabled;

    public ConfigItem(String name, int value) {
        this.enabled = false;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
