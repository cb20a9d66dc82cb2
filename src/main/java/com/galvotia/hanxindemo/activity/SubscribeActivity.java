/*
 * Books a hospital appointment: the user picks a hospital, a department and a doctor in that
 * order, then a date and a morning or afternoon slot, fills in name, phone and symptoms, and
 * submits. Each picker tap posts to the hospital-list endpoint, walks the nested hospitalList →
 * departmentList → doctorList JSON, matching by the names already shown in the labels, and fills
 * one of three lists; it then posts a message to mHandler, which opens a dialog built by
 * ShowDialog. Picking a row writes the name into its label. A search result can fill all three
 * labels at once instead, after which getDoctor refetches the doctor's bookable dates. On submit,
 * the names are mapped back to ids through the three lists and the record is posted.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.SubscribeBean;
import com.galvotia.hanxindemo.bean.ToDoItem;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PhoneUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  预约界面
 */
public class SubscribeActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Root view inflated in onCreate and handed to setContentView.
	 */
	private View mView;
	private Dialog mDialog;
	/**
	 *  titlebar
	 */
	private EaseTitleBar titleBar;
	/**
	 *  1.医院  2.科室  3.医生  4.时间
	 */
	private LinearLayout hospital,department,doctor,date;
	/**
	 *  1.医院  2.科室  3.医生  4.时间
	 */
	private TextView hospital_text,department_text,doctor_text,date_text; 
	/**
	 *  提交
	 */
	private TextView submit;
	/**
	 *  日期
	 */
	private SimpleDateFormat sfDate, sfTime;
	/**
	 * Seeded in initData with the current time; mHandler's case 3 formats that time into the date
	 * label.
	 */
	private ToDoItem toDoItem;
	/**
	 *  dialog
	 */
	private Dialog dialog;
	/**
	 *  上午or下午
	 */
	private boolean isPM = false;
	/**
	 * Set only by the calendar result in onActivityResult, and never both true;
	 * appointment_record_add turns them into time_bucket "1" (AM) or "2" (PM), or null when
	 * neither is set.
	 */
	private boolean isAM = false;
	/**
	 *  病人姓名 \ 手机号码  \ 症状
	 */
	private EditText name,phone,symptoms;
	/**
	 *  提交预约接口拼接医院id
	 */
	private List<SubscribeBean> hospitalList = new ArrayList<SubscribeBean>();
	/**
	 *  提交预约接口拼接科室id
	 */
	private List<SubscribeBean> departmentList = new ArrayList<SubscribeBean>();
	/**
	 *  提交预约接口拼接医生id\预约时间
	 */
	private List<SubscribeBean> doctorList = new ArrayList<SubscribeBean>();
	
	/**
	 *  预约时间
	 */
	private String appointment_data;
	
	/**
	 * initView must run before initData and initonclick, because both of those dereference the
	 * views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_subscribe, null);
		setContentView(mView);

		initView();
		initData();
		initonclick();

	}
	private void initonclick() {
		titleBar.setLeftLayoutClickListener(this);
		titleBar.setRightLayoutClickListener(this);
		hospital.setOnClickListener(this);
		department.setOnClickListener(this);
		doctor.setOnClickListener(this);
		date.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	private void initData() {
		
		titleBar.setVisibility(View.VISIBLE,View.GONE,View.VISIBLE);
		// The title bar shows the "name" extra of the Intent that started this activity.
		titleBar.setTitle(getIntent().getStringExtra("name"));
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setRightImageResource(R.mipmap.search);
		
		Date now = new Date();
		// sfDate gives the date followed by the weekday name in the Chinese locale, and sfTime
		// gives 24-hour hours and minutes; mHandler's case 3 reuses both.
		sfDate = new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA);
		sfTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
		// Placeholder item with id -1 whose time is the moment the screen opened.
		toDoItem = new ToDoItem("");
		toDoItem.set_id( -1);
		toDoItem.setCreateDate(now);
		sfDate.format(now);
		sfTime.format(now);
		toDoItem.setTime(now);
		getData();
	}

	private void getData() {
		
	}
	/**
	 * Binds the picker rows, their labels and the input fields; the click handlers treat a label
	 * that still shows its placeholder text as "nothing chosen yet".
	 */
	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.subscribe_title);
		hospital = (LinearLayout) findViewById(R.id.subscribe_ll_hospital);
		hospital_text = (TextView) findViewById(R.id.subscribe_ll_hospital_text);
		department = (LinearLayout) findViewById(R.id.subscribe_ll_department);
		department_text = (TextView) findViewById(R.id.subscribe_ll_department_text);
		doctor = (LinearLayout) findViewById(R.id.subscribe_ll_doctor);
		doctor_text = (TextView) findViewById(R.id.subscribe_ll_doctor_text);
		date = (LinearLayout) findViewById(R.id.subscribe_ll_date);
		date_text = (TextView) findViewById(R.id.subscribe_ll_date_text);
		name = (EditText) findViewById(R.id.subscribe_ll_name_text);
		phone = (EditText) findViewById(R.id.subscribe_ll_phone_text);
		symptoms = (EditText) findViewById(R.id.subscribe_ll_symptoms_text);
		submit = (TextView) findViewById(R.id.subscribe_submit);
	}
	/**
	 * One listener serves the title bar and every row, and the three picker cases all post to the
	 * same hospital-list URL, then filter the full response themselves.
	 */
	@Override
	public void onClick(View v) {
		String url = ApiUriUtils.GET_HOSPITAL_LIST;
		switch (v.getId()) {
		case R.id.left_layout:
			// The result code is set before finish so the caller receives Const.HOME_SUBSCRIBE,
			// the same code onBackPressed sends.
			setResult(Const.HOME_SUBSCRIBE);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.right_layout:
			//搜索页面
			Intent searchIntent = new Intent(SubscribeActivity.this,SearchActivity.class);
			// The search screen is told it was opened for booking; its result returns through
			// onActivityResult under Const.SEARCH.
			searchIntent.putExtra("type", "Subscribe");
			startActivityForResult(searchIntent, Const.SEARCH);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.subscribe_ll_hospital:
			//1.选择医院
			hospitalList.clear();
			RequestParams params = new RequestParams();
			AsyncHttpClient client = new AsyncHttpClient();//异步请求工具类
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String s = new String(responseBody,"utf-8");
						LogUtil.Subscribe("result = " + s);
						
						JSONObject jsonObjects = new JSONObject(s);
						String status = jsonObjects.optString("status");
						// Entries are collected only when the status field is the string "200";
						// any other status means no message is sent and no dialog opens.
						if("200".equals(status)){
							JSONArray array = jsonObjects.optJSONObject("data").getJSONArray("hospitalList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = (JSONObject) array.get(i);
								SubscribeBean bean = new SubscribeBean();
								bean.setHospitalList_id(json.optString("id"));//医院id
								bean.setHospitalList_name(json.optString("name"));//医院名称
								hospitalList.add(bean);
							}
							// Message 0 makes mHandler open the hospital dialog with the list just
							// filled.
							mHandler.sendEmptyMessage(0);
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
					if(responseBody != null){
						try {
							String s = new String(responseBody,"utf-8");
							
							JSONObject jsonObjects = new JSONObject(s);
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
					}
				}
			};
			// No form parameters are sent; the endpoint returns the whole hospital tree.
			client.post(url, null, handler);
			break;
		case R.id.subscribe_ll_department:
			//请先选择医院。
			if("请选择医院".equals(hospital_text.getText())){
				Toast.makeText(this, "请先选择医院.", Toast.LENGTH_SHORT).show();
				return;
			}
			//2.选择科室
			departmentList.clear();
			RequestParams params1 = new RequestParams();
			AsyncHttpClient client1 = new AsyncHttpClient();//异步请求工具类
			AsyncHttpResponseHandler handler1 = new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String s = new String(responseBody,"utf-8");
						LogUtil.Subscribe("result = " + s);
						
						JSONObject jsonObjects = new JSONObject(s);
						String status = jsonObjects.optString("status");
						if("200".equals(status)){
							// The same tree is fetched again; only hospitals whose name equals the
							// label contribute departments, so two hospitals sharing that name
							// would both add theirs.
							JSONArray array = jsonObjects.optJSONObject("data").getJSONArray("hospitalList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = (JSONObject) array.get(i);
								if(hospital_text.getText().toString().equals(json.optString("name"))){
									JSONArray array1 = json.getJSONArray("departmentList");//医院下科室的集合
									for(int j = 0;j < array1.length();j++){
										JSONObject json1 = (JSONObject) array1.get(j);
										SubscribeBean bean2 = new SubscribeBean();
										bean2.setDepartmentList_id(json1.optString("id"));//科室id
										bean2.setDepartmentList_name(json1.optString("name"));//科室名称
										departmentList.add(bean2);
									}
								}
							}
							// Sent even when no hospital matched; mHandler then opens the
							// department dialog with whatever was collected, possibly nothing.
							mHandler.sendEmptyMessage(1);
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
					if(responseBody != null){
						try {
							String s = new String(responseBody,"utf-8");
							
							JSONObject jsonObjects = new JSONObject(s);
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
					}
				}
			};
			client1.post(url, null, handler1);
			break;
		case R.id.subscribe_ll_doctor:
			//请先选择医院
			if("请选择医院".equals(hospital_text.getText())){
				Toast.makeText(this, "请先选择医院.", Toast.LENGTH_SHORT).show();
				return;
			}
			//请先选择科室
			if("请选择科室".equals(department_text.getText())){
				Toast.makeText(this, "请先选择科室.", Toast.LENGTH_SHORT).show();
				return;
			}
			//3.选择医生
			doctorList.clear();
			RequestParams params2 = new RequestParams();
			AsyncHttpClient client2 = new AsyncHttpClient();//异步请求工具类
			AsyncHttpResponseHandler handler2 = new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String s = new String(responseBody,"utf-8");
						LogUtil.Subscribe("result = " + s);
						
						JSONObject jsonObjects = new JSONObject(s);
						String status = jsonObjects.optString("status");
						if("200".equals(status)){
							// Three nested name matches narrow the tree down: hospital label, then
							// department label, then every doctor of that department is added.
							JSONArray array = jsonObjects.optJSONObject("data").getJSONArray("hospitalList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = (JSONObject) array.get(i);
								if(hospital_text.getText().toString().equals(json.optString("name"))){
									JSONArray array2 = json.getJSONArray("departmentList");//医院下科室的集合
									for(int j = 0;j < array2.length();j++){
										JSONObject json1 = (JSONObject) array2.get(j);
										if(department_text.getText().toString().equals(json1.optString("name"))){
											JSONArray arry3 = json1.getJSONArray("doctorList");
											LogUtil.Subscribe("-----------array2 = "+arry3);
											for (int k = 0; k < arry3.length(); k++) {
												JSONObject json2 = (JSONObject) arry3.get(k);
												SubscribeBean bean3 = new SubscribeBean();
												// A doctor's id comes from "uid", and its bookable
												// dates ("appointment_data") are kept so the
												// calendar screen can receive them once this doctor
												// is picked.
												bean3.setDoctorList_id(json2.optString("uid"));//医生id
												bean3.setDoctorList_name(json2.optString("name"));//医生名称
												bean3.setDoctorList_appointment_data(json2.optString("appointment_data"));//预约日期
												doctorList.add(bean3);
												LogUtil.Subscribe("doctorList.name = "+doctorList.get(0).getDoctorList_name()
														);
											}
										}
									}
								}
							}
							// Message 2 opens the doctor dialog, or shows a toast instead when
							// doctorList ended up empty.
							mHandler.sendEmptyMessage(2);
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
					if(responseBody != null){
						try {
							String s = new String(responseBody,"utf-8");
							
							JSONObject jsonObjects = new JSONObject(s);
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
					}
				}
			};
			client2.post(url, null, handler2);
			break;
		case R.id.subscribe_ll_date:
			//请先选择医院
			if("请选择医院".equals(hospital_text.getText())){
				Toast.makeText(this, "请先选择医院.", Toast.LENGTH_SHORT).show();
				return;
			}
			//请先选择科室
			if("请选择科室".equals(department_text.getText())){
				Toast.makeText(this, "请先选择科室.", Toast.LENGTH_SHORT).show();
				return;
			}
			//请先选择医生
			if("请选择医生".equals(doctor_text.getText())){
				Toast.makeText(this, "请先选择医生.", Toast.LENGTH_SHORT).show();
				return;
			}
			//4.日历控件选择时间
			LogUtil.Subscribe("appointment_data = "+appointment_data);
			Intent intent = new Intent(SubscribeActivity.this,CaldroidActivity.class);
			// appointment_data was stored when a doctor row was tapped or by getDoctor after a
			// search; its result returns under Const.HOME_CALDROIF.
			intent.putExtra("date", appointment_data);
			startActivityForResult(intent,Const.HOME_CALDROIF);
			overridePendingTransition(R.anim.select_date_enter, R.anim.select_date_exit);
			
			break;
		case R.id.subscribe_submit:
			//4.提交数据至后台。
			String hospital = hospital_text.getText().toString();
			String department = department_text.getText().toString();
			String doctor = doctor_text.getText().toString();
			String date = date_text.getText().toString();
			String nameTxt = name.getText().toString();
			String phoneTxt = phone.getText().toString();
			String symptomsTex = symptoms.getText().toString();
			LogUtil.Date("hospital = "+ hospital +"------ department = "+ department +"------ doctor = "+ doctor
					+"------ date = "+ date);
			LogUtil.Date("nameTxt = "+ nameTxt +"------ phoneTxt = "+ phoneTxt +"------ symptomsTex = "+ symptomsTex);
			
			// Checks run in a fixed order and the first failure toasts and returns, so only one
			// message shows at a time; for example, a chosen hospital with the department label
			// still on its placeholder gives the department toast and sends nothing.
			if("请选择医院".equals(hospital)){
				Toast.makeText(this, "请选择医院.", Toast.LENGTH_SHORT).show();
				return;
			}else if("请选择科室".equals(department)){
				Toast.makeText(this, "请选择科室.", Toast.LENGTH_SHORT).show();
				return;
			}else if("请选择医生".equals(doctor)){
				Toast.makeText(this, "请选择医生.", Toast.LENGTH_SHORT).show();
				return;
			}else if("预约时间".equals(date)){
				Toast.makeText(this, "请选择预约时间.", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(nameTxt)){
				Toast.makeText(this, "请填写您的姓名.", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(phoneTxt)){
				Toast.makeText(this, "请填写你的电话号码.", Toast.LENGTH_SHORT).show();
				return;
			}else if(!PhoneUtil.isMobileNO(phoneTxt)){
				Toast.makeText(this, "请填写正确的电话号码.", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(symptomsTex)){
				Toast.makeText(this, "请填写你的症状.", Toast.LENGTH_SHORT).show();
				return;
			}else{
				appointment_record_add(hospital,department,doctor,date,nameTxt,phoneTxt,symptomsTex);
			}
			break;
		}
	}
	
	/**
	 *  得到医生的预约时间
	 */
	private void getDoctor() {
		// Walks the same tree using all three labels' names and only sets appointment_data; it
		// fills no list and sends no message, so the value is ready only once the response
		// arrives, and a date tap before that passes the previous value.
		String url = ApiUriUtils.GET_HOSPITAL_LIST;
		RequestParams params2 = new RequestParams();
		AsyncHttpClient client2 = new AsyncHttpClient();//异步请求工具类
		AsyncHttpResponseHandler handler2 = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String s = new String(responseBody,"utf-8");
					LogUtil.Subscribe("result = " + s);
					
					JSONObject jsonObjects = new JSONObject(s);
					String status = jsonObjects.optString("status");
					if("200".equals(status)){
						JSONArray array = jsonObjects.optJSONObject("data").getJSONArray("hospitalList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = (JSONObject) array.get(i);
							if(hospital_text.getText().toString().equals(json.optString("name"))){
								JSONArray array2 = json.getJSONArray("departmentList");//医院下科室的集合
								for(int j = 0;j < array2.length();j++){
									JSONObject json1 = (JSONObject) array2.get(j);
									if(department_text.getText().toString().equals(json1.optString("name"))){
										JSONArray arry3 = json1.getJSONArray("doctorList");
										LogUtil.Subscribe("-----------array2 = "+arry3);
										for (int k = 0; k < arry3.length(); k++) {
											JSONObject json2 = (JSONObject) arry3.get(k);
											// If several doctors share the displayed name, the
											// last match in the array wins.
											if(doctor_text.getText().toString().equals(json2.optString("name"))){
												appointment_data = json2.optString("appointment_data");
											}
										}
									}
								}
							}
						}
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
				if(responseBody != null){
					try {
						String s = new String(responseBody,"utf-8");
						
						JSONObject jsonObjects = new JSONObject(s);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client2.post(url, null, handler2);
	}
	/**
	 * 	 提交预约记录
	 */
	private void appointment_record_add(String hospital,String department,String doctor,String date,String nameTxt,String phoneTxt,String symptomsTex) {
		// Labels hold names, but the server needs ids, so each name is looked up in the list
		// filled by its picker or by the search result; the last equal name wins, and an unmatched
		// name leaves the id null, which is still posted.
		String hospital_id = null,department_id = null,doctor_id = null;
		for(int i = 0;i < hospitalList.size();i++){
			if(hospital.equals(hospitalList.get(i).getHospitalList_name())){
				 hospital_id = hospitalList.get(i).getHospitalList_id();
			}
		}
		for(int i = 0;i < departmentList.size();i++){
			if(department.equals(departmentList.get(i).getDepartmentList_name())){
				 department_id = departmentList.get(i).getDepartmentList_id();
			}
		}
		for(int i = 0;i < doctorList.size();i++){
			if(doctor.equals(doctorList.get(i).getDoctorList_name())){
				 doctor_id = doctorList.get(i).getDoctorList_id();
			}
		}
		
		 // Takes the first 10 characters of the date label, assuming it starts with a 10-character
		 // date such as the calendar's dateTxt; a label shorter than 10 characters makes substring
		 // throw StringIndexOutOfBoundsException.
		 String appointment_time = date.substring(0, 10);
		 String time_bucket = null;
		 // AM is checked first, but onActivityResult never leaves both flags true, so the order
		 // only matters if neither flag is set, giving null.
		 if(isAM){
			 time_bucket = "1";
		 }else if(isPM){
			 time_bucket = "2";
		 }
		
		LogUtil.Date("hospital_id = "+ hospital_id +"------ department_id = "+ department_id +"------ doctor_id = "+ doctor_id);
		LogUtil.Date("nameTxt = "+ nameTxt +"------ phoneTxt = "+ phoneTxt +"------ symptomsTex = "+ symptomsTex);
		LogUtil.Date("appointment_time = "+ appointment_time +"------ time_bucket = "+ time_bucket);
		
		String url = ApiUriUtils.APPOINTMENT_RECORD_ADD;//提交预约记录。
		
		// The user id and auth key are read from shared preferences under the keys "uid" and
		// "auth_key".
		String uid = PreferencesUtil.getSharePreStr(this, "uid");
		String auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		LogUtil.Date("uid = "+ uid);
		
		RequestParams params = new RequestParams();
        params.put("user_id",uid);
        params.put("auth_key",auth_key);
        params.put("hospital_id",hospital_id);//医院id
        params.put("department_id",department_id);//科室id
        params.put("doctor_id",doctor_id);//医生id
        params.put("appointment_time",appointment_time);//预约时间⌚
        params.put("time_bucket",time_bucket);//上下午
        params.put("name",nameTxt);//姓名
        params.put("mobile",phoneTxt);//手机号码
        params.put("symptom",symptomsTex);//症状
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    LogUtil.Subscribe("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // Only status "200" counts as success: the screen toasts, sets
                    // Const.HOME_SUBSCRIBE as its result and closes; any other status leaves the
                    // form open with no message.
                    if ("200".equals(status)) {
                        Toast.makeText(SubscribeActivity.this, "提交预约成功", Toast.LENGTH_SHORT).show();
                        setResult(Const.HOME_SUBSCRIBE);
                    	finish();
                    }
                } catch (UnsupportedEncodingException e) {
                	LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                	LogUtil.printStackTrace(e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                if (bytes != null) {
                    try {
                        String result = new String(bytes, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                    } catch (UnsupportedEncodingException e) {
                    	LogUtil.printStackTrace(e);
                    } catch (JSONException e) {
                    	LogUtil.printStackTrace(e);
                    }
                }
            }
        };
        // Unlike the picker requests, this post carries the filled parameters.
        client.post(url, params, handler);
	}
	
	/**
	 * Created on the main thread, so the dialogs and labels are touched there; what 0, 1 and 2
	 * open the hospital, department and doctor dialogs, and 3 rewrites the date label.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				ShowDialog("选择医院",hospitalList,1);
				break;
			case 1:
				// The labels are checked again when the response arrives, because the request was
				// sent earlier.
				if("请选择医院".equals(hospital_text.getText().toString())){
					Toast.makeText(SubscribeActivity.this, "请先选择医院", Toast.LENGTH_SHORT).show();
				}else{
					ShowDialog("选择科室",departmentList,2);
				}
				break;
			case 2:
				if("请选择医院".equals(hospital_text.getText().toString())){
					Toast.makeText(SubscribeActivity.this, "请先选择科室", Toast.LENGTH_SHORT).show();
				}else{
					if("请选择科室".equals(department_text.getText())){
						Toast.makeText(SubscribeActivity.this, "请先选择医院", Toast.LENGTH_SHORT).show();
					}else{
						if(doctorList.size() == 0){
							Toast.makeText(SubscribeActivity.this, "无在线医生可选择.", Toast.LENGTH_SHORT).show();
						}else{
							ShowDialog("选择医生",doctorList,3);
						}
					}
				}
				break;
			case 3:
				LogUtil.Date("isPM = " + isPM+ "------- isAM= "+isAM);
				Date date = toDoItem.getTime();
				String time = sfTime.format(date);
				String current_date = sfDate.format(date);
				LogUtil.Date("sfTime.format(date) = " + time + "-------  sfDate.format(date) = "+current_date);
				if(isPM){
					date_text.setText(sfDate.format(date)+"   下午");
				}else if (isAM) {
					date_text.setText(sfDate.format(date)+"   上午");
				}
				break;
			}
		};
	};
	/**
	 *  弹出的列表框
	 */
	public void ShowDialog(String mTitle,List<SubscribeBean> list,int mId) {
		// Every call builds a new dialog and stores it in the field, and the adapter's row clicks
		// dismiss through that field, so each one closes the most recent dialog. Back and outside
		// taps are disabled, so only Cancel or picking a row closes it.
		dialog = new Dialog(SubscribeActivity.this, R.style.Dialog_Tip);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_subscribe);
		
		TextView title = (TextView) dialog.findViewById(R.id.dialog_subscribe_title);
		ListView mlist = (ListView) dialog.findViewById(R.id.dialog_subscribe_mylist);
		TextView cancel = (TextView) dialog.findViewById(R.id.dialog_subscribe_cancel);
		
		title.setText(mTitle);
		
		// mId tells the adapter which name getter to show and which label to write: 1 hospital, 2
		// department, 3 doctor.
		SubscribeDialogAdapter adapter = new SubscribeDialogAdapter(SubscribeActivity.this,list,mId);
		mlist.setAdapter(adapter);
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * An inner class, so row clicks reach the activity's labels, appointment_data and current
	 * dialog directly.
	 */
	public class SubscribeDialogAdapter extends BaseAdapter{
		private Context context;
		private List<SubscribeBean> list;
		private int id;
		
		public SubscribeDialogAdapter(Context context,List<SubscribeBean> list,int mId) {
			this.context = context;
			this.list = list;
			this.id = mId;
		}
		
		@Override
		public int getCount() {
			return list.size() != 0 && list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.size() != 0 && list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHodler hodler;
			// Inflates a row only when no recycled view is given, and caches its views in the tag
			// so later calls skip findViewById.
			if (convertView == null){
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_dialog_list, null);
				hodler.ll = (LinearLayout) convertView.findViewById(R.id.item_subscribe_dialog);
				hodler.text = (TextView) convertView.findViewById(R.id.item_subscribe_dialog_text);
				convertView.setTag(hodler);
			}else {
				hodler = (ViewHodler) convertView.getTag();
			}
			//赋值
			switch (id) {
			case 1:
				hodler.text.setText(list.get(position).getHospitalList_name());
				break;
			case 2:
				hodler.text.setText(list.get(position).getDepartmentList_name());
				break;
			case 3:
				hodler.text.setText(list.get(position).getDoctorList_name());
				break;
			}
			LogUtil.Dialog("adapter---->list = " + String.valueOf(list.get(position)));
			//点击事件。
			hodler.ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (id) {
					case 1:
						hospital_text.setText(list.get(position).getHospitalList_name());
						hodler.text.setText(list.get(position).getHospitalList_name());
						dialog.dismiss();
						break;
					case 2:
						department_text.setText(list.get(position).getDepartmentList_name());
						hodler.text.setText(list.get(position).getDepartmentList_name());
						dialog.dismiss();
						break;
					case 3:
						doctor_text.setText(list.get(position).getDoctorList_name());
						// Picking a doctor also stores that doctor's bookable dates, which the
						// date row passes to the calendar screen.
						appointment_data = list.get(position).getDoctorList_appointment_data();
						hodler.text.setText(list.get(position).getDoctorList_name());
						dialog.dismiss();
						break;
					}
				}
			});
			return convertView;
		}
		/**
		 * Holds a row's container, which takes the click, and the text view that shows the name.
		 */
		private class ViewHodler{
			private LinearLayout ll;
			private TextView text;
		}
	}
	/**
	 * Handles the search and calendar results; any other request code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Const.SEARCH:
			if(data != null){
				// After a search choice, the three picker rows stop responding, so the pre-filled
				// hospital, department and doctor can't be changed one by one.
				hospital.setOnClickListener(null);
				department.setOnClickListener(null);
				doctor.setOnClickListener(null);
				hospital.setFocusable(false);
				department.setFocusable(false);
				doctor.setFocusable(false);
				Bundle extras = data.getExtras();
				SubscribeBean bean = (SubscribeBean) extras.getSerializable("bean");
				if(bean != null){
					hospital_text.setText(bean.getHospital_name());
					department_text.setText(bean.getDepartment_name());
					doctor_text.setText(bean.getName());
					// The search bean's own fields are copied into the fields
					// appointment_record_add reads, so the name lookup finds ids; for example,
					// hospital_name "A" with hospital_id "7" becomes a hospitalList entry named
					// "A" with id "7". The same object is appended to all three lists.
					bean.setHospitalList_id(bean.getHospital_id());
					bean.setHospitalList_name(bean.getHospital_name());
					bean.setDepartmentList_id(bean.getDepartment_id());
					bean.setDepartmentList_name(bean.getDepartment_name());
					bean.setDoctorList_id(bean.getUid());
					bean.setDoctorList_name(bean.getName());
					hospitalList.add(bean);
					departmentList.add(bean);
					doctorList.add(bean);
				}
				// Runs even when no bean came back, using whatever the labels show now.
				getDoctor();//三个text被赋值的情况下，取得该医生的预约时间。
			}
			
			break;
		case Const.HOME_CALDROIF:
			if(data != null){
				Bundle extras = data.getExtras();
				String pmOram = extras.getString("pmOram");
				String date = extras.getString("dateTxt");
				LogUtil.Subscribe("pmOram = "+ pmOram);
				LogUtil.Subscribe("date = "+ date);
				// An empty period marker leaves the flags and label unchanged whatever the date
				// is; "pm" means afternoon, and any other value, null included, means morning.
				if("".equals(pmOram)){
					if("".equals(date)){
						
					}
				}else{
					if("pm".equals(pmOram)){
						isPM = true;
						isAM = false;
						// The label is the calendar's date text, two spaces, then the period;
						// appointment_record_add later takes its first 10 characters as the date.
						date_text.setText(date+"  下午");
					}else{
						isAM = true;
						isPM = false;
						date_text.setText(date+"  上午");
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sends the same result code as the title-bar back button, so the caller handles both the
		// same way.
		setResult(Const.HOME_SUBSCRIBE);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
