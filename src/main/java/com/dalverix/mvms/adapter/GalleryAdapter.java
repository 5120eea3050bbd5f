/*
 * Shows a gallery list of typed items where type 3 is a card with an image or video thumbnail
 * loaded by Glide, and every other type is bound as a section header sized from the
 * GalleryRecycleView. setGalleryView must be called before any header is bound, because header
 * sizing reads that view's measurements. Item ids are the positions themselves.
 */
package com.dalverix.mvms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dl7.recycler.BaseViewHolder;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.wrapper.TypedItem;
import com.dalverix.mvms.local.bean.LoadImage;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.widget.GalleryRecycleView;

import java.util.List;

public class GalleryAdapter extends PinnedSectionAdapter<TypedItem<LoadImage>> {

    /**
     * Used as the Glide context and to resolve video thumbnail paths.
     */
    private Context context;
    private GalleryRecycleView galleryView;

    public GalleryAdapter(Context context, @Nullable List<TypedItem<LoadImage>> data) {
        super(data);
        this.context = context;
    }

    // view type 3: gallery card, view type 2: section header
    @Override
    protected void attachItemType() {
        // Layouts are registered here through attachItemType, so initItemLayouts adds none.
        addItemType(3,R.layout.layout_gallery_card);
        addItemType(2, R.layout.layout_gallery_header);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, TypedItem<LoadImage> item) {
        switch (helper.getItemViewType()){
            case 3:
                // File type 1 is treated as video: its thumbnail path from StorageUtils is loaded
                // and the play overlay shown; any other type loads the file path itself and hides
                // the overlay. Visibility is set in both branches because holders are reused.
                if (item.getValue().getFileType() == 1){
                    Glide.with(context).load(StorageUtils.getVideoThumbPath(context,item.getValue().getFileDir())).into((ImageView) helper.getView(R.id.iv_gallery_item));
                    helper.getView(R.id.iv_gallery_play).setVisibility(View.VISIBLE);
                }else{
                    Glide.with(context).load(item.getValue().getFileDir()).into((ImageView) helper.getView(R.id.iv_gallery_item));
                    helper.getView(R.id.iv_gallery_play).setVisibility(View.GONE);
                }
                break;
            default:
                // Any non-card type lands here: the header is half the root view width (1080 px
                // gives 540) and as tall as the gallery view, on a black background.
                FrameLayout headerView = (FrameLayout) helper.getView(R.id.fl_header);
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.width = galleryView.getRootView().getWidth() / 2;
                params.height = galleryView.getHeight();
                headerView.setLayoutParams(params);
                headerView.setBackgroundColor(0xFF000000);
                headerView.requestLayout();
                break;
        }
    }

    public void setGalleryView(GalleryRecycleView galleryView) {
        this.galleryView = galleryView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void initItemLayouts() {

    }
}
