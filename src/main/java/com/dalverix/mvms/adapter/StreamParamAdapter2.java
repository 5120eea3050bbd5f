package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.R;
import com.dalverix.mvms.utils.BitmapCompressor;

/**
 * Displays Integer values whose text depends on streamType. selectedValue holds a position in
 * mData, not a value.
 */
public class StreamParamAdapter2 extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedValue;

    private int streamType;

    public StreamParamAdapter2(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer value) {
        String paramStr;
        // Type 6 shows on only for 1. Every other value shows off.
        if (streamType == 6) {
            int id = (value == 1) ? R.string.operate_on : R.string.operate_off;
            paramStr = mContext.getResources().getText(id).toString();
        } else if (streamType == 1) {
            paramStr = BitmapCompressor.getCodecName(value);
        } else if (streamType == 2) {
            // high 16 bits and low 16 bits, joined with '*'
            paramStr = "" + (value >> 16) + "*" + (value & 0x0000FFFF);
        } else if (streamType == 7) {
            // 1000 and 1001 stand for off and on, other values are shown as numbers
            if (value == 1000) {
                paramStr = mContext.getResources().getText(R.string.operate_off).toString();
            } else if (value == 1001) {
                paramStr = mContext.getResources().getText(R.string.operate_on).toString();
            } else {
                paramStr = value.toString();
            }
        } else {
            paramStr = value.toString();
        }

        // selectedValue is compared with holder.getAdapterPosition(), so it must be an index.
        boolean selected = holder.getAdapterPosition() == selectedValue ? true : false;
        holder.setText(R.id.tv_stream_param, paramStr);
        holder.setSelected(R.id.tv_stream_param, selected);
        holder.setSelected(R.id.fl_stream_param, selected);
    }

    public void selectValue(int value) {
        // A negative result falls back to 0, so the first entry gets selected.
        selectedValue = mData.indexOf(value);
        if (selectedValue < 0) {
            selectedValue = 0;
        }
        notifyDataSetChanged();
        RecyclerView recyclerView = getRecyclerView();
        // When getRecyclerView() gives null, only the index is stored and nothing scrolls.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(selectedValue);
        }
    }

    public void setStreamType(int type) {
        streamType = type;
    }

    /**
     * This takes an index directly, unlike selectValue. notifyDataSetChanged() runs only when the
     * index actually changes.
     */
    public void setSelectedValue(int selectedValue) {
        if (this.selectedValue != selectedValue) {
            this.selectedValue = selectedValue;
            notifyDataSetChanged();
        }
    }
}
