package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

/**
 * Same shape as RouterLoadView: a loading state plus a RouterResponseInfo.
 */
public interface RouterSettingView extends LifecycleBindable {

    void showLoading();

    void showSettings(RouterResponseInfo responseInfo);
}
