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
import androidx.core.view.j;
import androidx.core.widget.k;
import androidx.customview.a.c_2;

/**
 * Hosts two children: child 0 is the menu and child 1 is the content, which is dragged left to
 * uncover the menu. Dragging stays off until setEnable(true).
 */
public class SwipeMenuLayout extends FrameLayout {

    private View menuView;
    private View contentView;
    private c_2 dragHelper;
    private k scroller;
    private boolean enabled = false;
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
        // The callback is a field initializer, so it is already set when init runs from the
        // constructor.
        dragHelper = c_2.o(this, 1.0f, dragCallback);
        scroller = k.c(context, new DecelerateInterpolator());
    }

    @Override
    public void computeScroll() {
        // Both the drag helper's settling and the close scroll move the content, so either may
        // still be running; keep repeating until both report done.
        if (dragHelper.n(true) || continueSettling(scroller)) {
            ViewCompat.Y(this);
        }
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = j.a(ev);
        // The flag is cleared at the end of every gesture so the next one is not consumed until
        // the content is captured again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void close() {
        // Scrolls by minus the current left, so a content left of -180 moves 180 to the right and
        // ends at 0.
        scroller.h(contentView.getLeft(), 0, -contentView.getLeft(), 0, 50);
        ViewCompat.Y(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Fewer than two children would leave menuView or contentView null.
        if (count < 2) {
            throw new IllegalArgumentException("DragLayout must contains two sub-views.");
        }
        // In a FrameLayout later children draw on top, so the content covers the menu until it is
        // dragged away.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        try {
            return dragHelper.P(ev);
        } catch (ArrayIndexOutOfBoundsException exception) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.G(event);
        return dragging;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    // Moves the content view along with the scroller; returns false once the scroll has finished.
    private boolean continueSettling(k scroller) {
        boolean result = scroller.b();
        if (!result) {
            return false;
        }
        int x = scroller.d();
        int y = scroller.e();
        int dx = x - contentView.getLeft();
        int dy = y - contentView.getTop();

        if (dx != 0) {
            ViewCompat.S(contentView, dx);
        }
        if (dy != 0) {
            ViewCompat.T(contentView, dy);
        }

        if (result && x == scroller.f() && y == scroller.g()) {
            scroller.a();
            result = false;
            ViewCompat.Y(this);
        }

        return result;
    }

    // Lets only the content view be dragged left, at most by the menu's width.
    private c_2.c_3 dragCallback = new c_2.c_3() {
        @Override
        public int a(View child, int left, int dx) {
            // Clamps left to between -menuWidth and 0. With a 200 px menu, -250 becomes -200 and
            // 30 becomes 0.
            return Math.min(Math.max(left, -menuView.getWidth()), 0);
        }

        @Override
        public int d(View child) {
            // Only the content gets a horizontal range; the menu reports 0.
            if (child == contentView) {
                return child.getWidth();
            }
            return 0;
        }

        @Override
        public void l(View releasedChild, float xvel, float yvel) {
            super.l(releasedChild, xvel, yvel);
            // A slow release below 500 in either direction settles by position; faster flings
            // settle by direction.
            if (Math.abs(xvel) < 500) {
                // With a 200 px menu the content opens once it is dragged past 60 px.
                float threshold = menuView.getWidth() * 0.3f;
                if (Math.abs(contentView.getLeft()) > threshold) {
                    dragHelper.Q(contentView, -menuView.getWidth(), 0);
                    setOpen(true);
                } else {
                    dragHelper.Q(contentView, 0, 0);
                    setOpen(false);
                }
            } else if (xvel > 0) {
                // A rightward fling closes and a leftward one opens.
                dragHelper.O(0, 0);
                setOpen(false);
            } else {
                dragHelper.O(-menuView.getWidth(), 0);
                setOpen(true);
            }
            ViewCompat.Y(SwipeMenuLayout.this);
        }

        @Override
        public boolean m(View child, int pointerId) {
            // Also sets the value that onTouchEvent returns, so events are consumed only while the
            // content is captured and swiping is enabled.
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
