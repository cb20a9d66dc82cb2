/*
 * Makes one page per CollectBean, titled by that bean's title, so the page count equals the list
 * size. Each page is a new CollectFragment, and fill gives it its position and the whole list.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvotia.hanxindemo.bean.CollectBean;
import com.galvotia.hanxindemo.fragment.CollectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏的三页：商品、文章、视频，标题取自各 CollectBean。
 */
public class CollectViewPagerAdapter extends PagesAdapter {
    private Activity activity;
    private List<CollectBean> list;

    public CollectViewPagerAdapter(FragmentManager fm, Activity activity, List<CollectBean> list) {
        super(fm, titles(list));
        this.activity = activity;
        this.list = list;
    }

    /**
     * Copies the titles in list order, so page i carries the title of list.get(i). A null title is
     * kept as it is.
     */
    private static List<String> titles(List<CollectBean> list) {
        List<String> titles = new ArrayList<String>();
        for (CollectBean bean : list) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    @Override
    public Fragment getItem(int position) {
        return new CollectFragment(activity);
    }

    @Override
    protected void fill(Fragment page, int position) {
        ((CollectFragment) page).setPosition(position);
        ((CollectFragment) page).setList(list);
    }
}
