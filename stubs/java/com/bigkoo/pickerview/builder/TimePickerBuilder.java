/*
 * Stand-in for the Android-PickerView library's TimePickerBuilder, which no registry here serves:
 * collects the options of a TimePickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Options are read by TimePickerView. Wheel order in the arrays: year, month, day, hour, minute,
 * second.
 */
public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public int textSizeContent;
    public boolean cancelable;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public boolean[] cyclic = new boolean[6];

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    /**
     * Uses the given layout for the picker; it holds NumberPicker wheels with the ids year, month,
     * day, hour, min and second (missing ones keep the start value). The listener gets the
     * inflated layout.
     */
    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        this.layoutRes = res;
        this.customListener = customListener;
        return this;
    }

    /** Shows the picker as a centred dialog rather than at the bottom of the screen. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    /** Wheel text size in sp. */
    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        this.textSizeContent = textSizeContent;
        return this;
    }

    /** Whether a touch outside the picker closes it. */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The earliest and latest times that can be picked. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** The time shown when the picker opens. */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /** Whether every wheel wraps around. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        for (int i = 0; i < this.cyclic.length; i++) {
            this.cyclic[i] = cyclic;
        }
        return this;
    }

    /** Whether each wheel wraps around. */
    public TimePickerBuilder setCyclic(boolean year, boolean month, boolean day, boolean hours,
                                       boolean minutes, boolean seconds) {
        this.cyclic = new boolean[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    /** Text shown after each wheel's numbers. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours,
                                      String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Which wheels are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /**
     * Whether the label shows on the centre row only. NumberPicker wheels show it on every row,
     * so this changes nothing here.
     */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
