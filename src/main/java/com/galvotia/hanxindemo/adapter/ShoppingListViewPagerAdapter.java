package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galvotia.hanxindemo.bean.ShoppingListBean;
import com.galvotia.hanxindemo.fragment.ShoppingListFragment;

import java.util.List;

/**
 * 购物清单的两页：正在交易、交易历史。
 */
public class ShoppingListViewPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;
    private List<ShoppingListBean> list;
    private List<String> titles;

    public ShoppingListViewPagerAdapter(FragmentManager fm, Activity activity, List<ShoppingListBean> list, List<String> titles) {
        super(fm);
        this.activity = activity;
        this.list = list;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return new ShoppingListFragment(activity);
    }

    // pages are rebuilt on every notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 页码和订单要在 onCreateView 之前给到
        ShoppingListFragment fragment = (ShoppingListFragment) super.instantiateItem(container, position);
        fragment.setPosition(position);
        fragment.setList(list);
        return fragment;
    }
}
