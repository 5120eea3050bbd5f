/*
 * Stand-in for the Android-PickerView library's TimePickerView, which no registry here serves: a
 * dialog with one wheel per date and time field that hands the picked time to its
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * The wheels are NumberPickers in the builder's layout, found by the ids year, month, day, hour,
 * min and second. OK hands the picked time to the listener; Cancel just closes.
 */
public class TimePickerView {

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final NumberPicker[] wheels = new NumberPicker[6];
    /** Time shown on open; fields without a wheel keep its value. */
    private final Calendar initial;
    private AlertDialog dialog;
    private View clickedView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        initial = Calendar.getInstance();
        if (options.date != null) {
            initial.setTimeInMillis(options.date.getTimeInMillis());
        }
        initial.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Opens the picker; v is handed back with the picked time.
     */
    public void show(View v) {
        clickedView = v;
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    /**
     * Hands the time on the wheels, kept within the range, to the OnTimeSelectListener.
     */
    private void returnData() {
        Calendar picked = (Calendar) initial.clone();
        for (int i = 0; i < wheels.length; i++) {
            int value = wheels[i] != null ? wheels[i].getValue() : initial.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            picked.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        if (options.startDate != null && picked.before(options.startDate)) {
            picked.setTimeInMillis(options.startDate.getTimeInMillis());
        } else if (options.endDate != null && picked.after(options.endDate)) {
            picked.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(picked.getTime(), clickedView);
        }
    }

    private AlertDialog createDialog() {
        View layout = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
        if (options.customListener != null) {
            options.customListener.customLayout(layout);
        }
        int minYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            int id = options.context.getResources().getIdentifier(WHEEL_IDS[i], "id", options.context.getPackageName());
            View view = id == 0 ? null : layout.findViewById(id);
            if (view instanceof NumberPicker) {
                wheels[i] = (NumberPicker) view;
                setUpWheel(wheels[i], i, ranges[i][0], ranges[i][1]);
            }
        }
        updateDayRange();
        AlertDialog created = new AlertDialog.Builder(options.context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> returnData())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        created.setCanceledOnTouchOutside(options.cancelable);
        if (!options.isDialog && created.getWindow() != null) {
            created.getWindow().setGravity(Gravity.BOTTOM);
        }
        return created;
    }

    private void setUpWheel(NumberPicker wheel, int index, int min, int max) {
        final String label = options.labels[index];
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        int value = initial.get(FIELDS[index]) + (index == 1 ? 1 : 0);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(options.cyclic[index]);
        wheel.setVisibility(options.type[index] ? View.VISIBLE : View.GONE);
        wheel.setFormatter(v -> String.format(Locale.US, index == 0 ? "%d" : "%02d", v) + label);
        if (options.textSizeContent > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
        }
        if (index < 2) {
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayRange());
        }
    }

    /**
     * Limits the day wheel to the length of the month on the year and month wheels.
     */
    private void updateDayRange() {
        if (wheels[2] == null) {
            return;
        }
        Calendar month = (Calendar) initial.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            month.set(Calendar.YEAR, wheels[0].getValue());
        }
        if (wheels[1] != null) {
            month.set(Calendar.MONTH, wheels[1].getValue() - 1);
        }
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setWrapSelectorWheel(options.cyclic[2]);
    }
}
