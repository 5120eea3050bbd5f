/*
 * Base for multi-item adapters that builds its item layouts in the constructor through
 * initItemLayouts. It forwards both attach callbacks to FullSpanUtil with the value 2, so rows of
 * that view type span the full width in grid or staggered layouts.
 */
package com.dalverix.mvms.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;

import java.util.List;

public abstract class PinnedSectionAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public PinnedSectionAdapter(List<T> data) {
        super(data);
        // This runs inside the base constructor, before any subclass field initializers, so
        // implementations must not rely on their own fields.
        initItemLayouts();
    }

    protected abstract void initItemLayouts();

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Pass the same 2 here and in onAttachedToRecyclerView below; the two calls must stay
        // equal.
        com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 2);
    }

}
