/*
 * Lifecycle-bound view contract that receives a RouterWanInfo to show WAN status.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterWanInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterWanStatusView extends LifecycleBindable{
    void showWanStatus(RouterWanInfo wanInfo);
}
