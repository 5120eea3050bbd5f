/*
 * Stand-in for the PinnedSectionItemDecoration library's PinnedHeaderItemDecoration, which no
 * registry here serves: keeps the header row of the section at the top of a RecyclerView drawn
 * over the rows while they scroll.
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The header of the top row's section is the nearest row above it with the pinned view type; it
 * is bound in its own holder and drawn at the top, pushed up by the next header as it arrives.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerType;
    private final boolean dividerEnabled;
    private final int dividerId;
    private Drawable divider;
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder headerHolder;
    /** Adapter position bound in headerHolder; -1 after any data change. */
    private int boundPosition = -1;

    private PinnedHeaderItemDecoration(Builder builder) {
        headerType = builder.headerType;
        dividerEnabled = builder.dividerEnabled;
        dividerId = builder.dividerId;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable d = getDivider(parent);
        outRect.set(0, 0, 0, d == null ? 0 : d.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = getDivider(parent);
        if (d == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            d.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + d.getIntrinsicHeight());
            d.draw(c);
        }
    }

    private Drawable getDivider(RecyclerView parent) {
        if (dividerEnabled && divider == null && dividerId != 0) {
            divider = ContextCompat.getDrawable(parent.getContext(), dividerId);
        }
        return dividerEnabled ? divider : null;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter current = parent.getAdapter();
        if (current == null || parent.getChildCount() == 0) {
            return;
        }
        if (current != adapter) {
            adapter = current;
            headerHolder = null;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    boundPosition = -1;
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    boundPosition = -1;
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    boundPosition = -1;
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    boundPosition = -1;
                }
            });
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = firstPosition;
        while (headerPosition >= 0 && adapter.getItemViewType(headerPosition) != headerType) {
            headerPosition--;
        }
        if (firstPosition == RecyclerView.NO_POSITION || headerPosition < 0) {
            return;
        }
        if (headerHolder == null) {
            headerHolder = adapter.createViewHolder(parent, headerType);
            boundPosition = -1;
        }
        View header = headerHolder.itemView;
        if (boundPosition != headerPosition) {
            adapter.bindViewHolder(headerHolder, headerPosition);
            boundPosition = headerPosition;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        // The next section's header pushes this one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == headerType) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }

    /**
     * Builds the decoration for the view type of the header rows.
     */
    public static class Builder {

        private final int headerType;
        private boolean dividerEnabled;
        private int dividerId;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        /** Drawable drawn under each row while the divider is enabled. */
        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public Builder enableDivider(boolean enable) {
            this.dividerEnabled = enable;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
