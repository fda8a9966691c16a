/*
 * Serves pre-built views by index. The pager asks instantiateItem for a position and gets back the
 * view itself as its key; destroyItem detaches that view so it can be added again later.
 */
package com.renvoza.edjingscratch.fxpanel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter over a fixed set of page views.
 */
public class CuePagerAdapter extends PagerAdapter {

    private final View[] pages;

    public CuePagerAdapter(View[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough, since instantiateItem returns the page view as its own key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages[position];
        // Adding a view that already has a parent throws, so a page that is already attached is
        // returned as it is.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
