/*
 * Expandable view-type-0 row for one ShareDeviceInfo whose children are CameraItem rows, a type
 * that also takes a ShareDeviceInfo as owner.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.AbstractExpandableItem;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.ShareDeviceInfo;

public class ShareItem extends AbstractExpandableItem<CameraItem> implements MultiItemEntity {

    public ShareDeviceInfo shareDevice;

    public ShareItem(ShareDeviceInfo shareDevice) {
        this.shareDevice = shareDevice;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
