/*
 * Lifecycle-bound generic callback whose onResult receives one value of type T.
 */
package com.dalverix.mvms.routerview;

import com.dalverix.mvms.ui.base.LifecycleBindable;

public interface ResultCallback<T> extends LifecycleBindable{
    void onResult(T result);
}
