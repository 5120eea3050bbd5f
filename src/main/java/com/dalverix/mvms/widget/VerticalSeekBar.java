/*
 * Shows a seek bar vertically by swapping width and height when measuring and sizing and by
 * rotating the canvas before normal drawing. Touches are handled here: vertical position maps to
 * progress with the top at max. In a scrolling container a drag only begins once the finger moves
 * past the touch slop, so the parent can still scroll. After touch steps and progress changes,
 * onSizeChanged is rerun with swapped sizes so the base bar's size handling matches the vertical
 * layout.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    private boolean dragging;
    private int touchSlop;
    /**
     * Added to the progress only when the touch is inside the padded area; it starts at 0.
     */
    float offset;
    private float startY;
    private boolean inScrollingContainer = false;

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void disallowParentIntercept(){
        ViewParent view = getParent();
        if(view != null){
            view.requestDisallowInterceptTouchEvent(true);
        }
    }

    // Maps the touch position to progress: the top edge is the maximum, the bottom edge is zero.
    private void setProgressFromEvent(MotionEvent event){
        float progress = 0f;
        float scale = 0f;
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int available = height - paddingTop - paddingBottom;
        int y = (int) event.getY();
        // A touch below the bottom padding gives 0 and one above the top padding gives max;
        // neither adds offset.
        if(y > height - paddingBottom){
            scale = 0f;
        } else if(y < paddingTop){
            scale = 1f;
        } else {
            // With height 200, padding 10 top and bottom and y 55: available is 180, scale is 180
            // - 55 + 10 = 135, then 135/180 = 0.75, so max 100 gives progress 75 plus offset.
            scale = available - y + paddingTop;
            scale = scale/(float)available;
            progress = offset;
        }
        final int max = getMax();
        progress += scale * max;
        setProgress((int) progress);
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    void beginDrag(){
        dragging = true;
    }

    void endDrag(){
        dragging = false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and shifting by the height puts the bar's start at the bottom edge and
        // its end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the horizontal bar with the specs swapped, then swaps the result so the view
        // reports a tall, narrow size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Passes the sizes swapped so the base bar lays itself out along the view's height.
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside a scroller a down only records where it began; the drag waits for
                // movement past the slop in ACTION_MOVE.
                if (isInScrollingContainer()) {
                    startY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    beginDrag();
                    setProgressFromEvent(event);
                    // Stops the parent from taking over the rest of the gesture once dragging has
                    // begun.
                    disallowParentIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if(dragging){
                    setProgressFromEvent(event);
                }else {
                    final float y = event.getY();
                    if(Math.abs(y-startY)>touchSlop){
                        setPressed(true);
                        invalidate();
                        beginDrag();
                        setProgressFromEvent(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP :
                if(dragging){
                    setProgressFromEvent(event);
                    endDrag();
                    setPressed(false);
                } else {
                    // A tap without a drag still sets progress from the release point, wrapped in
                    // begin and end so dragging ends false.
                    beginDrag();
                    setProgressFromEvent(event);
                    endDrag();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }
        // Every action is consumed, including ones the switch does not handle.
        return true;
    }

    public void setInScrollingContainer(boolean inScrollingContainer){
        this.inScrollingContainer = inScrollingContainer;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Reruns the swapped size handling after each change, including ones made from touch.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
