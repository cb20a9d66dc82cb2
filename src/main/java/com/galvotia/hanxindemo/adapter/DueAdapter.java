package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.DueBean;

import java.util.List;

/**
 * 提醒消息列表：标题和时间。
 */
public class DueAdapter extends BaseAdapter {
    private Context context;
    private List<DueBean> list;

    public DueAdapter(Context context, List<DueBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_due_list, parent, false);
        }
        DueBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_due_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.item_due_time)).setText(bean.getCreate_time());
        return convertView;
    }
}
