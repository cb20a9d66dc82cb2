/*
 * Holds five platform labels in a fixed order. Each row layout is itself a TextView holding one
 * label, so a row's position identifies its platform.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;

import java.util.Arrays;

/**
 * 分享面板的五个平台，顺序与 SharePopupWindow.share 的位置一致。
 */
public class ShareAdapter extends RowAdapter<String> {
    public ShareAdapter(Context context) {
        super(context, Arrays.asList("微信收藏", "QQ空间", "微信好友", "朋友圈", "QQ"), R.layout.item_share);
    }

    @Override
    protected void bind(View row, String item) {
        ((TextView) row).setText(item);
    }
}
