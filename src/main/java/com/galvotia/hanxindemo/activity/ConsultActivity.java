/*
 * Shows a list of doctors' chat groups fetched from a search endpoint, filtered by a district and
 * a department that the user picks in two popup windows, and lets the user join a group and open
 * its chat. The district tree is read from a stored file named "provincesList" and flattened into
 * three shared lists that the district popup shows and narrows. The department list is fetched on
 * the first tap of its filter bar. Network callbacks and the worker thread used for joining report
 * back through mHandler: message 0 binds the rows, 1 opens the department popup and 2 asks to
 * confirm a join. onCreate must run initView before initData, because getListData reads the
 * department label view.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.galvotia.hanxindemo.bean.GroupMember;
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
 * Handles taps for the title bar's left and right parts and for the two filter bars. Every list
 * field is created once in initData and then shared by reference with the inner popup classes.
 */
public class ConsultActivity extends Activity implements View.OnClickListener {

    private EaseTitleBar titleBar;
    private ListView mylist;
    private TextView nothing;
    /**
     * Rows for the main ListView. getListData clears and refills this same object instead of
     * assigning a new list, so it remains the object given to the ConsultAdapter constructor.
     */
    private List<ConsultBean> list;
    private ConsultAdapter adapter;
    /**
     * Read from preferences in initData and added to every list request.
     */
    private String uid, auth_key;
    private LinearLayout dingweiSpinner, departmentSpinner, levelSpinner, tyeSpinner;
    /**
     * Anchor view under which both filter popups drop down.
     */
    private View ll_view;
    private TextView dingweiSpinner_text, departmentSpinner_text, levelSpinner_text, tyeSpinner_text;
    private MyDownTownPopWindow areaPopWindow;
    /**
     * Department popup, always built with id 3, the only id MyPopWindow handles.
     */
    private MyPopWindow popWindow;
    private List<GroupMember> members;
    private WindowManager wm;
    /**
     * Captured once in initData. The width sizes both popups and the height sets the district
     * popup to half the screen.
     */
    private int screen_width, screen_height;
    /**
     * Flat city level of the district tree. It holds every city after getDowntownListData and only
     * the chosen province's cities after refreshData.
     */
    private ArrayList<AreaListTree> cityList;
    /**
     * Flat district level. getListData maps areaTxt back to an id by searching this list by name,
     * so the id it finds depends on which province or city last narrowed the list.
     */
    private ArrayList<AreaListTree> areaList;
    /**
     * Flat province level, filled once from the stored file and never narrowed.
     */
    private ArrayList<AreaListTree> provinceList;
    /**
     * Index 0 is the "全部" entry with an empty id, added in initData. getData appends the server's
     * departments after it, so a size of 1 means they have not been fetched yet.
     */
    private List<CustemObject> departmentList;
    /**
     * District name picked in the district popup. An empty string means no downtown_id is sent.
     */
    private String areaTxt = "";
    /**
     * Replaced on each getListData call. It is dismissed by handler message 0 or by the failure
     * and non-200 paths.
     */
    private ProgressDialog mDialog;
    /**
     * Written on the item-click worker thread and then read in the runnable that thread posts to
     * the UI thread.
     */
    private EMGroup group;

