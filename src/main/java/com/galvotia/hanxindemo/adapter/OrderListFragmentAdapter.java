/*
 * Binds each StoreGoodsBean into a post-list row with its name, preferential price and sales
 * volume, and loads its img as the picture.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;

import java.util.List;

/**
 * 商品列表：图片、名称、价格和销量。
 */
public class OrderListFragmentAdapter extends RowAdapter<StoreGoodsBean> {
    public OrderListFragmentAdapter(Activity context, List<StoreGoodsBean> list) {
        super(context, list, R.layout.item_post_list);
    }

    @Override
    protected void bind(View row, StoreGoodsBean item) {
        text(row, R.id.item_post_title, item.getName());
        // A price of "9.9" with sales of "120" reads "￥9.9    已售 120".
        text(row, R.id.item_post_text, "￥" + item.getPreferential_price() + "    已售 " + item.getSales_volume());
        image(row, R.id.item_post_img, item.getImg());
    }
}
