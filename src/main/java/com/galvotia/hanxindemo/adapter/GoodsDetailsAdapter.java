package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.fragment.GoodsDetailsFragment;

import java.util.List;

/**
 * 商品详情的两页：基本信息、商品描述。
 */
public class GoodsDetailsAdapter extends FragmentPagerAdapter {
    private Activity activity;
    private List<String> titles;
    private String mId;
    private StoreGoodsBean bean;

    public GoodsDetailsAdapter(FragmentManager fm, Activity activity, List<String> titles, String mId, StoreGoodsBean bean) {
        super(fm);
        this.activity = activity;
        this.titles = titles;
        this.mId = mId;
        this.bean = bean;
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
        return new GoodsDetailsFragment(activity);
    }

    // pages are rebuilt on every notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 页码、商品 id 和数据要在 onCreateView 之前给到
        GoodsDetailsFragment fragment = (GoodsDetailsFragment) super.instantiateItem(container, position);
        fragment.setPosition(position);
        fragment.setmId(mId);
        fragment.setBean(bean);
        return fragment;
    }
}
