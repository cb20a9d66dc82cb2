/*
 * Shows saved delivery addresses as list rows, each with delete and edit controls. Delete posts
 * the stored user id, auth key and the address id to the delete endpoint. On a JSON status of
 * "200" it removes the bean from the list shared with the caller and refreshes the list. Edit
 * opens AddAddressActivity with the bean and a type of "update", then finishes the current
 * activity with a slide transition. Rows are recycled through a ViewHodler kept in each view's
 * tag.
 */
package com.galvotia.hanxindemo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.activity.AddAddressActivity;
import com.galvotia.hanxindemo.bean.AddressBean;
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

public class SelectAddressAdapter extends BaseAdapter {
	/**
	 * Typed as Activity rather than Context because the edit action calls finish and
	 * overridePendingTransition on it.
	 */
	private Activity mContext;
	private List<AddressBean> list;

	public SelectAddressAdapter(Activity mContext, List<AddressBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return list == null || list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A row is inflated only when no recycled view is offered, and its six child views are
		// cached in the holder.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_address_list, null);
			hodler.select = (ImageView) convertView
					.findViewById(R.id.item_select_address_select);
			hodler.del = (ImageView) convertView
					.findViewById(R.id.item_select_address_del);
			hodler.edit = (ImageView) convertView
					.findViewById(R.id.item_select_address_edit);
			hodler.name = (TextView) convertView
					.findViewById(R.id.item_select_address_name);
			hodler.phone = (TextView) convertView
					.findViewById(R.id.item_select_address_phone);
			hodler.address = (TextView) convertView
					.findViewById(R.id.item_select_address_address);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The final bean is captured by the delete and edit listeners below. Because they are set
		// again on every bind, a recycled row never acts on the bean it showed before.
		final AddressBean bean = list.get(position);
		hodler.select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		hodler.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = ApiUriUtils.ADDRESS_DEL_DETAIL;
				String uid = PreferencesUtil.getSharePreStr(mContext, "uid");
				String auth_key = PreferencesUtil.getSharePreStr(mContext,
						"auth_key");
				RequestParams params = new RequestParams();
				params.put("user_id", uid);
				params.put("auth_key", auth_key);
				// The server finds the address to delete by its id under the key
				// "receiptInformationId".
				params.put("receiptInformationId", bean.getId());
				LogUtil.Pay("receiptInformationId = " + bean.getId());
				AsyncHttpClient client = new AsyncHttpClient();
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String result = new String(bytes, "utf-8");
							JSONObject object = new JSONObject(result);
							// The JSON "status" field decides the outcome, not the HTTP code. Any
							// value other than "200" only shows the server's "info" text.
							if ("200".equals(object.optString("status"))) {
								Toast.makeText(mContext,
										object.optString("info"),
										Toast.LENGTH_LONG).show();
								// Removing the bean changes the caller's list too, and
								// notifyDataSetChanged redraws the remaining rows.
								list.remove(bean);
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext,
										object.optString("info"),
										Toast.LENGTH_LONG).show();
							}
						} catch (UnsupportedEncodingException e) {
							// Decode and parse errors are only logged: the row stays and no
							// message is shown.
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
							// Only a non-null error body reaches this point, and its "info" text
							// is shown as a toast.
							String result = new String(bytes, "utf-8");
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
		hodler.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole bean is sent under "bean", which requires AddressBean to be
				// Serializable, together with a "type" extra of "update".
				Intent intent = new Intent(mContext, AddAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				intent.putExtra("type", "update");
				mContext.startActivity(intent);
				// Because this activity finishes right after starting the edit screen, pressing
				// Back there does not return to this list.
				mContext.finish();
				// Called after startActivity and finish so that the custom slide animation applies
				// to this transition.
				mContext.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		hodler.name.setText(bean.getConsignee());
		hodler.phone.setText(bean.getConsignee_mobile());
		// The detail text comes first, followed by the address field, with no separator between
		// them.
		hodler.address.setText(bean.getConsignee_address_detail()
				+ bean.getConsignee_address());
		return convertView;
	}

	private class ViewHodler {
		private ImageView select;
		private ImageView del;
		private ImageView edit;
		private TextView name;
		private TextView phone;
		private TextView address;
	}
}
