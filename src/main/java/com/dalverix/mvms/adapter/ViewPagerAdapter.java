/*
 * Pages over a list of views supplied by the caller, adding and removing those same views rather
 * than creating new ones. The list reference is stored as given, and pages are matched to views by
 * identity in isViewFromObject.
 */
package com.dalverix.mvms.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    List<View> views = new ArrayList<>();

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * 从ViewPager中删除集合中对应索引的View对象
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is looked up by index, so the list order must stay the same while pages are
        // attached.
        container.removeView(views.get(position));
    }

    /**
     *返回View对象的总数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 从集合中获取对应索引的view对象，添加到viewgroup中，并返回
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
