/*
 * Lets the user change the password or sign out. Signing out posts the stored uid and auth_key to
 * the logout URL. A success or a 401 clears the stored login, logs out of chat and finishes with
 * Const.PERSONAL_ACCOUNT; any other failure only shows a toast. A return from EditPasswordActivity
 * also signs out when the isLogin preference has become false.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galvotia.hanxindemo.DemoHelper;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

/**
 * 账号管理：修改密码、退出登录。
 */
public class AccountManagementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.account_management_title);
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("账号管理");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setLeftLayoutClickListener(this);
		findViewById(R.id.account_management_edit_password).setOnClickListener(this);
		findViewById(R.id.account_management_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			back();
			break;
		case R.id.account_management_edit_password:
			startActivityForResult(new Intent(this, EditPasswordActivity.class), Const.PERSONAL_EDIT_PASSWORD);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.account_management_logout:
			logout();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Every way out, signOut included, ends here, so the caller gets Const.PERSONAL_ACCOUNT
	 * whether or not the user signed out.
	 */
	private void back() {
		setResult(Const.PERSONAL_ACCOUNT);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 改过密码后要重新登录
		if (requestCode == Const.PERSONAL_EDIT_PASSWORD && !PreferencesUtil.getSharePreBoolean(this, "isLogin")) {
			signOut();
		}
	}

	private void logout() {
		RequestParams params = new RequestParams();
		params.put("user_id", PreferencesUtil.getSharePreStr(this, "uid"));
		params.put("auth_key", PreferencesUtil.getSharePreStr(this, "auth_key"));
		// The request is asynchronous; the screen stays open and usable until a reply arrives.
		new AsyncHttpClient().post(ApiUriUtils.LOGOUT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				LogUtil.AccountManage("logout status = " + statusCode);
				signOut();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				if (statusCode == 401) {
					// 登录已失效，本地照样退出
					signOut();
				} else {
					Toast.makeText(AccountManagementActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 清除登录信息，退出聊天，回到主页 */
	private void signOut() {
		// The values are cleared before the chat logout and before finishing, so the screen below
		// reads an empty uid and auth_key.
		PreferencesUtil.putSharePreBoolean(this, "isLogin", false);
		PreferencesUtil.putSharePreStr(this, "uid", "");
		PreferencesUtil.putSharePreStr(this, "auth_key", "");
		DemoHelper.getInstance().logout(false, null);
		back();
	}
}
