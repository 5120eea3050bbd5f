package com.dalverix.mvms.local.table;

/**
 * One row of the two-way audio list in live view: index 0 is the camera's own talk and index 1
 * the NVR's speaker talk. Not a table; the channel the caller passes is not kept, as no row
 * reads it.
 */
public class TwoWayAudioInfo {
    private final Long index;
    private final int devId;
    private final String name;
    private final boolean isSupport;
    private boolean isOpen;

    public TwoWayAudioInfo(Long index, int devId, int chanId, String name, boolean isSupport, boolean isOpen) {
        this.index = index;
        this.devId = devId;
        this.name = name;
        this.isSupport = isSupport;
        this.isOpen = isOpen;
    }

    public Long getIndex() {
        return index;
    }

    public int getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSupport() {
        return isSupport;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
