/*
 * Stand-in for the NiceSpinner library (org.angmarch.views), which no registry here serves: a
 * TextView that shows the selected entry of a list and opens the list in a drop-down to pick
 * another.
 */
package org.angmarch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A click opens the drop-down; picking an entry selects it, closes the drop-down and calls the
 * OnItemSelectedListener. setSelectedIndex selects without calling it.
 */
public class NiceSpinner extends AppCompatTextView {

    /** The drop-down; null until it is first opened. */
    public PopupWindow popupWindow;

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        super.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismissDropDown();
            } else {
                showDropDown();
            }
        });
    }

    /**
     * Shows the given entries (by toString) and selects the first.
     */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        for (T item : list) {
            items.add(String.valueOf(item));
        }
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(items.get(position));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void hideArrow() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Opens the list of entries below this view.
     */
    public void showDropDown() {
        if (!isEnabled() || items.isEmpty()) {
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            dismissDropDown();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
        popupWindow = new PopupWindow(listView, getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    public void dismissDropDown() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
