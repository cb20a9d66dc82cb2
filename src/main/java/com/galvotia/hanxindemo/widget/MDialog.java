/*
 * Dialog whose back key hides it rather than dismissing it, so the same instance can be shown
 * again. An inner receiver hides it on a close-system-dialogs broadcast whose reason is "homekey",
 * then unregisters itself through the window's context.
 */
package com.galvotia.hanxindemo.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import com.galvotia.hanxindemo.util.LogUtil;

public class MDialog extends Dialog {
	
	private CloseSystemDialogsReceiver mCloseSystemDialogsReceiver;
	private Window mWindow;

	public MDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public void onBackPressed() {
		LogUtil.history("mDialog");
		// hide() keeps the dialog attached, unlike dismiss().
		hide();
	}

	private class CloseSystemDialogsReceiver extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.history(SYSTEM_DIALOG_REASON_HOME_KEY);
			String action = intent.getAction();
			// Other actions, and close broadcasts with any other reason, are ignored.
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					LogUtil.history("homekey隐藏");
					hide();
					// Unregisters after the first home-key hide, so later broadcasts no longer
					// reach this receiver.
					mWindow.getContext().unregisterReceiver(mCloseSystemDialogsReceiver);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
