package com.dalverix.mvms.adapter;

import android.view.View;

import com.dl7.recycler.a_2;
import com.dl7.recycler.b_2;
import com.dl7.recycler.e.c_2;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.ConfigItem;
import com.dalverix.mvms.adapter.item.TextItem;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.MultiCheckBox;

/**
 * Rows where holder.l() is 0 are TextItem titles and the rest are ConfigItem. At most four
 * ConfigItems across the whole list may be enabled at once.
 */
public class AlarmDetailsAdapter extends a_2<c_2, b_2> {

    @Override
    protected void Y0() {
        X0(0, R.layout.adapter_alarm_message_details_head_node);
        X0(1, R.layout.adapter_alarm_message_details_node);
    }

    @Override
    protected void S(final b_2 holder, c_2 item) {
        if (holder.l() == 0) {
            bindTitleItem(holder, item);
        } else {
            bindCheckableItem(holder, item);
        }
    }

    private void bindTitleItem(b_2 holder, c_2 item) {
        holder.a0(R.id.tv_alarm_message_head, ((TextItem) item).getText());
    }

    private void bindCheckableItem(final b_2 holder, c_2 item) {
        final ConfigItem ruleItem = (ConfigItem) item;
        holder.a0(R.id.alarm_tv_node_content, ruleItem.getName());
        holder.X(R.id.alarm_fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling is always allowed. Enabling is refused once four are already enabled,
                // so a fifth shows the toast and leaves the item off.
                if (ruleItem.isEnabled()) {
                    ruleItem.setEnabled(false);
                    i(holder.j());
                } else if (countSelected() >= 4) {
                    ToastUtils.showToastById(R.string.selection_limit_reached);
                } else {
                    ruleItem.setEnabled(true);
                    i(holder.j());
                }
            }
        });
        MultiCheckBox checkBox = (MultiCheckBox) com.dalverix.mvms.R(R.id.alarm_iv_node_check);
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
                // Unlike the row click, i(holder.j()) runs here even when the limit refuses the
                // change.
                i(holder.j());
            }
        });
    }

    public int countSelected() {
        int count = 0;
        for (c_2 item : b0()) {
            if (item instanceof ConfigItem) {
                if (((ConfigItem) item).isEnabled()) count++;
            }
        }
        return count;
    }
}
