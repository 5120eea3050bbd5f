/*
 * Lifecycle-bound view contract that receives a RouterResponseInfo to show port information.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterPortView extends LifecycleBindable{
    void showPortInfo(RouterResponseInfo info);
}
