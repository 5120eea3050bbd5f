/*
 * Lists the choices for one stream parameter as the integers 0 to N-1 and labels each by parameter
 * type: type 6 shows on or off, type 2 a resolution, type 4 a bitrate, and type 3 the number, or
 * "Auto" for 0. The row whose adapter position equals selectedValue is drawn as selected; position
 * and value match because every list starts at 0. setParamType swaps the list and scrolls to the
 * selection, while setSelectedValue only redraws.
 */
package com.dalverix.mvms.adapter;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;

import java.util.ArrayList;
import java.util.Arrays;

public class StreamParamAdapter extends BaseQuickAdapter<Integer, com.dl7.recycler.BaseViewHolder> {

    private int paramType;
    private int selectedValue;

    public StreamParamAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.dl7.recycler.BaseViewHolder helper, Integer item) {
        String text;
        if (paramType == 6) {
            int status = item == 1 ? R.string.operate_on : R.string.operate_off;
            text = mContext.getResources().getText(status).toString();
        } else if (paramType == 2) {
            text = formatResolution(item);
        } else if (paramType == 4) {
            text = formatBitrate(item);
        } else if (paramType == 3) {
            if(item == 0) {
                text = "Auto";
            }
            else {
                text = item.toString();
            }
        }else {
            text = "NULL";
        }
        boolean status = helper.getAdapterPosition() == selectedValue;
        helper.setText(R.id.tv_stream_param, text);
        helper.setSelected(R.id.tv_stream_param, status);
        helper.setSelected(R.id.fl_stream_param, status);
    }

    /**
     * Shared source of the choice lists; each parameter type uses a prefix of it.
     */
    private static final ArrayList<Integer> indexList = new ArrayList<>(Arrays.asList(
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25));

    public int getParamType() {
        return paramType;
    }

    /**
     * Only a change of type replaces the data and the selection: type 6 gets 2 entries, 2 gets 3,
     * 4 gets 8, 3 gets all 26, and any other type keeps the current list. Calling again with the
     * same type leaves selectedValue as it was.
     */
    public void setParamType(int paramType, int selectedValue) {
        if (this.paramType != paramType) {
            this.paramType = paramType;
            this.selectedValue = selectedValue;
            if (paramType == 6) {
                setNewData(indexList.subList(0, 2));
            } else if (paramType == 2) {
                setNewData(indexList.subList(0, 3));
            } else if (paramType == 4) {
                setNewData(indexList.subList(0, 8));
            } else if (paramType == 3) {
                setNewData(indexList);
            }
            RecyclerView rv = getRecyclerView();
            if (rv != null) {
                // Scrolling needs the adapter to be attached to a RecyclerView; until then the
                // call is skipped.
                rv.scrollToPosition(this.selectedValue);
            }
        }
    }

    public void setSelectedValue(int selectedValue) {
        if (this.selectedValue != selectedValue) {
            this.selectedValue = selectedValue;
            notifyDataSetChanged();
        }
    }

    /**
     * Each index doubles the value, starting from 16 at index 0; index 7 and above all give 2048.
     */
    public String formatBitrate(int index) {
        if (index == 0) return "16";
        else if (index == 1) return "32";
        else if (index == 2) return "64";
        else if (index == 3) return "128";
        else if (index == 4) return "256";
        else if (index == 5) return "512";
        else if (index == 6) return "1024";
        else return "2048";
    }

    /**
     * Index 2 and above all map to the last resolution.
     */
    public String formatResolution(int index) {
        if (index == 0) return "704*576";
        else if (index == 1) return "352*288";
        else return "320*176";
    }
}
