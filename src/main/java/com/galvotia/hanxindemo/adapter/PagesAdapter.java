/*
 * The title list fixes both the page count and the page titles. Because getItemPosition answers
 * POSITION_NONE, notifyDataSetChanged makes the pager drop and re-add every page. instantiateItem
 * passes each page through fill, whether the page is new or found again in the FragmentManager.
 */
package com.galvotia.hanxindemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 带标题的几页 Fragment。每次 notifyDataSetChanged 都重建各页；页码和数据由 fill 在页面的
 * onCreateView 之前给到。
 */
public abstract class PagesAdapter extends FragmentPagerAdapter {
    private final List<String> titles;

    protected PagesAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    /** 给第 position 页它的页码和数据 */
    protected abstract void fill(Fragment page, int position);

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the existing fragment for this position when the manager has one
        // and calls getItem only otherwise, so fill is the step both paths share.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        fill(page, position);
        return page;
    }
}
