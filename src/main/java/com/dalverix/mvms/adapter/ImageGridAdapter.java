/*
 * Shows files in a grid under date headers. View type 2 rows print a date built from the item's
 * timeId. View type 3 rows load a picture with Glide and mark the row when it is selected.
 * Selection is a list of layout positions that the caller passes to setSelectedPositions, and each
 * row reads it when it is bound.
 */
package com.dalverix.mvms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.wrapper.TypedItem;
import com.dalverix.mvms.local.bean.LoadImage;
import com.dalverix.mvms.utils.StorageUtils;

import java.util.List;

public class ImageGridAdapter extends PinnedSectionAdapter<TypedItem<LoadImage>> {
    private final Context context;
    private List<Integer> selectedPositions;
    public ImageGridAdapter(Context context,List<TypedItem<LoadImage>> items) {
        super(items);
        this.context = context;
    }
    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, TypedItem<LoadImage> item) {
        // The row's view type picks what is bound; a row of any other type keeps its layout as
        // inflated.
        switch (helper.getItemViewType()){
            case 2:
                String timeId = item.getValue().getTimeId();
                // Splits the first eight characters of timeId into groups of four, two and two and
                // joins them with dashes; timeId needs at least eight characters or substring
                // throws.
                String dateStr = timeId.substring(0,4)+"-"+timeId.substring(4,6)+"-"+timeId.substring(6,8);
                helper.setText(R.id.tv_file_header,dateStr);
                break;
            case 3:
                setTagHolder(helper,item.getValue().getFileDir());
                // File type 1 gets the stored video thumbnail and a visible play icon; any other
                // type loads its own file path with the icon hidden.
                if (item.getValue().getFileType() == 1){
                    Glide.with(context).load(StorageUtils.getVideoThumbPath(context,item.getValue().getFileDir())).into((ImageView) helper.getView(R.id.iv_file_item));
                    helper.setVisible(R.id.iv_file_play,true);
                }else{
                    Glide.with(context).load(item.getValue().getFileDir()).into((ImageView) helper.getView(R.id.iv_file_item));
                    helper.setVisible(R.id.iv_file_play,false);
                }
                // Matches the row's layout position, so the selected list must count header rows
                // too; a null list marks no row.
                if (selectedPositions != null && selectedPositions.contains(helper.getLayoutPosition())){
                    helper.setVisibleOrInvisible(R.id.iv_file_select,true);
                }else{
                    helper.setVisibleOrInvisible(R.id.iv_file_select,false);
                }
                break;
        }
    }

    // view type 2: date header, view type 3: file item
    @Override
    protected void attachItemType() {
        addItemType(2,R.layout.layout_file_view_header);
        addItemType(3,R.layout.layout_file_view_item);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the adapter position, so a row's id changes when rows before it are added
        // or removed.
        return position;
    }

    @Override
    protected void initItemLayouts() {

    }

    /**
     * Keeps the caller's list itself and redraws nothing; visible rows show the change only when
     * they are next bound.
     */
    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }
}
