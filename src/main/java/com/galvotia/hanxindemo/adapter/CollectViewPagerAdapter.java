package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galvotia.hanxindemo.bean.CollectBean;
import com.galvotia.hanxindemo.fragment.CollectFragment;

import java.util.List;

/**
 * 我的收藏的三个页面：商品、文章、视频，标题取自各 CollectBean。
 */
public class CollectViewPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;
    private List<CollectBean> list;

    public CollectViewPagerAdapter(FragmentManager fm, Activity activity, List<CollectBean> list) {
        super(fm);
        this.activity = activity;
        this.list = list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return new CollectFragment(activity);
    }

    // pages are rebuilt on every notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 页码和数据要在 onCreateView 之前给到
        CollectFragment fragment = (CollectFragment) super.instantiateItem(container, position);
        fragment.setPosition(position);
        fragment.setList(list);
        return fragment;
    }
}
