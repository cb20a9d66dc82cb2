package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 医生（咨询群）列表：头像、姓名、医院和科室、个人简介。
 */
public class ConsultAdapter extends BaseAdapter {
    private List<ConsultBean> list;
    private Context context;

    public ConsultAdapter(List<ConsultBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consult_list, parent, false);
        }
        ConsultBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_consult_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.item_consult_hospital))
                .setText(bean.getHospital_name() + "  " + bean.getDepartment_name());
        ((TextView) convertView.findViewById(R.id.item_consult_text)).setText(bean.getIndividual_signature());
        ImgUtil.getImageLoder(context).displayImage(bean.getPortrait(),
                (ImageView) convertView.findViewById(R.id.item_consult_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
