/*
 * Lists delivery-time reminders fetched from the push-list endpoint and opens a web page for each
 * one. getData shows a progress dialog, posts the saved uid and auth_key, appends one DueBean per
 * entry of data.pushList to list and sends message 0 to mHandler. mHandler creates the DueAdapter
 * on the first load and only notifies it later. Tapping a row opens DueWebActivity with that row's
 * bean; when it returns, the list is cleared and loaded again. Both the back arrow and the back
 * key return Const.MESSAGE_DUE.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.DueAdapter;
import com.galvotia.hanxindemo.bean.DueBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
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

public class DueActivity extends Activity implements View.OnClickListener {
    private EaseTitleBar titleBar;
    private ListView listView;
    private String uid;
    private String auth_key;
    /**
     * Shared by the network callback, which appends to it, onActivityResult, which clears it, and
     * the adapter built in mHandler.
     */
    private List<DueBean> list;
    private DueAdapter adapter;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due);
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        titleBar.setLeftLayoutClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into list.
                DueBean bean=list.get(position);
                Intent intent=new Intent(DueActivity.this,DueWebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                // The request code lets onActivityResult recognise the return from this screen.
                startActivityForResult(intent,Const.MESSAGE_DUE_WEB);
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so any return from the web screen, including by the
        // back key, refreshes the list. It is cleared first because getData appends; without that,
        // a list of 5 would become 10.
        if(requestCode==Const.MESSAGE_DUE_WEB){
            list.clear();
            getData();
        }
    }

    private void initData() {
        titleBar.setVisibility(View.VISIBLE,View.GONE,View.INVISIBLE);
        titleBar.setTitle("孕妇分娩时间提醒");
        titleBar.setLeftImageResource(R.mipmap.back);
        // Credentials are read before getData, which sends them as user_id and auth_key.
        uid=PreferencesUtil.getSharePreStr(this,"uid");
        auth_key=PreferencesUtil.getSharePreStr(this,"auth_key");
        list=new ArrayList<>();
        getData();
    }

    private void getData() {
        String url=ApiUriUtils.GET_PUSH_LIST;
        RequestParams params=new RequestParams();
        params.put("user_id",uid);
        params.put("auth_key",auth_key);
        mDialog=new ProgressDialog(this);
        mDialog.setMessage("正在请求数据....");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody,"utf-8");
                    LogUtil.Due("reuslt = "+result);
                    JSONObject resp=new JSONObject(result);
                    // The status is compared as text; optString also turns a numeric 200 into
                    // "200", so either form counts as success.
                    if("200".equals(resp.optString("status"))){
                        JSONArray array=resp.getJSONObject("data").getJSONArray("pushList");
                        // An empty pushList adds nothing but still reaches mHandler, so the
                        // adapter is set on an empty list.
                        for(int i=0;i<array.length();i++){
                            JSONObject json=(JSONObject)array.get(i);
                            DueBean bean=new DueBean();
                            bean.setId(json.optString("id"));
                            bean.setUser_id(json.optString("user_id"));
                            bean.setContent(json.optString("content"));
                            bean.setCreate_time(json.optString("create_time"));
                            bean.setTitle(json.optString("title"));
                            bean.setImage(json.optString("image"));
                            list.add(bean);
                        }
                        // The dialog is closed before the hand-off, so mHandler deals only with
                        // the list view.
                        mDialog.dismiss();
                        mHandler.sendEmptyMessage(0);
                    }
                    else {
                        // On a non-200 status the server's info text is shown and the list is left
                        // untouched.
                        mDialog.dismiss();
                        Toast.makeText(DueActivity.this,resp.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Closed before the body check so a failure with no body still removes the dialog.
                mDialog.dismiss();
                if(responseBody!=null){
                    try {
                        String result=new String(responseBody,"utf-8");
                        JSONObject json=new JSONObject(result);
                        mDialog.dismiss();
                        Toast.makeText(DueActivity.this,json.optString("info"),Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.printStackTrace(e);
                    } catch (JSONException e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        };
        client.post(url,params,handler);
    }

    private void initView() {
        titleBar=(EaseTitleBar)findViewById(R.id.due_title);
        listView=(ListView)findViewById(R.id.due_mylist);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.left_layout:
                setResult(Const.MESSAGE_DUE);
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Const.MESSAGE_DUE);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
    /**
     * Created on the main thread during construction, so its messages run there and may update the
     * list view.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Only the first load creates the adapter; refreshes after returning from the
                    // web screen notify the existing one.
                    if(null==adapter){
                        adapter=new DueAdapter(DueActivity.this,list);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
