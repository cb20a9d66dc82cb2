/*
 * Keeps one shared helper that records group owners' answers to join requests, and passes
 * notifier, activity and logout calls on to the chat libraries. registerGroupAndContactListener
 * installs a single listener. Both of its callbacks go through save, which writes an InviteMessage
 * row and then sends a local broadcast. Saving uses EaseUI's current top activity as its context.
 */
package com.galvotia.hanxindemo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.galvotia.hanxindemo.bean.InviteMessage;
import com.galvotia.hanxindemo.db.InviteMessgeDao;

import main.java.com.easemob.easeui.controller.EaseUI;
import main.java.com.easemob.easeui.model.EaseNotifier;

/**
 * 环信聊天的帮助类：群申请结果的记录和通知、新消息提醒、前台页面、登出。
 */
public class DemoHelper {
	private static DemoHelper instance;
	private GroupChangeListener groupChangeListener;

	/**
	 * Synchronized, so two threads calling for the first time at once still share one instance.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 监听群主对入群申请的答复：存进本地消息表，再发本地广播 "action_group_changed"。
	 */
	public void registerGroupAndContactListener() {
		// A second call returns here, so the group manager never holds two of these listeners and
		// each reply is stored once.
		if (groupChangeListener != null) {
			return;
		}
		groupChangeListener = new GroupChangeListener() {
			@Override
			public void onApplicationAccept(String groupId, String groupName, String accepter) {
				save(accepter, groupName, null, InviteMessage.InviteMesageStatus.BEAGREED);
			}

			@Override
			public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
				save(decliner, groupName, reason, InviteMessage.InviteMesageStatus.BEREFUSED);
			}
		};
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
	}

	private void save(String from, String groupName, String reason, InviteMessage.InviteMesageStatus status) {
		Activity activity = EaseUI.getInstance().getTopActivity();
		// With no activity on top, the reply is dropped: nothing is saved and no broadcast goes
		// out.
		if (activity == null) {
			return;
		}
		InviteMessage message = new InviteMessage();
		message.setFrom(from);
		message.setGroupName(groupName);
		message.setReason(reason);
		message.setStatus(status);
		new InviteMessgeDao(activity).saveMessage(message);
		// Sent after the save, so a receiver that reloads the table already sees the new row.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_group_changed"));
	}

	public EaseNotifier getNotifier() {
		return EaseUI.getInstance().getNotifier();
	}

	public void pushActivity(Activity activity) {
		EaseUI.getInstance().pushActivity(activity);
	}

	public void popActivity(Activity activity) {
		EaseUI.getInstance().popActivity(activity);
	}

	/**
	 * 退出聊天服务器。
	 * @param unbindDeviceToken 是否解绑推送（本应用没有用到设备推送令牌）
	 * @param callback 可以为 null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
