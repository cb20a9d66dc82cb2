/*
 * Lets the user search doctors by keyword and shows the matches either as consult or as subscribe
 * entries, chosen by the "type" extra passed in. Tapping Search posts the keyword, and the HTTP
 * callback fills clist or slist. It then sends mHandler message 0 or 1, which attaches or
 * refreshes the result adapter; message 2 records the keyword in the history list shown in
 * sListView. For "Consult", startup also fetches a doctor list with group data into
 * consultBeanList, and a tapped result is matched against it by uid to join that doctor's chat
 * group. History is loaded through PreferencesUtil under "history" in initData and written back
 * when leaving.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.ConsultAdapter;
import com.galvotia.hanxindemo.adapter.SearchAdapter;
import com.galvotia.hanxindemo.adapter.SubscribeAdapter;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.bean.SubscribeBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results go back to the caller with code Const.SEARCH; only a subscribe pick attaches data, as
 * the serializable extra "bean".
 */
public class SearchActivity extends Activity implements OnClickListener {

	private String uid;
	private String auth_key;
	private ImageView back;
	private TextView search;
	private TextView clear;
	private EditText edt;
	private LinearLayout history;
	private TextView nothing;
	// 搜索到的数据列表的listview
	private ListView mListView;
	// 搜索记录的数据列表的listview
	private ListView sListView;

	/**
	 * Only "Consult" and "Subscribe" drive behaviour; with any other value, search results are
	 * neither parsed into a list nor clickable.
	 */
	private String type;

	/**
	 * Results of the latest search for each type; cleared when Search is tapped and refilled by
	 * the HTTP callback in searchData.
	 */
	private List<ConsultBean> clist;
	private List<SubscribeBean> slist;

	/**
	 * Built on first use by message 2 and only refreshed after that.
	 */
	private SearchAdapter adapter;// 搜索记录
	private ConsultAdapter cAdapter;
	private SubscribeAdapter sAdapter;

	/**
	 * Keywords loaded from preferences plus those searched in this session; a keyword already
	 * present is not added again.
	 */
	private List<String> historyList;

	/**
	 * Created during construction on the main thread, so its messages run there and adapter work
	 * stays on the UI thread. Each adapter is built on its first message and only notified
	 * afterwards. Message 0 shows clist, 1 shows slist, and 2 records the current keyword in
	 * history.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (cAdapter == null) {
					cAdapter = new ConsultAdapter(clist, SearchActivity.this);
					mListView.setAdapter(cAdapter);
				} else {
					cAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				if (sAdapter == null) {
					sAdapter = new SubscribeAdapter(slist, SearchActivity.this);
					mListView.setAdapter(sAdapter);
				} else {
					sAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				LogUtil.Search("添加----historyList = " + historyList);
				// Empty input adds nothing, but the history adapter is still built or refreshed
				// below; initData relies on this to display loaded history while the box is still
				// empty.
				if (!"".equals(edt.getText().toString())) {
					history.setVisibility(View.VISIBLE);
					// Both branches add only a keyword that is not yet present, so searching "flu"
					// twice leaves one entry.
					if (historyList.size() == 0) {
						historyList.add(edt.getText().toString());
						LogUtil.Search("添加----historyList------size() == 0 ------ = " + historyList);
					} else {
						if (!historyList.contains(edt.getText().toString())) {
							historyList.add(edt.getText().toString());
							LogUtil.Search("添加----historyList------size() == 0 ------ = " + historyList);
						}
					}
				}
				if (adapter == null) {
					adapter = new SearchAdapter(historyList, SearchActivity.this);
					sListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Doctors with group fields from getConsultListData; search results carry no group data, so
	 * goConsultListData looks the doctor up here by uid.
	 */
	private List<ConsultBean> consultBeanList;;
	private List<SubscribeBean> subscribeBeanList;

