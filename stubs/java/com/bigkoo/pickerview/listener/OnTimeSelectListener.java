/*
 * Stand-in for the Android-PickerView library's OnTimeSelectListener, which no registry here
 * serves: receives the time picked in a TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /**
     * @param date the picked time
     * @param v    the view given to TimePickerView.show
     */
    void onTimeSelect(Date date, View v);
}
