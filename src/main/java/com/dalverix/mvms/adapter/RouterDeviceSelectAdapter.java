package com.dalverix.mvms.adapter;

import android.view.View;
import android.widget.SearchView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.FlagItem;
import com.dalverix.mvms.adapter.item.RouterItem;
import com.dalverix.mvms.ui.router.RouterDeviceSelectActivity;
import com.dalverix.mvms.widget.MultiCheckBox;

/**
 * Row type 0 is the header with the search box and select-all, built from a FlagItem. Every other
 * row is a RouterItem.
 */
public class RouterDeviceSelectAdapter extends CheckableAdapter<com.dl7.recycler.e.c_2> {

    private SearchView searchView;

    @Override
    protected void Y0() {
        X0(0, R.layout.adapter_router_device_select_search_node);
        X0(1, R.layout.adapter_router_device_select_device_node);
    }

    @Override
    protected void convert(com.dl7.recycler.b_2 helper, final com.dl7.recycler.e.c_2 item) {
        if (helper.l() == 0) {
            final FlagItem flagItem = (FlagItem) item;
            helper.M(R.id.ll_content);
            // searchView keeps the most recently bound header. clearSearch needs the header to
            // have been bound at least once.
            searchView = (SearchView) com.dalverix.mvms.R(R.id.sv_searchView);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to SearchView; filtering already
                    // happens on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    ((RouterDeviceSelectActivity) I).filterDevices(newText);
                    return false;
                }
            });
            MultiCheckBox alarmCheckBox = (MultiCheckBox) com.dalverix.mvms.R(R.id.cb_all_select);
            alarmCheckBox.setChecked(flagItem.flag);
            alarmCheckBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
                @Override
                public void onCheckChanged(View view, boolean isChecked) {
                    // Select-all writes 1 or 0 to every RouterItem and skips any row that isn't
                    // one.
                    flagItem.flag = isChecked;
                    for (com.dl7.recycler.e.c_2 mItem : b0()) {
                        if (mItem instanceof RouterItem) {
                            ((RouterItem) mItem).routerInfo.setSelect(isChecked ? 1 : 0);
                        }
                    }
                    h();
                }
            });
        } else {
            final RouterItem routerItem = (RouterItem) item;
            helper.M(R.id.ll_content);
            helper.a0(R.id.tv_name, routerItem.routerInfo.getDevicename());
            helper.a0(R.id.tv_ip, routerItem.routerInfo.getIpaddress());
            MultiCheckBox alarmCheckBox = (MultiCheckBox) com.dalverix.mvms.R(R.id.cb_select);
            alarmCheckBox.setChecked(routerItem.routerInfo.isSelect() == 1);
            alarmCheckBox.setAutoCheckListener(new MultiCheckBox.CheckChangeListener() {
                @Override
                public void onCheckChanged(View view, boolean isChecked) {
                    routerItem.routerInfo.setSelect(isChecked ? 1 : 0);
                    ((RouterDeviceSelectActivity) I).updateSelectAll();
                }
            });
        }
    }

    public void clearSearch() {
        searchView.setQuery("", false);
        searchView.clearFocus();
    }
}
