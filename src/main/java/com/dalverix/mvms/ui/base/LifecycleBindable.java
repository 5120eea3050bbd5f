/*
 * Exposes an RxLifecycle transformer that ties a stream to the implementer's lifecycle.
 */
package com.dalverix.mvms.ui.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LifecycleBindable {
    <T> LifecycleTransformer<T> bindLifecycle();
}
