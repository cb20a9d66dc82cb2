/*
 * Shows each DueBean as a due-list row with its title and create time. The time appears exactly as
 * the bean's string holds it, with no formatting.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.DueBean;

import java.util.List;

/**
 * 提醒消息列表：标题和时间。
 */
public class DueAdapter extends RowAdapter<DueBean> {
    public DueAdapter(Context context, List<DueBean> list) {
        super(context, list, R.layout.item_due_list);
    }

    @Override
    protected void bind(View row, DueBean item) {
        text(row, R.id.item_due_title, item.getTitle());
        text(row, R.id.item_due_time, item.getCreate_time());
    }
}
