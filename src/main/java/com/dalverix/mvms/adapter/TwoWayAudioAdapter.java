/*
 * Shows one row per two-way audio source, with a talk switch whose changes are handled by the
 * LiveViewActivity passed to the constructor.
 */
package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.SwitchCompat;

import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.table.TwoWayAudioInfo;
import com.dalverix.mvms.ui.live.LiveViewActivity;

public class TwoWayAudioAdapter extends BaseQuickAdapter<TwoWayAudioInfo, com.dl7.recycler.BaseViewHolder> {

    private LiveViewActivity liveViewActivity;

    public TwoWayAudioAdapter(@LayoutRes int layoutResId, LiveViewActivity liveViewActivity) {
        super(layoutResId);
        this.liveViewActivity = liveViewActivity;
    }

    @Override
    protected void convert(com.dl7.recycler.BaseViewHolder helper, TwoWayAudioInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        SwitchCompat talkSwitch = (SwitchCompat) helper.getView(R.id.sc_alarm_output);
        talkSwitch.setClickable(true);
        if (item.getIsSupport()) {
            talkSwitch.setEnabled(true);
            // The tag carries the source index so the activity's shared listener can tell which
            // row changed.
            talkSwitch.setTag(item.getIndex());
            // The listener is removed before the checked state is restored so that binding does
            // not fire a change in the activity; it is then attached again.
            talkSwitch.setOnCheckedChangeListener(null);
            talkSwitch.setChecked(item.getIsOpen());
            talkSwitch.setOnCheckedChangeListener(liveViewActivity);
        } else {
            // Unsupported sources get a disabled switch with no listener.
            talkSwitch.setEnabled(false);
            talkSwitch.setOnCheckedChangeListener(null);
        }
    }
}
