/*
 * Lifecycle-bound view contract that receives a RouterResponseInfo to show discovered devices.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterDiscoveryView extends LifecycleBindable {
    void showDiscoveryDevices(RouterResponseInfo response);
}
