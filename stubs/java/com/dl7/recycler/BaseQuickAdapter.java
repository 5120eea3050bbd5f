/*
 * Stand-in for the dl7 recycler library's BaseQuickAdapter, which no registry here serves: a
 * RecyclerView adapter over a data list that binds each row through convert(holder, item), with a
 * header row, an empty view, expandable tree rows and item/child click listeners.
 */
package com.dl7.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter positions count the header row (at most one, holding every added header view) before
 * the data rows; listener positions and getItem/remove take indexes in the data list.
 *
 * @param <T> row data type
 * @param <K> holder type
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the header row. */
    public static final int HEADER_VIEW = 0x10000111;
    /** View type of the empty view, shown in place of the rows while the data list is empty. */
    public static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /** Holder last bound to each tag, see setTagHolder. */
    private final Map<Object, K> mTagHolders = new HashMap<>();

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * Binds one data row to its holder.
     */
    protected abstract void convert(K helper, T item);

    /** View type of the data row at the given data index. */
    protected int getDefItemViewType(int index) {
        return 0;
    }

    /** Layout inflated for rows of the given view type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + (getEmptyViewCount() == 1 ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        return getDefItemViewType(position - headers);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            view = detach(mHeaderLayout);
        } else if (viewType == EMPTY_VIEW) {
            view = detach(mEmptyView);
        } else {
            view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setAdapter(this);
        return (K) holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == EMPTY_VIEW) {
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, v, p - getHeaderLayoutCount());
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int p = holder.getAdapterPosition();
                return p != RecyclerView.NO_POSITION && mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(this, v, p - getHeaderLayoutCount());
            });
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    /**
     * Keeps the header row and the empty view a full row wide in a grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == EMPTY_VIEW ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    /**
     * Makes this the adapter of the given RecyclerView and the one getRecyclerView returns.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Shows the given list, held as is (not copied), so later changes to it change the rows.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        if (mEmptyView != null && mData.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(getHeaderLayoutCount() + mData.size() - 1);
        }
    }

    /**
     * Removes the row at the given data index.
     */
    public void remove(int position) {
        mData.remove(position);
        if (mEmptyView != null && mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(getHeaderLayoutCount() + position);
        }
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Returns the row at the given data index, or null outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Adds a view to the header row above the data rows.
     */
    public void addHeaderView(View header) {
        boolean first = mHeaderLayout == null || mHeaderLayout.getChildCount() == 0;
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(detach(header));
        if (first) {
            notifyItemInserted(0);
        }
    }

    /** 1 while a header view is set, else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Inflates the view shown while the data list is empty; bindToRecyclerView must come first.
     */
    public void setEmptyView(int layoutResId) {
        if (mRecyclerView == null) {
            throw new IllegalStateException("bindToRecyclerView() must be called before setEmptyView()");
        }
        mEmptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        notifyDataSetChanged();
    }

    /** 1 while the empty view is shown, else 0. */
    public int getEmptyViewCount() {
        return mEmptyView != null && mData.isEmpty() ? 1 : 0;
    }

    /**
     * Expands the expandable row at the given adapter position: inserts its children (and those of
     * its expanded children) after it. Returns the number of rows inserted.
     */
    public int expand(int position) {
        int index = position - getHeaderLayoutCount();
        AbstractExpandableItem<?> item = expandableAt(index);
        if (item == null) {
            return 0;
        }
        int count = 0;
        if (!item.isExpanded()) {
            List<T> shown = new ArrayList<>();
            addSubItems(item, shown, false);
            mData.addAll(index + 1, shown);
            count = shown.size();
            item.setExpanded(true);
        }
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
        return count;
    }

    /**
     * Collapses the expandable row at the given adapter position: removes the rows of its shown
     * descendants that follow it. Returns the number of rows removed.
     */
    public int collapse(int position) {
        int index = position - getHeaderLayoutCount();
        AbstractExpandableItem<?> item = expandableAt(index);
        if (item == null) {
            return 0;
        }
        int count = 0;
        if (item.isExpanded()) {
            List<T> shown = new ArrayList<>();
            addSubItems(item, shown, false);
            Set<Object> descendants = identitySet(shown);
            while (index + 1 < mData.size() && descendants.contains(mData.get(index + 1))) {
                mData.remove(index + 1);
                count++;
            }
            item.setExpanded(false);
        }
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    /**
     * Expands every expandable row at every level.
     */
    public void expandAll() {
        List<T> all = new ArrayList<>();
        for (T item : mData) {
            all.add(item);
            if (item instanceof AbstractExpandableItem && !((AbstractExpandableItem<?>) item).isExpanded()) {
                ((AbstractExpandableItem<?>) item).setExpanded(true);
                addSubItems((AbstractExpandableItem<?>) item, all, true);
            }
        }
        mData.clear();
        mData.addAll(all);
        notifyDataSetChanged();
    }

    /**
     * Collapses every expandable row at every level, leaving only rows that are no row's child.
     *
     * @param notify whether to refresh the RecyclerView
     */
    public void collapseAll(boolean notify) {
        List<T> descendants = new ArrayList<>();
        for (T item : mData) {
            if (item instanceof AbstractExpandableItem) {
                addSubItems((AbstractExpandableItem<?>) item, descendants, true);
            }
        }
        Set<Object> hidden = identitySet(descendants);
        for (Iterator<T> it = mData.iterator(); it.hasNext(); ) {
            T item = it.next();
            if (hidden.contains(item)) {
                it.remove();
            } else if (item instanceof AbstractExpandableItem) {
                ((AbstractExpandableItem<?>) item).setExpanded(false);
            }
        }
        for (T item : descendants) {
            if (item instanceof AbstractExpandableItem) {
                ((AbstractExpandableItem<?>) item).setExpanded(false);
            }
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    private AbstractExpandableItem<?> expandableAt(int index) {
        T item = getItem(index);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }

    /**
     * Appends the item's children, each followed by its own children when it is expanded (or, with
     * expandEach, after marking it expanded).
     */
    private void addSubItems(AbstractExpandableItem<?> item, List<T> out, boolean expandEach) {
        if (item.getSubItems() == null) {
            return;
        }
        for (Object sub : item.getSubItems()) {
            out.add((T) sub);
            if (sub instanceof AbstractExpandableItem) {
                AbstractExpandableItem<?> child = (AbstractExpandableItem<?>) sub;
                if (expandEach) {
                    child.setExpanded(true);
                }
                if (child.isExpanded()) {
                    addSubItems(child, out, expandEach);
                }
            }
        }
    }

    private static Set<Object> identitySet(List<?> items) {
        Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        set.addAll(items);
        return set;
    }

    /**
     * Remembers the holder as the one showing the row with the given tag, replacing the tag it
     * showed before (holders are recycled).
     */
    public void setTagHolder(K holder, Object tag) {
        for (Iterator<K> it = mTagHolders.values().iterator(); it.hasNext(); ) {
            if (it.next() == holder) {
                it.remove();
            }
        }
        mTagHolders.put(tag, holder);
    }

    /**
     * Returns the holder showing the row with the given tag, or null when none shows it now.
     */
    public K getTagHolder(Object tag) {
        K holder = mTagHolders.get(tag);
        return holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION ? holder : null;
    }

    /**
     * Returns the holder laid out at the given adapter position, or null.
     */
    public K findViewHolder(int position) {
        return mRecyclerView == null ? null : (K) mRecyclerView.findViewHolderForLayoutPosition(position);
    }

    public View getViewByPosition(int position, int viewId) {
        return getViewByPosition(mRecyclerView, position, viewId);
    }

    /**
     * Returns the view with the given id in the row laid out at the given position, or null when
     * that row is not on screen.
     */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    /** Click on a whole row; position is the data index. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Click on a view registered with BaseViewHolder.addOnClickListener; position is the data index. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Long click on a whole row; position is the data index. Returns whether it was consumed. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
