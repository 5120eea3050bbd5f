/*
 * Stand-in for the dl7 recycler library's AbstractExpandableItem, which no registry here serves: a
 * tree row that holds its child rows and whether they are shown.
 */
package com.dl7.recycler.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with child rows. BaseQuickAdapter.expand and collapse insert and remove the children in
 * the adapter's data list and flip the expanded flag.
 *
 * @param <T> type of the child rows
 */
public abstract class AbstractExpandableItem<T> implements MultiItemEntity {

    private boolean expanded = false;
    /**
     * Stays null until the first child is added, so callers can tell "no children" by a null list.
     */
    private List<T> subItems;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Returns the live child list, or null when no child was ever added.
     */
    public List<T> getSubItems() {
        return subItems;
    }

    public T getSubItem(int position) {
        return subItems.get(position);
    }

    public void addSubItem(T subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }

    public void removeSubItem(int position) {
        if (subItems != null && position >= 0 && position < subItems.size()) {
            subItems.remove(position);
        }
    }

    /**
     * Empties the child list; the list object stays, so a held reference sees it empty.
     */
    public void removeAllSubItems() {
        if (subItems != null) {
            subItems.clear();
        }
    }
}
