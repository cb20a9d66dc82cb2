/*
 * Parses each HTTP reply as JSON and routes it by its status field. On success, "200" goes to the
 * subclass's onOk, and any other status shows the info text as a toast. On failure, "401" opens
 * the login screen and finishes the current activity. Subclasses supply only onOk.
 */
package com.galvotia.hanxindemo.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.galvotia.hanxindemo.activity.LoginActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 服务器回应：status 为 200 时交给 onOk，其他时提示 info；登录失效（401）时去登录页。
 */
public abstract class ReplyHandler extends AsyncHttpResponseHandler {
	private final Activity activity;

	public ReplyHandler(Activity activity) {
		this.activity = activity;
	}

	protected abstract void onOk(JSONObject reply) throws JSONException;

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		try {
			JSONObject reply = new JSONObject(new String(bytes, "utf-8"));
			// The status is compared as a string; a numeric 200 in the JSON still matches, because
			// optString converts it to text.
			if ("200".equals(reply.optString("status"))) {
				onOk(reply);
			} else {
				// A reply without info shows an empty toast, since optString falls back to "".
				Toast.makeText(activity, reply.optString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.printStackTrace(e);
		} catch (JSONException e) {
			// Parse errors, and any JSONException thrown from onOk, are only logged, and the user
			// sees nothing.
			LogUtil.printStackTrace(e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
		// With no body there is nothing to parse, so nothing is shown.
		if (bytes == null) {
			return;
		}
		try {
			JSONObject reply = new JSONObject(new String(bytes, "utf-8"));
			if ("401".equals(reply.optString("status"))) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
				activity.finish();
			} else {
				Toast.makeText(activity, reply.optString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.printStackTrace(e);
		} catch (JSONException e) {
			LogUtil.printStackTrace(e);
		}
	}
}
