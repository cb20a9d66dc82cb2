/*
 * Binds each StoreGoodsBean into a grid cell with its name, its preferential price prefixed by ￥,
 * and its img as the picture. No sales volume is shown.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;

import java.util.List;

/**
 * 商城的热销商品格子：图片、名称、价格。
 */
public class StoreMyGridViewAdapter extends RowAdapter<StoreGoodsBean> {
    public StoreMyGridViewAdapter(List<StoreGoodsBean> list, Context context) {
        super(context, list, R.layout.item_store_grid);
    }

    @Override
    protected void bind(View row, StoreGoodsBean item) {
        text(row, R.id.item_store_name, item.getName());
        text(row, R.id.item_store_price, "￥" + item.getPreferential_price());
        image(row, R.id.item_store_img, item.getImg());
    }
}
