/*
 * Reuses the consult row layout for SubscribeBean results, filling in the name, the hospital with
 * its department, and the portrait.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.SubscribeBean;

import java.util.List;

/**
 * 搜到的可预约医生：头像、姓名、医院和科室。
 */
public class SubscribeAdapter extends RowAdapter<SubscribeBean> {
    public SubscribeAdapter(List<SubscribeBean> list, Context context) {
        super(context, list, R.layout.item_consult_list);
    }

    /**
     * The item_consult_text view is never set here, so it keeps whatever text the layout defines.
     */
    @Override
    protected void bind(View row, SubscribeBean item) {
        text(row, R.id.item_consult_name, item.getName());
        text(row, R.id.item_consult_hospital, item.getHospital_name() + "  " + item.getDepartment_name());
        image(row, R.id.item_consult_img, item.getPortrait());
    }
}
