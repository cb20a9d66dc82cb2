/*
 * Shows health-education articles in four category tabs, with paging and keyword search, and opens
 * a tapped article in ArticleActivity. At startup the views are bound, the tab held in the static
 * isIn is highlighted and its first page is loaded, and the category names are requested from the
 * server. When the categories arrive, the first category's tab is selected and reloaded. Each tab
 * change goes through changeColor, which clears the rows and the search box and calls getData with
 * an empty lastId. getData appends parsed beans to the shared list and posts message 0, so the
 * handler creates or refreshes the adapter. Later pages reuse the lastId cursor from the previous
 * reply, and a search moves the adapter onto its own result list until the search box is emptied.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.HealthEducationAdapter;
import com.galvotia.hanxindemo.bean.Classify;
import com.galvotia.hanxindemo.bean.HealthBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.widget.XListView;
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
 * 健康宣教
 */
public class HealthEducationActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Paged article list; more rows load through onLoadMore or through a tap just past the last
     * row.
     */
    private XListView listView;
    /**
     * Shown in place of the list when a search finds no posts; changeColor and an emptied search
     * box hide it again.
     */
    private TextView nothing;
    private LinearLayout one;
    private LinearLayout two;
    private LinearLayout three;
    private LinearLayout fourth;
    private EaseTitleBar titleBar;
    /**
     * Bound to list while paging, but replaced by an adapter over a separate result list while
     * search results are shown.
     */
    private HealthEducationAdapter adapter;
    /**
     * Rows of the current tab. It is the same object the paging adapter wraps, so getData fills it
     * in place and a notify is enough to show new rows.
     */
    private List<HealthBean> list;
    private LinearLayout search;
    private EditText editText;
    private List<Classify> classifies;//分类的名称
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    /**
     * Tab number, 1 to 4, that is selected. Being static, it keeps its value across instances of
     * this activity, so a reopened screen first loads the tab chosen last. getData also compares
     * it with each reply's tab to drop stale replies.
     */
    private static int isIn = 1;
    /**
     * Paging cursor taken from the latest page reply and sent back to get the page after it.
     */
    private String lastId;
    /**
     * Category sent with a search. Only the tab clicks set it, to "1" to "4", while paging uses
     * isIn.
     */
    private String postMetaId="1";


    /**
     * initView must run first because changeColor in initData touches the list, tabs and search
     * box. initOnclick runs last, so the box clearing done by that first changeColor does not
     * reach the TextWatcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_education);
        initView();
        initData();
        initOnclick();

    }

    private void initOnclick() {
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        fourth.setOnClickListener(this);
        // The back arrow arrives in onClick as left_layout.
        titleBar.setLeftLayoutClickListener(this);
        search.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the search box leaves search mode, and a fresh adapter is bound to the
                // paged list again. Tab changes also land here, because changeColor clears the box
                // before it clears the list.
                if (editText.getText().toString().length() == 0) {
                    adapter = new HealthEducationAdapter(HealthEducationActivity.this, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    nothing.setVisibility(View.GONE);
                }
            }
        });
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from the rows shown (the paged list or the search
                // results). Position 1 opens the first row, and with 10 beans loaded, position 11
                // is the row just past the last bean, which loads the next page instead.
                if (position - 1 < adapter.getCount()) {
                    HealthBean bean = (HealthBean) adapter.getItem(position - 1);
                    LogUtil.Health("bean = " + bean.getId());
                    Intent intent2 = new Intent(HealthEducationActivity.this, ArticleActivity.class);
                    intent2.putExtra("url", bean.getPost_url());
                    intent2.putExtra("id", bean.getId());
                    intent2.putExtra("collect", "");
                    intent2.putExtra("from", "health");
                    startActivity(intent2);
                    // This screen is finished after the article starts, so leaving the article
                    // does not return to this instance.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                if (position - 1 == list.size()) {
                    // getData is asynchronous. The notify and stopLoadMore below run before the
                    // page arrives, and the new rows show when the handler gets message 0.
                    getData(isIn, lastId);
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                }
            }
        });
    }


    /**
     * Reads the title from the "name" extra. Both lists are created before changeColor, which
     * clears list. Then the first page and the categories are requested as two separate requests.
     */
    private void initData() {
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
        titleBar.setTitle(getIntent().getStringExtra("name"));
        titleBar.setLeftImageResource(R.mipmap.back);
        // Only load-more paging is used; onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        list = new ArrayList<>();
        classifies = new ArrayList<>();
        changeColor(isIn);
        getTextUser();

    }

    /**
     * 获取数据
     */
    private void getData(int id, String lastId) {
        // Requests one page of up to 10 posts for tab id after the cursor lastId; an empty lastId
        // asks for the first page.
        String url = ApiUriUtils.GET_POST_LIST;
        RequestParams params = new RequestParams();
        // postMetaId carries the tab number, and type is fixed at 1, the same value the search and
        // category requests send.
        params.put("postMetaId", id + "");
        params.put("type", "1");
        params.put("length", "10");
        params.put("lastId", lastId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Example: the user is on tab 1 and taps tab 2, so isIn becomes 2. The late reply
                // for id 1 then stops here and never touches list.
                if (id != isIn) {
                    return;// 已换到别的栏目，旧栏目的回复不要了
                }
                try {
                    String result = new String(responseBody, "utf-8");
                    LogUtil.Health("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than "200" shows the server's "info" text and leaves the
                    // rows as they are.
                    if ("200".equals(jsonObject.optString("status"))) {
                        JSONArray safetys = jsonObject.optJSONObject("data").getJSONArray("postList");
                        // The cursor for the next page is stored before the rows are parsed, so
                        // the next load-more continues after this reply.
                        HealthEducationActivity.this.lastId = jsonObject.optJSONObject("data").optString("lastId");
                        // A page shorter than the 10 requested marks the end: a reply of 7 posts
                        // turns load-more off. A full page of 10 keeps it on, and the next request
                        // may then return 0 posts and turn it off.
                        if (safetys.length() < 10) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        // A first page replaces the rows; later pages are added to them.
                        if ("".equals(lastId)) {
                            // The lastId tested just above is getData's parameter, which shadows
                            // the field assigned a few lines earlier, so the test follows the
                            // request and not the reply.
                            list.clear();
                        }
                        for (int i = 0; i < safetys.length(); i++) {
                            JSONObject object = (JSONObject) safetys.get(i);
                            HealthBean bean = new HealthBean();
                            // Each post becomes a HealthBean, and a missing key yields an empty
                            // string through optString. The image goes into the bean's url, while
                            // post_url is the page the article screen opens.
                            String id = object.optString("id");
                            String title = object.optString("title");
                            String image = object.optString("image");
                            String excerpt = object.optString("excerpt");
                            String type = object.optString("type");
                            String url = object.optString("post_url");
                            bean.setId(id);
                            bean.setTitle(title);
                            bean.setUrl(image);
                            bean.setType(type);
                            bean.setExcerpt(excerpt);
                            bean.setPost_url(url);
                            list.add(bean);
                        }
                        // The adapter is created or refreshed through the handler instead of here.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(HealthEducationActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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

        });
    }


    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.he_title);
        listView = (XListView) findViewById(R.id.he_mylist);
        search = (LinearLayout) findViewById(R.id.he_search);
        editText = (EditText) findViewById(R.id.he_search_edt);
        one = (LinearLayout) findViewById(R.id.he_one);
        two = (LinearLayout) findViewById(R.id.he_two);
        three = (LinearLayout) findViewById(R.id.he_three);
        fourth = (LinearLayout) findViewById(R.id.he_fourth);
        text1 = (TextView) findViewById(R.id.he_one_text);
        text2 = (TextView) findViewById(R.id.he_two_text);
        text3 = (TextView) findViewById(R.id.he_three_text);
        text4 = (TextView) findViewById(R.id.he_fourth_text);
        nothing = (TextView) findViewById(R.id.he_nothing);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back arrow, the four tabs and the search button.
        switch (v.getId()) {
            case R.id.left_layout:
                // The result is set before finish, so the caller receives Const.HOME_HEALTH.
                setResult(Const.HOME_HEALTH);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.he_one:
                // Each tab reloads through changeColor and records the same number in postMetaId
                // for later searches.
                changeColor(1);
                postMetaId="1";
                break;
            case R.id.he_two:
                changeColor(2);
                postMetaId="2";
                break;
            case R.id.he_three:
                changeColor(3);
                postMetaId="3";
                break;
            case R.id.he_fourth:
                changeColor(4);
                postMetaId="4";
                break;
            case R.id.he_search:
                // Hits go into a separate list so the paged rows in list stay intact for when the
                // search box is cleared.
                final List<HealthBean> beanList = new ArrayList<>();
                LogUtil.Health("postMetaId = "+postMetaId);
                String url = ApiUriUtils.SEARCH_POST;
                RequestParams params = new RequestParams();
                // The keyword is trimmed, and an empty box still sends a search request.
                params.put("keyWord", editText.getText().toString().trim());
                params.put("type", "1");
                params.put("postMetaId",postMetaId);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody, "utf-8");
                            LogUtil.Health("result = " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            if ("200".equals(jsonObject.optString("status"))) {
                                JSONArray safetys = jsonObject.optJSONObject("data").getJSONArray("postList");
                                for (int i = 0; i < safetys.length(); i++) {
                                    JSONObject object = (JSONObject) safetys.get(i);
                                    HealthBean bean = new HealthBean();
                                    String id = object.optString("id");
                                    String title = object.optString("title");
                                    String image = object.optString("image");
                                    String excerpt = object.optString("excerpt");
                                    String type = object.optString("type");
                                    bean.setPost_url(object.optString("post_url"));
                                    bean.setId(id);
                                    bean.setTitle(title);
                                    bean.setUrl(image);
                                    bean.setType(type);
                                    bean.setExcerpt(excerpt);
                                    beanList.add(bean);
                                }
                                // When nothing matches, the list is hidden and the "nothing" view
                                // is shown; a search with hits shows the list with its rows.
                                if (beanList.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    nothing.setVisibility(View.VISIBLE);
                                } else {
                                    // A new adapter over the hits replaces the paging one; the
                                    // TextWatcher binds list again once the box is emptied.
                                    adapter = new HealthEducationAdapter(HealthEducationActivity.this, beanList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    listView.setVisibility(View.VISIBLE);
                                    nothing.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(HealthEducationActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (responseBody != null) {
                            try {
                                String result = new String(responseBody, "utf-8");
                                JSONObject jsonObject = new JSONObject(result);
                                // An error reply with a JSON body shows its "info" text, and a
                                // failure without a body shows nothing.
                                Toast.makeText(HealthEducationActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.printStackTrace(e);
                            } catch (JSONException e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }
                });
                break;

        }
    }

    /**
     * Built together with the activity, so its messages run on that thread's queue. Message 0
     * shows a freshly loaded page, and message 3 carries the category list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The first page ever loaded creates the adapter over list. After that, list
                    // is changed in place, so a notify is enough to show the new rows.
                    if (adapter == null) {
                        adapter = new HealthEducationAdapter(HealthEducationActivity.this, list);
                        listView.setAdapter(adapter);

                    } else {

                        adapter.notifyDataSetChanged();

                    }
                    break;
                case 3:
                    // msg.obj is the same list that getTextUser filled.
                    classifies = (ArrayList<Classify>) msg.obj;
                    if (!classifies.equals(null)&&classifies.size()>0){
                        LogUtil.Health("==name===="+classifies.get(0).getName());
                        // The first category's numeric id selects its tab through changeColor,
                        // which clears the rows and reloads that tab. An id outside 1 to 4 leaves
                        // the tabs and rows unchanged.
                        changeColor(Integer.valueOf(classifies.get(0).getId()));
                        // The four labels come from the first four categories in reply order, so
                        // the reply is expected to hold at least four.
                        text1.setText(classifies.get(0).getName());
                        text2.setText(classifies.get(1).getName());
                        text3.setText(classifies.get(2).getName());
                        text4.setText(classifies.get(3).getName());
                    }else {
                        return;
                    }

                    break;
            }

        }
    };

    /**
     * Selects tab i: its label turns pink and the others grey, isIn is set, the search box and
     * rows are cleared, and the first page is requested. Any i other than 1 to 4 only shows the
     * list and hides the empty view.
     */
    private void changeColor(int i) {
        listView.setVisibility(View.VISIBLE);
        nothing.setVisibility(View.GONE);
        switch (i) {
            case 1:
                text1.setTextColor(Color.parseColor("#fd64a9"));
                text2.setTextColor(Color.parseColor("#9a9a9a"));
                text3.setTextColor(Color.parseColor("#9a9a9a"));
                text4.setTextColor(Color.parseColor("#9a9a9a"));
                isIn = 1;
                editText.setText("");
                list.clear();
                refreahList(isIn);
                break;
            case 2:
                text1.setTextColor(Color.parseColor("#9a9a9a"));
                text2.setTextColor(Color.parseColor("#fd64a9"));
                text3.setTextColor(Color.parseColor("#9a9a9a"));
                text4.setTextColor(Color.parseColor("#9a9a9a"));
                isIn = 2;
                editText.setText("");
                list.clear();
                refreahList(isIn);
                break;
            case 3:
                text1.setTextColor(Color.parseColor("#9a9a9a"));
                text2.setTextColor(Color.parseColor("#9a9a9a"));
                text3.setTextColor(Color.parseColor("#fd64a9"));
                text4.setTextColor(Color.parseColor("#9a9a9a"));
                isIn = 3;
                editText.setText("");
                list.clear();
                refreahList(isIn);
                break;
            case 4:
                text1.setTextColor(Color.parseColor("#9a9a9a"));
                text2.setTextColor(Color.parseColor("#9a9a9a"));
                text3.setTextColor(Color.parseColor("#9a9a9a"));
                text4.setTextColor(Color.parseColor("#fd64a9"));
                isIn = 4;
                editText.setText("");
                list.clear();
                refreahList(isIn);
                break;
        }
    }

    /**
     * Requests the first page, with an empty cursor, for tabs 1 to 4; any other value sends
     * nothing. The parameter shadows the static field of the same name.
     */
    private void refreahList(int isIn) {
        LogUtil.Health("isIn = " + isIn);
        if (isIn == 1) {
            getData(isIn, "");
        }
        if (isIn == 2) {
            getData(isIn, "");
        }
        if (isIn == 3) {
            getData(isIn, "");
        }
        if (isIn == 4) {
            getData(isIn, "");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // Const.HOME_HEALTH.
        setResult(Const.HOME_HEALTH);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Left empty; initData turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Called by the list when the user pulls up for more rows. After a 2-second delay, the page
     * after lastId is requested. As with a tap past the last row, the notify and stopLoadMore run
     * at once, and the rows arrive later through the handler.
     */
    @Override
    public void onLoadMore() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(isIn, lastId);
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
            }
        }, 2000);
    }

    /**
     * 获取类型
     */
    private void getTextUser() {
        // Fetches the category list for type 1 and hands it to the handler as message 3, which
        // labels the tabs.
        String url = ApiUriUtils.GET_CLASSIFY;
        RequestParams params = new RequestParams();
        params.put("type", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    LogUtil.Health("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtil.Health("=====result====55=" + result);
                    if ("200".equals(jsonObject.optString("status"))) {
                        // The data field is read as a string and parsed again as an array of
                        // objects holding id, name and icon.
                        String data = jsonObject.getString("data");
                        JSONArray classify = new JSONArray(data);
                        for (int i = 0; i < classify.length(); i++) {
                            JSONObject object = (JSONObject) classify.get(i);
                            Classify classify2 = new Classify();
                            String id = object.optString("id");
                            String name = object.optString("name");
                            String icon = object.optString("icon");
                            classify2.setId(id);
                            classify2.setIcon(icon);
                            classify2.setName(name);
                            // Entries are appended to the field without clearing it first.
                            classifies.add(classify2);
                        }
                        // The list travels in msg.obj so the handler applies it from its own
                        // queue.
                        Message message = new Message();
                        message.what = 3;
                        message.obj = classifies;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(HealthEducationActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        Toast.makeText(HealthEducationActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.printStackTrace(e);
                    } catch (JSONException e) {
                        LogUtil.printStackTrace(e);
                    }

                }
            }
        });


    }

}