	/**
	 * initView must run before initData, because initData sets the history panel's visibility and
	 * may post message 2, which reads edt and sListView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initData();
		initonclick();
	}

	private void initonclick() {
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A result tap is routed by type, since clist and slist are filled under different
				// types.
				if ("Consult".equals(type)) {
					goConsultListData(position);
				} else if ("Subscribe".equals(type)) {
					goSubscribeListData(position);
				}
			}
		});
		sListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a history entry only fills the box; Search must still be tapped to run
				// it.
				edt.setText(historyList.get(position));
			}
		});
		clear.setOnClickListener(this);
	}

	/**
	 * Hands the chosen subscribe result straight back to the caller and closes, with no network
	 * call.
	 */
	private void goSubscribeListData(int position) {
		final SubscribeBean bean = slist.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		setResult(Const.SEARCH, intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Written by the worker thread in goConsultListData and read in the UI callback that thread
	 * posts afterwards.
	 */
	private EMGroup group;

	private void goConsultListData(int position) {
		// 搜索结果没有群信息，从群列表里找到同一位医生
		ConsultBean doctor = null;
		// The loop has no break, so if several entries share the uid, the last one is used.
		for (ConsultBean group : consultBeanList) {
			if (group.getUid().equals(clist.get(position).getUid())) {
				doctor = group;
			}
		}
		// Copied to a final local so the thread and UI runnables below can capture it.
		final ConsultBean bean = doctor;
		final ProgressDialog dialog = new ProgressDialog(SearchActivity.this);
		dialog.setMessage("正在发送请求...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The group manager calls go over the network, so they run on a new thread, and every UI
		// update goes back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(bean.getGroup_id());
					// A members-only group gets a join application and must wait for the owner. An
					// open group is joined directly unless is_proprietary is "1"; in that case no
					// join call is made, but the chat still opens below.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(bean.getGroup_id(), "请求加入");
					} else if (!"1".equals(bean.getGroup_is_proprietaryt())) {
						EMGroupManager.getInstance().joinGroup(bean.getGroup_id());// 公开群先加入
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if (group.isMembersOnly()) {
								Toast.makeText(SearchActivity.this, "发送请求成功，等待群主同意", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SearchActivity.this, "加入群聊成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("bean", bean);
								intent.putExtras(bundle);
								intent.putExtra("chatType", 2);
								intent.putExtra("userId", bean.getGroup_id());
								startActivityForResult(intent, Const.MESSAGE);
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}
					});
				} catch (final EaseMobException e) {
					LogUtil.printStackTrace(e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(SearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void initData() {
		uid = PreferencesUtil.getSharePreStr(this, "uid");
		auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		LogUtil.Search("---------------------1-------------------");
		// Fixed for the life of the activity; every later branch on type reads this value.
		type = getIntent().getStringExtra("type");
		LogUtil.Search("---------------------2-------------------");
		if ("Consult".equals(type)) {
			LogUtil.Search("---------------------3-------------------");
			// Only Consult needs the group-bearing doctor list, for later result taps.
			getConsultListData();
		}
		LogUtil.Search("---------------------4-------------------");
		clist = new ArrayList<ConsultBean>();
		consultBeanList = new ArrayList<ConsultBean>();

		slist = new ArrayList<SubscribeBean>();
		subscribeBeanList = new ArrayList<SubscribeBean>();

		historyList = new ArrayList<String>();
		LogUtil.Search("---------------------5-------------------");
		// Replaces the empty list made above. A stored empty list hides the history panel; a
		// non-empty one shows it and fills sListView through message 2.
		historyList = PreferencesUtil.getSharePreList(this, "history");
		if (historyList != null) {
			if (historyList.size() == 0) {
				LogUtil.Search("---------------------6-------------------");
				history.setVisibility(View.GONE);
			} else {
				LogUtil.Search("---------------------7-------------------");
				history.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	// 问诊搜索返回
	private void getConsultListData() {
		// Posts user_id and auth_key. On status "200" it clears consultBeanList and refills it
		// from data.doctorList, including the nested hospital, department and group objects.
		String url = ApiUriUtils.GET_SEARCH_GROUP;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		LogUtil.Consult("params user_id = " + uid);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String reuslt = new String(responseBody, "utf-8");
					LogUtil.Consult("reuslt = " + reuslt);
					JSONObject obj2 = new JSONObject(reuslt);

					if ("200".equals(obj2.optString("status"))) {
						// 请求成功状态码
						consultBeanList.clear();
						// getJSONObject and getJSONArray throw when data, doctorList or a nested
						// object is missing, which ends in the JSONException catch; entries parsed
						// before that point stay in the list.
						JSONArray array = obj2.getJSONObject("data").getJSONArray("doctorList");

						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							ConsultBean listBean = new ConsultBean();
							listBean.setUid(object.optString("uid"));
							listBean.setName(object.optString("name"));
							listBean.setSex(object.optString("sex"));
							listBean.setPortrait(object.optString("portrait"));
							listBean.setAge(object.optString("age"));
							listBean.setHospital_id(object.optString("hospital_id"));
							listBean.setHospital_name(object.getJSONObject("hospital").optString("name"));
							listBean.setHospital_address(object.getJSONObject("hospital").optString("address"));
							listBean.setDepartment_id(object.optString("department_id"));
							listBean.setDepartment_name(object.getJSONObject("department").optString("name"));
							listBean.setGroup_no(object.optString("group_no"));
							listBean.setGroup_membersonly(object.getJSONObject("group").optString("membersonly"));
							listBean.setGroup_allowinvites(object.getJSONObject("group").optString("allowinvites"));
							listBean.setGroup_public(object.getJSONObject("group").optString("public"));
							listBean.setGroup_name(object.getJSONObject("group").optString("name"));
							listBean.setGroup_description(object.getJSONObject("group").optString("description"));
							listBean.setGroup_id(object.getJSONObject("group").optString("id"));
							listBean.setGroup_maxusers(object.getJSONObject("group").optString("maxusers"));
							listBean.setGroup_affiliations_count(
									object.getJSONObject("group").optString("affiliations_count"));
							// Stored from the JSON key is_proprietary; goConsultListData compares
							// this value with "1".
							listBean.setGroup_is_proprietaryt(
									object.getJSONObject("group").optString("is_proprietary"));
							listBean.setGroup_portrait(object.getJSONObject("group").optString("portrait"));
							listBean.setIndividual_signature(object.optString("individual_signature"));
							listBean.setAppointment_data(object.optString("appointment_data"));
							consultBeanList.add(listBean);
						}
					} else {
						// 请求失败
						Toast.makeText(SearchActivity.this, obj2.optString("info"), Toast.LENGTH_SHORT).show();
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure without a body shows nothing; a body is parsed as JSON and its info
				// field is shown.
				if (responseBody != null)
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject obj2 = new JSONObject(result);
						Toast.makeText(SearchActivity.this, obj2.optString("info"), Toast.LENGTH_SHORT).show();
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
		back = (ImageView) findViewById(R.id.search_left_image);
		search = (TextView) findViewById(R.id.search);
		clear = (TextView) findViewById(R.id.search_clear);
		edt = (EditText) findViewById(R.id.search_edt);
		history = (LinearLayout) findViewById(R.id.search_history);
		nothing = (TextView) findViewById(R.id.search_nothing);
		mListView = (ListView) findViewById(R.id.search_mylist);
		sListView = (ListView) findViewById(R.id.search_mylist1);
	}

	/**
	 * The back image and onBackPressed save history in the same way before returning.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_left_image:
			// Returns Const.SEARCH with no intent, unlike goSubscribeListData, which attaches the
			// chosen bean.
			List<String> list = new ArrayList<String>();
			PreferencesUtil.putSharePreList(this, "history", list);
			LogUtil.Search("保存----list = " + PreferencesUtil.getSharePreList(this, "history"));
			LogUtil.Search("保存----historyList = " + historyList);
			PreferencesUtil.putSharePreList(this, "history", historyList);
			setResult(Const.SEARCH);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.search:
			// Message 2 is queued before the request, so the keyword enters history even if the
			// search fails. Both result lists are cleared so new results replace old ones instead
			// of being appended.
			mHandler.sendEmptyMessage(2);
			clist.clear();
			slist.clear();
			searchData();
			break;
		case R.id.search_clear:
			history.setVisibility(View.GONE);
			historyList.clear();
			adapter.notifyDataSetChanged();
			// Clearing persists the empty history at once, not only on exit.
			PreferencesUtil.putSharePreList(this, "history", historyList);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the keyword and parses doctorList into clist or slist according to type. Group fields
	 * are not read here, which is why consult taps look the doctor up in consultBeanList.
	 */
	private void searchData() {
		String url = ApiUriUtils.APPOINTMENT_RECORD_SEARCH;
		LogUtil.Search("2------------------");
		RequestParams params = new RequestParams();
		params.put("keyWord", edt.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String reuslt = new String(responseBody, "utf-8");
					LogUtil.Search("result = " + reuslt);
					JSONObject obj = new JSONObject(reuslt);
					if ("200".equals(obj.optString("status"))) {
						// 请求成功状态码
						JSONArray array = obj.getJSONObject("data").getJSONArray("doctorList");
						// 搜索结果为0
						if (array.length() == 0) {
							nothing.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							nothing.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);

							if ("Consult".equals(type)) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = (JSONObject) array.get(i);
									ConsultBean consultBean = new ConsultBean();
									consultBean.setUid(object1.optString("uid"));
									consultBean.setName(object1.optString("name"));
									consultBean.setSex(object1.optString("sex"));
									consultBean.setPortrait(object1.optString("portrait"));
									consultBean.setAge(object1.optString("age"));
									consultBean.setHospital_id(object1.optString("hospital_id"));
									consultBean.setHospital_name(object1.getJSONObject("hospital").optString("name"));
									consultBean.setHospital_address(object1.getJSONObject("hospital").optString("address"));
									consultBean.setDepartment_id(object1.optString("department_id"));
									consultBean.setDepartment_name(object1.getJSONObject("department").optString("name"));
									consultBean.setGroup_no(object1.optString("group_no"));
									consultBean.setIndividual_signature(object1.optString("individual_signature"));
									consultBean.setAppointment_data(object1.optString("appointment_data"));
									clist.add(consultBean);
								}
								// Sent once after the whole loop, so the adapter is attached or
								// refreshed a single time per search.
								mHandler.sendEmptyMessage(0);
							} else if ("Subscribe".equals(type)) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = (JSONObject) array.get(i);
									SubscribeBean subscribeBean = new SubscribeBean();
									subscribeBean.setUid(object1.optString("uid"));
									subscribeBean.setName(object1.optString("name"));
									subscribeBean.setSex(object1.optString("sex"));
									subscribeBean.setPortrait(object1.optString("portrait"));
									subscribeBean.setAge(object1.optString("age"));
									subscribeBean.setHospital_id(object1.optString("hospital_id"));
									subscribeBean.setHospital_name(object1.getJSONObject("hospital").optString("name"));
									subscribeBean
											.setHospital_address(object1.getJSONObject("hospital").optString("address"));
									subscribeBean.setDepartment_id(object1.optString("department_id"));
									subscribeBean.setDepartment_name(object1.getJSONObject("department").optString("name"));
									subscribeBean.setGroup_no(object1.optString("group_no"));
									subscribeBean.setIndividual_signature(object1.optString("individual_signature"));
									subscribeBean.setAppointment_data(object1.optString("appointment_data"));
									slist.add(subscribeBean);
								}
								// Same as for consult results, but message 1 targets sAdapter and
								// slist.
								mHandler.sendEmptyMessage(1);
							}
						}

					} else {
						// 请求失败
						Toast.makeText(SearchActivity.this, obj.optString("info"), Toast.LENGTH_SHORT).show();
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Same handling as in getConsultListData: only a JSON body's info text is shown.
				if (responseBody != null)
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject obj2 = new JSONObject(result);
						Toast.makeText(SearchActivity.this, obj2.optString("info"), Toast.LENGTH_SHORT).show();

					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}

			}
		};
		client.post(url, params, handler);
		LogUtil.Search("3------------------");
	}

	@Override
	public void onBackPressed() {
		List<String> list = new ArrayList<String>();
		// The empty list is written first and then overwritten with historyList, so what stays
		// stored is the current history.
		PreferencesUtil.putSharePreList(this, "history", list);
		LogUtil.Search("保存----list = " + PreferencesUtil.getSharePreList(this, "history"));
		LogUtil.Search("保存----historyList = " + historyList);
		PreferencesUtil.putSharePreList(this, "history", historyList);
		// setResult must come before super.onBackPressed, which finishes the activity; otherwise
		// the code would not reach the caller.
		setResult(Const.SEARCH);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