    /**
     * Created with no looper argument while the activity is being built, so it handles messages on
     * the main thread. This lets the worker thread in initonclick show a dialog through message 2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // The first successful load creates the adapter over list. Later loads only
                    // notify it, because list was refilled in place.
                    if (adapter == null) {
                        adapter = new ConsultAdapter(list, ConsultActivity.this);
                        mylist.setAdapter(adapter);
                        mDialog.dismiss();
                    } else {
                        adapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                    break;
                }
                case 1: {
                    // Same placement as the department branch of onClick. It runs after getData
                    // has appended the departments, and an existing popup is dismissed and shown
                    // again rather than rebuilt.
                    if (popWindow == null) {
                        popWindow = new MyPopWindow(ConsultActivity.this, 3);
                    } else {
                        popWindow.dismiss();
                    }
                    // A half-screen width that is also used as the x offset places the popup over
                    // the right half. For example, on a 1080 px screen it is 540 px wide and
                    // starts 540 px from the anchor's left edge.
                    int width = screen_width / 2;
                    popWindow.setWidth(width);
                    popWindow.showAsDropDown(ll_view, width, 0);
                    break;
                }
                // msg.obj is the group id that the worker thread sent for a members-only group.
                case 2:
                    final String obj = (String) msg.obj;
                    showDialog(obj);
                    break;
            }
        }
    };

    /**
     * Asks the user to confirm joining. OK closes the dialog and calls join with the group id, and
     * Cancel only closes it.
     */
    private void showDialog(final String obj) {
        final Dialog dialog = new Dialog(ConsultActivity.this, R.style.Dialog_Tip_test);
        dialog.setContentView(R.layout.dialog_tip);
        TextView tip = (TextView) dialog.findViewById(R.id.dialog_tip_text);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_tip_ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_tip_cancel);
        tip.setText("确定加入该群？");
        ok.setText("确认");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                join(obj);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a join application with a fixed reason on a new thread, because the SDK call is
     * synchronous. An EaseMobException is only printed, and the user gets no result on screen.
     */
    private void join(final String obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMGroupManager.getInstance().applyJoinToGroup(obj, "请求加入");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The order initView, initData, initonclick matters: initData's getListData reads
     * departmentSpinner_text, and initonclick attaches listeners to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);

