package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;

import java.util.List;

/**
 * 搜索记录。
 */
public class SearchAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public SearchAdapter(List<String> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_birth_year2, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tempValue)).setText(list.get(position));
        return convertView;
    }
}
