/*
 * Creates one new ShoppingListFragment per title through getItem. fill gives every page its
 * position and the same shared order list, so only the position differs between pages.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvotia.hanxindemo.bean.ShoppingListBean;
import com.galvotia.hanxindemo.fragment.ShoppingListFragment;

import java.util.List;

/**
 * 购物清单的两页：正在交易、交易历史。
 */
public class ShoppingListViewPagerAdapter extends PagesAdapter {
    private Activity activity;
    private List<ShoppingListBean> list;

    public ShoppingListViewPagerAdapter(FragmentManager fm, Activity activity, List<ShoppingListBean> list, List<String> titles) {
        super(fm, titles);
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return new ShoppingListFragment(activity);
    }

    @Override
    protected void fill(Fragment page, int position) {
        ((ShoppingListFragment) page).setPosition(position);
        ((ShoppingListFragment) page).setList(list);
    }
}
