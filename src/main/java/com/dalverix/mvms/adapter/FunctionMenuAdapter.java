/*
 * Binds menu label strings into rows, choosing each row's icon by comparing the label with
 * localized string resources, then showing the label and registering a click on the whole row.
 * Because matching is by text, an item must equal the resource string of the current locale to get
 * its icon.
 */
package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;

import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;

public class FunctionMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FunctionMenuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Labels are tested in order and the first match wins; wan_settings and network_settings
        // share the router icon. An item that matches no label gets no icon set, so the view keeps
        // whatever image it already had. The item must be non-null, since equals is called on it.
        if(item.equals(DalverixApplication.getContext().getString(R.string.channel_play))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_func_play);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.edit))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_func_edit);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.share))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_func_share);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.speed_test))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_func_speed);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.delete))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_func_delete);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.bind_to_cloud))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_func_bind);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.remove_from_group))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_device_manager_remove);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.details))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_device_manager_group);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.wan_settings))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_router_settings);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.network_settings))){
            helper.setImageResource(R.id.iv_view_mode, R.drawable.ic_router_settings);
        }
        helper.setText(R.id.tv_name,item);
        // The row's click is reported through the base adapter's child-click handling for
        // fl_item_view.
        helper.addOnClickListener(R.id.fl_item_view);
    }
}
