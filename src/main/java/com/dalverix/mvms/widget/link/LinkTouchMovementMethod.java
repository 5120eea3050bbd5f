/*
 * Movement method for TextViews that maps touch points to character offsets so ClickableSpans
 * respond to taps. Touch-down on a span selects its text as a pressed highlight, touch-up on a
 * span invokes its onClick, and a touch outside any span clears the selection. Both down and up on
 * a span are consumed; all other actions return false.
 */
package com.dalverix.mvms.widget.link;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends BaseMovementMethod {

    private static LinkTouchMovementMethod instance;

    /**
     * A single lazily created instance is shared by every TextView that uses it.
     */
    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Starts every attached text with no selection, so no span appears pressed.
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Zero-length range: returns the spans that contain the touched character offset.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length > 0) {
                // Fires only on touch-up; if several spans overlap, only the first one returned is
                // used.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                // A touch away from any span clears a highlight left by an earlier touch-down.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }
}
