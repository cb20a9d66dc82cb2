package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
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
 * 商品列表：图片、名称、价格和销量。
 */
public class OrderListFragmentAdapter extends BaseAdapter {
    private Activity context;
    private List<StoreGoodsBean> list;

    public OrderListFragmentAdapter(Activity context, List<StoreGoodsBean> list) {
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
        StoreGoodsBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_post_title)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.item_post_text))
                .setText("￥" + bean.getPreferential_price() + "    已售 " + bean.getSales_volume());
        ImgUtil.getImageLoder(context).displayImage(bean.getImg(),
                (ImageView) convertView.findViewById(R.id.item_post_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
