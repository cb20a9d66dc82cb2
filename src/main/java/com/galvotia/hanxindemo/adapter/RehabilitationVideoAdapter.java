/*
 * Binds each VideoBean into a post-list row with its title and excerpt, and loads the bean's url
 * into the image view as the cover.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.VideoBean;

import java.util.List;

/**
 * 康复视频列表：封面、标题、简介。
 */
public class RehabilitationVideoAdapter extends RowAdapter<VideoBean> {
    public RehabilitationVideoAdapter(Context context, List<VideoBean> list) {
        super(context, list, R.layout.item_post_list);
    }

    @Override
    protected void bind(View row, VideoBean item) {
        text(row, R.id.item_post_title, item.getTitle());
        text(row, R.id.item_post_text, item.getExcerpt());
        image(row, R.id.item_post_img, item.getUrl());
    }
}
