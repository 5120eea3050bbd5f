package com.dalverix.mvms.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the user close an activity by dragging its content to the right. attachToActivity moves
 * the activity's content into this layout; a drag that starts within the edge size from the left
 * edge moves the content, and releasing it past a third of the width (or flinging right) slides
 * it out and finishes the activity. Otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private final float mMinFlingVelocity;
    private Activity mActivity;
    private View mContentView;
    private int mEdgeFlag;
    private int mEdgeSize;
    private boolean mDownInEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mMinFlingVelocity = 400 * getResources().getDisplayMetrics().density;
    }

    /**
     * Moves the activity's content view into this layout and puts this layout in its place.
     *
     * @param edgeFlag the edges a drag may start from; only ViewDragHelper.EDGE_LEFT (1) is handled
     */
    public void attachToActivity(Activity activity, int edgeFlag) {
        mActivity = activity;
        mEdgeFlag = edgeFlag;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    /**
     * Sets how far from the left edge, in pixels, a drag may start.
     */
    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownInEdge = (mEdgeFlag & ViewDragHelper.EDGE_LEFT) != 0 && ev.getX() <= mEdgeSize;
        }
        return mDownInEdge && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDownInEdge) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mDownInEdge && child == mContentView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean close = xvel > mMinFlingVelocity || releasedChild.getLeft() > getWidth() / 3;
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (left >= getWidth() && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
