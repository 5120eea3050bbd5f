/*
 * Holds a Device and one of its IpCamera entries as a row of view type 4, starting visible and
 * unselected, with both flags public for the list to flip.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;

public class CameraPairItem implements MultiItemEntity {

    public boolean selected;
    public boolean visible;
    public Device device;
    public IpCamera camera;

    public CameraPairItem(Device device, IpCamera camera) {
        this.selected = false;
        this.visible = true;
        this.device = device;
        this.camera = camera;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
