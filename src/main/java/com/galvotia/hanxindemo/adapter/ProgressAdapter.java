/*
 * Shows a user's appointment records as list rows. Each row is filled from a ProgressBean, and
 * rows are recycled through a ViewHodler kept in the view's tag. The bean's status string sets the
 * label text, the label colour and whether the delete control is visible. Tapping that control
 * posts the stored user id, auth key and the record id to the cancel endpoint. When the JSON reply
 * carries status "200", the bean is removed from the list the adapter shares with its caller, and
 * the list view is refreshed.
 */
package com.galvotia.hanxindemo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ProgressBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, not copied, so a successful cancel also removes the bean from the list
	 * the caller passed in.
	 */
	private List<ProgressBean> list;

	public ProgressAdapter(Context mContext, List<ProgressBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so the list view stays empty
		// instead of throwing.
		return list == null || list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null when there is no data. Otherwise it goes straight to list.get, which throws
		// for a position outside the list.
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A row is inflated only when the list view has no recycled view to offer. The holder
		// caches the seven TextViews so that later binds skip findViewById.
		if (convertView == null) {
			hodler = new ViewHodler();
			// The null parent here is why the InflateParams lint warning is suppressed.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_progress_list, null);
			hodler.tip = (TextView) convertView
					.findViewById(R.id.item_progress_list_tip);
			hodler.time = (TextView) convertView
					.findViewById(R.id.item_progress_list_time);
			hodler.hospital = (TextView) convertView
					.findViewById(R.id.item_progress_list_hospital);
			hodler.doctor = (TextView) convertView
					.findViewById(R.id.item_progress_list_doctor);
			hodler.address = (TextView) convertView
					.findViewById(R.id.item_progress_list_address);
			hodler.department = (TextView) convertView
					.findViewById(R.id.item_progress_list_department);
			hodler.del = (TextView) convertView
					.findViewById(R.id.item_progress_list_del);
			convertView.setTag(hodler);

		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final ProgressBean bean = list.get(position);
		// Statuses are compared as strings. Only status "3" shows the delete control, while "1"
		// and "2" hide it, so only those rows can be cancelled from the list.
		if ("2".equals(bean.getStatus())) {
			hodler.tip.setText("预约失败");
			hodler.tip.setTextColor(Color.parseColor("#db2f42"));
			hodler.del.setVisibility(View.GONE);
		} else if ("3".equals(bean.getStatus())) {
			hodler.tip.setText("预约中");
			hodler.tip.setTextColor(Color.parseColor("#6ba898"));
			hodler.del.setVisibility(View.VISIBLE);
		} else if ("1".equals(bean.getStatus())) {
			hodler.tip.setText("预约成功");
			hodler.tip.setTextColor(Color.parseColor("#f678b0"));
			hodler.del.setVisibility(View.GONE);
		}
		hodler.time.setText(bean.getAppointment_time());
		hodler.hospital.setText(bean.getHospital_name());
		hodler.doctor.setText(bean.getDoctor_name());
		hodler.address.setText(bean.getHospital_address());
		hodler.department.setText(bean.getDepartment_name());
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position, so the captured bean always matches the row on screen.
		hodler.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = ApiUriUtils.CANCEL_APPOINTMENT_RECORD;
				// The credentials are read from shared preferences when the user clicks, not when
				// the row is bound.
				String uid = PreferencesUtil.getSharePreStr(mContext, "uid");
				String auth_key = PreferencesUtil.getSharePreStr(mContext,
						"auth_key");
				LogUtil.Progress("bean.getid = "+bean.getId());
				String appointmentRecordId = bean.getId();
				RequestParams params = new RequestParams();
				params.put("user_id", uid);
				params.put("auth_key", auth_key);
				params.put("appointmentRecordId", appointmentRecordId);
				AsyncHttpClient client = new AsyncHttpClient();
				// The handler is created inside the click on the UI thread, so its callbacks come
				// back on that thread, which Toast and notifyDataSetChanged need.
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String result = new String(bytes, "utf-8");
							LogUtil.Progress("result = "+result);
							JSONObject object = new JSONObject(result);
							// Success depends on the JSON "status" field, not on the HTTP code. A
							// 2xx reply with any other status only shows "info" and keeps the row.
							if ("200".equals(object.optString("status"))) {
								Toast.makeText(mContext,
										object.optString("info"),
										Toast.LENGTH_LONG).show();
								// Removing the bean shifts the later positions up by one, and
								// notifyDataSetChanged makes the list view rebind its visible
								// rows.
								list.remove(bean);
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext,
										object.optString("info"),
										Toast.LENGTH_LONG).show();
							}
						} catch (UnsupportedEncodingException e) {
							// A failure to decode or parse is only logged: no toast is shown and
							// the row stays.
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable error) {
						// no response body, e.g. when the network is unreachable
						if (bytes == null) {
							return;
						}
						try {
							// A non-null error body is read the same way as a success body, and
							// only its "info" text is shown.
							String result = new String(bytes, "utf-8");
							LogUtil.Progress("result = "+result);
							JSONObject object = new JSONObject(result);
							Toast.makeText(mContext, object.optString("info"),
									Toast.LENGTH_LONG).show();
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
					}
				};
				client.post(url, params, handler);
			}
		});
		return convertView;
	}

	private class ViewHodler {
		TextView tip;
		TextView time;
		TextView hospital;
		TextView doctor;
		TextView address;
		TextView department;
		TextView del;
	}
}
