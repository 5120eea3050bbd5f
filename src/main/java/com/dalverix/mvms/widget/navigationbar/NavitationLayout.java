package com.dalverix.mvms.widget.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.mvms.utils.ScreenUtils;

/**
 * Tab strip above a ViewPager: one title per page, a thin background line along the bottom and a
 * navigation line under the current tab that follows the pager as it scrolls. Tapping a title
 * shows its page.
 */
public class NavitationLayout extends FrameLayout {

    private final LinearLayout titleLayout;
    private TextView[] titleViews = new TextView[0];
    private View bgLine;
    private View navLine;
    private int unselectColor;
    private int selectColor;
    private int unselectTextSize;
    private int selectTextSize;
    /** Gap in pixels between a tab's side and the navigation line. */
    private int navLineSpace;
    private int currentPosition;
    private float pageOffset;

    public NavitationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one title per page and follows the pager.
     *
     * @param unselectColorRes colour resource of the other titles
     * @param selectColorRes   colour resource of the current title
     * @param unselectTextSize text size in sp of the other titles
     * @param selectTextSize   text size in sp of the current title
     * @param tabPadding       horizontal padding in dp inside each title
     * @param fillWidth        true to share the width equally between the titles, false to size
     *                         each title to its text
     */
    public void setViewPager(Context context, String[] titles, final ViewPager viewPager, int unselectColorRes,
                             int selectColorRes, int unselectTextSize, int selectTextSize, int tabPadding,
                             boolean fillWidth) {
        unselectColor = ContextCompat.getColor(context, unselectColorRes);
        selectColor = ContextCompat.getColor(context, selectColorRes);
        this.unselectTextSize = unselectTextSize;
        this.selectTextSize = selectTextSize;
        titleLayout.removeAllViews();
        titleViews = new TextView[titles.length];
        int padding = Math.round(ScreenUtils.dpToPx(context, tabPadding));
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            final int page = i;
            title.setOnClickListener(v -> viewPager.setCurrentItem(page));
            LinearLayout.LayoutParams params = fillWidth
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleLayout.addView(title, params);
            titleViews[i] = title;
        }
        currentPosition = viewPager.getCurrentItem();
        updateTitles();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                pageOffset = positionOffset;
                moveNavLine();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pageOffset = 0;
                updateTitles();
                moveNavLine();
            }
        });
    }

    /**
     * Draws a full-width line along the bottom.
     *
     * @param height   line height in dp
     * @param colorRes colour resource of the line
     */
    public void setBgLine(Context context, int height, int colorRes) {
        if (bgLine == null) {
            bgLine = new View(context);
            addView(bgLine);
        }
        bgLine.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        bgLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(ScreenUtils.dpToPx(context, height)), Gravity.BOTTOM));
    }

    /**
     * Draws the navigation line under the title at the position.
     *
     * @param height   line height in dp
     * @param colorRes colour resource of the line
     * @param space    gap in dp between each side of a tab and the line
     */
    public void setNavLine(Context context, int height, int colorRes, int space, int position) {
        if (navLine == null) {
            navLine = new View(context);
            addView(navLine);
        }
        navLine.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        navLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(ScreenUtils.dpToPx(context, height)), Gravity.BOTTOM));
        navLine.setPivotX(0);
        updateNavLine(context, space, position);
    }

    /**
     * Sets a new gap (e.g. after a rotation changed the width) and puts the line under the title
     * at the position.
     */
    public void updateNavLine(Context context, int space, int position) {
        navLineSpace = Math.round(ScreenUtils.dpToPx(context, space));
        currentPosition = position;
        pageOffset = 0;
        moveNavLine();
    }

    /**
     * Places the navigation line again once the titles have their sizes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveNavLine();
    }

    private void moveNavLine() {
        if (navLine == null || currentPosition >= titleViews.length) {
            return;
        }
        TextView title = titleViews[currentPosition];
        float left = title.getLeft();
        float width = title.getWidth();
        if (pageOffset > 0 && currentPosition + 1 < titleViews.length) {
            TextView next = titleViews[currentPosition + 1];
            left += (next.getLeft() - title.getLeft()) * pageOffset;
            width += (next.getWidth() - title.getWidth()) * pageOffset;
        }
        // The line spans the whole strip and is scaled from its left end down to the tab's width.
        float lineWidth = Math.max(0, width - 2 * navLineSpace);
        navLine.setScaleX(getWidth() > 0 ? lineWidth / getWidth() : 0);
        navLine.setTranslationX(left + navLineSpace);
    }

    private void updateTitles() {
        for (int i = 0; i < titleViews.length; i++) {
            boolean selected = i == currentPosition;
            titleViews[i].setTextColor(selected ? selectColor : unselectColor);
            titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectTextSize : unselectTextSize);
        }
    }
}
