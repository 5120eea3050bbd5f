/*
 * Lifecycle-bound view contract that receives a RouterSimInfo to show cellular information.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterCellularView extends LifecycleBindable{
    void showCellularInfo(RouterSimInfo simInfo);
}
