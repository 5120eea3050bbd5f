/*
 * Binds each map row of a network status list: it shows the row's network name and an on icon only
 * when the status value is exactly "1"; any other value, or a missing entry, shows the off icon.
 */
package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;

import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;

import java.util.Map;
import java.util.Objects;

public class NetworkStatusAdapter extends BaseQuickAdapter<Map<String, String>, com.dl7.recycler.BaseViewHolder> {
    public NetworkStatusAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.dl7.recycler.BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_name, item.get("network"));
        if (Objects.equals(item.get("status"), "1")) {
            helper.setImageResource(R.id.iv_status, R.drawable.ic_status_on);
        } else {
            helper.setImageResource(R.id.iv_status, R.drawable.ic_status_off);
        }
    }
}
