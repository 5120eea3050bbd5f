package com.dalverix.mvms.routerview;

import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.ui.base.LifecycleBindable;

/**
 * Shows the answer to a settings request, then ends the loading state.
 */
public interface RouterSettingView extends LifecycleBindable {

    void dismissLoading();

    void showSettings(RouterResponseInfo responseInfo);
}
