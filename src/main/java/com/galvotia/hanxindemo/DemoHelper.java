package com.galvotia.hanxindemo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天的帮助类：登出等。
 */
public class DemoHelper {
	private static DemoHelper instance;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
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
