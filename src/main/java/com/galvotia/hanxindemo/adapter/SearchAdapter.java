/*
 * Lists search history strings, one per row, each placed in the tempValue view of the
 * item_birth_year2 layout.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;

import java.util.List;

/**
 * 搜索记录。
 */
public class SearchAdapter extends RowAdapter<String> {
    public SearchAdapter(List<String> list, Context context) {
        super(context, list, R.layout.item_birth_year2);
    }

    @Override
    protected void bind(View row, String item) {
        text(row, R.id.tempValue, item);
    }
}
