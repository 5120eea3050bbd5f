/*
 * Lifecycle-bound view contract that receives a RouterResponseInfo to show the login result.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface RouterLoginView extends LifecycleBindable {

    void showLoginResult(RouterResponseInfo info);
}
