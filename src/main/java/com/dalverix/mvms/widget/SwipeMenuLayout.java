/*
 * A swipe-to-reveal row: the first child is a menu lying under the second child, the content,
 * which can be dragged left to uncover it. ViewDragHelper handles the drag and the snap on
 * release, while a separate ScrollerCompat drives the close call; computeScroll advances whichever
 * is running and keeps requesting frames. On release the content opens or closes by speed and
 * distance, and the new state goes to the SwipeListener. No drag can start until setEnable(true)
 * is called.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeMenuLayout extends FrameLayout {

    private View menuView;
    private View contentView;
    private ViewDragHelper dragHelper;
    private ScrollerCompat scroller;
    private boolean enabled = false;
    /**
     * Set when the content is captured and cleared on up or cancel; onTouchEvent returns it to
     * keep receiving the gesture.
     */
    private boolean dragging;
    private boolean open = false;
    private SwipeListener swipeListener;

    public interface SwipeListener {
        void onSwipe(boolean open);
    }

    public SwipeMenuLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        scroller = ScrollerCompat.create(context, new DecelerateInterpolator());
    }

    @Override
    public void computeScroll() {
        // With the short-circuit, the scroller is only advanced on frames where the drag helper
        // has nothing left to settle.
        if (dragHelper.continueSettling(true) || continueSettling(scroller)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        // Cleared here because dispatch sees every up or cancel sent to this view, including ones
        // a child consumes.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void close() {
        // Scrolls from the current left edge back to 0 over 50 ms; from -200 the scroller runs dx
        // 200. It needs onFinishInflate to have set contentView, and it does not call setOpen.
        scroller.startScroll(contentView.getLeft(), 0, -contentView.getLeft(), 0, 50);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Needs at least two children; only the first two take part in the menu and drag.
        if (count < 2) {
            throw new IllegalArgumentException("DragLayout must contains two sub-views.");
        }
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // An exception from the helper is treated as not intercepting.
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException exception) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return dragging;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    // Moves the content view along with the scroller; returns false once the scroll has finished.
    private boolean continueSettling(ScrollerCompat scroller) {
        boolean result = scroller.computeScrollOffset();
        if (!result) {
            return false;
        }
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        // Turns the scroller's absolute position into a delta from the content's current spot, so
        // offsetting moves it exactly there.
        int dx = x - contentView.getLeft();
        int dy = y - contentView.getTop();

        if (dx != 0) {
            ViewCompat.offsetLeftAndRight(contentView, dx);
        }
        if (dy != 0) {
            ViewCompat.offsetTopAndBottom(contentView, dy);
        }

        // Ends the scroll as soon as the final position is reached, without waiting for the
        // duration to run out.
        if (result && x == scroller.getFinalX() && y == scroller.getFinalY()) {
            scroller.abortAnimation();
            result = false;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        return result;
    }

    // Lets only the content view be dragged left, at most by the menu's width.
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps left to the range from minus the menu width to 0; with a 300-px menu a drag
            // to -450 stays at -300 and one to 20 stays at 0.
            return Math.min(Math.max(left, -menuView.getWidth()), 0);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range for the content lets the helper treat horizontal moves past its slop
            // on it as drags.
            if (child == contentView) {
                return child.getWidth();
            }
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // A slow release snaps by distance: beyond 30% of the menu width opens, so 100 px on a
            // 300-px menu opens since 100 > 90. A fast release follows its direction, with
            // rightward closing and leftward opening.
            if (Math.abs(xvel) < 500) {
                float threshold = menuView.getWidth() * 0.3f;
                if (Math.abs(contentView.getLeft()) > threshold) {
                    dragHelper.smoothSlideViewTo(contentView, -menuView.getWidth(), 0);
                    setOpen(true);
                } else {
                    dragHelper.smoothSlideViewTo(contentView, 0, 0);
                    setOpen(false);
                }
            } else if (xvel > 0) {
                dragHelper.settleCapturedViewAt(0, 0);
                setOpen(false);
            } else {
                dragHelper.settleCapturedViewAt(-menuView.getWidth(), 0);
                setOpen(true);
            }
            ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content may be captured, and only when enabled.
            dragging = enabled && child == contentView;
            return dragging;
        }
    };

    /**
     * The listener hears every release, even when the state is unchanged.
     */
    private void setOpen(boolean open) {
        this.open = open;
        if (swipeListener != null) {
            swipeListener.onSwipe(open);
        }
    }
}
