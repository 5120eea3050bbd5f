/*
 * Arranges video player cells as a square grid or, for mode 5, as four cells with one large cell,
 * and lets the user drag a cell to swap it with another or drop it on a top delete bar. Each
 * LiveViewItem reports taps and long presses to this group. A long press draws the cell into a
 * hidden overlay view, which then follows the finger through onInterceptTouchEvent and
 * onTouchEvent until endDrag clears the stream, swaps the two cells or animates the overlay back.
 * These steps share the dragging and animating flags, selectedIndex and targetIndex, and the items
 * list, which mirrors the child order with the overlay and delete bar appended last. Selection,
 * swaps and taps are posted on EventBus as playback or live events, depending on playbackMode.
 */
package com.dalverix.mvms.widget.live;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.widget.gl.PlayView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveViewGroup extends ViewGroup implements LiveViewItem.OnItemTouchListener {

	/**
	 * Child position of the selected cell; during a drag it is also the cell that is hidden while
	 * its snapshot moves.
	 */
	private int selectedIndex = 0;
	/**
	 * Swap destination chosen by findDropTarget; while it is -1, swapItems returns without doing
	 * anything.
	 */
	private int targetIndex = -1;
	private boolean playbackMode = false;
	private boolean halfHeightLayout = false;

	/**
	 * Mode 5 is the four-cell layout with one large cell; 4, 9 and 16 are square grids, and any
	 * other value gives a single cell.
	 */
	private @LiveMode int layoutMode = 5;
	private boolean fullscreen = false;
	private boolean dragging = false;
	/**
	 * Set by endDrag and cleared when the delete, swap or return outcome finishes; taps and long
	 * presses are ignored while it is set.
	 */
	private boolean animating = false;

	/**
	 * Carries a bitmap of the dragged cell, so the real cell can stay in its slot, hidden, while
	 * the overlay moves.
	 */
	private View dragView;
	private ImageView deleteView;
	/**
	 * Computed once in onMeasure while it is zero, so later measure passes reuse the first value.
	 */
	private int availableHeight;//view可用的高度

	/**
	 * Number of player cells for the mode; mode 5 yields 4, not 5.
	 */
	private int cellCount;//格子数

	/**
	 * Must match the child order: players first, then dragView, then deleteView, because swapViews
	 * reads it by child position.
	 */
	private final List<View> items = new ArrayList<>();//view列表

	/**
	 * Height of the delete strip at the top; outside fullscreen the cells are laid out below it,
	 * and a touch whose y falls inside it arms deletion.
	 */
	private int deleteHeight;

	private ValueAnimator dragAnimator;//拖动动画
	private ValueAnimator restoreAnimator;//回弹动画
	private ValueAnimator spareAnimator;

	/**
	 * Last position of the first pointer in this group's coordinates; drop hit-testing and the
	 * return animation both read it.
	 */
	private int touchX;
	private int touchY;

	/**
	 * Center of the overlay when the drag starts; translating by touch minus this center puts the
	 * overlay's center under the finger.
	 */
	private int dragStartX;
	private int dragStartY;

	public LiveViewGroup(Context context) {
		super(context);
	}

	/**
	 * 创建画面布局
	 * @param context
	 * @param layoutMode
	 * @param items
	 */
	public LiveViewGroup(@NonNull Context context, @LiveMode int layoutMode, List<LiveViewItem> items) {
		// Each item is detached from any former parent first, because addView throws when a child
		// already has a parent.
		super(context);
		for (int i = 0; i < items.size(); i++) {
			ViewGroup parentView = (ViewGroup) items.get(i).getParent();
			if (parentView != null) {
				parentView.removeView(items.get(i));
			}
		}
		this.layoutMode = layoutMode;
		// cellCount must be set from the mode before any measuring or selection, since both rely
		// on it.
		cellCount = getItemSpanCount();
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setOnItemTouchListener(this);
			this.items.add(items.get(i));
			addView(items.get(i));
		}

		//覆盖布局
		dragView = new View(context);
		// The overlay and the delete bar are appended after the players in both lists, so the
		// players keep positions 0 to n-1.
		this.items.add(dragView);
		addView(dragView);//添加覆盖布局并隐藏
		dragView.setVisibility(GONE);

		deleteHeight = getResources().getDimensionPixelOffset(R.dimen.live_item_delete_height);//删除栏高度
		deleteView = new ImageView(context);//删除栏
		deleteView.setImageResource(R.drawable.ic_item_delete);
		int deletePadding = (int)ScreenUtils.dpToPx(context, 3.0f);
		deleteView.setPadding(deletePadding, deletePadding, deletePadding, deletePadding);
		deleteView.setBackground(ContextCompat.getDrawable(context, R.drawable.sel_item_delete));
		// The delete bar spans the full width at a fixed height; onLayout pins it to the top edge.
		addView(deleteView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deleteHeight));
		this.items.add(deleteView);
		deleteView.setVisibility(GONE);
	}

    /**
     * 创建画面布局
     * @param context
     * @param layoutMode
     * @param items
     * @param playbackMode
     * @param halfHeightLayout
     */
	public LiveViewGroup(@NonNull Context context, @LiveMode int layoutMode,
						 List<LiveViewItem> items, boolean playbackMode, boolean halfHeightLayout) {
		// The two flags are assigned only after the delegated constructor returns, so nothing in
		// that constructor sees them.
		this(context, layoutMode, items);
		this.playbackMode = playbackMode;
		this.halfHeightLayout = halfHeightLayout;
	}

	/**
	 * 快照到新的view
	 * @param oldView
	 * @param newView
	 */
	private void snapshotTo(View oldView, View newView) {
		//将View绘制保存到bitmap
		Bitmap bitmap = Bitmap.createBitmap(oldView.getWidth(), oldView.getHeight(), Bitmap.Config.ARGB_8888);
		// The bitmap takes the view's current size, so the view must already be laid out;
		// createBitmap throws on a zero width or height.
		Canvas canvas = new Canvas(bitmap);
		oldView.draw(canvas);

		newView.setBackground(new BitmapDrawable(oldView.getResources(), bitmap));//将拖动绘制的快照添加为覆盖View背景
		// The overlay gets the same size and is measured and laid out by hand at the old view's
		// bounds, so it covers the cell exactly without waiting for a layout pass.
		newView.setLayoutParams(new FrameLayout.LayoutParams(oldView.getMeasuredWidth(), oldView.getMeasuredHeight()));
		newView.measure(MeasureSpec.makeMeasureSpec(oldView.getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(oldView.getMeasuredHeight(), MeasureSpec.EXACTLY));
		newView.layout(oldView.getLeft(), oldView.getTop(), oldView.getRight(), oldView.getBottom());//布局快照到拖动View
	}

	/**
	 * 移动到
	 * @param from
	 * @param to
	 * @param hideAfter
	 */
	private void animateToSlot(View from, View to, boolean hideAfter) {
		// Difference of the two centers. For example, from spanning 0..100 and to spanning
		// 100..200 gives (200+100-100-0)/2 = 100; the sum is halved in integer arithmetic before
		// it becomes a float.
		float dx = (to.getRight() + to.getLeft() - from.getRight() - from.getLeft()) / 2;
		float dy = (to.getBottom() + to.getTop() - from.getBottom() - from.getTop()) / 2;
		// Adding the target's translation and removing the source's makes the move relative to
		// where each view is currently drawn.
		dx += to.getTranslationX() - from.getTranslationX();
		dy += to.getTranslationY() - from.getTranslationY();
		// Size ratio that makes the source end at the target's size; equal cells give 1.
		float scaleX = to.getWidth() * 1.0f / from.getWidth();
		float scaleY = to.getHeight() * 1.0f / from.getHeight();
		ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(from);
		// The final translation is the center difference plus the target's own translation, so the
		// source ends centered where the target is drawn.
		viewPropertyAnimatorCompat.translationX(dx + from.getTranslationX());
		viewPropertyAnimatorCompat.translationY(dy + from.getTranslationY());

		viewPropertyAnimatorCompat.scaleX(scaleX);
		viewPropertyAnimatorCompat.scaleY(scaleY);
		viewPropertyAnimatorCompat.setDuration(250);
		viewPropertyAnimatorCompat.setInterpolator(new DecelerateInterpolator());
		// Only the call with hideAfter finishes the swap: it clears its view's transforms,
		// reorders the children through completeSwap and releases animating.
		if (hideAfter) {
			viewPropertyAnimatorCompat.setListener(new ViewAnimatorAdapter() {
				@Override
				public void onAnimationEnd(View view) {
					resetViewTransform(view);
					completeSwap();
					animating = false;
				}
			});
		}
		viewPropertyAnimatorCompat.start();
	}

	/**
	 * 重置view
	 * @param view
	 */
	private void resetViewTransform(View view) {
		// Returns the view to its laid-out bounds, which after the reorder are its new slot.
		ViewCompat.setTranslationX(view, 0.0f);
		ViewCompat.setTranslationY(view, 0.0f);
		ViewCompat.setScaleX(view, 1.0f);
		ViewCompat.setScaleY(view, 1.0f);
	}

	/**
	 * 启动拖动动画
	 * @param view
	 */
	private void startDragAnimation(View view) {
		// Center in parent coordinates, the same space as touchX and touchY.
		dragStartX = (view.getRight() + view.getLeft()) / 2;
		dragStartY = (view.getBottom() + view.getTop()) / 2;
		// The animator is built once and reused; old update listeners are removed so that only the
		// newest closure drives a view.
		if (dragAnimator == null) {
			dragAnimator = ValueAnimator.ofFloat(0, 1);
			dragAnimator.setInterpolator(new DecelerateInterpolator());
			dragAnimator.setDuration(250);
		}
		dragAnimator.removeAllUpdateListeners();
		dragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Over 250 ms the rate goes from 0 to 1: scale shrinks from 1 to 0.7 and the
				// translation grows to the full finger offset, so halfway the scale is 0.85 at
				// half the offset.
				float rate = (float) animation.getAnimatedValue();
				float scale = 1 - 0.3f * rate;
				view.setScaleX(scale);
				view.setScaleY(scale);
				view.setTranslationX((touchX - dragStartX) * rate);
				view.setTranslationY((touchY - dragStartY) * rate);
			}
		});
		dragAnimator.start();
	}

	/**
	 * 拖动时移动view
	 * @param event
	 */
	private void updateDrag(MotionEvent event) {
		// Only the first pointer steers the drag.
		touchX = (int) event.getX(0);
		touchY = (int) event.getY(0);
		dragView.setTranslationX(touchX - dragStartX);//移动view
		dragView.setTranslationY(touchY - dragStartY);

		// The selected state changes only when the touch crosses the band edge, not on every move;
		// a touchY exactly equal to deleteHeight still counts as inside.
		if (touchY <= deleteHeight && !deleteView.isSelected()) {
			deleteView.setSelected(true);
		} else if (touchY > deleteHeight && deleteView.isSelected()) {
			deleteView.setSelected(false);
		}
	}

	/**
	 * 移动原处，未完成拖动
	 * @param view
	 * @param oldX
	 * @param oldY
	 */
	private void animateBack(View view, int oldX, int oldY) {
		// Offset from the drag origin to the last touch. The animator runs from 1 to 0, so the
		// translation shrinks to zero and the scale grows from 0.7 back to 1, reversing the start
		// animation.
		final float dx = touchX - oldX;
		final float dy = touchY - oldY;
		if (restoreAnimator == null) {
			restoreAnimator = ValueAnimator.ofFloat(1, 0);
			restoreAnimator.setInterpolator(new DecelerateInterpolator());
			restoreAnimator.setDuration(250);
		}
		restoreAnimator.removeAllUpdateListeners();
		// The end listener is added on every call, so old listeners are cleared to keep it from
		// running several times.
		restoreAnimator.removeAllListeners();
		restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float rate = (float) animation.getAnimatedValue();
				float scale = 1 - 0.3f * rate;
				view.setScaleX(scale);
				view.setScaleY(scale);
				view.setTranslationX(dx * rate);
				view.setTranslationY(dy * rate);
			}
		});
		restoreAnimator.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end the overlay is hidden, the real cell is shown again and animating is
				// released.
				dragView.setVisibility(GONE);
				getChildAt(selectedIndex).setVisibility(VISIBLE);
				animating = false;
			}
		});
		restoreAnimator.start();
	}

	/**
	 * 移动完成
	 */
	private void completeSwap() {
		getChildAt(selectedIndex).setVisibility(VISIBLE);
		dragView.setVisibility(GONE);
		// swapViews must run before Collections.swap because it reads items at the old positions;
		// selectedIndex then follows the dragged cell to its new slot.
		swapViews();
		Collections.swap(items, selectedIndex, targetIndex);//置换
		selectedIndex = targetIndex;
	}

	/**
	 * 交换view
	 */
	private void swapViews() {
		int max = Math.max(targetIndex, selectedIndex);
		int min = Math.min(targetIndex, selectedIndex);
		// Removing the higher position first keeps the lower position valid. For example, with
		// selected 1 and target 3, child 3 and then child 1 are removed, items[3] is inserted at 1
		// and items[1] at 3.
		removeViewAt(max);
		removeViewAt(min);
		addView(items.get(max), min);
		addView(items.get(min), max);
	}

	/**
	 * 交换画面
	 */
	private void swapItems() {
		if (targetIndex == -1) {
			return;
		}
		// Views are fetched by child position, while getIndex gives each item's own index; that
		// index is the one reported in the event and exchanged afterwards.
		LiveViewItem targetItem = (LiveViewItem) getChildAt(targetIndex);
		LiveViewItem current = (LiveViewItem) getChildAt(selectedIndex);

		int currentIndex = current.getIndex();
		int targetItemIndex = targetItem.getIndex();

		if (playbackMode) {
			EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_CHANGE_POSITION, currentIndex, targetItemIndex));
		} else {
			EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_CHANGE_POSITION, currentIndex, targetItemIndex));
		}

		// The overlay moves onto the target's slot while the target moves onto the dragged cell's
		// slot. Both run for 250 ms, and only the second finishes the swap.
		animateToSlot(dragView, targetItem, false);
		animateToSlot(targetItem, current, true);
		current.setIndex(targetItemIndex);
		targetItem.setIndex(currentIndex);
	}

	/**
	 * 重置拖动参数
	 */
	public void resetDragState() {
		// Acts only during a drag: it hides the overlay and the delete bar and shows the hidden
		// cell without animation; animating ends the call unchanged.
		if (dragging) {
			animating = true;
			deleteView.setVisibility(GONE);
			dragging = false;
			dragView.setVisibility(GONE);
			getChildAt(selectedIndex).setVisibility(VISIBLE);
			animating = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Running animators are cancelled and dropped; startDragAnimation and animateBack rebuild
		// them when they are null.
		if (dragAnimator != null && dragAnimator.isRunning()) {
			dragAnimator.cancel();
			dragAnimator = null;
		}
		if (restoreAnimator != null && restoreAnimator.isRunning()) {
			restoreAnimator.cancel();
			restoreAnimator = null;
		}

		if (spareAnimator != null && spareAnimator.isRunning()) {
			spareAnimator.cancel();
			spareAnimator = null;
		}
		// Runs after cancelling so that a drag cut off by detaching leaves the cell visible.
		resetDragState();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Records the down position so the touch fields hold the start point before any
				// move arrives.
				touchX = (int) event.getX(0);
				touchY = (int) event.getY(0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Ends a drag on release even when the event is headed for a child, and lets
				// ancestors intercept again.
				if (dragging) {
					endDrag();
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
		}
		// While dragging this returns true, so later events reach onTouchEvent instead of the
		// cells.
		return super.onInterceptTouchEvent(event) || dragging;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (!fullscreen) {
			if(availableHeight == 0) {
				int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
				int commonBarHeight = getResources().getDimensionPixelOffset(R.dimen.common_bar_height);
				int statusHeight = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
				int deviceListHeight = commonBarHeight * 5 + statusHeight;
				int usefulHeight = statusBarHeight + deviceListHeight - deleteHeight;
				int screenHeight = ScreenUtils.getScreenHeight();
				// Uses the longer screen side, so the value is the same in either orientation. For
				// example, with a longer side of 2000, a status bar of 60, bars of 5*100+40 and a
				// delete bar of 80: usefulHeight = 60+540-80 = 520 and availableHeight = 1480.
				availableHeight = Math.max(ScreenUtils.getScreenWidth(), screenHeight) - usefulHeight;

				// Each player is told the height left below the delete bar.
				for (int i = 0; i < cellCount; i++) {
					((LiveViewItem)items.get(i)).setParentHeight(availableHeight - deleteHeight);
				}
			}

			setMeasuredDimension(widthMeasureSpec, availableHeight);
		}

		int childWidthSpec = widthMeasureSpec;
		// Outside fullscreen, children are measured at exactly availableHeight; in fullscreen the
		// parent's spec is passed through.
		int childHeightSpec = fullscreen ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);

		measureChildren(childWidthSpec, childHeightSpec);

		// Cell sizes come from the width and either the full height or the area below the delete
		// bar.
		switch (layoutMode) {
			case 4:
				setGridParams(widthSize, fullscreen ? heightSize :  availableHeight - deleteHeight, 4);
				break;
			case 9:
				setGridParams(widthSize, fullscreen ? heightSize :  availableHeight - deleteHeight, 9);
				break;
			case 16:
				setGridParams(widthSize, fullscreen ? heightSize : availableHeight - deleteHeight, 16);
				break;
			case 5:
				if (fullscreen) {
					setFiveFullscreenParams(widthSize, heightSize);
				} else {
					setFiveParams(widthSize);
				}
				break;
			default:
				setGridParams(widthSize, fullscreen ? heightSize :  availableHeight - deleteHeight, 1);
				break;
		}
	}

	/**
	 * 获取播放器个数
	 */
	private int getItemSpanCount() {
		switch (layoutMode) {
			case 16: return 16;
			case 9: return 9;
			case 4: return 4;
			// Mode 5 has four player cells.
			case 5: return 4;
			default: return 1;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		switch (layoutMode) {
			case 5:
				if (fullscreen) {
					layoutFullscreenFive();
				} else {
					layoutFiveScreens();
				}
				break;
			default:
				// The child count includes the overlay and the delete bar, and layoutGrid takes
				// the floor of its square root: 4 players make 6 children and a span of 2; 9 make
				// 11 and 3; 16 make 18 and 4; 1 makes 3 and 1.
				layoutGrid(getChildCount());
				break;
		}

		// The delete bar was added last, so it draws over the cells at the top.
		deleteView.layout(0, 0, getMeasuredWidth(), deleteHeight);
	}

	/**
	 * 布局网格
	 */
	private void layoutGrid(int count) {
		// Floor of the square root gives the number of rows and columns.
		int span = (int) Math.sqrt(count);
		int itemWidth = getMeasuredWidth() / span;
		int itemHeight = 0;
		if(fullscreen) {
			itemHeight = getMeasuredHeight() / span;
		} else {
			itemHeight = (getMeasuredHeight() - deleteHeight) / span;
		}
		// Mode 3 with halfHeightLayout outside fullscreen halves each cell's height.
		if (!fullscreen && halfHeightLayout && layoutMode == 3) {
			itemHeight /= 2;
		}
		// Outside fullscreen the rows start below the delete bar.
		int top = fullscreen ? 0 : deleteHeight;

		for (int i = 0; i < span; i++) {
			for (int j = 0; j < span; j++) {
				// Row-major order: with a span of 3, row 1 and column 2 is child 5.
				View childAt = getChildAt(i * span + j);
				childAt.layout(itemWidth * j, i * itemHeight + top,
						itemWidth * (j + 1), (i + 1) * itemHeight + top);
			}
		}
	}

	/**
	 * 设置网格布局
	 */
	private void setGridParams(int sizeWidth, int sizeHeight, int spanCount) {
		// Throws when there are fewer children than cells.
		if (getChildCount() < spanCount) {
			throw new RuntimeException("Child count is " + getChildCount() + ", but need " + (spanCount + 1));
		}
		int span = (int) Math.sqrt(spanCount);
		int itemWidth = sizeWidth / span;
		int itemHeight = sizeHeight / span;
		if (!fullscreen && halfHeightLayout && layoutMode == 3) {
			itemHeight /= 2;
		}
		for (int i = 0; i < spanCount; i++) {
			View childView = getChildAt(i);
			// Only the first spanCount children are sized; the overlay keeps its size from
			// snapshotTo and the delete bar keeps its own.
			childView.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
		}
	}

	/**
	 * 布局五画面
	 */
	private void layoutFiveScreens() {
		// Child 0 spans the full width over the top 5/9 of the area below the delete bar, and
		// child 1 fills the bottom-left 5/9 of the width. Children 2 and 3 stack in the right
		// column, each half of the remaining height. For example, at 900 by 900 the top cell is
		// 500 tall, the bottom row of 400 splits at 200, and the right column starts at x = 500.
		int width = getMeasuredWidth();
		int height = availableHeight - deleteHeight;

		int leftOneWidth = width * 5 / 9;
		int leftOneHeight = height * 5 / 9;

		int leftTwoTop = deleteHeight + leftOneHeight + (height - leftOneHeight) / 2;

		int rightOneTop = deleteHeight + leftOneHeight;
		int rightOneRight = width;
		int rightOneBottom = availableHeight - (height - leftOneHeight) / 2;

		getChildAt(0).layout(0, deleteHeight, width, leftOneHeight + deleteHeight);
		getChildAt(1).layout(0, deleteHeight + leftOneHeight, leftOneWidth, availableHeight);
		getChildAt(2).layout(leftOneWidth, rightOneTop, rightOneRight, rightOneBottom);
		getChildAt(3).layout(leftOneWidth, leftTwoTop, rightOneRight, availableHeight);
	}

	/**
	 * 布局五全屏
	 */
	private void layoutFullscreenFive() {
		// Child 0 fills the left 5/9 at full height and child 1 the top-right 5/9 of the height;
		// children 2 and 3 split the bottom right in halves. For example, a width of 1800 gives a
		// left column of 1000 and halves of 400 starting at 1000 and 1400.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int leftOneWidth = width * 5 / 9;
		int leftOneHeight = height * 5 / 9;

		int rightOneWidth = (width - leftOneWidth) / 2;
		int rightOneRight = rightOneWidth + leftOneWidth;

		getChildAt(0).layout(0, 0, leftOneWidth, height);
		getChildAt(1).layout(leftOneWidth, 0, width, leftOneHeight);
		getChildAt(2).layout(leftOneWidth, leftOneHeight, rightOneRight, height);
		getChildAt(3).layout(rightOneRight, leftOneHeight, width, height);
	}

	/**
	 * 设置五画面布局
	 * @param sizeWidth
	 */
	private void setFiveParams(int sizeWidth) {
		// Heights are 5/9, 4/9 and 2/9 of the area below the delete bar, and widths are full, 5/9
		// and 4/9, matching layoutFiveScreens.
		int spanCount = 4;
		if (getChildCount() < spanCount) {
			throw new RuntimeException("Child count is " + getChildCount() + ", but need 5");
		}

		int sizeHeight = availableHeight - deleteHeight;
		int leftOneHeight = sizeHeight * 5 / 9;
		int leftOneWidth = sizeWidth;
		int leftTwoHeight = sizeHeight * 4 / 9;
		int leftTwoWidth = sizeWidth * 5 / 9;

		int rightOneHeight = sizeHeight * 2 / 9;
		int rightOneWidth = sizeWidth * 4 / 9;
		getChildAt(0).setLayoutParams(new LayoutParams(leftOneWidth, leftOneHeight));
		getChildAt(1).setLayoutParams(new LayoutParams(leftTwoWidth, leftTwoHeight));
		getChildAt(2).setLayoutParams(new LayoutParams(rightOneWidth, rightOneHeight));
		getChildAt(3).setLayoutParams(new LayoutParams(rightOneWidth, rightOneHeight));
	}

	/**
	 * 设置5画面样式
	 * @param sizeWidth
	 * @param sizeHeight
	 */
	private void setFiveFullscreenParams(int sizeWidth, int sizeHeight) {
		int spanCount = 4;
		if (getChildCount() < spanCount) {
			throw new RuntimeException("Child count is " + getChildCount() + ", but need 5");
		}
		// The right column and the bottom row take the remainders, so the sizes add up to the full
		// area.
		int leftOneWidth = sizeWidth * 5 / 9;
		int leftOneHeight = sizeHeight * 5 / 9;
		int leftTwoWidth = sizeWidth - leftOneWidth;
		int leftTwoHeight = sizeHeight - leftOneHeight;

		int rightOneWidth = leftTwoWidth / 2;
		int rightOneHeight = leftTwoHeight;
		getChildAt(0).setLayoutParams(new LayoutParams(leftOneWidth, sizeHeight));
		getChildAt(1).setLayoutParams(new LayoutParams(leftTwoWidth, leftOneHeight));
		getChildAt(2).setLayoutParams(new LayoutParams(rightOneWidth, rightOneHeight));
		getChildAt(3).setLayoutParams(new LayoutParams(rightOneWidth, rightOneHeight));
	}

	/**
	 * No-op listener, so callers override only the callback they need.
	 */
	private static class ViewAnimatorAdapter implements ViewPropertyAnimatorListener {
		@Override
		public void onAnimationCancel(View view) {

		}

		@Override
		public void onAnimationEnd(View view) {

		}

		@Override
		public void onAnimationStart(View view) {

		}
	}

	/**
	 * No-op animator listener, so animateBack can override just onAnimationEnd.
	 */
	private static class AnimatorAdapter implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			// A move only shifts the overlay while a drag is active.
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					updateDrag(event);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (dragging) {
					endDrag();
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			// The first pointer lifting while others stay down ends the drag, but unlike ACTION_UP
			// this does not re-allow ancestor interception.
			case MotionEvent.ACTION_POINTER_UP:
				if (!dragging || event.getActionIndex() != 0) {
					break;
				}
				endDrag();
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemDoubleTap(int index) {
		// Ignored during a drag or an outcome animation.
		if (!dragging && !animating) {
			if(playbackMode) {
				EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_DOUBLE_CLICK, index));
			} else {
				// In live mode with halfHeightLayout, the snapshot variant of the double-click
				// event is posted.
				if(halfHeightLayout) {
					EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_DOUBLE_CLICK_SNAPSHOT, index));
				} else {
					EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_DOUBLE_CLICK, index));
				}
			}
		}
	}

	@Override
	public void onItemSingleTap(int index) {
		if (!dragging && !animating) {
			// In fullscreen a single tap first toggles the full bar with -1, then selects the
			// cell.
			if(fullscreen) {
				if(playbackMode) {
					EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, -1));
				} else {
					EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, -1));
				}
			}
			selectItem(index);
		}
	}

	@Override
	public void onItemLongPress(int index) {
		if (!dragging && !animating) {
			// dragging is set before the snapshot, so a second long press is rejected.
			dragging = true;
			if(fullscreen) {
				if(playbackMode) {
					EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SWITCH_FULL_BAR, index));
				} else {
					EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SWITCH_FULL_BAR, index));
				}
			}
			selectItem(index);
			// A playing cell first asks its PlayView to take a screenshot, and then the cell is
			// drawn into the overlay.
			if(((LiveViewItem)getChildAt(selectedIndex)).isPlaying()) {
				((LiveViewItem)getChildAt(selectedIndex)).getPlayView().setScreenShot();
			}
			snapshotTo(getChildAt(selectedIndex), dragView);
			beginDrag();
		}
	}

	/**
	 * 选择指定画面
	 * @param index
	 */
	private void selectItem(int index) {
		// The modulo maps the index into child positions, so index 6 with 4 cells selects position
		// 2; the event still carries the raw index.
		selectedIndex = index % cellCount;
		if(playbackMode) {
			EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SELECTED_INDEX, index));
			// In playback, cell 0 loses focus when another cell is selected.
			if(selectedIndex != 0) {
				((LiveViewItem)getChildAt(0)).setFocus(false);
			}
		} else {
			EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SELECTED_INDEX, index));
		}
	}

	public boolean getIsAnimatorRunning() {
		return animating;
	}

	public boolean getIsDrag() {
		return dragging;
	}

	public void endDrag() {
		// animating stays set until the outcome finishes, which blocks taps and long presses
		// meanwhile.
		animating = true;
		dragView.setAlpha(1.0f);
		deleteView.setVisibility(GONE);
		dragging = false;
		// Stops the start animation so it no longer overwrites the overlay's scale and
		// translation.
		if (dragAnimator != null && dragAnimator.isRunning()) {
			dragAnimator.cancel();
		}
		// Dropped on the delete bar: the dragged cell's stream is cleared and the views are
		// restored at once, without animation.
		if (deleteView.isSelected()) {
			deleteView.setSelected(false);
			((LiveViewItem) getChildAt(selectedIndex)).clearStream();
			dragView.setVisibility(GONE);
			getChildAt(selectedIndex).setVisibility(VISIBLE);
			animating = false;
		} else if (findDropTarget()) {
			swapItems();
		} else {
			animateBack(dragView, dragStartX, dragStartY);
		}
	}

	private boolean findDropTarget() {
		int spanCount = 1;
		// Modes 5 and 4 both have four cells.
		switch (layoutMode) {
			case 5:
			case 4:
				spanCount = 4;
				break;
			case 9:
				spanCount = 9;
				break;
			case 16:
				spanCount = 16;
				break;
		}
		// A single-cell layout has nothing to swap with.
		if (spanCount == 1) {
			return false;
		}
		// The first cell other than the selected one whose drawn bounds contain the touch wins.
		for (int i = 0; i < spanCount; i++) {
			if (i != selectedIndex && hitTest(getChildAt(i), touchX, touchY)) {
				targetIndex = i;
				return true;
			}
		}
		return false;
	}

	private boolean hitTest(View view, int touchX, int touchY ) {
		if (view == null) {
			return false;
		}

		// getX includes translationX, and the right and bottom edges are shifted the same way;
		// scale is ignored. The ranges are half-open, so a shared edge belongs to the right or
		// lower cell.
		return touchX >= view.getX()
				&& touchX < (view.getRight() + view.getTranslationX())
				&& touchY >= view.getY()
				&& touchY < (view.getBottom() + view.getTranslationY());
	}

	public void setDragViewBcakground() {
		// Replaces the overlay's background with the selected cell's PlayView screenshot.
		PlayView playView =  ((LiveViewItem)getChildAt(selectedIndex)).getPlayView();
		dragView.setBackground(new BitmapDrawable(getChildAt(selectedIndex).getResources(), playView.getScreenShot()));//将拖动绘制的快照添加为覆盖View背景
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		// Passes the flag to the player cells in the first cellCount positions.
		for (int i = 0; i < cellCount; i++) {
			View view = getChildAt(i);
			if(view instanceof LiveViewItem){
				((LiveViewItem)view).setFullscreen(fullscreen);
			}
		}
	}

	public void beginDrag() {
		// Without a parent it returns before showing the overlay.
		if(getParent() == null) {
			return;
		}
		// Stops ancestors from intercepting the gesture while the overlay follows the finger.
		getParent().requestDisallowInterceptTouchEvent(true);

		// The half-transparent overlay shrinks toward the finger. The real cell becomes INVISIBLE,
		// which keeps its layout slot, and the delete bar appears.
		dragView.setAlpha(0.5f);
		startDragAnimation(dragView);
		getChildAt(selectedIndex).setVisibility(INVISIBLE);
		dragView.setVisibility(VISIBLE);
		deleteView.setVisibility(VISIBLE);
	}

	/**
	 * Source-retained marker for layoutMode values; it declares no members and lists no allowed
	 * values.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface LiveMode {
	}
}
