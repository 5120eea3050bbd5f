/*
 * Wraps any value with a view type chosen by the caller, so one class can fill rows of several
 * types.
 */
package com.dalverix.mvms.adapter.wrapper;

import com.dl7.recycler.entity.MultiItemEntity;

public class TypedItem<T> implements MultiItemEntity {
    private final int type;

    public TypedItem(T value, int type, String name) {
        this.value = value;
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    private T value;

    @Override
    public int getItemType() {
        return type;
    }

}
