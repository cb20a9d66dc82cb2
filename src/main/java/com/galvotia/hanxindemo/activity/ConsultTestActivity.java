/*
 * Shows a list of expert-consultation groups fetched from the server, filtered by an area and a
 * department that the user picks from two popup windows. getListData rebuilds its filter by
 * reading back the labels the popups write, so the labels, the four shared lists (list, cityList,
 * areaList, departmentList) and the popups' own state together carry the current selection. Area
 * data is read synchronously from a locally stored file, while group rows and departments arrive
 * through asynchronous HTTP callbacks that hand UI updates to mHandler. Tapping a row posts a join
 * request, then fetches the chat group on a worker thread and either applies to join or opens
 * ChatActivity.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.ConsultAdapter;
import com.galvotia.hanxindemo.bean.AreaListTree;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.bean.CustemObject;
import com.galvotia.hanxindemo.util.FileUtil;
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

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the title bar buttons and both filter bars share the single
 * onClick switch below.
 */
public class ConsultTestActivity extends Activity implements View.OnClickListener{
	private EaseTitleBar titleBar;
	private ListView mylist;
	private List<ConsultBean> list;
	private ConsultAdapter adapter;
	/**
	 * Read from shared preferences in initData and sent with every request except the department
	 * request in getData, which posts no params.
	 */
	private String uid,auth_key;// 用户ID，认证码
	private TextView nothing;
	/**
	 * Besides showing the area lists, its city field is read by getListData to rebuild the area
	 * label it must match.
	 */
	private MyDownTownPopWindow areaPopWindow;// 全部地区展示
	private LinearLayout dingweiSpinner,departmentSpinner,tyeSpinner,levelSpinner;
	private TextView dingweiSpinner_text,departmentSpinner_text,tyeSpinner_text,levelSpinner_text;
	private MyPopWindow popWindow;
	private View ll_view;
	private WindowManager wm;
	private int screen_width,screen_height;
	/**
	 * cityList starts with a placeholder "全部城市" row at index 0. areaList first holds the districts
	 * of every city and is later replaced by refreshData with only the chosen city's districts.
	 */
	private ArrayList<AreaListTree> cityList,areaList;
	/**
	 * Index 0 is the "全部" placeholder, so a size of 1 means the departments have not been loaded
	 * from the server yet.
	 */
	private List<CustemObject> departmentList;
	/**
	 * Written on the worker thread in the row click handler and read afterwards inside the
	 * runOnUiThread block that the same thread posts.
	 */
	private EMGroup group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		
		// The order matters: initData calls getListData, which reads the filter label views that
		// initView has to look up first.
		initView();// 进行初始化
		initData();//数据的进行初始化
		initonclick();// 点击事件的回调方法
	}
	
	/**
	 * 点击事件的回调方法
	 */
	private void initonclick() {
		titleBar.setLeftLayoutClickListener(this);
		titleBar.setRightLayoutClickListener(this);
		dingweiSpinner.setOnClickListener(this);
		departmentSpinner.setOnClickListener(this);
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里是请求接口，然后加入群聊
				
				String url = ApiUriUtils.ADD_USER_TO_GROUP;
				// The position indexes list directly, because the adapter was built on this same
				// list object.
				final ConsultBean bean = list.get(position);
				final ProgressDialog dialog = new ProgressDialog(ConsultTestActivity.this);
				RequestParams params = new RequestParams();
				params.put("user_id", uid);
				params.put("auth_key", auth_key);
				// The group_no value sent here is the chat group's id parsed from group.id, not
				// the separate group_no field of the bean.
				params.put("group_no", bean.getGroup_id());
				dialog.setMessage("正在发送请求...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				AsyncHttpClient client = new AsyncHttpClient();
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String reuslt = new String(responseBody,"utf-8");
							final JSONObject jsonObject = new JSONObject(reuslt);
							LogUtil.Consult("result = "+reuslt);
							if("200".equals(jsonObject.optString("status"))){
								// getGroupFromServer is a blocking network call, so it runs on a
								// new thread rather than on the UI thread where this callback
								// runs.
								new Thread(new Runnable() {
									public void run() {
										try{
											// 这里获取群的详情
											group = EMGroupManager.getInstance().getGroupFromServer(bean.getGroup_id());
											LogUtil.Consult("group.isMembersOnly() = "+group.isMembersOnly());
											if(group.isMembersOnly()){
												// Only members-only groups get an SDK join
												// application. For other groups no SDK join call is
												// made here, and the code goes straight on to the
												// chat screen.
												EMGroupManager.getInstance().applyJoinToGroup(bean.getGroup_id(), "请求加入");
											}
											// The dialog, toasts and navigation touch the UI, so
											// they are posted back to the main thread.
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													dialog.dismiss();
													//这个是跳转界面
													if(group.isMembersOnly()){
														Toast.makeText(ConsultTestActivity.this, "发送请求成功，等待群主同意", Toast.LENGTH_SHORT).show();
													}else{
														Toast.makeText(ConsultTestActivity.this, "加入群聊成功", Toast.LENGTH_SHORT).show();
														Intent intent = new Intent(ConsultTestActivity.this,ChatActivity.class);
														Bundle bundle = new Bundle();
														bundle.putSerializable("bean", bean);
														intent.putExtras(bundle);
														// chatType 2 together with userId set to the group
														// id opens ChatActivity on this group; the
														// Const.MESSAGE request code is what
														// onActivityResult checks to reload the list.
														intent.putExtra("chatType", 2);
														intent.putExtra("userId", bean.getGroup_id());
														startActivityForResult(intent, Const.MESSAGE);
														overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
													}
													
												}
											});
										}catch(EaseMobException e){
											// Only logged; no UI change is posted on this path.
											LogUtil.printStackTrace(e);
										}
									}
								}).start();
							}else{
								Toast.makeText(ConsultTestActivity.this, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
							}
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// With a null body, for example when no response arrived at all, nothing
						// is parsed and no message is shown.
						if(responseBody != null){
							try {
								String reuslt = new String(responseBody,"utf-8");
								JSONObject jsonObject = new JSONObject(reuslt);
								dialog.dismiss();
								Toast.makeText(ConsultTestActivity.this, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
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
		});
		
	}
	
	/**
	 * 数据的进行初始化
	 */
	private void initData() {
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setTitle("专家咨询");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setRightImageResource(R.mipmap.search);
		uid = PreferencesUtil.getSharePreStr(this, "uid");
		auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		list = new ArrayList<ConsultBean>();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// These dimensions size the popups: the area popup takes the full width and half the
		// height, and the department popup takes half the width.
		screen_width = wm.getDefaultDisplay().getWidth();
		screen_height = wm.getDefaultDisplay().getHeight();
		cityList = new ArrayList<AreaListTree>();
		areaList = new ArrayList<AreaListTree>();
		departmentList = new ArrayList<CustemObject>();
		// Placeholder city with an empty parent id; tapping it in the area popup only closes the
		// popup.
		AreaListTree bean1 = new AreaListTree();
		bean1.setCity_parentid("");
		bean1.setCity_areaname("全部城市");
		bean1.setCity_shortname("全部城市");
		cityList.add(0,bean1);
		CustemObject object = new CustemObject();
		object.setId("");
		object.setName("全部");
		departmentList.add(0, object);
		
		// getDowntownListData finishes synchronously from a local file, while getListData only
		// starts a request whose result arrives later.
		getListData();
		getDowntownListData();
	}
	
	/**
	 * 获取全部列表的数据
	 */
	private void getListData() {
		String url = ApiUriUtils.GET_SEARCH_GROUP;
		RequestParams params = new RequestParams();
		//请求接口的时候，全部地区和全部科室
		if("全部地区".equals(dingweiSpinner_text.getText().toString()) ||"全部城市".equals(dingweiSpinner_text.getText().toString())){
			
		}else{
			// The label is written as city name plus district name by the area popup, so each area
			// is matched on the same concatenation. For example, city "A" and district "B" give
			// the label "AB". This branch dereferences areaPopWindow, so it depends on the label
			// changing only through that popup.
			for(int i=0;i<areaList.size();i++){
				if(dingweiSpinner_text.getText().toString().equals(areaPopWindow.city + areaList.get(i).getArea_areaname())){
					params.put("downtown_id", areaList.get(i).getArea_id());
				}
			}
		}
		// "科室" and "全部" both mean no department filter; otherwise the id of the department whose
		// name equals the label is sent.
		if("科室".equals(departmentSpinner_text.getText().toString()) || "全部".equals(departmentSpinner_text.getText().toString())){
			
		}else{
			for(int i=0;i<departmentList.size();i++){
				if(departmentSpinner_text.getText().toString().equals(departmentList.get(i).getName())){
					params.put("department_id", departmentList.get(i).getId());
				}
			}
		}
		
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		// A new dialog is created on each call and kept in a field so that mHandler case 0 and
		// onFailure can dismiss it.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在请求数据....");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String reuslt = new String(responseBody,"utf-8");
					LogUtil.Consult("reuslt = "+reuslt);
					JSONObject jsonObject = new JSONObject(reuslt);
					
					if("200".equals(jsonObject.optString("status"))){
						// Old rows are cleared only once a 200 status arrives, so any other reply
						// leaves the current rows in place.
						list.clear();
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray array = dataObject.getJSONArray("doctorList");
						for(int i=0;i<array.length();i++){
							JSONObject object = (JSONObject) array.get(i);
							ConsultBean bean = new ConsultBean();
							bean.setUid(object.optString("uid"));
							bean.setName(object.optString("name"));
							bean.setSex(object.optString("sex"));
							bean.setPortrait(object.optString("portrait"));
							bean.setAge(object.optString("age"));
							bean.setHospital_id(object.optString("hospital_id"));
							// getJSONObject throws if a nested object is missing, which ends the
							// whole loop in the JSONException catch. Rows added before that point
							// stay in list, but no refresh message is sent.
							bean.setHospital_name(object.getJSONObject("hospital").optString("name"));
							bean.setHospital_address(object.getJSONObject("hospital").optString("address"));
							bean.setDepartment_id(object.optString("department_id"));
							bean.setDepartment_name(object.getJSONObject("department").optString("name"));
							bean.setGroup_no(object.optString("group_no"));
							bean.setGroup_membersonly(object.getJSONObject("group").optString("membersonly"));
							bean.setGroup_allowinvites(object.getJSONObject("group").optString("allowinvites"));
							bean.setGroup_public(object.getJSONObject("group").optString("public"));
							bean.setGroup_name(object.getJSONObject("group").optString("name"));
							bean.setGroup_description(object.getJSONObject("group").optString("description"));
							bean.setGroup_id(object.getJSONObject("group").optString("id"));
							bean.setGroup_maxusers(object.getJSONObject("group").optString("maxusers"));
							bean.setGroup_affiliations_count(object.getJSONObject("group").optString("affiliations_count"));
							bean.setGroup_is_proprietaryt(object.getJSONObject("group").optString("is_proprietary"));
							bean.setGroup_portrait(object.getJSONObject("group").optString("portrait"));
							bean.setIndividual_signature(object.optString("individual_signature"));
							bean.setAppointment_data(object.optString("appointment_data"));
							
							list.add(bean);
						}
						
						// The adapter is touched only through mHandler, which creates it on the
						// first load and refreshes it afterwards.
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(ConsultTestActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(responseBody != null){
					try {
						String reuslt = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(reuslt);
						mDialog.dismiss();
						Toast.makeText(ConsultTestActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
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
	 * 获取地址的列表数据
	 */
	private void getDowntownListData(){
		String reuslt;
		try {
			// Reads the locally saved "downtownList" JSON, expected as an areaListTree array of
			// cities, each with a _child array of districts.
			reuslt = FileUtil.load(this, "downtownList");
			JSONObject jsonObject = new JSONObject(reuslt);
			LogUtil.Consult("jsonObject = "+jsonObject);
			JSONArray array1 = jsonObject.getJSONArray("areaListTree");
			
			for(int i=0;i<array1.length();i++){
				JSONObject object1 = (JSONObject) array1.get(i);
				
				AreaListTree citybean = new AreaListTree();
				citybean.setCity_id(object1.optString("id"));
				citybean.setCity_shortname(object1.optString("shortname"));
				citybean.setCity_parentid(object1.optString("parentid"));
				citybean.setCity_areaname(object1.optString("areaname"));
				// Cities are appended after the placeholder. This runs only from initData, so the
				// list is filled once.
				cityList.add(citybean);
				
				JSONArray array2 = object1.getJSONArray("_child");
				for(int k=0;k<array2.length();k++){
					JSONObject object2 = (JSONObject) array2.get(k);
					AreaListTree areaBean = new AreaListTree();
					areaBean.setArea_id(object2.optString("id"));
					areaBean.setArea_shortname(object2.optString("shortname"));
					areaBean.setArea_parentid(object2.optString("parentid"));
					areaBean.setArea_areaname(object2.optString("areaname"));
					// The districts of all cities are flattened into one list until a city is
					// picked in the area popup.
					areaList.add(areaBean);
				}
			}
		} catch (JSONException e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		//请求数据，获取科室
		String url = ApiUriUtils.GET_ASCRIPTION_LIST;
		LogUtil.Consult("------getData()------ ");
		AsyncHttpClient client = new AsyncHttpClient();
		LogUtil.Consult("------getData()------ 1");
		//发送请求，忽略params
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LogUtil.Consult("------getData()------ onSuccess");
				try {
					String result = new String(responseBody,"utf-8");
					LogUtil.Consult("getData------reuslt = "+result);
					JSONObject jsonObject = new JSONObject(result);
					
					if("200".equals(jsonObject.optString("status"))){
						JSONObject jsonobject1 = jsonObject.getJSONObject("data");
						JSONArray array1 = jsonobject1.getJSONArray("department");
						//获取科室
						for(int i=0;i<array1.length();i++){
							JSONObject object1 = (JSONObject) array1.get(i);
							CustemObject bean =  new CustemObject();
							bean.setId(object1.optString("id"));
							bean.setName(object1.optString("name"));
							 
							// Appended after the "全部" placeholder. onClick calls getData only
							// while the size is 1, so the first load adds departments once.
							departmentList.add(bean);
						}
						LogUtil.Consult("getData------departmentList = "+departmentList.size());
						// Message 1 opens the department popup as soon as the departments are
						// loaded, continuing the tap that started the request.
						mHandler.sendEmptyMessage(1);
						
					}else{
						Toast.makeText(ConsultTestActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.Consult("------getData()------onFailure ");
				if(responseBody != null){
					try {
						String reuslt = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(reuslt);
						Toast.makeText(ConsultTestActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		LogUtil.Consult("------getData()------2 ");
		client.post(url, null, handler);
	}
	
	/**
	 * Built during field initialization on the main thread, so its messages are handled on the
	 * main looper. Case 0 refreshes the group list and case 1 shows the department popup.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				// The adapter keeps a reference to list, so after the first load
				// notifyDataSetChanged is enough to show rows refilled in place.
				if(adapter == null){
					adapter = new ConsultAdapter(list,ConsultTestActivity.this);
					mylist.setAdapter(adapter);
					mDialog.dismiss();
				}else{
					adapter.notifyDataSetChanged();
					mDialog.dismiss();
				}
				break;
			case 1:
				// An existing popup is dismissed and then shown again at the same place, rather
				// than rebuilt.
				if(popWindow == null){
					popWindow = new MyPopWindow(ConsultTestActivity.this,3);
				}else{
					popWindow.dismiss();
				}
				// Half the screen width, used both as the popup width and as the x offset, puts
				// the popup over the right half below ll_view. For example, a 1080 px screen gives
				// a 540 px popup shifted 540 px right.
				int width=screen_width/2;
				popWindow.setWidth(width);
				popWindow.showAsDropDown(ll_view,width,0);
				break;

			default:
				break;
			}
		};
	};
	private ProgressDialog mDialog;
	
	/**
	 * 这个是对科室的popwindow进行封装
	 */
	private class MyPopWindow extends PopupWindow{
		private Context mContext;
		private View mView;
		private ListView listView;
		private int mId;
		private DepartmentAdapter mAdapter;
		public MyPopWindow(Context context,int id) {
			super(context);
			mId = id;
			mContext = context;
			init();
		}
		
		private void init(){
			mView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner, null);
			listView = (ListView) mView.findViewById(R.id.layout_spinner_mylist);
			LogUtil.Consult("-------MyPopWindow------departmentList = "+departmentList.size());
			switch (mId) {
			case 3:
				mAdapter = new DepartmentAdapter(departmentList,mContext);
				listView.setAdapter(mAdapter);
				
				break;

			default:
				break;
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (mId) {
					
					case 3:
						// position indexes departmentList directly. Choosing index 0 writes "全部",
						// which getListData treats as no department filter.
						departmentSpinner_text.setText(departmentList.get(position).getName());
						getListData();
						dismiss();
						break;

					default:
						break;
					}
				}
			});
			
			
			//设置第二窗体不消失
			this.setOutsideTouchable(false);
			//设置窗体内容
			this.setContentView(mView);
			//窗体高度自适应
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			//设置窗体获取焦点
			this.setFocusable(true);
			// Semi-transparent black background, given as an ARGB value whose alpha byte is 0xb0.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
		}
		
		/**
		 * Holds the same departmentList reference as the activity, so departments added later are
		 * seen by getCount and getView.
		 */
		private class DepartmentAdapter extends BaseAdapter{
			private List<CustemObject> list;
			private Context mContext;
			public DepartmentAdapter(List<CustemObject> list,Context mContext) {
				this.list = list;
				this.mContext = mContext;
			}
			@Override
			public int getCount() {
				if(list.size() != 0 && list != null){
					return list.size();
				}
				return 0;
			}

			@Override
			public Object getItem(int position) {
				if(list.size() != 0 && list != null){
					return list.get(position);
				}
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated once and reused through the tag, so getView only rebinds the
				// text on recycled views.
				ViewHolder holder ;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_birth_year2, null);
					holder.textView = (TextView) convertView.findViewById(R.id.tempValue);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				CustemObject bean = list.get(position);
				holder.textView.setText(bean.getName());
				return convertView;
			}
			
			private class ViewHolder{
				private TextView textView;
			}
			
		}
		
	}
	
	/**
	 * 对省市区进行封装成ListView框
	 */
	private class MyDownTownPopWindow extends PopupWindow{
		private Context mContext;
		private View mView;
		private ListView cityListView,areaListView;
		private AreaAdapter cityAdapter,areaAdapter;
		/**
		 * Name of the last tapped city. It is prefixed to the district name in the label and used
		 * by getListData for matching.
		 */
		private String city;
		
		public MyDownTownPopWindow(Context context) {
			super(context);
			mContext = context;
			init();
		}
		
		private void init(){
			mView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner2, null);
			cityListView = (ListView) mView.findViewById(R.id.layout_spinner_mylist);
			areaListView = (ListView) mView.findViewById(R.id.layout_spinner_mylist2);
			cityAdapter = new AreaAdapter(cityList,mContext,1);
			cityListView.setAdapter(cityAdapter);
			areaAdapter = new AreaAdapter(areaList,mContext,2);
			areaListView.setAdapter(areaAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Index 0 is the "全部城市" placeholder. Tapping it records that name and closes
					// the popup without changing the label or reloading.
					if(position != 0){
						city = cityList.get(position).getCity_areaname();
						refreshData(position);
					}else if(position == 0){
						city = cityList.get(position).getCity_areaname();
						dismiss();
					}
					
				}
			});
			areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Writes the label as city plus district, the exact form that getListData
					// compares when looking up downtown_id.
					dingweiSpinner_text.setText(city+areaList.get(position).getArea_areaname());
					getListData();
					dismiss();
				}
			});
			
			//设置第二窗体不消失
			this.setOutsideTouchable(false);
			//设置窗体内容
			this.setContentView(mView);
			// Fixed at half the screen height, so long city or district lists scroll inside the
			// popup.
			this.setHeight(screen_height/2);
			//设置窗体获取焦点
			this.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
		}
		
		/**
		 * Empties areaList, then re-reads the local file and collects the _child districts of each
		 * city whose areaname equals the name of the tapped city. If several cities share that
		 * name, all their districts are added.
		 */
		private void refreshData(int position) {
			areaList.clear();
			String reuslt;
			try {
				reuslt = FileUtil.load(ConsultTestActivity.this, "downtownList");
				JSONObject jsonObject = new JSONObject(reuslt);
				LogUtil.Consult("jsonObject = "+jsonObject);
				JSONArray array1 = jsonObject.getJSONArray("areaListTree");
				for(int i=0;i<array1.length();i++){
					JSONObject object1 = (JSONObject) array1.get(i);
					if(cityList.get(position).getCity_areaname().equals(object1.optString("areaname"))){
						JSONArray array2 = object1.getJSONArray("_child");
						for(int k=0;k<array2.length();k++){
							JSONObject object2 = (JSONObject) array2.get(k);
							AreaListTree areaBean = new AreaListTree();
							areaBean.setArea_id(object2.optString("id"));
							areaBean.setArea_shortname(object2.optString("shortname"));
							areaBean.setArea_parentid(object2.optString("parentid"));
							areaBean.setArea_areaname(object2.optString("areaname"));
							areaList.add(areaBean);
						}
					}
				}
				// Refers to this popup's own mHandler, which hides the activity's handler of the
				// same name; case 0 here rebinds the district list.
				mHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// A new adapter is bound over the same areaList, so the district view starts
					// fresh with the refilled data.
					areaAdapter = new AreaAdapter(areaList,mContext,2);
					areaListView.setAdapter(areaAdapter);
					break;

				default:
					break;
				}
			};
		};
		
		
		/**
		 * mId chooses which half of the shared AreaListTree bean is shown: 1 shows city names and
		 * 2 shows district names. Any other value leaves the row text unset.
		 */
		private class AreaAdapter extends BaseAdapter{
			private List<AreaListTree> list;
			private Context mContext;
			private int mId;
			public AreaAdapter(List<AreaListTree> list,Context mContext,int mId) {
				this.list = list;
				this.mContext = mContext;
				this.mId = mId;
			}
			@Override
			public int getCount() {
				if(list.size() != 0 && list != null){
					return list.size();
				}
				return 0;
			}

			@Override
			public Object getItem(int position) {
				if(list.size() != 0 && list != null){
					return list.get(position);
				}
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder ;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_birth_year2, null);
					holder.textView = (TextView) convertView.findViewById(R.id.tempValue);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				AreaListTree bean = list.get(position);
				switch (mId) {
				
				case 1:
					holder.textView.setText(bean.getCity_areaname());
					break;
				case 2:
					holder.textView.setText(bean.getArea_areaname());
					break;
				default:
					break;
				}
				
				return convertView;
			}
			
			private class ViewHolder{
				private TextView textView;
			}
			
		}
		
	}
	
	
	/**
	 * Only looks up views. The listeners and data are set later by initonclick and initData.
	 */
	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.consult_title);
		mylist = (ListView) findViewById(R.id.consult_mylist);
		nothing = (TextView) findViewById(R.id.consult_nothing);
		dingweiSpinner = (LinearLayout) findViewById(R.id.consult_dingwei);
		departmentSpinner = (LinearLayout) findViewById(R.id.consult_department);
		dingweiSpinner_text = (TextView) findViewById(R.id.consult_dingwei_text);
		departmentSpinner_text = (TextView) findViewById(R.id.consult_department_text);
		ll_view = findViewById(R.id.consult_view);
		
	}
	
	// 从群聊界面返回后刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the groups after returning from ChatActivity, which was started with
		// Const.MESSAGE. The rows are cleared first, so the list is empty until the new reply
		// arrives.
		if(requestCode == Const.MESSAGE){
			list.clear();
			getListData();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_layout:
			setResult(Const.HOME_CONSULT);
			this.finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.consult_dingwei:
			if(areaPopWindow == null){
				areaPopWindow = new MyDownTownPopWindow(ConsultTestActivity.this);
			}else{
				areaPopWindow.dismiss();
			}
			// A fresh popup is constructed on every tap. It binds areaList as the last refreshData
			// left it, because that list belongs to the activity and is not reset.
			areaPopWindow = new MyDownTownPopWindow(ConsultTestActivity.this);
			int width = screen_width;
			areaPopWindow.setWidth(width);
			areaPopWindow.showAsDropDown(ll_view);
			break;
		case R.id.consult_department:
			// Only the placeholder is present, so the departments are fetched first, and mHandler
			// case 1 shows the popup once they arrive. Otherwise the popup is shown at once.
			if(departmentList.size()==1){
				getData();
				LogUtil.Consult("------getData()------ 3");
			}else{
				if(popWindow == null){
					popWindow = new MyPopWindow(ConsultTestActivity.this,3);
				}else{
					popWindow.dismiss();
				}
				int width1=screen_width/2;
				popWindow.setWidth(width1);
				popWindow.showAsDropDown(ll_view,width1,0);
			}
			
			break;
		case R.id.right_layout:
			Intent intent=new Intent(this,SearchActivity.class);
			// Opens the search screen with the Const.SEARCH request code; onActivityResult reloads
			// only for Const.MESSAGE.
			startActivityForResult(intent, Const.SEARCH);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives Const.HOME_CONSULT.
		setResult(Const.HOME_CONSULT);
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

}
