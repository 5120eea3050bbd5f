/*
 * Lifecycle-bound view contract that receives a RouterSimInfo for showing SIM details.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterSimView extends LifecycleBindable{
    void showSimInfo(RouterSimInfo simInfo);
}
