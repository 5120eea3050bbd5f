/*
 * Stand-in for the dl7 recycler library's MultiItemEntity, which no registry here serves: a row
 * that tells a BaseMultiItemQuickAdapter which of its registered layouts to use.
 */
package com.dl7.recycler.entity;

/**
 * A list row with a view type.
 */
public interface MultiItemEntity {

    /**
     * Returns the view type registered with BaseMultiItemQuickAdapter.addItemType.
     */
    int getItemType();
}
