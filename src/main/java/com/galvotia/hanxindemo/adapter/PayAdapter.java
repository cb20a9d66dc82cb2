package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 要结算的商品：图片、名称、单价、数量和小计。
 */
public class PayAdapter extends BaseAdapter {
    private Activity context;
    private List<ShoppingCartBean> list;

    public PayAdapter(Activity context, List<ShoppingCartBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_list, parent, false);
        }
        ShoppingCartBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_post_title)).setText(bean.getCommodity_name());
        ((TextView) convertView.findViewById(R.id.item_post_text)).setText(
                "￥" + bean.getPrice() + " × " + bean.getQuantity() + "    小计 ￥" + bean.getTotal_price());
        ImgUtil.getImageLoder(context).displayImage(bean.getImage(),
                (ImageView) convertView.findViewById(R.id.item_post_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
