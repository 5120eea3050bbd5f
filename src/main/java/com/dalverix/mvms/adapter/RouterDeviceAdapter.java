/*
 * Shows one router device per row with its name and IP address. The access switch is checked when
 * the selection value is 1, and the row and switch are registered so their clicks reach the
 * adapter's child-click handler.
 */
package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;

import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.table.RouterDeviceInfo;

public class RouterDeviceAdapter extends BaseQuickAdapter<RouterDeviceInfo, com.dl7.recycler.BaseViewHolder> {

    public RouterDeviceAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.dl7.recycler.BaseViewHolder helper, RouterDeviceInfo item) {
        helper.setText(R.id.tv_name, item.getDevicename());
        helper.setText(R.id.tv_ip, item.getIpaddress());
        helper.setChecked(R.id.sc_access, item.isSelect() == 1);
        helper.addOnClickListener(R.id.ll_node);
        helper.addOnClickListener(R.id.sc_access);
    }
}