        initView();
        initData();
        initonclick();
    }

    /**
     * Routes the title bar and both filter bars to onClick, and on a row tap decides between
     * applying to a members-only group and joining and opening the chat.
     */
    private void initonclick() {
        titleBar.setLeftLayoutClickListener(this);
        titleBar.setRightLayoutClickListener(this);
        dingweiSpinner.setOnClickListener(this);
        departmentSpinner.setOnClickListener(this);

        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, so list must hold the same rows the adapter
                // is showing.
                final ConsultBean bean = list.get(position);

                // A progress dialog for each tap. Each path below dismisses it: members-only, the
                // posted UI runnable, and the exception handler.
                final ProgressDialog dialog = new ProgressDialog(ConsultActivity.this);
                dialog.setMessage("正在发送请求...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // getGroupFromServer and joinGroup are synchronous SDK calls that can throw
                // EaseMobException, so they run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            group = EMGroupManager.getInstance().getGroupFromServer(bean.getGroup_id());

                            LogUtil.Consult("group.isMembersOnly() = " + group.isMembersOnly());
                            // A members-only group cannot be joined directly. The group id goes to
                            // handler message 2, which shows the confirm dialog on the UI thread.
                            if (group.isMembersOnly()) {
                                dialog.dismiss();
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = bean.getGroup_id();
                                mHandler.sendMessage(msg);
                            } else {
                                // Groups whose is_proprietary value is "1" are not joined here.
                                // Every other open group is joined before the chat is opened.
                                if (!bean.getGroup_is_proprietaryt().equals("1")) {
                                    EMGroupManager.getInstance().joinGroup(bean.getGroup_id());// 公开群先加入
                                }
                                // Toasts and starting an activity must happen on the UI thread, so
                                // the result is posted back.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // Both branches that open the chat pass the bean, chatType
                                        // 2 and the group id as userId.
                                        if (bean.getGroup_is_proprietaryt().equals("1")) {
                                            Toast.makeText(ConsultActivity.this, "加入群聊成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ConsultActivity.this, ChatActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("bean", bean);
                                            intent.putExtras(bundle);
                                            intent.putExtra("chatType", 2);
                                            intent.putExtra("userId", bean.getGroup_id());
                                            // Request code 0x67 is what onActivityResult checks to
                                            // reload the list when the chat closes.
                                            startActivityForResult(intent, 0x67);
                                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                        } else if (group.isMembersOnly()) {
                                            Toast.makeText(ConsultActivity.this, "发送请求成功，等待群主同意", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ConsultActivity.this, "加入群聊成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ConsultActivity.this, ChatActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("bean", bean);
                                            intent.putExtras(bundle);
                                            intent.putExtra("chatType", 2);
                                            intent.putExtra("userId", bean.getGroup_id());
                                            startActivityForResult(intent, 0x67);
                                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                        }
                                    }
                                });
                            }
                        } catch (final EaseMobException e) {
                            LogUtil.printStackTrace(e);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    Toast.makeText(ConsultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * Creates every shared list before getListData and getDowntownListData fill them, and sets the
     * title from the launching intent's "name" extra.
     */
    private void initData() {
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        titleBar.setTitle(getIntent().getStringExtra("name"));
        titleBar.setLeftImageResource(R.mipmap.back);
        titleBar.setRightImageResource(R.mipmap.search);

        uid = PreferencesUtil.getSharePreStr(this, "uid");
        auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
        list = new ArrayList<ConsultBean>();
        members = new ArrayList<GroupMember>();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screen_width = wm.getDefaultDisplay().getWidth();
        screen_height = wm.getDefaultDisplay().getHeight();
        cityList = new ArrayList<AreaListTree>();
        areaList = new ArrayList<AreaListTree>();
        provinceList = new ArrayList<AreaListTree>();
        departmentList = new ArrayList<CustemObject>();
        // This "全部" entry with an empty id stays first in the department popup. getListData sends
        // no department_id when this label is selected.
        CustemObject object = new CustemObject();
        object.setId("");
        object.setName("全部");
        departmentList.add(0, object);
        // At this point areaTxt is still empty, so the first request has no downtown filter even
        // though areaList is not yet filled.
        getListData();
        getDowntownListData();
    }

    /**
     * Builds the POST parameters from the current filters, shows a progress dialog, and on a "200"
     * body status refills list and sends message 0.
     */
    private void getListData() {
        String url = ApiUriUtils.GET_SEARCH_GROUP;//获取群列表
        RequestParams params = new RequestParams();
        // Each district whose name equals areaTxt puts downtown_id again under the same key.
        if (!"".equals(areaTxt)) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaTxt.equals(areaList.get(i).getArea_areaname())) {
                    params.put("downtown_id", areaList.get(i).getArea_id());
                }
            }
        }
        // The department filter is skipped while the label shows the placeholder "科室" or the "全部"
        // entry. Otherwise the label text is matched by name against departmentList to find the
        // id.
        if (!("科室".equals(departmentSpinner_text.getText())) && !("全部".equals(departmentSpinner_text.getText()))) {
            for (int i = 0; i < departmentList.size(); i++) {
                if (departmentSpinner_text.getText().toString().equals(departmentList.get(i).getName())) {
                    params.put("department_id", departmentList.get(i).getId());
                }
            }
        }
        params.put("user_id", uid);
        // logged before auth_key is added so the key stays out of the log
        LogUtil.Consult("params = " + params);
        params.put("auth_key", auth_key);
        // A new dialog for every request. The field then points at it, so later dismiss calls act
        // on the newest one.
        mDialog = new ProgressDialog(ConsultActivity.this);
        mDialog.setMessage("正在请求数据....");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String reuslt;
                try {
                    // Success is decided by the "status" field in the JSON body, not by the HTTP
                    // status code.
                    reuslt = new String(responseBody, "utf-8");
                    LogUtil.Consult("reuslt = " + reuslt);
                    JSONObject obj = new JSONObject(reuslt);
                    String status = obj.optString("status");
                    if ("200".equals(status)) {
                        // list is cleared only once a "200" body arrives, so a failed request
                        // leaves earlier rows in place, unless the caller cleared them first.
                        list.clear();
                        JSONObject info = obj.getJSONObject("data");
                        JSONArray jsonArray = info.getJSONArray("doctorList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject array = (JSONObject) jsonArray.get(i);

                            ConsultBean bean = new ConsultBean();
                            bean.setUid(array.optString("uid"));
                            bean.setName(array.optString("name"));
                            bean.setSex(array.optString("sex"));
                            bean.setPortrait(array.optString("portrait"));
                            bean.setAge(array.optString("age"));
                            bean.setHospital_id(array.optString("hospital_id"));
                            // hospital, department and group are nested objects read with
                            // getJSONObject, which throws if one is missing. That ends the loop in
                            // the JSONException handler with list partly filled, no message 0 sent
                            // and mDialog still showing.
                            bean.setHospital_name(array.getJSONObject("hospital").optString("name"));
                            bean.setHospital_address(array.getJSONObject("hospital").optString("address"));
                            bean.setDepartment_id(array.optString("department_id"));
                            bean.setDepartment_name(array.getJSONObject("department").optString("name"));
                            bean.setGroup_no(array.optString("group_no"));
                            bean.setGroup_membersonly(array.getJSONObject("group").optString("membersonly"));
                            bean.setGroup_allowinvites(array.getJSONObject("group").optString("allowinvites"));
                            bean.setGroup_public(array.getJSONObject("group").optString("public"));
                            bean.setGroup_name(array.getJSONObject("group").optString("name"));
                            bean.setGroup_description(array.getJSONObject("group").optString("description"));
                            bean.setGroup_id(array.getJSONObject("group").optString("id"));
                            bean.setGroup_maxusers(array.getJSONObject("group").optString("maxusers"));
                            bean.setGroup_affiliations_count(array.getJSONObject("group").optString("affiliations_count"));
                            bean.setGroup_is_proprietaryt(array.getJSONObject("group").optString("is_proprietary"));
                            bean.setGroup_portrait(array.getJSONObject("group").optString("portrait"));
                            bean.setIndividual_signature(array.optString("individual_signature"));
                            bean.setAppointment_data(array.optString("appointment_data"));
                            list.add(bean);
                        }
                        // Binding and the dialog dismissal happen in handler message 0.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mDialog.dismiss();
                        String info = obj.optString("info");
                        Toast.makeText(ConsultActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String reuslt;
                mDialog.dismiss();
                if (responseBody != null) {
                    try {
                        reuslt = new String(responseBody, "utf-8");
                        JSONObject obj = new JSONObject(reuslt);
                        mDialog.dismiss();

                        String info = obj.optString("info");
                        Toast.makeText(ConsultActivity.this, info, Toast.LENGTH_SHORT).show();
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
     * Parses the stored "provincesList" JSON through three levels, areaListTree, then _child, then
     * _child again. It appends every province, every city of every province and every district of
     * every city to the three flat lists, so the parent links survive only in the parentid fields.
     */
    private void getDowntownListData() {
        try {

            // The file is read synchronously on the main thread during onCreate.
            String result = FileUtil.load(this, "provincesList");//从文件读取地区
            LogUtil.Consult("===getDowntownListData=44411===" + result);

            JSONObject jsonObject = new JSONObject(result);
            LogUtil.Consult("jsonObject = " + jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("areaListTree");
            LogUtil.Consult("jsonArray====" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                AreaListTree provincebean = new AreaListTree();
                provincebean.setProvince_id(object.optString("id"));
                provincebean.setProvince_shortname(object.optString("shortname"));
                provincebean.setProvince_parentid(object.optString("parentid"));
                provincebean.setProvince_areaname(object.optString("areaname"));
                provinceList.add(provincebean);
                LogUtil.Consult("provinceList====" + provinceList.size());
                // getJSONArray throws if a province or city has no _child array. The catch below
                // then stops the walk with only the entries added so far.
                JSONArray city = object.getJSONArray("_child");
                for (int j = 0; j < city.length(); j++) {

                    JSONObject array1 = (JSONObject) city.get(j);
                    AreaListTree cityBean = new AreaListTree();
                    cityBean.setCity_id(array1.optString("id"));
                    cityBean.setCity_shortname(array1.optString("shortname"));
                    cityBean.setCity_parentid(array1.optString("parentid"));
                    cityBean.setCity_areaname(array1.optString("areaname"));
                    cityList.add(cityBean);
                    LogUtil.Consult("cityList====" + cityList.size());
                    JSONArray area = array1.getJSONArray("_child");
                    for (int k = 0; k < area.length(); k++) {

                        JSONObject array2 = (JSONObject) area.get(k);
                        AreaListTree areaBean = new AreaListTree();
                        areaBean.setArea_id(array2.optString("id"));
                        areaBean.setArea_shortname(array2.optString("shortname"));
                        areaBean.setArea_parentid(array2.optString("parentid"));
                        areaBean.setArea_areaname(array2.optString("areaname"));
                        areaList.add(areaBean);
                        LogUtil.Consult("areaList====" + areaList.size());
                    }
                }
                LogUtil.Consult("getDowntownListData====================" + provinceList.size() + "===" + cityList.size() + "======" + areaList.size());
            }
        } catch (JSONException e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Fetches departments with no parameters. On a "200" body it appends each one after the "全部"
     * entry and sends message 1 to open the department popup.
     */
    private void getData() {
        String url = ApiUriUtils.GET_ASCRIPTION_LIST;
        LogUtil.Consult("------getData()------ ");
        AsyncHttpClient client = new AsyncHttpClient();
        LogUtil.Consult("------getData()------ 1");

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.Consult("------getData()------ onSuccess");
                String reuslt;
                try {
                    reuslt = new String(responseBody, "utf-8");
                    LogUtil.Consult("getData------reuslt = " + reuslt);
                    JSONObject obj = new JSONObject(reuslt);
                    String status = obj.optString("status");
                    if ("200".equals(status)) {
                        JSONObject info = obj.getJSONObject("data");
                        // Each call appends rather than replaces. onClick calls this only while
                        // departmentList still has just its first entry.
                        JSONArray jsonArray = info.getJSONArray("department");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            CustemObject bean = new CustemObject();
                            bean.setId(object.optString("id"));
                            bean.setName(object.optString("name"));
                            departmentList.add(bean);
                        }
                        LogUtil.Consult("getData------departmentList = " + departmentList.size());
                        // The popup is opened from the handler only after the list is complete, so
                        // its adapter sees every department when it is created.
                        mHandler.sendEmptyMessage(1);
                    } else {
                        String info = obj.optString("info");
                        Toast.makeText(ConsultActivity.this, info, Toast.LENGTH_SHORT).show();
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
                String reuslt;
                if (responseBody != null) {
                    try {
                        reuslt = new String(responseBody, "utf-8");
                        JSONObject obj = new JSONObject(reuslt);

                        String info = obj.optString("info");
                        Toast.makeText(ConsultActivity.this, info, Toast.LENGTH_SHORT).show();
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
     * Only the district and department filter bars, their labels and the popup anchor are looked
     * up.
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

    /**
     * Only a return from the chat, request 0x67, reloads the list. The adapter exists here because
     * a chat can only be opened by tapping a row, and rows appear only after message 0 has built
     * the adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x67) {
            // Clearing before the request and notifying right away shows an empty list until the
            // response refills list and sends message 0.
            list.clear();
            getListData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches taps by view id: back, district filter, department filter and search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back from the title bar sets the same result code as onBackPressed.
            case R.id.left_layout:
                setResult(Const.HOME_CONSULT);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // A new district popup is built on every tap, even after the old one is dismissed, so
            // its three columns start from the current contents of the shared lists.
            case R.id.consult_dingwei://城市分类
                if (areaPopWindow == null) {
                    areaPopWindow = new MyDownTownPopWindow(this);
                } else {
                    areaPopWindow.dismiss();
                }
                areaPopWindow = new MyDownTownPopWindow(this);
                int width = screen_width;
                areaPopWindow.setWidth(width);
                areaPopWindow.showAsDropDown(ll_view);
                break;
            case R.id.consult_department:
                // A size of 1 means only "全部" is present. getData fetches the departments, and
                // handler message 1 then shows the popup.
                if (departmentList.size() == 1) {
                    getData();
                    LogUtil.Consult("------getData()------ 3");
                } else {
                    if (popWindow == null) {
                        popWindow = new MyPopWindow(this, 3);
                    } else {
                        popWindow.dismiss();
                    }
                    // Reuses the width variable declared in the district case. The popup covers
                    // the right half of the screen, like handler message 1.
                    width = screen_width / 2;
                    popWindow.setWidth(width);
                    popWindow.showAsDropDown(ll_view, width, 0);
                }
                break;
            // Opens the search screen with type "Consult". onActivityResult does not act on the
            // Const.SEARCH request code.
            case R.id.right_layout:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", "Consult");
                startActivityForResult(intent, Const.SEARCH);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }


    /**
     * Sets the same result code as the title-bar back before closing, with the same slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        setResult(Const.HOME_CONSULT);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * A three-column picker for province, city and district over the activity's shared lists. A
     * province tap narrows the city and district lists through refreshData, a city tap narrows the
     * district list through refreshData1, and a district tap sets areaTxt and reloads the doctor
     * list.
     */
    private class MyDownTownPopWindow extends PopupWindow {

        private Context mContext;
        private View mView;
        private ListView cityListView;
        private ListView areaListView;
        private ListView provinceListView;
        private IntAdapter cityAdapter, provinceAdapter;
        private IntAdapter areaAdapter;
        private String province;
        private String city;
        /**
         * Shadows the activity's mHandler. Message 0 rebinds the district column, and message 4
         * rebinds both the city and district columns after a refresh.
         */
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        // A new adapter is set over the refilled list rather than notifying the
                        // old one.
                        areaAdapter = new IntAdapter(areaList, MyDownTownPopWindow.this.mContext, 2);
                        areaListView.setAdapter(areaAdapter);

                        break;
                    }
                    case 4: {
                        cityAdapter = new IntAdapter(cityList, MyDownTownPopWindow.this.mContext, 1);
                        cityListView.setAdapter(cityAdapter);
                        areaAdapter = new IntAdapter(areaList, MyDownTownPopWindow.this.mContext, 2);
                        areaListView.setAdapter(areaAdapter);
                        break;
                    }
                }
            }
        };

        public MyDownTownPopWindow(Context context) {
            super(context);
            this.mContext = context;
            init();
        }

        private void init() {
            // The three ListViews in this layout are the province, city and district columns.
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner2, null);
            cityListView = (ListView) mView.findViewById(R.id.layout_spinner_mylist);
            areaListView = (ListView) mView.findViewById(R.id.layout_spinner_mylist2);
            provinceListView = (ListView) mView.findViewById(R.id.layout_spinner_mylist0);
            LogUtil.Consult("===provinceList.size===" +provinceList.size()+ "====="+cityList.size()+"====="+areaList.size());
            // The third constructor argument picks which name the adapter shows: 3 for province, 1
            // for city and 2 for district.
            provinceAdapter = new IntAdapter(provinceList, mContext, 3);
            provinceListView.setAdapter(provinceAdapter);
            cityAdapter = new IntAdapter(cityList, mContext, 1);
            cityListView.setAdapter(cityAdapter);
            areaAdapter = new IntAdapter(areaList, mContext, 2);
            areaListView.setAdapter(areaAdapter);
            provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the first province row only records its name and closes the popup,
                    // without narrowing the other columns or changing areaTxt.
                    if(position!= 0 ){
                        province = provinceList.get(position).getProvince_areaname();
                        refreshData(position);
                    }else if (position == 0){
                        province = provinceList.get(position).getProvince_areaname();
                        dismiss();
                    }

                }
            });
            cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first city row behaves like the first province row: it records the name
                    // and closes the popup.
                    if (position != 0){
                        city = cityList.get(position).getCity_areaname();
                        refreshData1(position);
                    }else if (position == 0){
                        city = cityList.get(position).getCity_areaname();
                        dismiss();
                    }

                }
            });
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The district name is all that is kept. getListData maps it back to an id by
                    // searching areaList.
                    areaTxt = areaList.get(position).getArea_areaname();
                    getListData();
                    dismiss();
                }
            });

            this.setOutsideTouchable(false);
			/* 设置弹出窗口特征 */
            // 设置视图
            this.setContentView(mView);
            // 设置弹出窗体的高
            this.setHeight(screen_height / 2);
            // Focusable, so the popup takes key and touch input while it is shown.
            this.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(
                    0xb0000000);
            // 为弹出窗体设置背景
            this.setBackgroundDrawable(dw);
        }

        /**
         * Clears cities and districts, rereads the stored file and refills both from the province
         * whose areaname equals the tapped row. Message 4 then rebinds the two columns.
         */
        private void refreshData(int position) {
            cityList.clear();
            areaList.clear();
            try {
                String  result = FileUtil.load(ConsultActivity.this, "provincesList");
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.Consult("jsonObject = " + jsonObject);
                JSONArray jsonArray = jsonObject.getJSONArray("areaListTree");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    // The match is by name, not id, so every province entry with that name adds
                    // its cities.
                    if (provinceList.get(position).getProvince_areaname().equals(object.optString("areaname"))) {
                        JSONArray city = object.getJSONArray("_child");
                        for (int j = 0; j < city.length(); j++) {
                            JSONObject array1 = (JSONObject) city.get(j);
                            AreaListTree cityBean = new AreaListTree();
                            cityBean.setCity_id(array1.optString("id"));
                            cityBean.setCity_shortname(array1.optString("shortname"));
                            cityBean.setCity_parentid(array1.optString("parentid"));
                            cityBean.setCity_areaname(array1.optString("areaname"));
                            cityList.add(cityBean);
                            LogUtil.Consult("city+++++++===" + cityList.size());
                            JSONArray area = array1.getJSONArray("_child");
                            for (int k = 0; k < area.length(); k++) {

                                JSONObject array2 = (JSONObject) area.get(k);
                                AreaListTree areaBean = new AreaListTree();
                                areaBean.setArea_id(array2.optString("id"));
                                areaBean.setArea_shortname(array2.optString("shortname"));
                                areaBean.setArea_parentid(array2.optString("parentid"));
                                areaBean.setArea_areaname(array2.optString("areaname"));
                                areaList.add(areaBean);
                            }
                        }
                    }

                }
                // Sent on the main thread, so the adapters are swapped in after this click has
                // been handled.
                mHandler.sendEmptyMessage(4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears only districts. It scans the cities of every province, so every city with the
         * tapped name adds its districts, wherever it sits in the tree.
         */
        private void refreshData1(int position) {
            areaList.clear();
            try {
                String  result = FileUtil.load(ConsultActivity.this, "provincesList");
                LogUtil.Consult("=======");
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.Consult("jsonObject = " + jsonObject);
                JSONArray jsonArray = jsonObject.getJSONArray("areaListTree");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    JSONArray city = object.getJSONArray("_child");
                    for (int j = 0; j < city.length(); j++) {
                        JSONObject array1 = (JSONObject) city.get(j);

                        // Uses the narrowed cityList, whose position matches the row tapped in the
                        // city column.
                        if (cityList.get(position).getCity_areaname().equals(array1.optString("areaname"))) {
                            JSONArray area = array1.getJSONArray("_child");
                            for (int k = 0; k < area.length(); k++) {

                                JSONObject array2 = (JSONObject) area.get(k);
                                AreaListTree areaBean = new AreaListTree();
                                areaBean.setArea_id(array2.optString("id"));
                                areaBean.setArea_shortname(array2.optString("shortname"));
                                areaBean.setArea_parentid(array2.optString("parentid"));
                                areaBean.setArea_areaname(array2.optString("areaname"));
                                areaList.add(areaBean);
                            }
                        }
                    }

                }
                // Message 0 rebinds only the district column and leaves the city column as it is.
                mHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Adapter for one column of the district popup. mId picks the name getter; any id other
         * than 1, 2 or 3 leaves a recycled row's old text unchanged.
         */
        private class IntAdapter extends BaseAdapter {
            private List<AreaListTree> list;
            private Context mContext;
            private int mId;

            public IntAdapter(List<AreaListTree> list, Context mContext, int mId) {
                this.list = list;
                this.mContext = mContext;
                this.mId = mId;
            }

            @Override
            public int getCount() {
                // An empty list gives no rows.
                return list.size() != 0 && list != null ? list.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                // Returns null instead of an item when the list is empty.
                return list.size() != 0 && list != null ? list.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder = null;
                // Inflates and tags a holder only for a new row. Recycled rows reuse their holder
                // to skip findViewById.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_birth_year2, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.tempValue);
                    convertView.setTag(holder);
                } else {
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
                    case 3:
                        holder.textView.setText(bean.getProvince_areaname());
                        break;
                }

                return convertView;
            }

            private class ViewHolder {
                private TextView textView;
            }
        }
    }

    /**
     * A single-column department picker over departmentList. A row tap writes the name into
     * departmentSpinner_text, and getListData reads it back to find department_id.
     */
    private class MyPopWindow extends PopupWindow {

        private Context mContext;
        private View mView;
        private ListView listView;
        private IntAdapter mAdapter;
        private int mId;

        public MyPopWindow(Context context, int Id) {
            super(context);
            this.mId = Id;
            this.mContext = context;
            init();
        }

        private void init() {
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner, null);
            listView = (ListView) mView.findViewById(R.id.layout_spinner_mylist);
            LogUtil.Consult("-------MyPopWindow------departmentList = " + departmentList.size());
            // Only id 3 binds an adapter, so any other id leaves the list empty.
            switch (mId) {
                case 3:
                    mAdapter = new IntAdapter(departmentList, mContext);
                    listView.setAdapter(mAdapter);
                    break;
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (mId) {
                        case 3:
                            // The label text is the only link between this choice and the request,
                            // because getListData matches departments by name.
                            departmentSpinner_text.setText(departmentList.get(position).getName());
                            getListData();
                            dismiss();
                            break;
                    }
                }
            });

            this.setOutsideTouchable(false);
			/* 设置弹出窗口特征 */
            // 设置视图
            this.setContentView(mView);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(
                    0xb0000000);
            // 为弹出窗体设置背景
            this.setBackgroundDrawable(dw);
        }

        /**
         * Shows each department's name in a row from the same item layout the district popup uses.
         */
        private class IntAdapter extends BaseAdapter {
            private List<CustemObject> list;
            private Context mContext;

            public IntAdapter(List<CustemObject> list, Context mContext) {
                this.list = list;
                this.mContext = mContext;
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
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder = null;
                // New rows are inflated and tagged with a holder, and recycled rows reuse it.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_birth_year2, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.tempValue);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                CustemObject bean = list.get(position);
                holder.textView.setText(bean.getName());

                return convertView;
            }

            private class ViewHolder {
                private TextView textView;
            }
        }
    }
}
