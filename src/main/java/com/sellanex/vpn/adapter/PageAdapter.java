/*
 * Serves child views that already exist as pages instead of inflating them. instantiateItem
 * returns the container's child at the given position, and destroyItem leaves it in place, so both
 * pages stay for the pager's lifetime.
 */
package com.sellanex.vpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Hands out the main screen's two pages (home and log), which the layout holds as the
 * ViewPager's own children.
 */
public class PageAdapter extends PagerAdapter {

    public PageAdapter(Context context) {
    }

    @Override
    public int getCount() {
        // Must match the number of page children the layout gives the ViewPager.
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return container.getChildAt(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
