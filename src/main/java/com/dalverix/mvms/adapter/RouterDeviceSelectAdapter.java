/*
 * Builds a device selection list with two row types. Type 0 is a header with a search box and a
 * select-all checkbox backed by a FlagItem; type 1 is a device row backed by a RouterItem whose
 * selection is stored as 1 or 0. Search text and single-row changes go to
 * RouterDeviceSelectActivity, which must be the adapter's context, while the select-all box writes
 * every device row and redraws the list. The header's SearchView is kept so clearSearch can reset
 * it later.
 */
package com.dalverix.mvms.adapter;

import android.view.View;
import android.widget.SearchView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.FlagItem;
import com.dalverix.mvms.adapter.item.RouterItem;
import com.dalverix.mvms.ui.router.RouterDeviceSelectActivity;
import com.dalverix.mvms.widget.MultiCheckBox;

public class RouterDeviceSelectAdapter extends CheckableAdapter<com.dl7.recycler.entity.MultiItemEntity> {

    /**
     * Assigned each time the header is bound, and null until the header has been bound once.
     */
    private SearchView searchView;

    @Override
    protected void attachItemType() {
        addItemType(0, R.layout.adapter_router_device_select_search_node);
        addItemType(1, R.layout.adapter_router_device_select_device_node);
    }

    @Override
    protected void convert(com.dl7.recycler.BaseViewHolder helper, final com.dl7.recycler.entity.MultiItemEntity item) {
        if (helper.getItemViewType() == 0) {
            final FlagItem flagItem = (FlagItem) item;
            helper.addOnClickListener(R.id.ll_content);
            searchView = (SearchView) helper.getView(R.id.sv_searchView);
            // Listeners are set on every bind because views are recycled; returning false leaves
            // the SearchView's own handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    ((RouterDeviceSelectActivity) mContext).filterDevices(newText);
                    return false;
                }
            });
            MultiCheckBox alarmCheckBox = (MultiCheckBox) helper.getView(R.id.cb_all_select);
            alarmCheckBox.setChecked(flagItem.flag);
            // Checking or unchecking all stores the flag and every device row's selection, then
            // redraws all rows so their boxes follow.
            alarmCheckBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
                @Override
                public void onCheckChanged(View view, boolean isChecked) {
                    flagItem.flag = isChecked;
                    for (com.dl7.recycler.entity.MultiItemEntity mItem : getData()) {
                        if (mItem instanceof RouterItem) {
                            ((RouterItem) mItem).routerInfo.setSelect(isChecked ? 1 : 0);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            final RouterItem routerItem = (RouterItem) item;
            helper.addOnClickListener(R.id.ll_content);
            helper.setText(R.id.tv_name, routerItem.routerInfo.getDevicename());
            helper.setText(R.id.tv_ip, routerItem.routerInfo.getIpaddress());
            MultiCheckBox alarmCheckBox = (MultiCheckBox) helper.getView(R.id.cb_select);
            alarmCheckBox.setChecked(routerItem.routerInfo.isSelect() == 1);
            // A single change updates only that row's selection, then asks the activity to
            // recompute the select-all state.
            alarmCheckBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
                @Override
                public void onCheckChanged(View view, boolean isChecked) {
                    routerItem.routerInfo.setSelect(isChecked ? 1 : 0);
                    ((RouterDeviceSelectActivity) mContext).updateSelectAll();
                }
            });
        }
    }

    /**
     * Empties the query without submitting it and drops focus; the header must have been bound
     * first.
     */
    public void clearSearch() {
        searchView.setQuery("", false);
        searchView.clearFocus();
    }
}
