package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 商城的热销商品格子：图片、名称、价格。
 */
public class StoreMyGridViewAdapter extends BaseAdapter {
    private List<StoreGoodsBean> list;
    private Context context;

    public StoreMyGridViewAdapter(List<StoreGoodsBean> list, Context context) {
        this.list = list;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_grid, parent, false);
        }
        StoreGoodsBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_store_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.item_store_price)).setText("￥" + bean.getPreferential_price());
        ImgUtil.getImageLoder(context).displayImage(bean.getImg(),
                (ImageView) convertView.findViewById(R.id.item_store_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
