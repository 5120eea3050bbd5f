package com.dalverix.mvms.widget.wheel;

/**
 * Items of a PresetWheelView: the whole numbers from a minimum to a maximum, both included.
 * Item index 0 is the minimum.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * Returns the text of the item at the index, or null outside the range.
     */
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : null;
    }
}
