/*
 * Fills post-list rows for favorites. A non-null name marks a goods entry, which shows price and
 * sales; any other entry shows title and excerpt, and every row loads its image.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.CollectBeanTest;

import java.util.List;

/**
 * 收藏列表：商品显示名称、价格和销量，文章和视频显示标题和摘要。
 */
public class CollectFragmentAdapter extends RowAdapter<CollectBeanTest> {
    public CollectFragmentAdapter(Activity context, List<CollectBeanTest> list) {
        super(context, list, R.layout.item_post_list);
    }

    @Override
    protected void bind(View row, CollectBeanTest item) {
        if (item.getName() != null) {
            text(row, R.id.item_post_title, item.getName());
            // For price "12.5" and sales "30", the line reads "￥12.5    已售 30".
            text(row, R.id.item_post_text, "￥" + item.getPreferential_price() + "    已售 " + item.getSales_volume());
        } else {
            text(row, R.id.item_post_title, item.getTitle());
            text(row, R.id.item_post_text, item.getExcerpt());
        }
        image(row, R.id.item_post_img, item.getImage());
    }
}
