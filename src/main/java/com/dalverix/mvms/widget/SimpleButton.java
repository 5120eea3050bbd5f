package com.dalverix.mvms.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with a checked state, for pairs of buttons where one is the current choice (main or
 * sub stream, installation or display mode). The checked state joins the drawable state, and the
 * background shows it: blue when checked, dark grey when not.
 */
public class SimpleButton extends AppCompatButton {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(CHECKED_STATE_SET, new ColorDrawable(0xFF1E88E5));
        background.addState(new int[0], new ColorDrawable(0xFF424242));
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
