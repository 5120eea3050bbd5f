/*
 * Binds a two-type list of section titles and toggleable entries. Clicks on the whole row and on
 * the check box both flip the same ConfigItem enabled flag. Before any entry is enabled,
 * countSelected scans the entire data list, so the limit applies across sections and not within
 * one.
 */
package com.dalverix.mvms.adapter;

import android.view.View;

import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.ConfigItem;
import com.dalverix.mvms.adapter.item.TextItem;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.MultiCheckBox;

/**
 * Rows where holder.getItemViewType() is 0 are TextItem titles and the rest are ConfigItem. At most four
 * ConfigItems across the whole list may be enabled at once.
 */
public class AlarmDetailsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type 0 uses the head layout and type 1 the node layout; convert relies on this mapping
     * when it picks a binder from holder.getItemViewType().
     */
    @Override
    protected void attachItemType() {
        addItemType(0, R.layout.adapter_alarm_message_details_head_node);
        addItemType(1, R.layout.adapter_alarm_message_details_node);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == 0) {
            bindTitleItem(holder, item);
        } else {
            bindCheckableItem(holder, item);
        }
    }

    private void bindTitleItem(BaseViewHolder holder, MultiItemEntity item) {
        holder.setText(R.id.tv_alarm_message_head, ((TextItem) item).getText());
    }

    /**
     * Each bind attaches new listeners that capture this ConfigItem and holder.
     * holder.getAdapterPosition() is read when the click happens, not when the row is bound, so it
     * stays correct after rows move.
     */
    private void bindCheckableItem(final BaseViewHolder holder, MultiItemEntity item) {
        final ConfigItem ruleItem = (ConfigItem) item;
        holder.setText(R.id.alarm_tv_node_content, ruleItem.getName());
        holder.setOnClickListener(R.id.alarm_fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ruleItem.isEnabled()) {
                    ruleItem.setEnabled(false);
                    notifyItemChanged(holder.getAdapterPosition());
                } else if (countSelected() >= 4) {
                    ToastUtils.showToastById(R.string.selection_limit_reached);
                } else {
                    ruleItem.setEnabled(true);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
        MultiCheckBox checkBox = (MultiCheckBox) holder.getView(R.id.alarm_iv_node_check);
        // The check box is set from the model on every bind, because a recycled view may still
        // show another item's state.
        checkBox.setChecked(ruleItem.isEnabled());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ruleItem.isEnabled()) {
                    ruleItem.setEnabled(false);
                } else if (countSelected() >= 4) {
                    ToastUtils.showToastById(R.string.selection_limit_reached);
                } else {
                    ruleItem.setEnabled(true);
                }
                // Unlike the row click, notifyItemChanged(holder.getAdapterPosition()) runs here even when the limit refuses the
                // change.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Non-ConfigItem entries such as titles are skipped. An empty list returns 0, and the cost
     * grows with the length of the whole list.
     */
    public int countSelected() {
        int count = 0;
        for (MultiItemEntity item : getData()) {
            if (item instanceof ConfigItem) {
                if (((ConfigItem) item).isEnabled()) count++;
            }
        }
        return count;
    }
}
