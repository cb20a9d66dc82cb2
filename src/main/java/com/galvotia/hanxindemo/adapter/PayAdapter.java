/*
 * Binds each ShoppingCartBean into a post-list row: the commodity name, a price line built from
 * unit price, quantity and the bean's total, and the image.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;

import java.util.List;

/**
 * 要结算的商品：图片、名称、单价、数量和小计。
 */
public class PayAdapter extends RowAdapter<ShoppingCartBean> {
    public PayAdapter(Activity context, List<ShoppingCartBean> list) {
        super(context, list, R.layout.item_post_list);
    }

    @Override
    protected void bind(View row, ShoppingCartBean item) {
        text(row, R.id.item_post_title, item.getCommodity_name());
        // A price of "20", quantity of "3" and total of "60" give "￥20 × 3    小计 ￥60". The
        // subtotal is taken from the bean as given, not computed here.
        text(row, R.id.item_post_text, "￥" + item.getPrice() + " × " + item.getQuantity() + "    小计 ￥" + item.getTotal_price());
        image(row, R.id.item_post_img, item.getImage());
    }
}
