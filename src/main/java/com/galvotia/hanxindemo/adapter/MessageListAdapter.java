/*
 * Shows exactly one row, for the single ConsultBean given. The row combines that bean with the
 * chat conversation whose id is the bean's group_id: the group name, a preview line, the unread
 * count and the group portrait.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ConsultBean;

import java.util.Collections;
import java.util.List;

/**
 * 消息页：我的医生群，显示群名、医生、最后一条消息和未读数。
 */
public class MessageListAdapter extends RowAdapter<ConsultBean> {
    public MessageListAdapter(ConsultBean bean, Context context) {
        super(context, Collections.singletonList(bean), R.layout.item_message_list);
    }

    @Override
    protected void bind(View row, ConsultBean item) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(item.getGroup_id());
        List<EMMessage> messages = conversation.getAllMessages();
        int unread = conversation.getUnreadMsgCount();
        text(row, R.id.item_message_name, item.getGroup_name());
        // With no messages yet, the preview falls back to the doctor's name and hospital.
        // Otherwise it shows the text of the last entry in getAllMessages.
        text(row, R.id.item_message_text, messages.isEmpty()
                ? item.getName() + "  " + item.getHospital_name() : messages.get(messages.size() - 1).getText());
        text(row, R.id.item_message_count, String.valueOf(unread));
        // INVISIBLE, rather than GONE, keeps the badge's space, so the row layout does not shift
        // when the count drops to zero.
        row.findViewById(R.id.item_message_count).setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
        image(row, R.id.item_message_img, item.getGroup_portrait());
    }
}
