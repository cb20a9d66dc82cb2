package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;

/**
 * 分享面板的五个平台，顺序与 SharePopupWindow.share 的位置一致。
 */
public class ShareAdapter extends BaseAdapter {
    private static final String[] NAMES = {"微信收藏", "QQ空间", "微信好友", "朋友圈", "QQ"};
    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        }
        ((TextView) convertView).setText(NAMES[position]);
        return convertView;
    }
}
