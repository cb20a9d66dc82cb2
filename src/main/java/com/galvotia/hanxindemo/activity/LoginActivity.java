/*
 * Signs a user in with a mobile number and a password in two stages. The first stage POSTs them to
 * the app's login API. On a status "200" reply, the second stage logs in to the Easemob chat
 * server with the uid and hx_password from the reply's data object. Only when both stages succeed
 * are the profile fields written to shared preferences, with isLogin set true, and MainActivity
 * opened. The submit button is disabled while a request is running, and every failure path that
 * shows a message enables it again so the user can retry. Back and the title bar's left button
 * also go to MainActivity.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.AES256Encryption;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EaseTitleBar titleBar;
	private EditText phone, password;
	private TextView submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		titleBar = (EaseTitleBar) findViewById(R.id.login_title);
		phone = (EditText) findViewById(R.id.login_phone);
		password = (EditText) findViewById(R.id.login_password);
		submit = (TextView) findViewById(R.id.login_submit);
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("登录");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setLeftLayoutClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			backToMain();
			break;
		case R.id.login_submit:
			// The phone number is trimmed before the empty check, so input of only spaces counts
			// as missing. The password is checked and sent untrimmed, exactly as typed.
			if ("".equals(phone.getText().toString().trim())) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password.getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				login();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToMain();
	}

	/**
	 * Used both for cancelling and after a successful login. It opens MainActivity, closes this
	 * screen and plays the slide-right transition.
	 */
	private void backToMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void login() {
		RequestParams params = new RequestParams();
		params.put("mobile", phone.getText().toString().trim());
		try {
			// The password is encrypted before it is sent. If encryption throws, the error is
			// logged and no request goes out; the button is still enabled because it has not been
			// disabled yet at this point.
			params.put("password", new AES256Encryption().encrypt(password.getText().toString()));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return;
		}
		params.put("user_type", "1");
		// Disabled before posting so that repeated taps do not send duplicate logins.
		submit.setEnabled(false);
		new AsyncHttpClient().post(ApiUriUtils.LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Login("result = " + result);
					JSONObject json = new JSONObject(result);
					// Read with optString, so a numeric 200 and the string "200" both match. Any
					// other status shows the server's "info" text.
					if ("200".equals(json.optString("status"))) {
						// getJSONObject throws if "data" is absent. That JSONException is caught
						// below and only logged.
						loginChat(json.getJSONObject("data"));
					} else {
						submit.setEnabled(true);
						Toast.makeText(LoginActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				submit.setEnabled(true);
				// A null body means no response arrived at all, so a generic network message is
				// shown instead of parsing.
				if (bytes == null) {
					Toast.makeText(LoginActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// An error reply with a body is expected to be JSON carrying an "info"
					// message. It is shown to the user as a toast.
					JSONObject json = new JSONObject(new String(bytes, "utf-8"));
					Toast.makeText(LoginActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * 登录环信；成功后记下登录信息，回到主页。
	 */
	private void loginChat(final JSONObject user) {
		// The chat login uses uid and hx_password from the first reply. Both callbacks hand their
		// work to runOnUiThread because they touch views and start an activity.
		EMChatManager.getInstance().login(user.optString("uid"), user.optString("hx_password"), new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Saving happens only here, so isLogin becomes true only after both the
						// app login and the chat login have succeeded.
						saveUser(user);
						backToMain();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						submit.setEnabled(true);
						Toast.makeText(LoginActivity.this, "登录聊天服务器失败：" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			// Progress reports are ignored; only the final success or error matters.
			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Copies the login reply's profile into shared preferences under fixed keys. For example, uid
	 * and auth_key are read back by ProgressActivity, ShoppingCartActivity and VideoActivity to
	 * sign their requests. Because optString returns "" for an absent field, a missing field is
	 * stored as an empty string. isLogin is written last.
	 */
	private void saveUser(JSONObject user) {
		PreferencesUtil.putSharePreStr(this, "uid", user.optString("uid"));
		PreferencesUtil.putSharePreStr(this, "auth_key", user.optString("auth_key"));
		PreferencesUtil.putSharePreStr(this, "personal_name", user.optString("name"));
		PreferencesUtil.putSharePreStr(this, "personal_img", user.optString("portrait"));
		PreferencesUtil.putSharePreStr(this, "personal_sex", user.optString("sex"));
		PreferencesUtil.putSharePreStr(this, "personal_age", user.optString("age"));
		PreferencesUtil.putSharePreStr(this, "personal_job", user.optString("job"));
		PreferencesUtil.putSharePreStr(this, "personal_note", user.optString("individual_signature"));
		PreferencesUtil.putSharePreStr(this, "personal_group_no_name", user.optString("group_no_name"));
		PreferencesUtil.putSharePreStr(this, "city_id", user.optString("city_id"));
		PreferencesUtil.putSharePreStr(this, "area_id", user.optString("area_id"));
		PreferencesUtil.putSharePreStr(this, "hospital_id", user.optString("hospital_id"));
		PreferencesUtil.putSharePreStr(this, "department_id", user.optString("department_id"));
		PreferencesUtil.putSharePreStr(this, "appointment_data", user.optString("appointment_data"));
		PreferencesUtil.putSharePreBoolean(this, "isLogin", true);
	}
}
