package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;

import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.b_2;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;

/**
 * Menu of function labels. Each icon is chosen by comparing the label text with localized strings.
 */
public class FunctionMenuAdapter extends BaseQuickAdapter<String, b_2> {
    public FunctionMenuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void S(b_2 helper, String item) {
        // Items must be built from these same string resources in the current locale, or no branch
        // matches.
        if(item.equals(DalverixApplication.getContext().getString(R.string.channel_play))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_func_play);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.edit))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_func_edit);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.share))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_func_share);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.speed_test))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_func_speed);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.delete))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_func_delete);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.bind_to_cloud))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_func_bind);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.remove_from_group))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_device_manager_remove);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.details))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_device_manager_group);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.wan_settings))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_router_settings);
        }else if(item.equals(DalverixApplication.getContext().getString(R.string.network_settings))){
            helper.V(R.id.iv_view_mode, R.drawable.ic_router_settings);
        }
        helper.a0(R.id.tv_name,item);
        helper.M(R.id.fl_item_view);
    }
}
