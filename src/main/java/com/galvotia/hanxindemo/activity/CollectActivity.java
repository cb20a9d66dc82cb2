/*
 * Shows the user's favourites as three swipeable tabs for goods, posts and videos. onCreate finds
 * the views, then initData fills the title bar, loads the saved uid and auth_key and calls
 * getData. getData shows a progress dialog and posts to the favourites endpoint. A successful
 * response turns each of the three JSON arrays into one CollectBean and sends message 0 to
 * mHandler. The first time, mHandler builds the pager adapter and styles the tab strip; on later
 * messages it only refreshes the adapter.
 */
package com.galvotia.hanxindemo.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.CollectViewPagerAdapter;
import com.galvotia.hanxindemo.bean.CollectBean;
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

public class CollectActivity extends FragmentActivity implements View.OnClickListener {
    private EaseTitleBar titleBar;
    private PagerSlidingTabStrip tabs;
    private MyViewPager pager;
    private String uid;
    private String auth_key;
    /**
     * Holds one CollectBean per tab; the adapter is built over this list in mHandler.
     */
    private List<CollectBean> list;
    private CollectViewPagerAdapter adapter;
    private DisplayMetrics dm;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initData();
        initonclick();
    }
    private void initonclick() {
        titleBar.setLeftLayoutClickListener(this);
    }

    private void initData() {
        titleBar.setVisibility(View.VISIBLE,View.GONE,View.INVISIBLE);
        titleBar.setTitle("我的收藏");
        titleBar.setLeftImageResource(R.mipmap.back);
        uid= PreferencesUtil.getSharePreStr(this,"uid");
        auth_key=PreferencesUtil.getSharePreStr(this,"auth_key");
        dm=getResources().getDisplayMetrics();
        // Created before getData because the success callback appends to it.
        list=new ArrayList<>();
        getData();
    }

    private void getData() {
        String url=ApiUriUtils.COLLECT_LIST;
        RequestParams params=new RequestParams();
        params.put("user_id",uid);
        params.put("auth_key",auth_key);
        LogUtil.Collect("user_id = "+uid);
        // A new dialog is created on every call and stored in mDialog, which the callbacks and
        // mHandler dismiss.
        mDialog=new ProgressDialog(this);
        mDialog.setMessage("正在请求数据....");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result=new String(responseBody,"utf-8");
                    JSONObject resp=new JSONObject(result);
                    LogUtil.Collect("result = "+result);
                    // The status is compared as text; optString also turns a numeric 200 into
                    // "200", so either form matches.
                    if("200".equals(resp.optString("status"))){
                        // All three arrays are read before any bean is added, so if one is missing
                        // the JSONException leaves the list empty rather than partly filled.
                        JSONArray commodity=resp.optJSONObject("data").getJSONArray("commodity_collect_list");
                        JSONArray post=resp.optJSONObject("data").getJSONArray("post_collect_list");
                        JSONArray video=resp.optJSONObject("data").getJSONArray("video_collect_list");
                        LogUtil.Collect("commodity = "+commodity);
                        LogUtil.Collect("post = "+post);
                        LogUtil.Collect("video = "+video);
                        // The order of the three adds fixes the tab order: goods first, posts
                        // second, videos third. After one response, list.size is 3.
                        CollectBean bean=new CollectBean();
                        bean.setTitle("商品收藏");
                        bean.setArray(commodity);
                        list.add(bean);
                        CollectBean bean1=new CollectBean();
                        bean1.setTitle("文章收藏");
                        bean1.setArray(post);
                        list.add(bean1);
                        CollectBean bean2=new CollectBean();
                        bean2.setTitle("视频收藏");
                        bean2.setArray(video);
                        list.add(bean2);
                        LogUtil.Collect("list.size = "+list.size());
                        // Dismissing the dialog and building the pager are left to mHandler.
                        mHandler.sendEmptyMessage(0);
                    }else {
                        mDialog.dismiss();
                        Toast.makeText(CollectActivity.this,resp.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Dismissed first so the dialog closes even when there is no response body to
                // show.
                mDialog.dismiss();
                if(responseBody!=null){
                    try {
                        String result=new String(responseBody,"utf-8");
                        JSONObject json=new JSONObject(result);
                        mDialog.dismiss();
                        Toast.makeText(CollectActivity.this,json.optString("info"),Toast.LENGTH_SHORT).show();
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
        titleBar=(EaseTitleBar)findViewById(R.id.collect_title);
        tabs=(PagerSlidingTabStrip)findViewById(R.id.collect_tab);
        pager=(MyViewPager)findViewById(R.id.collect_mypager);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            // Only the title bar's left layout is registered with this listener, so this is the
            // sole case.
            case R.id.left_layout:
                setResult(Const.PERSONAL_COLLECT);
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both exits return the same result code, so the caller sees Const.PERSONAL_COLLECT
        // however the screen is left.
        setResult(Const.PERSONAL_COLLECT);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    /**
     * Created when the activity is constructed on the main thread, so its messages are handled
     * there and may touch views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // A null adapter means this is the first load: the pager and tabs are set up
                    // once here. Later messages only notify the existing adapter of changes to
                    // list.
                    if(null==adapter){
                        adapter=new CollectViewPagerAdapter(getSupportFragmentManager(),CollectActivity.this, list);
                        pager.setAdapter(adapter);
                        mDialog.dismiss();
                        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                adapter.getItemPosition(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        pager.setScanScroll(false);
                        tabs.setViewPager(pager);
                        tabs.setShouldExpand(true);
                        tabs.setDividerColor(Color.TRANSPARENT);
                        // dp and sp values are converted to pixels with the screen's metrics and
                        // truncated by the int cast. At density 2.0 the 4dp indicator becomes 8px;
                        // at density 1.5 the 1dp underline becomes 1.5, cast to 1px.
                        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
                        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
                        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
                        // The indicator and the selected tab text use the same color.
                        tabs.setIndicatorColor(Color.parseColor("#ec66a0"));
                        tabs.setSelectedTextColor(Color.parseColor("#ec66a0"));
                        tabs.setTabBackground(0);
                    }else{
                        adapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };
}
