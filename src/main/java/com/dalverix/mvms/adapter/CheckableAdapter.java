/*
 * Tracks which rows are checked in edit mode for multi-item lists, and after each change posts an
 * EditEvent on EventBus saying whether none, some or all rows are checked. toggleItemCheck flips
 * one position, updates its check view, and then has updateCheckState recount. selectAll sets
 * every position and posts without recounting. Checks are keyed by adapter position, so they do
 * not move when the data changes. Turning edit mode off clears them.
 */
package com.dalverix.mvms.adapter;

import android.util.SparseBooleanArray;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.event.EditEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class CheckableAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    /**
     * Subclasses read this to decide how to bind rows; changing it through setEditMode also
     * rebinds every row.
     */
    protected boolean editMode = false;
    /**
     * When true, position 0 is left out of the count and the total that decide the posted status.
     */
    protected boolean firstItemIgnored = false;
    /**
     * Keys are adapter positions; a position never written reads as unchecked.
     */
    protected SparseBooleanArray checkedPositions = new SparseBooleanArray();

    /**
     * A negative position, such as a holder no longer in the adapter, is ignored with no state
     * change and no event.
     */
    protected void updateCheckState(int position, boolean isChecked) {
        if (position < 0) {
            return;
        }
        checkedPositions.put(position, isChecked);
        int status;
        int checked = 0;
        int rangeEnd, all;
        // With the first item ignored, position 0 is left out of both the count and the total. For
        // example, with getItemCount() = 5 and positions 1 to 4 checked, 4 equals 4 and the status is 403.
        if (firstItemIgnored) {
            rangeEnd = 1;
            all = getItemCount()-1;
            for (int i = rangeEnd; i < getItemCount(); i++) {
                if (checkedPositions.get(i, false)) {
                    checked++;
                }
            }
        } else {
            rangeEnd = 0;
            all = getItemCount();
            for (int i = rangeEnd; i < getItemCount(); i++) {
                if (checkedPositions.get(i, false)) {
                    checked++;
                }
            }
        }
        // No checked rows gives CHECK_NONE, a count equal to the total gives CHECK_ALL, and
        // anything in between gives CHECK_SOME.
        if (checked == 0) {
            status = EditEvent.CHECK_NONE;
        } else if (checked == all) {
            status = EditEvent.CHECK_ALL;
        } else {
            status = EditEvent.CHECK_SOME;
        }
        EventBus.getDefault().post(new EditEvent(status));
    }

    /**
     * Sets every position, including position 0 when it is ignored. It posts CHECK_ALL or
     * CHECK_NONE without counting. With no items it returns without posting.
     */
    public void selectAll(boolean checkAll) {
        if (getItemCount() == 0) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            checkedPositions.put(i, checkAll);
        }
        if (checkAll) {
            EventBus.getDefault().post(new EditEvent(EditEvent.CHECK_ALL));
        } else {
            EventBus.getDefault().post(new EditEvent(EditEvent.CHECK_NONE));
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        if (!mode) {
            // Leaving edit mode clears all checks, so entering it again starts with nothing
            // checked.
            checkedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public void setFirstItemIgnored(boolean ignored) {
        // This changes only the counting in updateCheckState; selectAll still sets position 0.
        firstItemIgnored = ignored;
    }

    public void toggleItemCheck(int position, BaseViewHolder helper) {
        // A position never checked reads false here, so its first toggle checks it.
        boolean isChecked = checkedPositions.get(position);
        helper.setChecked(R.id.iv_node_check, !isChecked);
        updateCheckState(position, !isChecked);
    }
}
