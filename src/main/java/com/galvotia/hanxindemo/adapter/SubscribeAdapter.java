package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.SubscribeBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 搜到的可预约医生：头像、姓名、医院和科室。
 */
public class SubscribeAdapter extends BaseAdapter {
    private List<SubscribeBean> list;
    private Context context;

    public SubscribeAdapter(List<SubscribeBean> list, Context context) {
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
        SubscribeBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_consult_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.item_consult_hospital))
                .setText(bean.getHospital_name() + "  " + bean.getDepartment_name());
        ImgUtil.getImageLoder(context).displayImage(bean.getPortrait(),
                (ImageView) convertView.findViewById(R.id.item_consult_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
