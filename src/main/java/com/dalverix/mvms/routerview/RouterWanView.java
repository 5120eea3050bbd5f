/*
 * Lifecycle-bound view contract receiving RouterWanInfo, the type RouterWanStatusView also uses.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterWanInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterWanView extends LifecycleBindable {

    void showWanInfo(RouterWanInfo wanInfo);
}
