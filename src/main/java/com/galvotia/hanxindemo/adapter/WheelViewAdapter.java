/*
 * Declares what a scrolling item view asks of its data: an item count, a view per index or an
 * empty one (both able to reuse convertView), and observer registration for change notices.
 */
package com.galvotia.hanxindemo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    /**
     * 获取数量
     */
    int getItemsCount();

    /**
     * 获取view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空的view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
