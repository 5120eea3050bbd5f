package com.dalverix.mvms.widget.wheel;

/**
 * Told when the user starts scrolling a PresetWheelView and when it has settled on an item.
 */
public interface OnPresetWheelScrollListener {

    void onScrollingStarted(PresetWheelView wheel);

    void onScrollingFinished(PresetWheelView wheel);
}
