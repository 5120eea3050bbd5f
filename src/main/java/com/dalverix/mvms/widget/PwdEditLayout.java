/*
 * Numeric entry field that hides the normal EditText drawing and draws four rounded boxes with a
 * dot for each typed character. A text watcher tracks the length; at four characters it hands the
 * text to the PasswordListener and clears the field, which resets the display. onMeasure computes
 * box size and horizontal offset from the measured space, and onDraw lays out the box rectangles
 * for the current length before drawing. Long-press, selection and the copy/paste action mode are
 * turned off.
 */
package com.dalverix.mvms.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalverix.mvms.utils.ScreenUtils;

public class PwdEditLayout extends AppCompatEditText {
    /**
     * Both the completion length and the box count. layoutBoxes and computeSizes address exactly
     * four boxes, so this value must stay 4.
     */
    private static int PASSWORD_LENGTH = 4;

    private Context context;
    /**
     * Set by the text watcher; it decides how many boxes are drawn full-size and how many dots
     * appear.
     */
    private int textLength;
    private int viewWidth;
    private int viewHeight;
    private float boxSize;
    private float offsetX;
    private float boxSpacing;
    /**
     * Inset of each empty box on every side; filled boxes drop it and appear larger.
     */
    private float boxMargin;
    private float boxCornerRadius;
    /**
     * Top padding, also used as the left and right inset of the box row.
     */
    private int topPadding;
    private Paint paint;
    private RectF[] boxRects;
    private PasswordListener passwordListener;

    public PwdEditLayout(Context context) {
        super(context);
        this.textLength = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.boxSize = 0f;
        this.offsetX = 0f;
        this.boxSpacing = 0f;
        this.boxMargin = 5f;
        this.boxCornerRadius = 12f;
        this.topPadding = 0;
        this.context = context;
        init();
    }

    public PwdEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textLength = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.boxSize = 0f;
        this.offsetX = 0f;
        this.boxSpacing = 0f;
        this.boxMargin = 5f;
        this.boxCornerRadius = 12f;
        this.topPadding = 0;
        this.context = context;
        init();
    }

    public PwdEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textLength = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.boxSize = 0f;
        this.offsetX = 0f;
        this.boxSpacing = 0f;
        this.boxMargin = 5f;
        this.boxCornerRadius = 12f;
        this.topPadding = 0;
        this.context = context;
        init();
    }

    private void addTextListener() {
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textLength = s.length();
                // Calling setText("") from here fires onTextChanged again with length 0, which
                // resets textLength before the layout request below.
                if (textLength == PASSWORD_LENGTH) {
                    if (null != passwordListener) {
                        passwordListener.onPasswordComplete(String.valueOf(s));
                    }
                    setText("");
                }
                // Re-measures and redraws so the boxes and dots follow the new length.
                PwdEditLayout.this.requestLayout();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void drawBoxes(Canvas canvas, int boxCount) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        layoutBoxes(boxCount);
        // All four outlines are drawn each time; layoutBoxes has already enlarged the filled ones.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            canvas.drawRoundRect(boxRects[i], boxCornerRadius, boxCornerRadius, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        float circleRadius = 10.0f;
        for (int i = 0; i < boxCount; i++) {
            // Dot centre for box i: with boxSize 180 and spacing 15, i=1 gives x = 90 + 195 = 285
            // before the insets; the dot radius is a fixed 10 px.
            float x = (boxSize / 2f) + i * (boxSize + boxSpacing);
            float y = (boxSize / 2f);
            canvas.drawCircle(x + topPadding + offsetX, y + topPadding, circleRadius, paint);
        }
    }

    private void initRects() {
        paint = new Paint();
        boxRects = new RectF[PASSWORD_LENGTH];
        for (int i = 0; i < boxRects.length; i++) {
            boxRects[i] = new RectF();
        }
    }

    /**
     * Three layouts. Boxes stay at 60 dp when height and width both fit, centred by offsetX.
     * Otherwise, in a view more than four times wider than tall, boxes take the height and are
     * centred. Failing both, boxes share the width with no offset. Example at 3x density with no
     * padding: box 180, spacing 15, w=1080, h=300 gives offsetX (1080-735)/2 = 172.5.
     */
    private void computeSizes(int w, int h) {
        topPadding = getPaddingTop();
        boxSize = ScreenUtils.dpToPx(context, 60f);
        boxSpacing = ScreenUtils.dpToPx(context, 5f);
        if (h > boxSize + 2 * topPadding
                && w > 4 * boxSize + boxSpacing * 3 + 2 * topPadding) {
            offsetX = (w - 4 * boxSize - boxSpacing * 3 - 2 * topPadding) / 2f;
        } else if (w > 4 * h) {
            boxSize = h - 2 * topPadding;
            offsetX = (w - boxSize * 4 - topPadding * 2 - boxSpacing * 3) / 2f;
        } else {
            boxSize = (w - boxSpacing * 3 - 2 * topPadding) / 4f;
            offsetX = 0f;
        }
    }

    private void layoutBoxes(int boxCount) {
        // Each box's left edge follows the previous one by boxSize plus boxSpacing.
        float left0 = topPadding + offsetX;
        boxRects[0].set(left0 + boxMargin, topPadding + boxMargin, left0 + boxSize - boxMargin, topPadding + boxSize - boxMargin);

        float left1 = left0 + boxSize + boxSpacing;
        boxRects[1].set(left1 + boxMargin, topPadding + boxMargin, left1 + boxSize - boxMargin, topPadding + boxSize - boxMargin);

        float left2 = left1 + boxSize + boxSpacing;
        boxRects[2].set(left2 + boxMargin, topPadding + boxMargin, left2 + boxSize - boxMargin, topPadding + boxSize - boxMargin);

        float left3 = left2 + boxSize + boxSpacing;
        boxRects[3].set(left3 + boxMargin, topPadding + boxMargin, left3 + boxSize - boxMargin, topPadding + boxSize - boxMargin);

        // filled boxes are drawn without margin; cases fall through on purpose
        switch (boxCount) {
            // Example: boxCount 2 enters at case 2 and resets boxes 1 and 0 to full size; 0 or
            // anything above 4 leaves every box inset.
            case 4:
                boxRects[3].set(left3, topPadding, left3 + boxSize, topPadding + boxSize);
            case 3:
                boxRects[2].set(left2, topPadding, left2 + boxSize, topPadding + boxSize);
            case 2:
                boxRects[1].set(left1, topPadding, left1 + boxSize, topPadding + boxSize);
            case 1:
                boxRects[0].set(left0, topPadding, left0 + boxSize, topPadding + boxSize);
            default:
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initRects();
        addTextListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With no background, only the boxes drawn in onDraw are visible.
            setBackground(null);
        } else {
            setBackgroundColor(Color.WHITE);
        }

        final String language = getResources().getConfiguration().locale.getLanguage();
        // Number input is set unless the locale language is "he_IL" or "iw"; in those locales the
        // default input type is kept.
        if (!"he_IL".equals(language) && !"iw".equals(language)) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Together with an action mode callback that refuses to start, these steps prevent
        // selecting, copying or pasting into the field.
        setLongClickable(false);
        setSelectAllOnFocus(false);
        setTextIsSelectable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Stops the keyboard from opening its full-screen extract editor, so the boxes stay
        // visible while typing.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's own text and cursor are never drawn.
        drawBoxes(canvas, textLength);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured dimensions; the box geometry uses the raw spec sizes instead of
        // the measured ones.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        computeSizes(viewWidth, viewHeight);
    }

    public interface PasswordListener {
        void onPasswordComplete(String password);
    }
}
