/*
 * Text view that always reports focus, so TextView behaviour that needs focus, such as marquee
 * scrolling, keeps running when the view has no real focus.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Claims focus in every case.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
