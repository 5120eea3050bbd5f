/*
 * Wraps one AlarmInfo record as a list row; getItemType returns a fixed 1, which a multi-type
 * adapter uses to pick this row's layout.
 */
package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.local.table.AlarmInfo;

public class AlarmItem implements MultiItemEntity {

    private com.dalverix.mvms.local.table.AlarmInfo alarmInfo;

    public AlarmItem(String name, AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
