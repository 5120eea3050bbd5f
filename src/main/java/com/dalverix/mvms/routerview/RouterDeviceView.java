/*
 * Lifecycle-bound view contract that receives a RouterDeviceInfo to show device information.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterDeviceView extends LifecycleBindable {
    void showDeviceInfo(RouterDeviceInfo deviceInfo);
}
