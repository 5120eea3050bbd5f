/*
 * Stand-in for the dl7 recycler library's BaseMultiItemQuickAdapter, which no registry here
 * serves: a BaseQuickAdapter whose rows pick their layout by MultiItemEntity.getItemType().
 */
package com.dl7.recycler;

import android.util.SparseIntArray;

import com.dl7.recycler.entity.MultiItemEntity;

import java.util.List;

/**
 * Subclasses register a layout per item type in attachItemType, which runs from the constructor.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter() {
        this(null);
    }

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
        attachItemType();
    }

    /**
     * Registers the layouts with addItemType.
     */
    protected abstract void attachItemType();

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int index) {
        return mData.get(index).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout added for item type " + viewType);
        }
        return layoutResId;
    }
}
