/*
 * Lifecycle-bound view contract that receives a RouterResponseInfo to show access devices.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterAccessView extends LifecycleBindable{
    void showAccessDevices(RouterResponseInfo response);
}
