/*
 * Stand-in for the dl7 recycler library's listener.OnItemClickListener, which no registry here
 * serves: a touch listener added to a RecyclerView that reports taps on its rows.
 */
package com.dl7.recycler.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.BaseQuickAdapter;

/**
 * Add with RecyclerView.addOnItemTouchListener; a tap on a data row of the RecyclerView's
 * BaseQuickAdapter calls onSimpleItemClick with the row's data index. Touches still reach the
 * rows' own views.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = rv.findChildViewUnder(event.getX(), event.getY());
                    if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    int position = holder.getAdapterPosition();
                    int type = holder.getItemViewType();
                    if (position == RecyclerView.NO_POSITION
                            || type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
                        return false;
                    }
                    onSimpleItemClick(adapter, child, position - adapter.getHeaderLayoutCount());
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
