package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.HealthBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 健康宣教文章列表：图片、标题、摘要。
 */
public class HealthEducationAdapter extends BaseAdapter {
    private Context context;
    private List<HealthBean> list;

    public HealthEducationAdapter(Context context, List<HealthBean> list) {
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
        HealthBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_post_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.item_post_text)).setText(bean.getExcerpt());
        ImgUtil.getImageLoder(context).displayImage(bean.getUrl(),
                (ImageView) convertView.findViewById(R.id.item_post_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
