/*
 * Binds each ConsultBean into a consult-list row: the name, the hospital and department joined by
 * two spaces, the signature text, and the portrait loaded by URL.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ConsultBean;

import java.util.List;

/**
 * 医生（咨询群）列表：头像、姓名、医院和科室、个人简介。
 */
public class ConsultAdapter extends RowAdapter<ConsultBean> {
    public ConsultAdapter(List<ConsultBean> list, Context context) {
        super(context, list, R.layout.item_consult_list);
    }

    @Override
    protected void bind(View row, ConsultBean item) {
        text(row, R.id.item_consult_name, item.getName());
        // A null field appears as the text "null" here, because string concatenation turns a null
        // reference into that word.
        text(row, R.id.item_consult_hospital, item.getHospital_name() + "  " + item.getDepartment_name());
        text(row, R.id.item_consult_text, item.getIndividual_signature());
        image(row, R.id.item_consult_img, item.getPortrait());
    }
}
