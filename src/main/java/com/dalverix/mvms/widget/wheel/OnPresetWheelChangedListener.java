package com.dalverix.mvms.widget.wheel;

/**
 * Told when a PresetWheelView's current item changes, by a scroll or by setCurrentItem.
 */
public interface OnPresetWheelChangedListener {

    /**
     * @param oldValue the item index shown before
     * @param newValue the item index shown now
     */
    void onChanged(PresetWheelView wheel, int oldValue, int newValue);
}
