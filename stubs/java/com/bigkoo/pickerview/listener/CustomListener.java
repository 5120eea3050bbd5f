/*
 * Stand-in for the Android-PickerView library's CustomListener, which no registry here serves:
 * called with the picker's own layout once it is inflated.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
