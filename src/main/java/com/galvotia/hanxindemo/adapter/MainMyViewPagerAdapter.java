/*
 * Pages over a fixed list of ready-made views. Each page adds its view to the container when
 * instantiated and removes it when destroyed, and the view itself serves as the page key.
 */
package com.galvotia.hanxindemo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主页的四个页面：首页、消息、商城、我的。
 */
public class MainMyViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public MainMyViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
