/*
 * Holds a saved view layout to restore: a view-mode number and the list of per-slot LiveViewInfo
 * entries, with plain getters, setters and a toString that prints the list's own string form.
 */
package com.dalverix.mvms.local.bean;

import java.util.List;

public final class LastPlayInfo {

    public int viewMode;
    /**
     * The list reference is stored as given, so later changes made through the caller's list show
     * up here too.
     */
    public List<LiveViewInfo> dataList;

    public LastPlayInfo() {
    }

    public LastPlayInfo(int viewMode, List<LiveViewInfo> list) {
        this.viewMode = viewMode;
        this.dataList = list;
    }

    public List<LiveViewInfo> getDataList() {
        return this.dataList;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public void setDataList(List<LiveViewInfo> list) {
        this.dataList = list;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public String toString() {
        return "LastPlayInfo{viewMode=" + this.viewMode + ", dataList=" + this.dataList + '}';
    }
}
