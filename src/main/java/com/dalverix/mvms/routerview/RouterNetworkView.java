/*
 * Lifecycle-bound view contract that receives a RouterResponseInfo to show network status.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterNetworkView extends LifecycleBindable{
    void showNetworkStatus(RouterResponseInfo response);
}
