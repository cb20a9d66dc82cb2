package com.galvotia.hanxindemo.fragment;

import main.java.com.easemob.easeui.ui.EaseChatFragment;

/**
 * 群聊界面，用 EaseUI 的聊天界面。
 */
public class ChatFragment extends EaseChatFragment {
}
