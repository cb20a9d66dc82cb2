/*
 * Binds each HealthBean into a post-list row. The title and excerpt go to the two text views.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.HealthBean;

import java.util.List;

/**
 * 健康宣教文章列表：图片、标题、摘要。
 */
public class HealthEducationAdapter extends RowAdapter<HealthBean> {
    public HealthEducationAdapter(Context context, List<HealthBean> list) {
        super(context, list, R.layout.item_post_list);
    }

    @Override
    protected void bind(View row, HealthBean item) {
        text(row, R.id.item_post_title, item.getTitle());
        text(row, R.id.item_post_text, item.getExcerpt());
        // The bean's url field is what gets loaded as the row picture.
        image(row, R.id.item_post_img, item.getUrl());
    }
}
