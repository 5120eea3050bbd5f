/*
 * Binds alarm output rows with a display name, a clickable frame registered as a child click, and
 * a switch that is checked when isAlarm is non-zero.
 */
package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;

import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.table.AlarmOutputInfo;

import java.util.Locale;

public class AlarmOutputAdapter extends BaseQuickAdapter<AlarmOutputInfo, BaseViewHolder> {


    public AlarmOutputAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmOutputInfo item) {
        String name;
        // With no stored name a label is built: device type 0 or mode 0 gives the 1-based index,
        // so index 2 becomes "3". Mode 1 gives CH plus the 1-based channel and index, so channel 0
        // and index 1 become "CH1_2", and any other mode gives an empty label.
        if (item.getName().isEmpty()) {
            if (item.getDeviceType() == 0) {
                name = String.valueOf(item.getIndex() + 1);
            } else {
                if (item.getMode() == 0) {
                    name = String.valueOf(item.getIndex() + 1);
                } else if (item.getMode() == 1) {
                    name = String.format(Locale.getDefault(), "CH%d_%d", item.getChanId() + 1, item.getIndex() + 1);
                } else {
                    name = "";
                }
            }
        } else {
            name = item.getName();
        }
        helper.addOnClickListener(R.id.fl_item_view);
        helper.setText(R.id.tv_name, name);
        helper.setChecked(R.id.sc_alarm_output, item.getIsAlarm() != 0);
    }
}
