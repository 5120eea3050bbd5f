package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.a_2;
import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.local.table.ShareDeviceInfo;

public class ShareItem extends a_2<CameraItem> implements c_2 {

    /**
     * This holds whatever was passed, including null. It returns 0 like the other header types.
     */
    public ShareDeviceInfo shareDevice;

    public ShareItem(ShareDeviceInfo shareDevice) {
        this.shareDevice = shareDevice;
    }

    @Override
    public int d() {
        return 0;
    }

}
