/*
 * Lifecycle-bound view contract that receives a RouterResponseInfo to show link failover settings.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterLinkView extends LifecycleBindable{
    void showLinkFailover(RouterResponseInfo response);
}
