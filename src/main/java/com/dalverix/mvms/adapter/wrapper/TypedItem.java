package com.dalverix.mvms.adapter.wrapper;

import com.dl7.recycler.e.c_2;

public class TypedItem<T> implements c_2 {
    private final int type;

    public TypedItem(T value, int type, String name) {
        this.value = value;
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    private T value;

    /**
     * This returns the type given at construction, so one class serves several kinds.
     */
    @Override
    public int d() {
        return type;
    }

}
