/*
 * Adds a list edit mode to an activity. setupEditMode stores the RecyclerView and
 * CheckableAdapter, and makes a long press on a row enter edit mode and toggle that row's check.
 * enterEditMode and exitEditMode flip the adapter's flag, notify the subclass through
 * onEditModeChanged, and add or remove bottom padding on the list. Both return false and change
 * nothing when the mode is already in the requested state. setupEditMode must run first, because
 * the other methods dereference the adapter and list it sets.
 */
package com.dalverix.mvms.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.CheckableAdapter;

public abstract class BaseEditActivity extends BaseActivity {

    /**
     * Bottom padding in pixels applied to the list while editing, read from
     * R.dimen.edit_layout_height in setupEditMode.
     */
    private int editLayoutHeight;
    protected CheckableAdapter editAdapter;
    protected RecyclerView recyclerView;

    public abstract void onEditModeChanged(boolean isInEditMode);

    public void setEditable(boolean checked) {
        editAdapter.selectAll(checked);
    }

    public boolean enterEditMode() {
        if (!editAdapter.isEditMode()) {
            editAdapter.setEditMode(true);
            // Rows are collapsed on entry only; exitEditMode does not expand them again.
            editAdapter.collapseAll(true);
            onEditModeChanged(true);
            recyclerView.setPadding(0, 0, 0, editLayoutHeight);
            return true;
        }
        return false;
    }

    public boolean exitEditMode() {
        if (editAdapter.isEditMode()) {
            editAdapter.setEditMode(false);
            onEditModeChanged(false);
            recyclerView.setPadding(0, 0, 0, 0);
            return true;
        }
        return false;
    }

    public void setupEditMode(RecyclerView recyclerView, CheckableAdapter adapter) {
        this.recyclerView = recyclerView;
        editAdapter = adapter;
        editLayoutHeight = getResources().getDimensionPixelSize(R.dimen.edit_layout_height);
        editAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // If the list is already in edit mode this call does nothing, so the long press
                // only toggles the pressed row.
                enterEditMode();
                // toggle item selection
                BaseViewHolder holder = (BaseViewHolder) BaseEditActivity.this.recyclerView.getChildViewHolder(view);
                if (holder != null) {
                    editAdapter.toggleItemCheck(position, holder);
                }
                return true;
            }
        });
    }
}
