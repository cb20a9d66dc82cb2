/*
 * Lists the signed-in user's appointment records. On creation it posts the stored uid and auth_key
 * to the appointment-record API. Each entry of data.appointmentRecordList becomes a ProgressBean,
 * and the beans are shown through a ProgressAdapter. Leaving sets the result code
 * Const.PERSONAL_PROGRESS for the caller.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.ProgressAdapter;
import com.galvotia.hanxindemo.bean.ProgressBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.util.ReplyHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

/**
 * 预约进度：我的预约记录，预约中的可以取消。
 */
public class ProgressActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	/**
	 * Filled only by the single getData call made from onCreate, so rows are appended once and the
	 * list is never cleared.
	 */
	private List<ProgressBean> list = new ArrayList<ProgressBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.progress_title);
		listView = (ListView) findViewById(R.id.progress_mylist);
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("预约进度");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setLeftLayoutClickListener(this);
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("user_id", PreferencesUtil.getSharePreStr(this, "uid"));
		params.put("auth_key", PreferencesUtil.getSharePreStr(this, "auth_key"));
		new AsyncHttpClient().post(ApiUriUtils.APPOINTMENT_RECORD, params, new ReplyHandler(this) {
			@Override
			protected void onOk(JSONObject reply) throws JSONException {
				// getJSONObject and getJSONArray throw if "data" or the list is absent, and onOk
				// declares that exception. Inside an entry, a missing field becomes "" through
				// optString.
				JSONArray array = reply.getJSONObject("data").getJSONArray("appointmentRecordList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ProgressBean bean = new ProgressBean();
					bean.setId(json.optString("id"));
					bean.setStatus(json.optString("status"));
					bean.setAppointment_time(json.optString("appointment_time"));
					bean.setHospital_name(json.optString("hospital_name"));
					bean.setDoctor_name(json.optString("doctor_name"));
					bean.setHospital_address(json.optString("hospital_address"));
					bean.setDepartment_name(json.optString("department_name"));
					list.add(bean);
				}
				// The adapter is attached only after every entry has been added. With an empty
				// array, it is attached over an empty list and shows no rows.
				listView.setAdapter(new ProgressAdapter(ProgressActivity.this, list));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The caller receives PERSONAL_PROGRESS whichever way the user leaves, by the back key or
		// by the title bar button.
		setResult(Const.PERSONAL_PROGRESS);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
