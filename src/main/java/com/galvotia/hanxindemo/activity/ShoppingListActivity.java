/*
 * Shows the user's orders in a two-tab pager, loading them from the server before the pager is
 * wired up. initData caches uid and auth_key, builds the tab titles and calls getData. getData
 * shows a progress dialog, posts the order request, turns each order and its commodities into a
 * ShoppingListBean in list, and sends message 0 to mHandler. The first message builds the adapter
 * and binds the pager and tab strip; later ones only notify the adapter. Every page change calls
 * getData again, and the request sent is the same whichever tab is selected.
 */
package com.galvotia.hanxindemo.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.ShoppingListViewPagerAdapter;
import com.galvotia.hanxindemo.bean.ShoppingListBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.MyViewPager;
import com.galvotia.hanxindemo.widget.PagerSlidingTabStrip;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListActivity extends FragmentActivity implements
		View.OnClickListener {
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private EaseTitleBar titleBar;
	private MyViewPager pager;
	private ShoppingListViewPagerAdapter adapter;
	private List<String> titles;
	private ProgressDialog mDialog;
	/**
	 * Orders shared by the pager adapter and getData, which empties and refills this same object
	 * on each load.
	 */
	private List<ShoppingListBean> list;
	private String uid;
	private String auth_key;
	/**
	 * Bound to the UI thread, since it is created with the activity. The adapter, the page
	 * listener and the tab styling are set up only on the first message that arrives with adapter
	 * still null, that is, after the first load that succeeds.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(adapter == null){
					adapter = new ShoppingListViewPagerAdapter(getSupportFragmentManager(), ShoppingListActivity.this, list, titles);
					pager.setAdapter(adapter);
					// Each path here dismisses the dialog that the latest getData call stored in
					// mDialog.
					mDialog.dismiss();
					pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							adapter.getItemPosition(position);
							// Switching tabs reloads the whole order list, showing a new progress
							// dialog each time.
							getData();
						}
					});
					pager.setScanScroll(false);
					tabs.setViewPager(pager);
					tabs.setShouldExpand(true);
					tabs.setDividerColor(Color.TRANSPARENT);
					// dp and sp are converted to pixels and truncated; at density 2.0 the
					// underline is 2px and the indicator 8px, and the text is 32px with a font
					// scale of 1.
					tabs.setUnderlineHeight((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 1, dm));
					tabs.setIndicatorHeight((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 4f, dm));
					tabs.setTextSize((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_SP, 16, dm));
					tabs.setIndicatorColor(Color.parseColor("#ec66a0"));
					tabs.setSelectedTextColor(Color.parseColor("#ec66a0"));
					tabs.setTabBackground(0);
				}else{
					adapter.notifyDataSetChanged();
					mDialog.dismiss();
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
		setContentView(R.layout.activity_shopping_list);
		initView();
		initData();
		initonclick();
	}

	private void initonclick() {
		titleBar.setLeftLayoutClickListener(this);
	}

	private void initData() {
		titleBar.setVisibility(View.VISIBLE,View.GONE,View.INVISIBLE);
		titleBar.setTitle("购物清单");
		titleBar.setLeftImageResource(R.mipmap.back);
		// Read once and kept in fields, so every later getData call reuses these values even if
		// the stored preferences change.
		uid = PreferencesUtil.getSharePreStr(this, "uid");
		auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		dm = getResources().getDisplayMetrics();
		list = new ArrayList<ShoppingListBean>();
		titles = new ArrayList<String>();
		titles.add(0, "正在交易");
		titles.add(1, "交易历史");
		list = new ArrayList<ShoppingListBean>();
		getData();
	}
	private void getData() {
		String url = ApiUriUtils.GET_ORDER_LIST;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		// The status filter is a fixed string, identical for both tabs.
		params.put("status", "1,2,4");
		LogUtil.ShoppingList("user_id = " + uid);
		// A new dialog is created on each call and replaces the previous one in mDialog.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在请求数据....");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					String result = new String(responseBody,"utf-8");
					LogUtil.ShoppingList("result = " + result);
					JSONObject object = new JSONObject(result);
					if("200".equals(object.optString("status"))){
						// Here "data" is read directly as an array of orders.
						JSONArray array = object.optJSONArray("data");
						// Once cleared, list holds only the orders parsed so far if a later one
						// throws.
						list.clear();
						LogUtil.ShoppingList("array = " + array.length());
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = (JSONObject) array.get(i);
							ShoppingListBean bean = new ShoppingListBean();
							bean.setId(json.optString("id"));
							bean.setUser_id(json.optString("user_id"));
							bean.setOrder_id(json.optString("order_id"));
							bean.setActual_price(json.optString("actual_price"));
							bean.setStatus(json.optString("status"));
							// A missing "commodity" array throws here and ends the loop. The catch
							// dismisses the dialog, but message 0 is not sent, so the pages are
							// not refreshed.
							JSONArray parseArray = json.getJSONArray("commodity");
							// These three lists are filled in the same order, so index j of each
							// refers to the same commodity; an order with two commodities gives
							// three lists of size two.
							List<String> bit = new ArrayList<String>();
							List<String> ids = new ArrayList<String>();
							List<String> names = new ArrayList<String>();
							for (int j = 0; j < parseArray.length(); j++) {
								JSONObject json2 = (JSONObject) parseArray.get(j);
								bit.add(json2.optString("image"));
								ids.add(json2.optString("id"));
								names.add(json2.optString("name"));
							}
							bean.setOrders(bit);
							bean.setCommodity_id(ids);
							bean.setCommodity_name(names);
							// Every order gets the same fixed phone string rather than a value
							// from the reply.
							bean.setOrder_sell_phone("000-00000000");
							list.add(bean);
						}
						LogUtil.ShoppingList("list = " + list.size());
						mHandler.sendEmptyMessage(0);
					}else{
						mDialog.dismiss();
						Toast.makeText(ShoppingListActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
					mDialog.dismiss();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// no body when the request never reached the server
				if (responseBody == null) {
					mDialog.dismiss();
					return;
				}
				try {
					String result = new String(responseBody,"utf-8");
					LogUtil.ShoppingList("onFailure--------result = " + result);
					JSONObject object = new JSONObject(result);
					mDialog.dismiss();
					Toast.makeText(ShoppingListActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
				
			}
			
		};
		client.post(url, params, handler);	
	}

	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.shopping_list_title);
		pager = (MyViewPager) findViewById(R.id.shopping_list_mypager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.shopping_list_tab);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_layout:
			// Empties the list the adapter was built on before the screen closes.
			list.clear();
			setResult(Const.PERSONAL_SHOPPING_LIST);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		list.clear();
		setResult(Const.PERSONAL_SHOPPING_LIST);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
