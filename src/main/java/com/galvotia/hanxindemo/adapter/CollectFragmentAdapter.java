package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.CollectBeanTest;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 收藏列表：商品显示名称、价格和销量，文章和视频显示标题和摘要。
 */
public class CollectFragmentAdapter extends BaseAdapter {
    private Activity context;
    private List<CollectBeanTest> list;

    public CollectFragmentAdapter(Activity context, List<CollectBeanTest> list) {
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
        CollectBeanTest bean = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.item_post_title);
        TextView text = (TextView) convertView.findViewById(R.id.item_post_text);
        if (bean.getName() != null) {
            title.setText(bean.getName());
            text.setText("￥" + bean.getPreferential_price() + "    已售 " + bean.getSales_volume());
        } else {
            title.setText(bean.getTitle());
            text.setText(bean.getExcerpt());
        }
        ImgUtil.getImageLoder(context).displayImage(bean.getImage(),
                (ImageView) convertView.findViewById(R.id.item_post_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
