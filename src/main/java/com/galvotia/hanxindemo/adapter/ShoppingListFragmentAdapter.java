/*
 * Binds each ShoppingListBean for ongoing orders: the order id, the actual price, an in-progress
 * status line with the seller phone, and the first entry of getOrders loaded as the picture.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShoppingListBean;

import java.util.List;

/**
 * 正在交易的订单：订单号、金额、商品图片和客服电话。
 */
public class ShoppingListFragmentAdapter extends RowAdapter<ShoppingListBean> {
    public ShoppingListFragmentAdapter(Activity context, List<ShoppingListBean> list) {
        super(context, list, R.layout.item_shopping_list);
    }

    @Override
    protected void bind(View row, ShoppingListBean item) {
        text(row, R.id.item_shopping_list_order, "订单号：" + item.getOrder_id());
        text(row, R.id.item_shopping_list_price, "￥" + item.getActual_price());
        text(row, R.id.item_shopping_list_status, "交易中    客服电话 " + item.getOrder_sell_phone());
        // An empty orders list passes null as the image address instead of reading index 0, which
        // would throw.
        image(row, R.id.item_shopping_list_img, item.getOrders().isEmpty() ? null : item.getOrders().get(0));
    }
}
