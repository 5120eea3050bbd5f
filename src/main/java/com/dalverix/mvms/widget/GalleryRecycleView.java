/*
 * Horizontal list that can animate an item to the middle of its width using its own Scroller.
 * smoothScrollToCenter starts a 1000 ms scroll from the item's edge to where that edge sits when
 * the item is centred. computeScroll then feeds each frame's step to scrollBy until the scroller
 * finishes.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryRecycleView extends RecyclerView {

  private Scroller scroller;

  /**
   * Scroller position at the previous frame, so each frame scrolls only by the change since then.
   */
  private int lastScrollX;

  private int targetPosition;

  public GalleryRecycleView(Context context) {
    super(context);
    initScroller(context);
  }

  public GalleryRecycleView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initScroller(context);
  }

  public GalleryRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initScroller(context);
  }

  private void initScroller(Context context) {
    scroller = new Scroller(context);
  }

  @Override
  public void computeScroll() {
    super.computeScroll();
    if (scroller != null && scroller.computeScrollOffset()) {
      scrollBy(lastScrollX - scroller.getCurrX(), 0);
      lastScrollX = scroller.getCurrX();
      postInvalidate();
    }
  }

  public void smoothScrollToCenter(int position) {
    int screenWidth = getWidth();
    int firstPosition = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
    targetPosition = Math.max(0, Math.min(getLayoutManager().getItemCount() - 1, position));
    // The child index is counted from the first visible item; a target that is not on screen gives
    // null and nothing scrolls.
    View firstView = getChildAt(targetPosition - firstPosition);
    if (firstView != null) {
      int center = screenWidth / 2;
      int left = firstView.getLeft();
      int right = firstView.getRight();
      int width = firstView.getWidth();
      // Item right of centre: the scroll runs from its left edge to centre - width/2. For example,
      // a 1080 wide list and an item 200 wide at left 700 run from 700 to 440, and the scrollBy
      // calls add up to 260, moving the item left. An item already centred matches neither branch.
      if (left > center - width / 2) {
        lastScrollX = left;
        scroller.startScroll(left, 0, center - width / 2 - left, 0, 1000);
        postInvalidate();
      } else if (right < center + width / 2) {
        lastScrollX = right;
        scroller.startScroll(right, 0, center + width / 2 - right, 0, 1000);
        postInvalidate();
      }
    }
  }

}
