/*
 * Wraps a Device as a type-1 row with a checked flag.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.Device;

public class DeviceItem implements MultiItemEntity {
    private Device device;
    /**
     * A boxed Boolean, so it stays null after the one-argument constructor until setChecked runs,
     * and unboxing it to boolean before then throws NullPointerException.
     */
    private Boolean checked;

    public DeviceItem(Device device) {
        this.device = device;
    }

    public Boolean getChecked() {
        return checked;
    }

    public Device getDevice() {
        return device;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public DeviceItem(Device device, Boolean checked) {
        this.device = device;
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
