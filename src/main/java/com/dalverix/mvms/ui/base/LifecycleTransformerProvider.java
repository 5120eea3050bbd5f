/*
 * Declares a generic hook that supplies an RxLifecycle transformer for binding streams.
 */
package com.dalverix.mvms.ui.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LifecycleTransformerProvider {
    <T> LifecycleTransformer<T> bindLifecycle();
}
