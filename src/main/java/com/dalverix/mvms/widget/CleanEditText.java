/*
 * Edit text with a right-hand clear icon that appears only while the field has focus and holds
 * text, and that empties the field when a touch ends on the icon. It listens to its own focus and
 * text changes to keep the icon in step. When setAutoUpCase(true) has been called, every change is
 * rewritten in upper case with the cursor left where it was.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalverix.mvms.R;

/**
 * A EditText clean the input when X clicked
 */
public class CleanEditText extends AppCompatEditText implements View.OnFocusChangeListener,TextWatcher {

    private Drawable clearIcon;
    private boolean focused;
    /**
     * Cursor index saved across the upper-case rewrite in afterTextChanged.
     */
    int cursorPosition = 0;
    private boolean isAutoUpCase = false;

    public CleanEditText(Context context) {
        this(context, null);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        //get the image
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_close);
        }
        setPadding(10, 0, 10, 0);
        clearIcon.setBounds(0, 0, 40, 40);
        //default none image
        setClearIconVisible(false);
        //monitor the focus change
        setOnFocusChangeListener(this);
        //monitor the content change
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(isAutoUpCase) {
            // Unregistering first stops the setText below from calling this method again and
            // looping; the listener is added back at the end.
            removeTextChangedListener(this);
            cursorPosition = getSelectionStart();
            setText(s.toString().toUpperCase());
            // Puts back the saved cursor, which setText would otherwise reset; the index stays
            // valid as long as upper-casing keeps the length.
            setSelection(cursorPosition);
            addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon reflects the current content; losing focus always hides
            // it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is toggled only while focused, so text set on an unfocused field never shows
        // it.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Hit test on the right drawable: x must lie between the start of the total right
                // padding and the plain right padding.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                        (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setAutoUpCase(boolean enable){
        isAutoUpCase = enable;
    }
}
