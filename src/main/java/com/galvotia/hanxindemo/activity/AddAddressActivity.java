/*
 * An Android screen that collects a consignee's name, phone, postal code, region and street, and
 * posts them to a server to create or update an address. On start it parses a locally stored
 * region tree ("provincesList") into three flat lists of provinces, cities and areas. When an
 * AddressBean arrives in the intent, it pre-fills the fields and rebuilds the comma-joined region
 * ids from the names. Tapping the region field opens a bottom popup whose three wheels read those
 * same lists, and its submit button writes both names and ids back. Save validates the five
 * fields, then calls add or update according to the "type" extra.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.AbstractWheelTextAdapter;
import com.galvotia.hanxindemo.bean.AddressBean;
import com.galvotia.hanxindemo.bean.AreaListTree;
import com.galvotia.hanxindemo.listener.OnWheelScrollListener;
import com.galvotia.hanxindemo.util.FileUtil;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.WheelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements View.OnClickListener{

  private TextView save;
  private EaseTitleBar  titleBar;
  private EditText consignee;
  private EditText phone;
  private EditText code;
  private EditText city;
  private EditText street;
  private MyPopWindow popWindow;
  /**
   * Read from the intent extra "type"; only "add" and "update" lead to a request, so any other
   * value makes a valid save do nothing.
   */
  private String type;
  /**
   * Address being edited, null when none was passed; update() reads its id, so update requires a
   * bean.
   */
  private AddressBean bean;
  /**
   * The three flat lists are shared with the popup, which clears and refills cityList and
   * areaList, so their contents depend on whether the popup has been opened.
   */
  private ArrayList<AreaListTree> provinceList = new ArrayList<AreaListTree>();
  private ArrayList<AreaListTree> cityList = new ArrayList<AreaListTree>();
  private ArrayList<AreaListTree> areaList = new ArrayList<AreaListTree>();
  private View mView;
  /**
   * Comma-joined province,city,area ids sent as consignee_address_ids; set either by the name
   * lookup in initData or by the popup's submit button, and null until one of them runs.
   */
  private String ids;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The inflated root is kept because the popup uses it as the anchor for showAtLocation.
    mView = LayoutInflater.from(this).inflate(R.layout.activity_add_address, null);
    setContentView(mView);
    // initView must run first, because initData and initOnClick use the view fields it assigns.
    initView();
    initData();
    initOnClick();
    
  }

  private void initOnClick() {
    titleBar.setLeftLayoutClickListener(this);
    save.setOnClickListener(this);
    city.setOnClickListener(this);
    
  }

  private void initData() {
    titleBar.setVisibility(View.VISIBLE, View.GONE,View.INVISIBLE);
    titleBar.setTitle("添加/修改地址");
    titleBar.setLeftImageResource(R.mipmap.back);
    // Must run before the bean lookup below, since the id searches scan the lists getData fills;
    // at this point they hold every city and every area, not just one province's.
    getData();
    // With focus off, the keyboard never opens for the region field; its text comes only from the
    // pre-filled bean or from the popup.
    city.setFocusable(false);
    type = getIntent().getStringExtra("type");
    bean = (AddressBean) getIntent().getSerializableExtra("bean");
    if(bean != null){
      consignee.setText(bean.getConsignee());
      phone.setText(bean.getConsignee_mobile());
      code.setText(bean.getConsignee_postal_code());
      city.setText(bean.getConsignee_address_detail());
      street.setText(bean.getConsignee_address());
      String pattern = ",";
      // 创建 Pattern 对象
      Pattern pat = Pattern.compile(pattern);
      // Splits the stored region text on commas into province, city and area names, e.g. "A,B,C"
      // gives rs = {"A","B","C"}.
      String[] rs = pat.split(city.getText().toString());

      LogUtil.Address("rs = " +rs[0]);
      LogUtil.Address("rs = " +rs[1]);
      LogUtil.Address("rs = " +rs[2]);
      
      String one = null;
      String two = null;
      String three = null;
      // No break, so if several provinces share a name the last one wins; one stays null when
      // nothing matches.
      for (int i = 0; i < provinceList.size(); i++) {
        if(rs[0].toString().equals(provinceList.get(i).getProvince_areaname())){
          one = provinceList.get(i).getProvince_id();
        }
      }
      for (int i = 0; i < cityList.size(); i++) {
        // Matching the parent id as well as the name separates same-named cities in different
        // provinces, since cityList holds the cities of all provinces here.
        if(rs[1].toString().equals(cityList.get(i).getCity_areaname()) && cityList.get(i).getCity_parentid().equals(one)){
          two = cityList.get(i).getCity_id();
        }
      }
      for (int i = 0; i < areaList.size(); i++) {
        // Same rule one level down: the area must carry the chosen city's id as its parent.
        if(rs[2].toString().equals(areaList.get(i).getArea_areaname()) && areaList.get(i).getArea_parentid().equals(two)){
          three = areaList.get(i).getArea_id();
        }
      }
      // String concatenation turns an unmatched level into the text "null", e.g. "11,1101,null"
      // when the area name is not found.
      ids = one+","+two+","+three;
    }
  }

  private void initView() {
    titleBar = (EaseTitleBar) findViewById(R.id.add_address_title);
    consignee = (EditText) findViewById(R.id.add_address_consignee);
    phone = (EditText) findViewById(R.id.add_address_phone);
    code = (EditText) findViewById(R.id.add_address_postal_code);
    city = (EditText) findViewById(R.id.add_address_detail);
    street = (EditText) findViewById(R.id.add_address_detail2);
    save = (TextView) findViewById(R.id.add_address_save);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.left_layout:
      // The same result code is set on back, on the title back button and after a successful save,
      // so the caller cannot tell from the code whether anything was saved.
      setResult(Const.STORE_ADD_ADDRESS);
      finish();
      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
      break;
    case R.id.add_address_save:
      LogUtil.Address("--------1");
      // Fields are checked in screen order and only the first empty one is reported; only an
      // exactly empty string fails, so text made of spaces passes.
      if("".equals(consignee.getText().toString())){
        Toast.makeText(this, "请输入收货人信息", Toast.LENGTH_SHORT).show();
        LogUtil.Address("--------2");
      }else if("".equals(phone.getText().toString())){
        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        LogUtil.Address("--------3");
      }else if("".equals(code.getText().toString())){
        Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_SHORT).show();
        LogUtil.Address("--------4");
      }else if("".equals(city.getText().toString())){
        Toast.makeText(this, "请输入所在地区", Toast.LENGTH_SHORT).show();
        LogUtil.Address("--------5");
      }else if("".equals(street.getText().toString())){
        Toast.makeText(this, "请输入街道地址", Toast.LENGTH_SHORT).show();
        LogUtil.Address("--------6");
      }else{
        
        if("add".equals(type)){
          LogUtil.Address("--------7");
          add();
        }else if("update".equals(type)){
          LogUtil.Address("--------8");
          update();
        }
        
      }
      break;
    case R.id.add_address_detail:
      // A new popup is built on every tap, so the wheels start at their first items and
      // refreshCity narrows the lists to the first province again.
      popWindow = new MyPopWindow(this);
      popWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
      break;
    default:
      break;
    }
    
  }
  
  /**
   * The JSON root holds "areaListTree", an array of provinces; each has a "_child" array of
   * cities, and each city has a "_child" array of areas. The tree is flattened into three lists
   * that stay linked only through the parentid fields. optString gives "" for a missing key, but
   * getJSONArray throws when a "_child" is absent, and the catch then leaves the lists partly
   * filled.
   */
  private void getData() {
    try {
      String text = FileUtil.load(this, "provincesList");
      JSONObject jsonObject = new JSONObject(text);
      LogUtil.Address("jsonObject = " + jsonObject);
      JSONArray jsonArray = jsonObject.getJSONArray("areaListTree");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject province = (JSONObject) jsonArray.get(i);
    
        // Each level fills a different set of AreaListTree setters, so a province entry carries
        // only province_* values and a city entry only city_* values.
        AreaListTree bean = new AreaListTree();
        bean.setProvince_id(province.optString("id"));
        bean.setProvince_shortname(province.optString("shortname"));
        bean.setProvince_parentid(province.optString("parentid"));
        bean.setProvince_areaname(province.optString("areaname"));
        provinceList.add(bean);
        JSONArray city = province.getJSONArray("_child");
        for (int j = 0; j < city.length(); j++) {
          JSONObject object = (JSONObject) city.get(j);
          AreaListTree citybean = new AreaListTree();
          citybean.setCity_id(object.optString("id"));
          citybean.setCity_shortname(object.optString("shortname"));
          citybean.setCity_parentid(object.optString("parentid"));
          citybean.setCity_areaname(object.optString("areaname"));
          cityList.add(citybean);
          JSONArray area = object.getJSONArray("_child");
          for (int k = 0; k < area.length(); k++) {
            JSONObject object1 = (JSONObject) area.get(k);
            AreaListTree areaBean = new AreaListTree();
            areaBean.setArea_id(object1.optString("id"));
            areaBean.setArea_shortname(object1.optString("shortname"));
            areaBean.setArea_parentid(object1.optString("parentid"));
            areaBean.setArea_areaname(object1.optString("areaname"));
            areaList.add(areaBean);
          }
          
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  private void add() {
    String url = ApiUriUtils.ADDRESS_ADD_DEFAULT;
    RequestParams params = new RequestParams();
    // add reads the user id and auth key from MainActivity's static fields, while update reads
    // them from shared preferences.
    params.put("user_id",MainActivity.uid);
    params.put("auth_key", MainActivity.auth_key);
    params.put("consignee",consignee.getText().toString());
    params.put("consignee_address",street.getText().toString());
    params.put("consignee_mobile",phone.getText().toString());
    params.put("consignee_address_ids",ids);  
    params.put("consignee_address_detail",city.getText().toString());  
    params.put("consignee_postal_code",code.getText().toString());  
    AsyncHttpClient client = new AsyncHttpClient();
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          String str = new String(responseBody,"utf-8");
          JSONObject object = new JSONObject(str);
          // optString converts a numeric status to text, so both "200" and 200 in the response
          // count as success.
          if("200".equals(object.optString("status"))){
            // On success the server's "info" text is shown and the screen closes with
            // STORE_ADD_ADDRESS; any other status shows "info" and leaves the form open for
            // editing.
            Toast.makeText(AddAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
            setResult(Const.STORE_ADD_ADDRESS);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            
          }else{
            Toast.makeText(AddAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
          }
        } catch (UnsupportedEncodingException e) {
          LogUtil.printStackTrace(e);
        } catch (JSONException e) {
          LogUtil.printStackTrace(e);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The body can be null, for example when no response arrived at all; then nothing is
        // shown.
        if(responseBody != null){
          try {
            String str = new String(responseBody,"utf-8");
            JSONObject object = new JSONObject(str);
            Toast.makeText(AddAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
  
  private void update() {
    String url = ApiUriUtils.ADDRESS_UPDATE_DEFAULT;
    // Unlike add, the credentials come from shared preferences under the keys "uid" and
    // "auth_key".
    String uid = PreferencesUtil.getSharePreStr(this, "uid");
    String auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
    RequestParams params = new RequestParams();
    params.put("user_id",uid);
    params.put("auth_key", auth_key);
    params.put("consignee",consignee.getText().toString());
    params.put("consignee_address",street.getText().toString());
    params.put("consignee_mobile",phone.getText().toString());
    params.put("consignee_address_ids",ids);  
    // bean.getId() identifies the record to change; this line needs the bean passed with the
    // intent.
    params.put("receiptInformationId",bean.getId());
    params.put("consignee_address_detail",city.getText().toString());
    params.put("consignee_postal_code",code.getText().toString()); 
    AsyncHttpClient client = new AsyncHttpClient();
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          String str = new String(responseBody,"utf-8");
          JSONObject object = new JSONObject(str);
          if("200".equals(object.optString("status"))){
            Toast.makeText(AddAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
            setResult(Const.STORE_ADD_ADDRESS);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
          }else{
            Toast.makeText(AddAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
            String str = new String(responseBody,"utf-8");
            JSONObject object = new JSONObject(str);
            Toast.makeText(AddAddressActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
    // The result is set before super.onBackPressed() so it is already in place when the activity
    // finishes.
    setResult(Const.STORE_ADD_ADDRESS);
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  }

  /**
   * A full-width bottom popup with three linked wheels for province, city and area, all backed by
   * the activity's lists.
   */
  private class MyPopWindow extends PopupWindow{
    private Context mContext;
    private View mView;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private TextView cancel;
    private TextView submit;
    private TextView title;
    private WindowManager wm;
    private int screen_width;
    private int maxsize = 16;
    private int minsize = 16;
    /**
     * These adapters are replaced by mHandler each time the city or area lists are rebuilt.
     */
    private IntAdapter province_intAdapter;
    private IntAdapter city_intAdapter;
    private IntAdapter area_intAdapter;
    
    public MyPopWindow(Context context) {
      super(context);
      mContext = context;
      init();
    }
    
    private void init(){
      mView = LayoutInflater.from(mContext).inflate(R.layout.layout_wheel_view_add_adress, null);
      mProvince = (WheelView) mView.findViewById(R.id.wheel_province);
      mCity = (WheelView) mView.findViewById(R.id.wheel_city);
      mArea = (WheelView) mView.findViewById(R.id.wheel_area);
      cancel = (TextView) mView.findViewById(R.id.wheel_cancel);
      submit = (TextView) mView.findViewById(R.id.wheel_submit);
      title = (TextView) mView.findViewById(R.id.wheel_title);

      // The last argument selects which name getter IntAdapter uses: 1 for province, 2 for city, 3
      // for area.
      province_intAdapter = new IntAdapter(mContext, AddAddressActivity.this.provinceList, maxsize, minsize, 1);
      mProvince.setViewAdapter(province_intAdapter);
      mProvince.setVisibleItems(5);
      
      city_intAdapter = new IntAdapter(mContext, AddAddressActivity.this.cityList, maxsize, minsize, 2);
      mCity.setViewAdapter(city_intAdapter);
      mCity.setVisibleItems(5);
      
      area_intAdapter = new IntAdapter(mContext, AddAddressActivity.this.areaList, maxsize, minsize, 3);
      mArea.setViewAdapter(area_intAdapter);
      mArea.setVisibleItems(5);
      // Narrows cityList and areaList, which getData filled with every city and area, to the
      // current province and its first city.
      refreshCity();// 市、区只列出当前省份的
      
      // Only a finished scroll triggers a refresh; a province change rebuilds cities and areas, a
      // city change rebuilds only areas.
      mProvince.addScrollingListener(new OnWheelScrollListener() {
        
        @Override
        public void onScrollingStarted(WheelView wheel) {
          
        }
        
        @Override
        public void onScrollingFinished(WheelView wheel) {
          refreshCity();
        }
      });
      
      mCity.addScrollingListener(new OnWheelScrollListener() {
        
        @Override
        public void onScrollingStarted(WheelView wheel) {
          
          
        }
        
        @Override
        public void onScrollingFinished(WheelView wheel) {
         refreshArea();
          
        }
      });
      
      cancel.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
         dismiss();
          
        }
      });
      
      submit.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          // An empty area list means no region can be formed, so submit keeps the popup open and
          // changes nothing.
          if (AddAddressActivity.this.areaList.isEmpty()) {
            return;// 没有可选的区（省市未取到时也是空的）
          }
          // Each wheel's current index is used directly on the list its adapter shows, so the
          // names and ids below belong to the entries on screen.
          String area = AddAddressActivity.this.provinceList.get(mProvince.getCurrentItem()).getProvince_areaname()
              +","+AddAddressActivity.this.cityList.get(mCity.getCurrentItem()).getCity_areaname()
              +","+AddAddressActivity.this.areaList.get(mArea.getCurrentItem()).getArea_areaname();
          // Overwrites the activity's ids, replacing any value derived from the pre-filled bean.
          ids = AddAddressActivity.this.provinceList.get(mProvince.getCurrentItem()).getProvince_id()
              +","+AddAddressActivity.this.cityList.get(mCity.getCurrentItem()).getCity_id()
              +","+AddAddressActivity.this.areaList.get(mArea.getCurrentItem()).getArea_id();
          LogUtil.Address("ids = "+ids);
          city.setText(area);
          dismiss();
        }
      });
      
      wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      // The popup is given the display's full width, while its height follows the content.
      screen_width = wm.getDefaultDisplay().getWidth();
      setOutsideTouchable(false);
      setContentView(mView);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      setWidth(screen_width);
      setFocusable(true);
      ColorDrawable dw = new ColorDrawable(0XB0000000);
      setBackgroundDrawable(dw);
      setAnimationStyle(R.style.select_date_anim);
      
    }
    
    /**
     * Created with no looper argument, this Handler posts to the thread that builds the popup,
     * which is the UI thread from onClick. Message 0 rebuilds the city and area wheels and moves
     * both to their first item. Message 1 rebuilds only the area wheel.
     */
    private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
          case 0:
              city_intAdapter = new IntAdapter(mContext, 
                  AddAddressActivity.this.cityList, maxsize, minsize, 2);
              mCity.setViewAdapter(city_intAdapter);
              // Resetting to index 0 matches refreshCity, which loads areas only for the first
              // city.
              mCity.setCurrentItem(0);
              
              area_intAdapter = new IntAdapter(mContext, 
                  AddAddressActivity.this.areaList, maxsize, minsize, 3);
              mArea.setViewAdapter(area_intAdapter);
              mArea.setCurrentItem(0);
              
              break;

          case 1:
              
              area_intAdapter = new IntAdapter(mContext, 
                  AddAddressActivity.this.areaList, maxsize, minsize, 3);
              mArea.setViewAdapter(area_intAdapter);
              mArea.setCurrentItem(0);
              
              break;
          }
      }
  };
    
  
    /**
     * Re-reads the file and finds the province by the province wheel's current name, then the city
     * by the city wheel's current name, and appends that city's areas. areaList is cleared first,
     * so if no name matches it stays empty and submit does nothing. The rebuild message is sent
     * only when parsing succeeds.
     */
    private void refreshArea(){
      AddAddressActivity.this.areaList.clear();
      try {
        String text = FileUtil.load(mContext, "provincesList");
        JSONObject jsonObject = new JSONObject(text);
        LogUtil.Address("refreshArea ");
        JSONArray jsonArray = jsonObject.getJSONArray("areaListTree");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject province = (JSONObject) jsonArray.get(i);
          if(AddAddressActivity.this.provinceList.get(mProvince.getCurrentItem()).getProvince_areaname().equals(province.optString("areaname"))){
            JSONArray city = province.getJSONArray("_child");
            for (int j = 0; j < city.length(); j++) {
              JSONObject object = (JSONObject) city.get(j);
              if(AddAddressActivity.this.cityList.get(mCity.getCurrentItem()).getCity_areaname().equals(object.optString("areaname"))){
                JSONArray area = object.getJSONArray("_child");
                for (int k = 0; k < area.length(); k++) {
                  JSONObject object1 = (JSONObject) area.get(k);
                  AreaListTree areaBean = new AreaListTree();
                  areaBean.setArea_id(object1.optString("id"));
                  areaBean.setArea_shortname(object1.optString("shortname"));
                  areaBean.setArea_parentid(object1.optString("parentid"));
                  areaBean.setArea_areaname(object1.optString("areaname"));
                  areaList.add(areaBean);
                }
              }
              
            }
          }
        }
        mHandler.sendEmptyMessage(1);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
    }
    
    /**
     * Clears both lower lists, then loads every city of the province chosen on the province wheel.
     * Areas are loaded only for the city at j == 0. For a province with three cities, cityList
     * ends with three entries and areaList with the first city's areas only, which matches the
     * city wheel being reset to 0 by message 0.
     */
    private void refreshCity(){
    
      AddAddressActivity.this.cityList.clear();
      AddAddressActivity.this.areaList.clear();
      try {
        String text = FileUtil.load(mContext, "provincesList");
        JSONObject jsonObject = new JSONObject(text);
        LogUtil.Address("refreshCity ");
        JSONArray jsonArray = jsonObject.getJSONArray("areaListTree");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject province = (JSONObject) jsonArray.get(i);
          if(AddAddressActivity.this.provinceList.get(mProvince.getCurrentItem()).getProvince_areaname().equals(province.optString("areaname"))){
            JSONArray city = province.getJSONArray("_child");
            for (int j = 0; j < city.length(); j++) {
              JSONObject object = (JSONObject) city.get(j);
              AreaListTree citybean = new AreaListTree();
              citybean.setCity_id(object.optString("id"));
              citybean.setCity_shortname(object.optString("shortname"));
              citybean.setCity_parentid(object.optString("parentid"));
              citybean.setCity_areaname(object.optString("areaname"));
              cityList.add(citybean);
              JSONArray area = object.getJSONArray("_child");
              for (int k = 0; j == 0 && k < area.length(); k++) {// 区只列出第一个市的
                JSONObject object1 = (JSONObject) area.get(k);
                AreaListTree areaBean = new AreaListTree();
                areaBean.setArea_id(object1.optString("id"));
                areaBean.setArea_shortname(object1.optString("shortname"));
                areaBean.setArea_parentid(object1.optString("parentid"));
                areaBean.setArea_areaname(object1.optString("areaname"));
                areaList.add(areaBean);
              }
              
            }
          }
        }
        mHandler.sendEmptyMessage(0);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    /**
     * Wheel adapter over one of the activity's lists; it keeps the list it is given, so later
     * changes to that list show in its counts and texts.
     */
    private class IntAdapter extends AbstractWheelTextAdapter{

      private ArrayList<AreaListTree> list;
      private int id;

      protected IntAdapter(Context context,ArrayList<AreaListTree> list,int maxsize,int minsize,int id) {
          // Each item uses the item_birth_year layout, and its text goes into the view with id
          // tempValue.
          super(context, R.layout.item_birth_year, 0, maxsize, minsize);
          this.list = list;
          this.id = id;
          setItemTextResource(R.id.tempValue);
      }
      
      @Override
      public View getItem(int index, View convertView, ViewGroup parent) {
          View view = super.getItem(index, convertView, parent);
          return view;
      }
      
      @Override
      protected CharSequence getItemText(int index) {
          // An empty list yields no text; otherwise the id chosen in the constructor picks the
          // name getter, and an unknown id also gives null.
          if (list.size() == 0 || list == null) {
              return null;
          }else{
            switch (id) {
            case 1:
              return list.get(index).getProvince_areaname();
            case 2:
              return list.get(index).getCity_areaname();
            case 3:
              return list.get(index).getArea_areaname();
            default:
              break;
            }
          }
          return null;
      }

      @Override
      public int getItemsCount() {
          // Reports zero for an empty list and the list size otherwise, so an emptied list shows
          // an empty wheel.
          return (list.size() == 0? 0: (list == null? 0:list.size()));
      }
  }
    
    /** 
     * 修改指定textview的字号 
     */  
    public void setTextviewSize(String curriteItemText, IntAdapter adapter) { 
        // Walks the adapter's text views and sets the one whose text equals curriteItemText to
        // size 24, and every other one to 14.
        ArrayList<View> arrayList = adapter.getTestViews(); 
        int size = arrayList.size(); 
        for (int i = 0; i < size; i++) { 
            TextView textvew = (TextView) arrayList.get(i); 
            String currentText = textvew.getText().toString(); 
            if (curriteItemText.equals(currentText)) { 
                textvew.setTextSize(24); 
            } else { 
                textvew.setTextSize(14); 
            } 
        } 
    }  
   
  }
  
}
