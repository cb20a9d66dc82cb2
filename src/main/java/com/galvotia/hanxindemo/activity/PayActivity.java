/*
 * Checkout screen that takes the cart items passed in the intent extra "bean", loads the user's
 * shipping addresses and shows the default one, then creates an order and hands it to the Alipay
 * or WeChat payment SDK. Every server call is an asynchronous post whose result reaches mHandler
 * as a Message keyed by a what-code, so payment is a chain of steps. For Alipay, createOrder posts
 * 1, code 1 calls OrderSign, which posts 3, and code 3 runs PayTask on a worker thread, which
 * posts SDK_PAY_FLAG. For WeChat, createOrder posts 2, which starts WXProvider, and a signature
 * fetched through OrderSign with id 2 arrives as 6 and is sent through IWXAPI. uid, auth_key and
 * the WeChat order id sit in static fields so the static send() query can reach the last WeChat
 * order. initView must run before initData and initOnClick because both use the views it looks up.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.PayAdapter;
import com.galvotia.hanxindemo.alipy.PayResult;
import com.galvotia.hanxindemo.bean.AddressBean;
import com.galvotia.hanxindemo.bean.PayObject;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.wxapi.Util;
import com.galvotia.hanxindemo.wxapi.WXProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {
	private EaseTitleBar titleBar;
	private ListView myList;
	private TextView name, phone, address;
	private LinearLayout select_address, add_address, zhifubao, weixin, pay_ll;
	private List<ShoppingCartBean> shoppingCartBeen;
	private List<AddressBean> list;
	private static PayActivity activity;
	/**
	 * Static so that send(), which has no instance, can read wechat_prepay_id; uid and auth_key
	 * are overwritten from preferences on each initData.
	 */
	private static String uid, auth_key, wechat_prepay_id;
	private PayAdapter adapter;
	/**
	 * Order id from createOrder on the Alipay path, stored when message 1 arrives.
	 */
	private String alipy_prepay_id;
	private IWXAPI api;
	/**
	 * What-code for the Alipay result message; it must stay distinct from 0, 1, 2, 3 and 6 used by
	 * the other cases.
	 */
	private static final int SDK_PAY_FLAG = 4;

	/**
	 * Created on the UI thread during field initialisation, so it runs on the main looper and
	 * every case may touch views; the worker thread in pay() reaches the UI only through messages
	 * posted here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 from getData: each address whose is_default is "1" overwrites the
				// three fields, so with several defaults the last one wins and with none the
				// fields keep their previous text.
				for (int i = 0; i < list.size(); i++) {
					if ("1".equals(list.get(i).getIs_default())) {
						name.setText(list.get(i).getConsignee());
						phone.setText(list.get(i).getConsignee_mobile());
						// Detail comes first and the two parts are joined with no separator.
						address.setText(list.get(i)
								.getConsignee_address_detail()
								+ list.get(i).getConsignee_address());
					}
				}
				break;
			case 6:// 微信
				// Message 6 carries the sign object that OrderSign fetched with id 2.
				JSONObject JSON = (JSONObject) msg.obj;
				WeChat(JSON);
				break;
			case 1:
				// Message 1 carries the order_id from createOrder; asking for an Alipay signature
				// continues the chain with message 3.
				alipy_prepay_id = (String) msg.obj;
				LogUtil.Pay("支付宝------prepay_id = " + alipy_prepay_id);
				OrderSign(alipy_prepay_id, 1);
				break;
			case 2:// 微信
				String prepay_id = (String) msg.obj;
				// Kept statically so WeChat and send() use this same order id later.
				wechat_prepay_id = prepay_id;
				LogUtil.Pay("微信------prepay_id = " + prepay_id);
				PayObject object = new PayObject();
				// One item uses its own name and total; several items get a generic name and the
				// sum of their totals, e.g. totals "10.5" and "4.5" give "15.0". A total that is
				// not numeric makes Double.valueOf throw NumberFormatException.
				if (shoppingCartBeen.size() == 1) {
					object.setBody(shoppingCartBeen.get(0).getCommodity_name());
					object.setName(shoppingCartBeen.get(0).getCommodity_name());
					object.setPrice(shoppingCartBeen.get(0).getTotal_price());
				} else {
					object.setBody("妇产新在线商品");
					object.setName("妇产新在线商品");
					Double price = 0.0;
					for (int i = 0; i < shoppingCartBeen.size(); i++) {
						price = price
								+ Double.valueOf(shoppingCartBeen.get(i).getTotal_price());
					}
					object.setPrice("" + price);
				}
				object.setOrderNo(prepay_id);
				// WeChat payment is started here from the order id alone, without a call to
				// OrderSign.
				WXProvider provider = new WXProvider(PayActivity.this, object);
				provider.pay();
				MainActivity.getShoppingCartSize();
				break;
			case 3:// 调起支付宝支付
				String payInfo = (String) msg.obj;
				LogUtil.Pay("------payInfo = " + payInfo);
				pay(payInfo);
				break;
			case SDK_PAY_FLAG:
				// The cart count on MainActivity is refreshed whatever the payment status turns
				// out to be.
				MainActivity.getShoppingCartSize();
				// PayResult splits the raw string returned by PayTask.pay into its status and
				// result parts.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				LogUtil.Pay("---------------resultInfo = " + resultInfo);
				String resultStatus = payResult.getResultStatus();
				LogUtil.Pay("---------------resultStatus = " + resultStatus);
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else if (TextUtils.equals(resultStatus, "8000")) { // “8000”代表支付结果确认中
					Toast.makeText(PayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else { // 其他值判断为支付失败
					// Any other status closes the screen without a message.
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				break;
			default:
				break;
			}
		};
	};

	// 调起支付宝支付
	private void pay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread, and its
		// result goes back to the main thread as SDK_PAY_FLAG.
		Thread payThread = new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				String result = alipay.pay(payInfo);
				String vresion = alipay.getVersion();
				LogUtil.Pay("result = " + result);
				LogUtil.Pay("vresion = " + vresion);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});
		payThread.start();
	}

	// 微信
	private void WeChat(JSONObject json) {
		// Builds a PayReq from the sign object: partner id, package, nonce, timestamp and sign
		// come from the JSON, while the prepay id is the one stored by message 2; keys missing
		// from the JSON become empty strings through optString.
		try {
			if (null != json) {
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_APP_ID";
				req.partnerId = json.optString("partnerid");
				req.prepayId = wechat_prepay_id;
				req.packageValue = json.optString("package");
				req.nonceStr = json.optString("noncestr");
				req.timeStamp = json.optString("timestamp");
				Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
				req.sign = json.optString("sign");
				req.extData = "app data";
				// The app id is registered with the IWXAPI created in onCreate before sendReq
				// hands the request to WeChat; the screen then closes without waiting for the
				// payment result.
				api.registerApp("YOUR_WX_APP_ID");
				api.sendReq(req);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				LogUtil.Pay("返回错误" + json.getString("retmsg"));
				Toast.makeText(this, "返回错误" + json.getString("retmsg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
			LogUtil.printStackTrace(e);
		}
	}

	// 加密
	private String genSign(List<NameValuePair> params) {
		// Joins the pairs in list order as name=value separated by '&' and returns the SHA-1 of
		// that text from Util.sha1; for [a=1, b=2] it hashes "a=1&b=2". The last pair is appended
		// after the loop so no trailing '&' appears, which means the list must hold at least one
		// pair or get(0) throws.
		StringBuilder sb = new StringBuilder();
		int i;
		for (i = 0; i < params.size() - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());
		String sha1 = Util.sha1(sb.toString());
		return sha1;
	}

	/**
	 * 支付宝,微信获取签名：
	 * 
	 * @param prepay_id
	 *            订单号
	 * @param id
	 *            1 支付宝, 2 微信
	 */
	private void OrderSign(String prepay_id, final int id) {
		// Asks the server to sign the order: signType is "alipay" for id 1 and "weixin" for id 2,
		// and any other id sends no signType. The reply's data.sign is read as a plain string for
		// Alipay and posted as message 3, or as a JSON object for WeChat and posted as message 6.
		String url = ApiUriUtils.GET_ORDER_SIGN;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		params.put("orderId", prepay_id);
		if (id == 1) {
			params.put("signType", "alipay");
		} else if (id == 2) {
			params.put("signType", "weixin");
		}
		params.put("userType", "user");
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The body is decoded as UTF-8; a status other than "200" shows the server's
					// info text instead of posting a message.
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					LogUtil.Pay("result = " + result);
					if ("200".equals(jsonObject.optString("status"))) {
						JSONObject data = jsonObject.optJSONObject("data");
						if (id == 1) {

							String sign = data.optString("sign");
							// 支付宝
							Message msg = new Message();
							msg.what = 3;
							msg.obj = sign;
							mHandler.sendMessage(msg);

						} else if (id == 2) {
							// getJSONObject throws JSONException when sign is not an object; the
							// catch below only logs it, so no message is posted.
							JSONObject jsonObject1 = data
									.getJSONObject("sign");
							LogUtil.Pay("weChat -------- jsonObject1 = "
									+ jsonObject1);
							// 微信
							Message msg = new Message();
							msg.what = 6;
							msg.obj = jsonObject1;
							mHandler.sendMessage(msg);
						}
					} else {
						Toast.makeText(PayActivity.this,
								jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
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
				// A failed request with a JSON body shows its info text; with no body nothing is
				// shown.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						Toast.makeText(PayActivity.this,
								jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}

		};
		client.post(url, params, handler);
	}

	/**
	 * 微信查询订单
	 * */
	public static void send() {
		// Asks the server for the state of the last WeChat order and records it as the boolean
		// preference "wechat_send": true only for status "200", false for any other status or a
		// failed request. It takes uid, auth_key and the context from MainActivity, so it works
		// without a PayActivity instance, but it needs wechat_prepay_id from an earlier message 2.
		String url = ApiUriUtils.WEIXIN_QUERY_ORDER;
		RequestParams params = new RequestParams();
		params.put("user_id", MainActivity.uid);
		params.put("auth_key", MainActivity.auth_key);
		params.put("orderId", wechat_prepay_id);
		params.put("type", "user");
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					LogUtil.Pay("result = " + result);
					if ("200".equals(jsonObject.optString("status"))) {
						PreferencesUtil.putSharePreBoolean(MainActivity.activity,
								"wechat_send", true);
					} else {
						PreferencesUtil.putSharePreBoolean(MainActivity.activity,
								"wechat_send", false);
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
				// Set to false before the body is parsed, so the flag is cleared whether or not
				// the body can be read.
				PreferencesUtil
						.putSharePreBoolean(MainActivity.activity, "wechat_send", false);
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}

		};
		client.post(url, params, handler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference to the most recently created instance.
		activity = this;
		setContentView(R.layout.activity_pay);
		// Created before the views are set up so the IWXAPI is ready when message 6 calls WeChat.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		titleBar.setLeftLayoutClickListener(this);
		add_address.setOnClickListener(this);
		select_address.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
		weixin.setOnClickListener(this);
	}

	private void initData() {
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("支付");
		titleBar.setLeftImageResource(R.mipmap.back);
		// Re-read on every creation, replacing the static values left by an earlier instance.
		uid = PreferencesUtil.getSharePreStr(this, "uid");
		auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		list = new ArrayList<AddressBean>();
		// The caller must pass the cart items as a serializable List under "bean"; if the extra is
		// absent, later size() calls on it throw.
		shoppingCartBeen = (List<ShoppingCartBean>) getIntent()
				.getSerializableExtra("bean");
		// The adapter is built once and shows the same list object passed in the intent.
		if (adapter == null) {
			adapter = new PayAdapter(this, shoppingCartBeen);
			myList.setAdapter(adapter);
		}
		getData();
	}

	/**
	 * 获取收货地址
	 * **/
	private void getData() {
		// Fetches the saved addresses. An empty receiptInformationList shows the add-address row
		// and hides the payment panel; otherwise each entry is parsed into an AddressBean,
		// appended to list, and message 0 fills in the default. Entries are appended to list, not
		// swapped in.
		String url = ApiUriUtils.ADDRESS_GET_DETAIL;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		params.put("collect_type", "3");
		params.put("action", "add");
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					LogUtil.Pay("result = " + result);
					if ("200".equals(jsonObject.optString("status"))) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray jsonArray = data
								.getJSONArray("receiptInformationList");
						if (jsonArray.length() == 0) {
							add_address.setVisibility(View.VISIBLE);
							pay_ll.setVisibility(View.GONE);
						} else {
							add_address.setVisibility(View.GONE);
							pay_ll.setVisibility(View.VISIBLE);
							for (int i = 0; i < jsonArray.length(); i++) {
								// Fields missing from an entry become empty strings through
								// optString.
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								AddressBean bean = new AddressBean();
								String id = object.optString("id");
								String user_id = object.optString("user_id");
								String consignee = object
										.optString("consignee");
								String consignee_address = object
										.optString("consignee_address");
								String consignee_mobile = object
										.optString("consignee_mobile");
								String consignee_address_ids = object
										.optString("consignee_address_ids");
								String consignee_address_detail = object
										.optString("consignee_address_detail");
								String consignee_postal_code = object
										.optString("consignee_postal_code");
								String is_default = object
										.optString("is_default");
								bean.setId(id);
								bean.setUser_id(user_id);
								bean.setConsignee(consignee);
								bean.setConsignee_address(consignee_address);
								bean.setConsignee_mobile(consignee_mobile);
								bean.setConsignee_address_ids(consignee_address_ids);
								bean.setConsignee_address_detail(consignee_address_detail);
								bean.setConsignee_postal_code(consignee_postal_code);
								bean.setIs_default(is_default);
								list.add(bean);
							}
							mHandler.sendEmptyMessage(0);
						}
					} else {
						Toast.makeText(PayActivity.this,
								jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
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
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						Toast.makeText(PayActivity.this,
								jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}

		};
		client.post(url, params, handler);
	}

	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.pay_title);
		name = (TextView) findViewById(R.id.pay_name);
		phone = (TextView) findViewById(R.id.pay_phone);
		address = (TextView) findViewById(R.id.pay_address);
		add_address = (LinearLayout) findViewById(R.id.pay_add_address);
		select_address = (LinearLayout) findViewById(R.id.pay_select_address);
		zhifubao = (LinearLayout) findViewById(R.id.pay_zhifubao);
		weixin = (LinearLayout) findViewById(R.id.pay_weixin);
		pay_ll = (LinearLayout) findViewById(R.id.pay_ll);
		myList = (ListView) findViewById(R.id.pay_mylist);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so any return, including a cancelled one, refetches.
		// After selecting, list is cleared first and the server's list replaces it; after adding,
		// the fetched entries are appended to those already held.
		switch (requestCode) {
		case Const.STORE_SELECT_ADDRESS:
			list.clear();
			getData();
			break;
		case Const.STORE_ADD_ADDRESS:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pay_select_address:// 选择收货地址
			LogUtil.Pay("list.size = " + list);
			Intent intent = new Intent(this, SelectAddressActivity.class);
			Bundle bundle = new Bundle();
			// Passed as Serializable, which relies on list being the ArrayList that initData
			// creates.
			bundle.putSerializable("list", (Serializable) list);

			intent.putExtras(bundle);
			startActivityForResult(intent, Const.STORE_SELECT_ADDRESS);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.pay_add_address:// 添加收货地址
			Intent intent1 = new Intent(this, AddAddressActivity.class);
			intent1.putExtra("type", "add");
			startActivityForResult(intent1, Const.STORE_ADD_ADDRESS);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.pay_zhifubao:// 支付宝支付
			// 1 selects Alipay and 2 WeChat; the same number picks the message createOrder posts.
			createOrder(1);
			break;
		case R.id.pay_weixin:// 微信支付
			createOrder(2);
			break;
		case R.id.left_layout:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	private void createOrder(final int mId) {
		String url = ApiUriUtils.GET_CREATE_LIST;
		String receipt_information_id = null;
		// Uses the id of the last address marked default; if none is marked,
		// receipt_information_id stays null.
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).getIs_default())) {
				receipt_information_id = list.get(i).getId();
			}
		}
		String cart_ids = null;
		// Cart ids are joined with commas in list order, e.g. ids "7" and "9" give "7,9"; a single
		// item gives its id alone.
		if (shoppingCartBeen.size() == 1) {
			cart_ids = shoppingCartBeen.get(0).getId();
		} else {
			for (int i = 0; i < shoppingCartBeen.size(); i++) {
				if (cart_ids == null || "".equals(cart_ids)) {
					cart_ids = shoppingCartBeen.get(i).getId();
				} else {
					cart_ids = cart_ids + "," + shoppingCartBeen.get(i).getId();
				}
			}
		}

		LogUtil.Pay("cart_ids = " + cart_ids.toString());
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		params.put("cart_ids", cart_ids);
		params.put("receipt_information_id", receipt_information_id);
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					LogUtil.Pay("result = " + result);
					JSONObject jsonObject = new JSONObject(result);
					if ("200".equals(jsonObject.optString("status"))) {
						Toast.makeText(PayActivity.this, jsonObject.optString("info"),
								Toast.LENGTH_SHORT).show();

						// The order id reaches mHandler as message 1 or 2 while the screen
						// finishes; the handler runs on the main looper, so it still handles the
						// message after finish(). setResult passes STORE_GOODS_SHOPPING_CART back
						// to the calling screen.
						switch (mId) {
						case 1:
							Message message = new Message();
							message.what = 1;
							JSONObject object = jsonObject
									.getJSONObject("data");
							message.obj = object.optString("order_id");
							mHandler.sendMessage(message);
							setResult(Const.STORE_GOODS_SHOPPING_CART);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
							break;
						case 2:
							Message message1 = new Message();
							message1.what = 2;
							JSONObject object1 = jsonObject
									.getJSONObject("data");
							message1.obj = object1.optString("order_id");
							mHandler.sendMessage(message1);
							setResult(Const.STORE_GOODS_SHOPPING_CART);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
							break;
						default:
							break;
						}

					} else {
						Toast.makeText(PayActivity.this,
								jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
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
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						Toast.makeText(PayActivity.this,
								jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}

		};
		client.post(url, params, handler);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the override adds the slide-out
		// animation used by the other exits.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
