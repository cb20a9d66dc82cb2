/*
 * Lets the user pick a delivery address from a list handed in through the intent extra "list", and
 * turns a tap into a server request that makes that address the default. A reply with status "200"
 * finishes the screen with Const.STORE_SELECT_ADDRESS. The title bar's right button opens
 * AddAddressActivity for a result. Its return under Const.STORE_ADD_ADDRESS triggers getData,
 * which refetches the addresses, refills the same list object and posts message 0 to mHandler to
 * refresh the adapter. The list field is shared by the adapter, the item click handler and
 * getData, and both requests read uid and auth_key from preferences at call time.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.SelectAddressAdapter;
import com.galvotia.hanxindemo.bean.AddressBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends Activity implements
		View.OnClickListener {
	private EaseTitleBar titleBar;
	private ListView mList;
	private SelectAddressAdapter adapter;
	/**
	 * Address rows shown by the adapter; item positions from the ListView index into it, so it
	 * must stay in step with what is displayed.
	 */
	private List<AddressBean> list;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread.
	 * Message 0 is sent by getData after it refills list; initData has already set the adapter by
	 * then, so the notify branch is the one normally taken.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(adapter == null){
					adapter = new SelectAddressAdapter(SelectAddressActivity.this, list);
					mList.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		// initView must come first, because initData and initOnClick use the titleBar and mList it
		// finds.
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		titleBar.setLeftLayoutClickListener(this);
		titleBar.setRightLayoutClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		titleBar.setVisibility(View.VISIBLE,View.GONE,View.VISIBLE);
		titleBar.setTitle("选择收货地址");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setRightImageResource(R.mipmap.new_adress);
		// The caller must supply a serializable List<AddressBean> under "list"; the size log on
		// the next line needs it non-null, and this object is the one getData later clears and
		// refills.
		list = (List<AddressBean>) getIntent().getSerializableExtra("list");
		LogUtil.Address("list.size = " + list.size());
		// adapter is still null on this first pass from onCreate, so the adapter is built here
		// around list.
		if(adapter == null){
			adapter = new SelectAddressAdapter(this, list);
			mList.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String url = ApiUriUtils.ADDRESS_SET_DEFAULT;
				String uid = PreferencesUtil.getSharePreStr(SelectAddressActivity.this, "uid");
				String auth_key = PreferencesUtil.getSharePreStr(SelectAddressActivity.this, "auth_key");
				RequestParams params = new RequestParams();
				params.put("user_id", uid);
				params.put("auth_key", auth_key);
				// position comes straight from the ListView, so list must hold the row that was
				// tapped; its id picks the address the server marks as default.
				params.put("receiptInformationId", list.get(position).getId());
				LogUtil.Pay("user_id = " + uid);
				AsyncHttpClient client = new AsyncHttpClient();
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						try {
							String result = new String(responseBody,"utf-8");
							JSONObject object = new JSONObject(result);
							LogUtil.Pay("result = " + result);
							// optString gives "" when "status" is missing, so such a reply falls
							// to the else branch and shows the "info" text, which may itself be
							// empty.
							if("200".equals(object.optString("status"))){
								// Same result code as onBackPressed, so the caller sees a
								// successful pick and a back press alike.
								setResult(Const.STORE_SELECT_ADDRESS);
								finish();
								overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
							}else{
								Toast.makeText(SelectAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// no body when the request never reached the server
						if (responseBody == null) {
							// Nothing is shown to the user in that case.
							return;
						}
						try {
							String result = new String(responseBody,"utf-8");
							JSONObject object = new JSONObject(result);
							Toast.makeText(SelectAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
	}
	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.select_address_title);
		mList = (ListView) findViewById(R.id.select_address_mylist);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add-address request is handled, and resultCode is not checked, so returning
		// from AddAddressActivity by any path reloads the list.
		switch (requestCode) {
		case Const.STORE_ADD_ADDRESS:
			getData();
			break;

		default:
			break;
		}
	}
	private void getData() {
		String url = ApiUriUtils.ADDRESS_GET_DETAIL;
		String uid = PreferencesUtil.getSharePreStr(this, "uid");
		String auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		LogUtil.Pay("user_id = " + uid);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					String result = new String(responseBody,"utf-8");
					JSONObject object = new JSONObject(result);
					LogUtil.Pay("result = " + result);
					if("200".equals(object.optString("status"))){
						// A missing "data" object or "receiptInformationList" array throws here,
						// before list.clear(), and the JSONException catch only logs it.
						JSONObject data = object.getJSONObject("data");
						JSONArray array = data.getJSONArray("receiptInformationList");
						list.clear();// 新的地址到了才换掉旧的
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = (JSONObject) array.get(i);
							AddressBean bean = new AddressBean();
							// optString turns absent fields into "", so each bean gets empty
							// strings rather than nulls.
							String id = json.optString("id");
							String user_id = json.optString("user_id");
							String consignee = json.optString("consignee");
							String consignee_address = json.optString("consignee_address");
							String consignee_mobile = json.optString("consignee_mobile");
							String consignee_address_ids = json.optString("consignee_address_ids");
							String consignee_address_detail = json.optString("consignee_address_detail");
							String consignee_postal_code = json.optString("consignee_postal_code");
							bean.setId(id);
							bean.setUser_id(user_id);
							bean.setConsignee(consignee);
							bean.setConsignee_address(consignee_address);
							bean.setConsignee_mobile(consignee_mobile);
							bean.setConsignee_address_ids(consignee_address_ids);
							bean.setConsignee_address_detail(consignee_address_detail);
							bean.setConsignee_postal_code(consignee_postal_code);
							list.add(bean);
						}
						// An empty array still reaches here, leaving list empty and the ListView
						// blank after the notify.
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(SelectAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// no body when the request never reached the server
				if (responseBody == null) {
					return;
				}
				try {
					String result = new String(responseBody,"utf-8");
					JSONObject object = new JSONObject(result);
					Toast.makeText(SelectAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
				
			}
			
		};
		client.post(url, params, handler);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_layout:
			// The title-bar back button returns Const.STORE_GOODS_SHOPPING_CART, unlike the
			// hardware back key, which returns Const.STORE_SELECT_ADDRESS.
			setResult(Const.STORE_GOODS_SHOPPING_CART);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.right_layout:
			Intent intent3 = new Intent(this,AddAddressActivity.class);
			intent3.putExtra("type", "add");
			// The request code must match the case in onActivityResult for the list to be
			// refetched afterwards.
			startActivityForResult(intent3, Const.STORE_ADD_ADDRESS);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		setResult(Const.STORE_SELECT_ADDRESS);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
