/*
 * Holds a start and end in milliseconds plus id, index and chanId; the two-argument constructor
 * leaves those three at zero.
 */
package com.dalverix.mvms.local.bean;

public final class SplitPlayTimeRange {
    public long startMillis;
    public long endMillis;
    public int id;
    public int index;
    public int chanId;

    public SplitPlayTimeRange() {

    }

    public SplitPlayTimeRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
