/*
 * A vertical number wheel driven by touch and by an animation Scroller. Touch events go through a
 * GestureDetector: drags feed doScroll directly, and flings start the Scroller, whose position
 * computeScroll feeds into doScroll on each animation frame. doScroll keeps scrollingOffset under
 * one row by moving currentItem a whole row at a time and telling the changing listeners. justify
 * then animates the leftover offset to zero. The mode field decides whether computeScroll acts,
 * and isScrollingPerformed makes the started and finished callbacks come in pairs.
 */
package com.dalverix.mvms.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers for picking one digit of a PTZ preset number. The current item sits
 * in the middle band; dragging or flinging scrolls the items, and the wheel always settles on a
 * whole item. A cyclic wheel wraps from the last item to the first.
 */
public class PresetWheelView extends View {

    /**
     * computeScroll acts only in FLING or JUSTIFY mode; TOUCH marks a finger gesture, so that
     * lifting the finger runs justify.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_TOUCH = 1;
    private static final int MODE_FLING = 2;
    private static final int MODE_JUSTIFY = 3;

    /**
     * Height of one item row in pixels; the owner may set it directly.
     */
    public int itemHeight;

    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    /** How far, in pixels, the items are moved down from the rest position of currentItem. */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private int mode = MODE_IDLE;
    /**
     * The Scroller position already applied; each frame applies only the difference, which is why
     * fling and justify both start the Scroller at 0.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final List<OnPresetWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnPresetWheelScrollListener> scrollingListeners = new ArrayList<>();

    public PresetWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default row is 25 dp tall.
        itemHeight = (int) (25 * getResources().getDisplayMetrics().density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x33FFFFFF);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without true here the detector reports no later scroll or fling for the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the current one, so a finger moving
                // down gives a positive delta and moves the items down.
                doScroll(Math.round(-distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int limit = cyclic ? Integer.MAX_VALUE / 2 : getItemsCount() * itemHeight;
                // The mode leaves TOUCH before the finger-up check in onTouchEvent, so a fling is
                // not justified at once; computeScroll justifies it when the Scroller stops.
                mode = MODE_FLING;
                lastScrollY = 0;
                startScrolling();
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -limit, limit);
                ViewCompat.postInvalidateOnAnimation(PresetWheelView.this);
                return true;
            }
        });
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at the index (wrapped round on a cyclic wheel; ignored out of range on
     * another) and tells the changing listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negatives too, e.g. count 10 and index -3: -3 % 10 is -3, plus 10 gives 7, and
            // 7 % 10 is 7.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // A zero offset puts the new item exactly in the middle band.
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnPresetWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnPresetWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int index) {
        // currentItem starts at 0, so setCurrentItem(0) on a new wheel tells no listener.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add listeners while it is being called.
        for (OnPresetWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Moves the items by delta pixels (down when positive); each whole row passed makes the
     * previous (or next) item current.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so this counts whole rows in either direction,
        // e.g. itemHeight 50 and offset 110 gives 2 rows and leaves 10.
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // With no wrapping, only the rows that are left are taken, e.g. currentItem 1 and rows
            // 3 become rows 1 at item 0.
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= rows * itemHeight;
        // At either end no offset past the first or last item is kept, so the wheel cannot be
        // dragged beyond them.
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        changeItem(pos);
        invalidate();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnPresetWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mode = MODE_IDLE;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnPresetWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Scrolls to the nearest whole item.
     */
    private void justify() {
        int offset = scrollingOffset;
        // Past half a row the target is the next row instead, e.g. with itemHeight 50 an offset of
        // 30 becomes -20. Scrolling 20 more then crosses into the previous item with offset 0. An
        // offset of 10 scrolls back by 10 instead.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        if (offset == 0 || getItemsCount() == 0) {
            finishScrolling();
            return;
        }
        mode = MODE_JUSTIFY;
        lastScrollY = 0;
        // The remaining offset is removed over 300 ms.
        scroller.startScroll(0, 0, 0, -offset, 300);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops any running fling or justify. In TOUCH mode computeScroll no
            // longer applies the Scroller.
            scroller.forceFinished(true);
            mode = MODE_TOUCH;
        }
        gestureDetector.onTouchEvent(event);
        // A cancelled gesture also settles on a whole item.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == MODE_TOUCH) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mode != MODE_FLING && mode != MODE_JUSTIFY) {
            return;
        }
        boolean more = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        // When the fling ends, justify removes the part row it left. When the justify ends,
        // scrolling is finished.
        if (more && !scroller.isFinished()) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mode == MODE_FLING) {
            justify();
        } else {
            finishScrolling();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int centerY = getHeight() / 2;
        // The band is one row tall and centred in the view.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        textPaint.setTextSize(itemHeight * 0.6f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The baseline shift that centres the text on a row's middle: ascent is negative and
        // descent positive.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        // The number of rows needed on each side to fill the view, plus one for rows that show
        // only in part. With a height of 200 and rows of 50 this is 3, so 7 rows are drawn.
        int half = getHeight() / (2 * itemHeight) + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // y is the centre of this row, shifted by the current drag.
            float y = centerY + i * itemHeight + scrollingOffset;
            // Rows fade with their distance from the middle band.
            float distance = Math.min(1f, Math.abs(y - centerY) / (half * itemHeight));
            // Alpha goes from 255 in the middle band down to 76 at the far rows.
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y + baseline, textPaint);
        }
    }
}
