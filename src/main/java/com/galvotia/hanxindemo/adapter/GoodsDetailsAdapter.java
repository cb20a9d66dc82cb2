/*
 * Gives the goods detail pager one new GoodsDetailsFragment per title. Every page receives its own
 * position plus the same id and StoreGoodsBean through fill, so only the position tells the pages
 * apart.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.fragment.GoodsDetailsFragment;

import java.util.List;

/**
 * 商品详情的两页：基本信息、商品描述。
 */
public class GoodsDetailsAdapter extends PagesAdapter {
    private Activity activity;
    private String mId;
    private StoreGoodsBean bean;

    public GoodsDetailsAdapter(FragmentManager fm, Activity activity, List<String> titles, String mId, StoreGoodsBean bean) {
        super(fm, titles);
        this.activity = activity;
        this.mId = mId;
        this.bean = bean;
    }

    @Override
    public Fragment getItem(int position) {
        return new GoodsDetailsFragment(activity);
    }

    /**
     * This runs on every instantiation, so a fragment that is restored rather than created gets
     * these values again.
     */
    @Override
    protected void fill(Fragment page, int position) {
        GoodsDetailsFragment fragment = (GoodsDetailsFragment) page;
        fragment.setPosition(position);
        fragment.setmId(mId);
        fragment.setBean(bean);
    }
}
