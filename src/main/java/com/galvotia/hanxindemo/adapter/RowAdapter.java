/*
 * Serves as the base for list adapters whose rows all share one layout. getView inflates that
 * layout only when there is no convertView to reuse, then calls bind with the item at that
 * position. The text and image helpers look the target view up by id inside the row on every call.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 列表的一种行：每项用同一个行布局，由 bind 填上内容。
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> list;
    private final int layout;

    protected RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    /** 把一项填进行里 */
    protected abstract void bind(View row, T item);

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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Rows are recycled, so bind must set every view it fills; otherwise content from an
        // earlier item stays visible.
        bind(convertView, list.get(position));
        return convertView;
    }

    protected static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    protected void image(View row, int id, String url) {
        // The loading goes through ImgUtil's loader with its icon options, and the target
        // ImageView is found by id in this row.
        ImgUtil.getImageLoder(context).displayImage(url, (ImageView) row.findViewById(id), ImgUtil.getIconOptions());
    }
}
