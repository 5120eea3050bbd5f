/*
 * Custom checkbox view that draws a rounded square frame and one of four states: a tick when
 * checked, a centred filled square when partial, an inset filled rectangle when indeterminate and
 * nothing more when unchecked. onSizeChanged derives all geometry from the smaller half-dimension
 * minus the smallest padding, and onDraw picks colours from checkable and the state, then draws
 * the frame and that state's shape. A click toggles the state and notifies the listener only when
 * a listener is set and the box is checkable. When a dimension is measured as AT_MOST, onMeasure
 * gives it 20 dp.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dalverix.mvms.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MultiCheckBox extends View implements Checkable {
    private Point center;
    private float radius;
    private float innerRadius;

    private RectF frameRect;
    private RectF fillRect;
    private float strokeWidth;

    private float cornerRadius;
    private Point[] checkPoints;
    private Path checkPath;

    private Paint strokePaint;
    private Paint fillPaint;

    private RectF indeterminateRect;
    /**
     * Holds one of the CheckStatus ints; all drawing and toggling branch on it.
     */
    private int checkStatus = CheckStatus.UNCHECKED;
    private boolean checkable = true;
    /**
     * With no listener set, clicks never change the state, so code without a listener must call
     * setChecked or setCheckStatus itself.
     */
    private CheckChangeListener autoCheckListener;

    private int checkedColor;
    private int uncheckedColor;
    private int disabledColor;

    public MultiCheckBox(Context context) {
        this(context, null);
    }

    public MultiCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.center = new Point();
        this.frameRect = new RectF();
        this.fillRect = new RectF();
        this.indeterminateRect = new RectF();
        this.checkPoints = new Point[3];
        this.checkPath = new Path();
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.strokePaint.setColor(Color.RED);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.BLUE);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.checkPoints[0] = new Point();
        this.checkPoints[1] = new Point();
        this.checkPoints[2] = new Point();

        checkedColor = android.graphics.Color.parseColor("#ff03a9f4");
        uncheckedColor = android.graphics.Color.parseColor("#ff9e9e9e");
        disabledColor = android.graphics.Color.parseColor("#669e9e9e");

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != autoCheckListener) {
                    if (checkable) {
                        MultiCheckBox.this.toggle();
                        // The listener receives the state after toggling; a toggle out of partial
                        // or indeterminate reports false.
                        autoCheckListener.onCheckChanged(view, checkStatus == CheckStatus.CHECKED);
                    }
                }
            }
        });
    }

    public boolean isCheckable() {
        return this.checkable;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    @Override
    public boolean isChecked() {
        return checkStatus == CheckStatus.CHECKED;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checkable) {
            // Partial and checked share the checked colour; a box that is not checkable uses the
            // disabled colour in every state.
            strokePaint.setColor(checkStatus == CheckStatus.UNCHECKED ? uncheckedColor : checkedColor);
            fillPaint.setColor(checkStatus == CheckStatus.UNCHECKED ? uncheckedColor : checkedColor);
        } else {
            strokePaint.setColor(disabledColor);
            fillPaint.setColor(disabledColor);
        }
        // Indeterminate replaces both colours even when the box is not checkable.
        if (checkStatus == CheckStatus.INDETERMINATE) {
            strokePaint.setColor(android.graphics.Color.parseColor("#ffaaaaaa"));
            fillPaint.setColor(android.graphics.Color.parseColor("#ffdddddd"));
        }

        // The frame is drawn in every state, and the state's shape is drawn over it.
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, strokePaint);
        if (checkStatus == CheckStatus.CHECKED) {
            canvas.drawPath(checkPath, strokePaint);
        } else if (checkStatus == CheckStatus.PARTIAL) {
            canvas.drawRect(fillRect, fillPaint);
        } else if (checkStatus == CheckStatus.INDETERMINATE) {
            canvas.drawRect(indeterminateRect, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthMSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightMSize = MeasureSpec.getSize(heightMeasureSpec);
        float size = ScreenUtils.dpToPx(getContext(), 20f);
        // wrap_content maps to AT_MOST, so with both sides AT_MOST the view becomes a 20 dp
        // square; EXACTLY and UNSPECIFIED sides keep the size from super.onMeasure.
        if (widthMSpec == MeasureSpec.AT_MOST && heightMSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension((int) size, (int) size);
        } else if (widthMSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension((int) size, getMeasuredHeight());
        } else if (heightMSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(getMeasuredWidth(), (int) size);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The three steps take the smallest of the four paddings, and that single value insets
        // every side.
        int pol = Math.min(getPaddingLeft(), getPaddingRight());
        int pto = Math.min(pol, getPaddingTop());
        int padding = Math.min(pto, getPaddingBottom());
        // Integer halves: for w=60, h=40 and padding 2, radius is 20-2=18, innerRadius 9, and
        // strokeWidth and cornerRadius about 2.57.
        radius = Math.min(w / 2, h / 2) - padding;
        innerRadius = radius / 2;
        strokeWidth = radius / 7;
        cornerRadius = strokeWidth;
        center.x = w / 2;
        center.y = h / 2;

        int l = (int) (center.x - radius);
        int t = (int) (center.y - radius);
        // The tick points lie on a 30-unit grid across the 2*radius square (radius/15 per unit) at
        // (6,14), (13,21) and (24,10); with radius 15, the first point is l+6, t+14.
        checkPoints[0].x = l + Math.round(radius / 15f * 6);
        checkPoints[0].y = t + Math.round(radius / 15f * 14);

        checkPoints[1].x = l + Math.round(radius / 15f * 13);
        checkPoints[1].y = t + Math.round(radius / 15f * 21);

        checkPoints[2].x = l + Math.round(radius / 15f * 24);
        checkPoints[2].y = t + Math.round(radius / 15f * 10);

        // drop the tick of a previous size before building the new one
        checkPath.reset();
        checkPath.moveTo(checkPoints[0].x, checkPoints[0].y);
        checkPath.lineTo(checkPoints[1].x, checkPoints[1].y);
        checkPath.lineTo(checkPoints[2].x, checkPoints[2].y);

        strokePaint.setStrokeWidth(strokeWidth);

        // The frame is inset by one stroke width inside the square of side 2*radius.
        frameRect.set(
                center.x - radius + strokeWidth,
                center.y - radius + strokeWidth,
                center.x + radius - strokeWidth,
                center.y + radius - strokeWidth
        );

        // The partial fill is a square of half the frame's radius, centred in the view.
        fillRect.set(
                center.x - innerRadius,
                center.y - innerRadius,
                center.x + innerRadius,
                center.y + innerRadius
        );

        // Inset by 1.5 stroke widths, which leaves a gap between the fill and the frame's stroke.
        indeterminateRect.set(center.x - radius + strokeWidth * 3 / 2,
                center.y - radius + strokeWidth * 3 / 2,
                center.x + radius - strokeWidth * 3 / 2,
                center.y + radius - strokeWidth * 3 / 2);
    }

    public void setAutoCheckListener(CheckChangeListener autoCheckListener) {
        this.autoCheckListener = autoCheckListener;
    }

    /**
     * Redraws right away; the IntDef annotation limits callers to the four states only through
     * lint checks.
     */
    public void setCheckStatus(@CheckStatus int checkStatus) {
        this.checkStatus = checkStatus;
        invalidate();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckStatus(checked ? CheckStatus.CHECKED : CheckStatus.UNCHECKED);
    }

    @Override
    public void toggle() {
        // Any state other than unchecked, including partial and indeterminate, toggles to
        // unchecked.
        if (checkStatus == CheckStatus.UNCHECKED) {
            setCheckStatus(CheckStatus.CHECKED);
        } else {
            setCheckStatus(CheckStatus.UNCHECKED);
        }
    }


    public interface CheckChangeListener {
        void onCheckChanged(View v, boolean checked);
    }

    /**
     * Source-retention int constants checked by lint in place of an enum; their numeric values
     * matter only for the comparisons in this class.
     */
    @IntDef({CheckStatus.UNCHECKED, CheckStatus.INDETERMINATE, CheckStatus.CHECKED, CheckStatus.PARTIAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface CheckStatus {
        int UNCHECKED = 1;
        int PARTIAL = 2;
        int CHECKED = 3;
        int INDETERMINATE = 4;
    }
}
