package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.util.ImgUtil;

import java.util.List;

/**
 * 消息页：我的医生群，显示群名、医生、最后一条消息和未读数。
 */
public class MessageListAdapter extends BaseAdapter {
    private ConsultBean bean;
    private Context context;

    public MessageListAdapter(ConsultBean bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return bean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(bean.getGroup_id());
        List<EMMessage> messages = conversation.getAllMessages();
        int unread = conversation.getUnreadMsgCount();
        ((TextView) convertView.findViewById(R.id.item_message_name)).setText(bean.getGroup_name());
        ((TextView) convertView.findViewById(R.id.item_message_text)).setText(messages.isEmpty()
                ? bean.getName() + "  " + bean.getHospital_name() : messages.get(messages.size() - 1).getText());
        TextView count = (TextView) convertView.findViewById(R.id.item_message_count);
        count.setText(String.valueOf(unread));
        count.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
        ImgUtil.getImageLoder(context).displayImage(bean.getGroup_portrait(),
                (ImageView) convertView.findViewById(R.id.item_message_img), ImgUtil.getIconOptions());
        return convertView;
    }
}
