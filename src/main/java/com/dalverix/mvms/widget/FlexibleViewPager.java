/*
 * Pages live views at a fixed windowed height or in immersive fullscreen, and can have swiping
 * turned off. Entering fullscreen, by a call or by turning to landscape, saves the window's system
 * UI flags and sets immersive ones. It then uses applyFullscreen to pass the state to every child
 * LiveViewGroup, the adapter, the action bar and the layout height. Leaving fullscreen restores
 * the saved flags. onMeasure works out the windowed height once and uses it whenever the pager is
 * not fullscreen, and every global layout is announced as an AlarmEvent on the default EventBus.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.widget.live.LiveViewGroup;

import org.greenrobot.eventbus.EventBus;

public class FlexibleViewPager extends ViewPager {
  /**
   * Windowed height in pixels, computed on the first measure and kept after that; it is zero until
   * then.
   */
  private int fullHeight;
  private boolean fullscreen = false;
  /**
   * Only mode 3 gets the shorter snapshot height in onMeasure.
   */
  private int viewMode = 3;
  private boolean scrollEnabled = true;
  private final AppCompatActivity activity;
  /**
   * System UI flags saved on entering fullscreen and restored on leaving it.
   */
  private int savedUiVisibility;
  private boolean snapshotMode = false;

  public FlexibleViewPager(Context context) {
    this(context, null);
  }

  public FlexibleViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The activity is needed for its window and support action bar, so any other context is
    // refused at construction.
    if (!(context instanceof AppCompatActivity)) {
      throw new IllegalArgumentException("Context must be AppCompatActivity");
    }
    activity = (AppCompatActivity) context;

    this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_ON_GLOBAL_LAYOUT));
      }
    });
  }

  private void updateLayoutHeight(boolean fullscreen) {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (fullscreen) {
      // -1 is MATCH_PARENT, so fullscreen fills the parent; otherwise the computed windowed height
      // is used.
      layoutParams.height = -1;
    } else {
      layoutParams.height = fullHeight;
    }
    setLayoutParams(layoutParams);
  }

  private void updateActionBar(boolean fullscreen) {
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar == null) {
      return;
    }
    if (fullscreen) {
      actionBar.hide();
    } else {
      actionBar.show();
    }
  }

  public void setFullscreenMode(boolean fullscreen) {
    View decorView = activity.getWindow().getDecorView();
    if (fullscreen) {
      // Saved before the immersive flags overwrite it, so the exit branch can restore the earlier
      // state.
      savedUiVisibility = decorView.getSystemUiVisibility();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      applyFullscreen(true);
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      decorView.setSystemUiVisibility(savedUiVisibility);
      applyFullscreen(false);
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  private void applyFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
    for (int i = 0; i < this.getChildCount(); i++) {
      // Each child is cast to LiveViewGroup, so only such views may be pages; a set adapter must
      // likewise be a LiveViewPagerAdapter.
      final LiveViewGroup liveViewGroup = (LiveViewGroup) getChildAt(i);
      liveViewGroup.setFullscreen(this.fullscreen);
    }
    LiveViewPagerAdapter adapter = (LiveViewPagerAdapter) getAdapter();
    if (adapter != null) {
      adapter.setFullscreen(this.fullscreen);
    }
    updateActionBar(fullscreen);
    updateLayoutHeight(fullscreen);
  }

  public void applyConfiguration(Configuration newConfig) {
    View decorView = activity.getWindow().getDecorView();
    // Landscape enters fullscreen and portrait leaves it; any other orientation value changes
    // nothing.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      savedUiVisibility = decorView.getSystemUiVisibility();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      applyFullscreen(true);
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      decorView.setSystemUiVisibility(savedUiVisibility);
      applyFullscreen(false);
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  public void hideSystemUi() {
    View decorView = activity.getWindow().getDecorView();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // With scrolling off, touches are neither consumed nor intercepted here, so child views
    // receive them.
    if(scrollEnabled){
      return super.onTouchEvent(ev);
    }else{
      return false;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if(scrollEnabled){
      // An IllegalArgumentException from the base handling is printed and treated as no
      // interception, so touch dispatch carries on.
      try {
        return super.onInterceptTouchEvent(ev);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return false;
      }
    }else{
      return false;
    }
  }

  public void setCanScroll(boolean canScroll){
    scrollEnabled = canScroll;
  }

  /**
   * Whether swiping between pages is on, as last set by setCanScroll.
   */
  public boolean canScroll() {
    return scrollEnabled;
  }

  public void resetLiveViewGroups() {
    for (int i = 0; i < this.getChildCount(); i++) {
      final LiveViewGroup liveViewGroup = (LiveViewGroup) getChildAt(i);
      liveViewGroup.resetDragState();
    }
  }

  public void setViewMode(int viewMode) {
    this.viewMode = viewMode;
  }

  public void setIsSnapshotMode(boolean snapshotMode) {
    this.snapshotMode = snapshotMode;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The larger screen side is taken as the height so the result is the same in either
    // orientation; five common bars, the status view and the status bar are removed from it, and
    // the delete strip height is added back.
    if (fullHeight == 0) {
      int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
      int statusViewHeight = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
      int functionViewHeight = getResources().getDimensionPixelOffset(R.dimen.common_bar_height)*5 + statusViewHeight + statusBarHeight;
      int snapShotDeleteHeight = getResources().getDimensionPixelOffset(R.dimen.live_item_delete_height);
      fullHeight = Math.max(ScreenUtils.getScreenHeight(),ScreenUtils.getScreenWidth()) - functionViewHeight + snapShotDeleteHeight;
    }
    int specHeight;
    if (snapshotMode && viewMode == 3) {
      int snapShotDeleteHeight = getResources().getDimensionPixelOffset(R.dimen.live_item_delete_height);
      // This is fullHeight minus half of what is left after the delete strip; for example,
      // fullHeight 1400 and strip 100 give 1400 - 650 = 750.
      specHeight = fullHeight - (fullHeight - snapShotDeleteHeight)/2;
    } else {
      specHeight = fullHeight;
    }
    // Width, and height in fullscreen, are given the incoming spec values unchanged; otherwise the
    // height is the pixel value chosen above.
    setMeasuredDimension(widthMeasureSpec, fullscreen ? heightMeasureSpec : specHeight);
  }

}
