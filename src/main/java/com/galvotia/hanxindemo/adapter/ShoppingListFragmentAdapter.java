package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShoppingListBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 正在交易的订单：订单号、金额、商品图片和客服电话。
 */
public class ShoppingListFragmentAdapter extends BaseAdapter {
    private Activity context;
    private List<ShoppingListBean> list;

    public ShoppingListFragmentAdapter(Activity context, List<ShoppingListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_list, parent, false);
        }
        ShoppingListBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_shopping_list_order)).setText("订单号：" + bean.getOrder_id());
        ((TextView) convertView.findViewById(R.id.item_shopping_list_price)).setText("￥" + bean.getActual_price());
        ((TextView) convertView.findViewById(R.id.item_shopping_list_status)).setText("交易中    客服电话 " + bean.getOrder_sell_phone());
        ImgUtil.getImageLoder(context).displayImage(bean.getOrders().isEmpty() ? null : bean.getOrders().get(0),
                (ImageView) convertView.findViewById(R.id.item_shopping_list_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
