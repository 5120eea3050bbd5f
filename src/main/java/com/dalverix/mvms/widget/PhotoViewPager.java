package com.dalverix.mvms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.mvms.utils.LogUtils;

/**
 * ViewPager for PhotoView pages. A pinch on a PhotoView can make ViewPager's touch handling throw
 * IllegalArgumentException ("pointerIndex out of range"); this pager drops that event instead of
 * crashing.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.warn("[PhotoViewPager] touch event dropped: " + e.getMessage());
            return false;
        }
    }
}
