/*
 * Pages through five guide images, taking them from a vertical or a horizontal set according to a
 * flag, with each page a new stretched ImageView. getItemPosition returns POSITION_NONE, so after
 * setHorizontal calls notifyDataSetChanged the ViewPager destroys and rebuilds every page and the
 * other image set appears.
 */
package com.dalverix.mvms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalverix.mvms.R;

public class GuidePagerAdapter extends PagerAdapter {
    private final Context context;
    private boolean horizontal = false;
    private final int[] verticalImages;
    private final int[] horizontalImages;
    public GuidePagerAdapter(Context context,boolean horizontal){
        this.context = context;
        this.horizontal = horizontal;
        verticalImages = new int[]{R.drawable.ic_guide_image_1_v,R.drawable.ic_guide_image_2_v,R.drawable.ic_guide_image_3_v,
                R.drawable.ic_guide_image_4_v,R.drawable.ic_guide_image_5_v};
        horizontalImages = new int[]{R.drawable.ic_guide_image_1_h,R.drawable.ic_guide_image_2_h,R.drawable.ic_guide_image_3_h,
                R.drawable.ic_guide_image_4_h,R.drawable.ic_guide_image_5_h};
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count comes from the vertical array, so the horizontal array must be at least as
        // long for its lookups in instantiateItem.
        return verticalImages.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int imgRes = horizontal?horizontalImages[position]:verticalImages[position];
        imageView.setImageResource(imgRes);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        notifyDataSetChanged();
    }
}
