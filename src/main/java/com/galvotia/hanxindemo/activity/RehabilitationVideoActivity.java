/*
 * Shows rehabilitation videos in up to four category tabs, loads them from the server one page at
 * a time, and offers a keyword search within the selected category. On create, getTextUser fetches
 * the categories, and its reply goes through mHandler as message 3. That message labels the tabs,
 * puts the first category id into isIn and calls getData with an empty lastId to get the first
 * page. Each page reply fills the shared list and posts message 0, which rebuilds the adapter over
 * list and hides the progress dialog; the lastId from the reply is sent back to fetch the next
 * page. Search hits go into a separate list shown in place of list until the search box is
 * emptied, and tapping a row opens VideoActivity with that VideoBean and finishes this screen.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.galvotia.hanxindemo.adapter.RehabilitationVideoAdapter;
import com.galvotia.hanxindemo.bean.Classify;
import com.galvotia.hanxindemo.bean.VideoBean;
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
 * 复建视频
 */
public class RehabilitationVideoActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Pull-to-refresh is turned off in initData; load-more is switched on or off by each page
     * reply, depending on whether a full page of 10 came back.
     */
    private XListView listView;
    /**
     * Replaced rather than updated whenever the rows change: it is built over list for the paged
     * rows, or over a search-local list for hits, so getCount can differ from list.size().
     */
    private RehabilitationVideoAdapter adapter;
    private EaseTitleBar titleBar;
    private EditText editText;
    /**
     * Paged videos of the selected category, created in initData before any request; getData
     * clears it when a first-page reply (empty lastId) arrives and appends every later page.
     */
    private List<VideoBean> list;
    private LinearLayout search;
    private LinearLayout one;
    private LinearLayout two;
    private LinearLayout three;
    private LinearLayout fourth;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    /**
     * Categories from getTextUser; null until that reply arrives, which the tab clicks check
     * before indexing, and left empty by a non-200 reply.
     */
    private List<Classify> classifies;
    /**
     * Id of the category behind the highlighted tab, sent as postMetaId by both paging and search;
     * null until the categories arrive.
     */
    private String isIn;//是fyi从那一条进入
    private TextView nothing;
    /**
     * Only written to the log when a search starts; the search request itself sends isIn.
     */
    private String postMetaId = "1";
    /**
     * Each getData call makes and shows a new dialog, so this field refers only to the latest one,
     * and every dismiss acts on that one.
     */
    private ProgressDialog mDialog;//等待框
    /**
     * Paging cursor, copied from data.lastId of each successful page reply and sent back as lastId
     * to fetch the page after it.
     */
    private String lastId;


    /**
     * Applies network replies to the UI: message 0 follows a parsed page of videos and message 3
     * follows parsed categories. It is created as a field while the activity is built, so it is
     * bound to the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new adapter is built over list each time, so the rows on screen are all
                    // the pages list holds now.
                    adapter = new RehabilitationVideoAdapter(RehabilitationVideoActivity.this, list);
                    listView.setAdapter(adapter);
                    if (!mDialog.equals(null)) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    break;
                case 3:

                    // This step reads the first four categories, one per tab; a tab without a
                    // category stays blank.
                    if (!classifies.equals(null) && classifies.size() > 0) {
                        text1.setText(classifies.get(0).getName());
                        text2.setText(classifies.size() > 1 ? classifies.get(1).getName() : "");
                        text3.setText(classifies.size() > 2 ? classifies.get(2).getName() : "");
                        text4.setText(classifies.size() > 3 ? classifies.get(3).getName() : "");
                        //默认第一条进入
                        isIn = classifies.get(0).getId();
                        //显示listview
                        listView.setVisibility(View.VISIBLE);
                        //文字提示隐藏
                        nothing.setVisibility(View.GONE);

                        // The first tab is highlighted in pink and the other three are greyed, to
                        // match the category now in isIn.
                        text1.setTextColor(Color.parseColor("#fd64a9"));
                        text2.setTextColor(Color.parseColor("#9a9a9a"));
                        text3.setTextColor(Color.parseColor("#9a9a9a"));
                        text4.setTextColor(Color.parseColor("#9a9a9a"));
                        // The search box is emptied and list cleared before the first category's
                        // first page is requested with an empty lastId.
                        editText.setText("");
                        list.clear();
                        getData(isIn, "");
                    }
                    if (null != mDialog) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Order matters: initView binds the views that initData uses to set up the title and list and
     * to start the category request, and initonclick attaches listeners to those same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rehabilitation_video);
        initView();
        initData();
        initonclick();
    }

    private void initonclick() {
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        fourth.setOnClickListener(this);
        titleBar.setLeftLayoutClickListener(this);
        search.setOnClickListener(this);
        // Only afterTextChanged acts: once the box is empty, the paged rows in list replace any
        // search hits on screen and the empty-result hint is hidden.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().length() == 0) {
                    adapter = new RehabilitationVideoAdapter(RehabilitationVideoActivity.this, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    nothing.setVisibility(View.GONE);
                }
            }
        });
        // Load-more events from the list view are handled in onLoadMore.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The rows shown (the paged list or the search results) are shifted by one, so
                // position - 1 is the index into the adapter.
                if (position - 1 < adapter.getCount()) {
                    VideoBean bean = (VideoBean) adapter.getItem(position - 1);
                    LogUtil.Video("bean.getUrl = " + bean.getUrl());
                    Intent intent = new Intent(RehabilitationVideoActivity.this, VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // Besides the tapped bean, VideoActivity gets an empty collect value and a
                    // from value of video.
                    intent.putExtra("collect", "");
                    intent.putExtra("from","video");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    // This screen is finished right after VideoActivity starts, so it is not kept
                    // on the back stack beneath it.
                    finish();
                }

                // A tap one past the last data row asks for the next page by lastId; for example,
                // with 10 rows loaded, position 11 gives 10 == list.size() and calls getData(isIn,
                // lastId). The new rows appear only when the reply posts message 0.
                if (position - 1 == list.size()) {
                    getData(isIn, lastId);
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                }

            }
        });
    }

    /**
     * Only request code 1001 is handled, and only by logging the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            LogUtil.Health("data = " + data);
        }
    }

    /**
     * The title text comes from the name extra of the starting intent. list must exist before
     * getTextUser runs, because the category reply leads to getData, which clears and fills it.
     */
    private void initData() {
        // 设置标题
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
        titleBar.setTitle(getIntent().getStringExtra("name"));
        //设置返回按钮样式
        titleBar.setLeftImageResource(R.mipmap.back);
        listView.setPullRefreshEnable(false);
        list = new ArrayList<>();
        getTextUser();
    }

    /**
     * Requests one page of up to 10 videos in category id that follow the item named by lastid
     * (empty for the first page), and shows a progress dialog that taps outside cannot close. The
     * reply is parsed into list and handed to the UI through message 0. A non-200 status or a
     * failure dismisses the dialog and toasts the server's info text, and parse errors are only
     * logged.
     */
    private void getData(String id, String lastid) {
        String url = ApiUriUtils.GET_POST_LIST;
        RequestParams params = new RequestParams();
        params.put("postMetaId", "" + id);
        // type 2 and length 10 go with every page request; the page-size check below uses the same
        // 10.
        params.put("type", "2");
        params.put("length", "10");
        params.put("lastId", lastid);
        mDialog = new ProgressDialog(RehabilitationVideoActivity.this);
        mDialog.setMessage("正在请求数据....");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    LogUtil.Video("result = " + result);
                    // list is cleared when the first page arrives; later pages are added to it.
                    if ("".equals(lastid)) {
                        list.clear();
                    }
                    JSONObject object = new JSONObject(result);
                    // status is compared as the string "200"; optString turns a numeric 200 into
                    // "200" as well, so both forms match.
                    if ("200".equals(object.optString("status"))) {
                        // getJSONArray throws JSONException if postList is missing; the catch
                        // below logs it.
                        JSONArray array = object.optJSONObject("data").getJSONArray("postList");
                        // optString gives an empty string when lastId is absent, and getData
                        // treats an empty lastId as a first-page request that clears list.
                        lastId = object.optJSONObject("data").optString("lastId");

                        // A short page means nothing more follows: a reply of 4 items turns
                        // load-more off, while exactly 10 keeps it on, and if the next page then
                        // comes back empty, 0 < 10 turns it off.
                        if (array.length() < 10) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            VideoBean bean = new VideoBean();
                            String id = jsonObject.optString("id");
                            String title = jsonObject.optString("title");
                            String image = jsonObject.optString("image");
                            String excerpt = jsonObject.optString("excerpt");
                            String type = jsonObject.optString("type");
                            String post_url = jsonObject.optString("post_url");
                            String video = jsonObject.optString("video");

                            bean.setId(id);
                            bean.setTitle(title);
                            // The image field is stored as the bean's url; the row click logs it
                            // via getUrl.
                            bean.setUrl(image);
                            bean.setType(type);
                            bean.setExcerpt(excerpt);
                            bean.setPost_url(post_url);
                            bean.setVideo(video);
                            list.add(bean);
                            LogUtil.Address("======list=====" + list.size());
                        }
                        // Parsing happens in the HTTP callback; swapping the adapter and
                        // dismissing the dialog are left to message 0.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Without a response body there is no info text to show.
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        JSONObject object = new JSONObject(result);
                        mDialog.dismiss();

                        Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
     * Binds every view field; all later setup uses these references, which is why this runs first
     * in onCreate.
     */
    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.rv_title);
        listView = (XListView) findViewById(R.id.rv_mylist);
        editText = (EditText) findViewById(R.id.rv_search_edt);
        search = (LinearLayout) findViewById(R.id.rv_search);

        one = (LinearLayout) findViewById(R.id.rv_one);
        two = (LinearLayout) findViewById(R.id.rv_two);
        three = (LinearLayout) findViewById(R.id.rv_three);
        fourth = (LinearLayout) findViewById(R.id.rv_fourth);
        text1 = (TextView) findViewById(R.id.rv_one_text);
        text2 = (TextView) findViewById(R.id.rv_two_text);
        text3 = (TextView) findViewById(R.id.rv_three_text);
        text4 = (TextView) findViewById(R.id.rv_fourth_text);
        nothing = (TextView) findViewById(R.id.rv_nothing);


    }


    /**
     * Handles clicks on the search button, the four category tabs and the title bar's left button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Searches the selected category (isIn) for the trimmed keyword and shows the hits in
            // a list of their own, leaving list untouched, so emptying the search box brings the
            // paged rows back. This request shows no progress dialog and does not change load-more
            // state.
            case R.id.rv_search:
                //点击搜索的时候
                final List<VideoBean> videoBeen = new ArrayList<>();
                LogUtil.Video("postMetaId = " + postMetaId);
                String url = ApiUriUtils.SEARCH_POST;
                RequestParams params = new RequestParams();
                params.put("keyWord", editText.getText().toString().trim());
                params.put("type", "2");
                // The search is scoped by the selected tab's category id in isIn.
                params.put("postMetaId", isIn);
                AsyncHttpClient client = new AsyncHttpClient();
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody, "utf-8");
                            LogUtil.Video("result = " + result);
                            JSONObject object = new JSONObject(result);
                            if ("200".equals(object.optString("status"))) {
                                JSONArray array = object.optJSONObject("data").getJSONArray("postList");
                                // Search beans carry only id, title, image (as url), type and
                                // excerpt; post_url and video are not read here.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    VideoBean bean = new VideoBean();
                                    String id = jsonObject.optString("id");
                                    String title = jsonObject.optString("title");
                                    String image = jsonObject.optString("image");
                                    String excerpt = jsonObject.optString("excerpt");
                                    String type = jsonObject.optString("type");

                                    bean.setId(id);
                                    bean.setTitle(title);
                                    bean.setUrl(image);
                                    bean.setType(type);
                                    bean.setExcerpt(excerpt);
                                    videoBeen.add(bean);
                                }

                                // With no hits, the list is hidden and the "nothing" text is
                                // shown; a search with hits shows the list with its rows.
                                if (videoBeen.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    nothing.setVisibility(View.VISIBLE);
                                } else {
                                    adapter = new RehabilitationVideoAdapter(RehabilitationVideoActivity.this, videoBeen);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    listView.setVisibility(View.VISIBLE);
                                    nothing.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
                                JSONObject object = new JSONObject(result);
                                Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.printStackTrace(e);
                            } catch (JSONException e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }
                };
                client.post(url, params, handler);
                break;
            case R.id.rv_one:
                // Each tab click first checks that its category exists. It then highlights itself,
                // puts that category's id into isIn, empties the search box and requests the first
                // page with an empty lastId, so list is cleared when the reply arrives.
                if (classifies == null || classifies.size() <= 0) {
                    break;// 栏目还没取到
                }
                listView.setVisibility(View.VISIBLE);
                nothing.setVisibility(View.GONE);
                text1.setTextColor(Color.parseColor("#fd64a9"));
                text2.setTextColor(Color.parseColor("#9a9a9a"));
                text3.setTextColor(Color.parseColor("#9a9a9a"));
                text4.setTextColor(Color.parseColor("#9a9a9a"));
                // The tabs map to classifies indices 0 to 3; a tab whose category has not arrived does nothing.
                isIn = classifies.get(0).getId();
                editText.setText("");
                getData(isIn, "");

                break;
            case R.id.rv_two:
                if (classifies == null || classifies.size() <= 1) {
                    break;// 栏目还没取到
                }
                listView.setVisibility(View.VISIBLE);
                nothing.setVisibility(View.GONE);
                text1.setTextColor(Color.parseColor("#9a9a9a"));
                text2.setTextColor(Color.parseColor("#fd64a9"));
                text3.setTextColor(Color.parseColor("#9a9a9a"));
                text4.setTextColor(Color.parseColor("#9a9a9a"));
                isIn = classifies.get(1).getId();
                editText.setText("");
                getData(isIn, "");
                break;
            case R.id.rv_three:
                if (classifies == null || classifies.size() <= 2) {
                    break;// 栏目还没取到
                }
                listView.setVisibility(View.VISIBLE);
                nothing.setVisibility(View.GONE);
                text1.setTextColor(Color.parseColor("#9a9a9a"));
                text2.setTextColor(Color.parseColor("#9a9a9a"));
                text3.setTextColor(Color.parseColor("#fd64a9"));
                text4.setTextColor(Color.parseColor("#9a9a9a"));
                isIn = classifies.get(2).getId();
                editText.setText("");
                getData(isIn, "");
                break;
            case R.id.rv_fourth:
                if (classifies == null || classifies.size() <= 3) {
                    break;// 栏目还没取到
                }
                listView.setVisibility(View.VISIBLE);
                nothing.setVisibility(View.GONE);
                text1.setTextColor(Color.parseColor("#9a9a9a"));
                text2.setTextColor(Color.parseColor("#9a9a9a"));
                text3.setTextColor(Color.parseColor("#9a9a9a"));
                text4.setTextColor(Color.parseColor("#fd64a9"));
                isIn = classifies.get(3).getId();
                editText.setText("");
                getData(isIn, "");
                break;
            // The title bar's back button sets result code Const.HOME_VIDEO before finishing, just
            // as onBackPressed does.
            case R.id.left_layout:
                setResult(Const.HOME_VIDEO);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    /**
     * Fetches the video categories (type 2). classifies is replaced by a new list before the
     * status is checked, so a non-200 reply leaves it empty rather than null, and the tab clicks
     * then do nothing. On success, message 3 is sent to mHandler, which reads the classifies field
     * rather than message.obj and starts the first page load.
     */
    private void getTextUser() {
        String url = ApiUriUtils.GET_CLASSIFY;
        RequestParams params = new RequestParams();
        params.put("type", "2");

        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    LogUtil.Health("result = " + result);
                    JSONObject object = new JSONObject(result);
                    classifies = new ArrayList<>();
                    LogUtil.Health("=====result====55=" + result);
                    if ("200".equals(object.optString("status"))) {
                        // data is read as a string and parsed again as an array; getString throws
                        // JSONException when data is missing, and that is caught and logged.
                        String str = object.getString("data");
                        JSONArray array = new JSONArray(str);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            Classify classify = new Classify();
                            String id = jsonObject.optString("id");
                            String name = jsonObject.optString("name");
                            String icon = jsonObject.optString("icon");
                            classify.setId(id);
                            classify.setIcon(icon);
                            classify.setName(name);
                            classifies.add(classify);
                        }
                        Message message = new Message();
                        message.what = 3;
                        message.obj = classifies;
                        mHandler.sendMessage(message);

                    } else {
                        Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a failure that has a body shows the info text; mDialog is null-checked
                // because no page request may have created it yet.
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        JSONObject object = new JSONObject(result);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
     * Posts type 2, length 10 and id to the category endpoint, shows its own progress dialog, and
     * parses data.postList the way getData does, updating lastId, load-more state and then posting
     * message 0. Unlike getData, it always appends to list without clearing it and does not read
     * the video field.
     */
    private void getData1(String id) {
        String url = ApiUriUtils.GET_CLASSIFY;
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("length", "10");
        params.put("id", id);
        mDialog = new ProgressDialog(RehabilitationVideoActivity.this);
        mDialog.setMessage("正在请求数据....");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    LogUtil.Video("result = " + result);
                    JSONObject object = new JSONObject(result);
                    if ("200".equals(object.optString("status"))) {
                        JSONArray array = object.optJSONObject("data").getJSONArray("postList");
                        lastId = object.optJSONObject("data").optString("lastId");

                        if (array.length() < 10) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            VideoBean bean = new VideoBean();
                            String id = jsonObject.optString("id");
                            String title = jsonObject.optString("title");
                            String image = jsonObject.optString("image");
                            String excerpt = jsonObject.optString("excerpt");
                            String type = jsonObject.optString("type");
                            String post_url = jsonObject.optString("post_url");
                            bean.setId(id);
                            bean.setTitle(title);
                            bean.setUrl(image);
                            bean.setType(type);
                            bean.setExcerpt(excerpt);
                            bean.setPost_url(post_url);
                            list.add(bean);
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
                        JSONObject object = new JSONObject(result);
                        mDialog.dismiss();

                        Toast.makeText(RehabilitationVideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
     * setResult must run before super.onBackPressed, which finishes the activity, since a result
     * set after finishing does not reach the caller. The code Const.HOME_VIDEO matches the one the
     * title bar's back button sets.
     */
    @Override
    public void onBackPressed() {
        setResult(Const.HOME_VIDEO);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Left empty, since initData turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Waits 2 seconds, then requests the page after lastId for the selected category; the
     * isFinishing check skips the request if the screen was left during the wait.
     * notifyDataSetChanged and stopLoadMore run before the reply arrives, so the new rows show up
     * only when message 0 rebuilds the adapter.
     */
    @Override
    public void onLoadMore() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;// 已离开本页
                }
                getData(isIn, lastId);
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
            }
        }, 2 * 1000);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
