/*
 * Lets the activity be dismissed with a swipe. onCreate makes the window background transparent
 * and creates a SwipeBackLayout. onPostCreate attaches the layout after the subclass's onCreate
 * has set up its content, and sets a touch edge half the screen width.
 */
package com.dalverix.mvms.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.dalverix.mvms.widget.SwipeBackLayout;

public abstract class BaseSwipeBackActivity extends BaseActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this, 1);
        // Integer division; for example, a 1080-pixel-wide display gives an edge size of 540
        // pixels.
        swipeBackLayout.setEdgeSize(getResources().getDisplayMetrics().widthPixels / 2);
    }
}
