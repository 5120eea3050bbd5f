/*
 * Lifecycle-bound view contract: showLoading takes no data, while showRouterResponse receives a
 * RouterResponseInfo.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterLoadView extends LifecycleBindable {

    void showLoading();

    void showRouterResponse(RouterResponseInfo responseInfo);
}
