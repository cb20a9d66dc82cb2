/*
 * Shows one of three collection tabs chosen by position: goods at 0, articles at 1, videos at 2.
 * The owner passes a list of three CollectBean entries whose index matches the tab, and
 * onCreateView parses that tab's JSON array into CollectBeanTest rows. A Handler then installs the
 * adapter once the current call has returned. Tapping a row opens the matching detail activity for
 * a result. On return, getData posts to the collect-list API, rebuilds all three entries in the
 * same order and reparses only the tab that was left.
 */
package com.galvotia.hanxindemo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.activity.ArticleActivity;
import com.galvotia.hanxindemo.activity.GoodsDetailsActivity;
import com.galvotia.hanxindemo.activity.VideoActivity;
import com.galvotia.hanxindemo.adapter.CollectFragmentAdapter;
import com.galvotia.hanxindemo.bean.CollectBean;
import com.galvotia.hanxindemo.bean.CollectBeanTest;
import com.galvotia.hanxindemo.bean.VideoBean;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
@SuppressLint("ValidFragment")
public class CollectFragment extends Fragment {

    /**
     * Root view returned by onCreateView; it stays null on the null-list path, which returns a
     * fresh inflation without storing it.
     */
    private View view;
    /**
     * Host activity used for intents, transitions, preferences and toasts; onCreateView fills it
     * from getActivity() when the no-arg constructor left it null.
     */
    private Activity mContext;
    /**
     * Tab index set by the owner before the view is built; only 0, 1 and 2 build a list, and any
     * other value makes onCreateView return view as it stands, which is null on a first build.
     */
    private int position;
    /**
     * Adapter over the current tab's rows, replaced each time mHandler handles a message.
     */
    private CollectFragmentAdapter adapter;
    /**
     * List view for the current tab; it is found before getOne, getTwo or getThree run, so the
     * handler has a target when their message arrives.
     */
    private ListView listView;

    /**
     * Parsed rows for tab 0, read by the clicked row's position, which lines up because the
     * adapter is built on this same list.
     */
    private List<CollectBeanTest> mTestList1;
    /**
     * Rows for tab 1; they also supply post_url for the article screen.
     */
    private List<CollectBeanTest> mTestList2;
    /**
     * Rows for tab 2, repackaged into a VideoBean on click.
     */
    private List<CollectBeanTest> mTestList3;

    /**
     * Three entries indexed by tab: 0 goods, 1 articles, 2 videos. getData clears and refills this
     * same object in that order, so the object given to setList is changed in place.
     */
    private List<CollectBean> list;

    /**
     * Used when the system recreates the fragment; position and list keep their defaults, so
     * onCreateView takes the null-list path.
     */
    public CollectFragment() {
    }

    @SuppressLint("ValidFragment")
    public CollectFragment(Activity context) {
        this.mContext = context;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setList(List<CollectBean> list) {
        this.list = list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.Collect("position = " + position);
        if (mContext == null) {
            mContext = getActivity();
        }
        if (list == null) {
            return inflater.inflate(R.layout.fragment_collect, null);// 系统重建的页面，收藏由页面适配器传入后再建
        }
        switch (position) {
            case 0:
                LogUtil.Collect("-----------------0-------------------");
                view = inflater.inflate(R.layout.fragment_collect, null);
                listView = (ListView) view.findViewById(R.id.fragment_collect_mylist);
                // Parses tab 0 and posts message 0; the adapter is set only when the handler runs,
                // after this method has returned.
                getOne();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The goods id goes in as a Serializable inside a Bundle, while tabs 1 and
                        // 2 pass their id as a plain string extra.
                        bundle.putSerializable("id", mTestList1.get(position).getId());
                        intent.putExtras(bundle);
                        // Extras name the tab as 1, 2 or 3 and the source as collect.
                        intent.putExtra("collect", "1");
                        intent.putExtra("from", "collect");
                        // Started for a result so that onActivityResult can refetch the collection
                        // on return; the fragment's own startActivityForResult routes the result
                        // back to this fragment.
                        startActivityForResult(intent, Const.PERSONAL_COLLECT1);
                        mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                break;
            case 1:
                LogUtil.Collect("-----------------1-------------------");
                view = inflater.inflate(R.layout.fragment_collect, null);
                listView = (ListView) view.findViewById(R.id.fragment_collect_mylist);
                getTwo();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, ArticleActivity.class);
                        intent.putExtra("id", mTestList2.get(position).getId());
                        intent.putExtra("collect", "2");
                        intent.putExtra("from", "collect");
                        // post_url is filled only by getTwo, so only article rows carry it.
                        intent.putExtra("url", mTestList2.get(position).getPost_url());
                        startActivityForResult(intent, Const.PERSONAL_COLLECT2);
                        mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                break;
            case 2:
                LogUtil.Collect("-----------------2-------------------");
                view = inflater.inflate(R.layout.fragment_collect, null);
                listView = (ListView) view.findViewById(R.id.fragment_collect_mylist);
                getThree();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Video rows are repackaged into a VideoBean, with the row's image value
                        // passed to setUrl.
                        VideoBean bean = new VideoBean();
                        bean.setId(mTestList3.get(position).getId());
                        bean.setUrl(mTestList3.get(position).getImage());
                        bean.setType(mTestList3.get(position).getType());
                        bean.setExcerpt(mTestList3.get(position).getExcerpt());
                        bean.setTitle(mTestList3.get(position).getTitle());
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        intent.putExtra("collect", "3");
                        intent.putExtra("from", "collect");
                        startActivityForResult(intent, Const.PERSONAL_COLLECT3);
                        mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                break;
        }

        return view;
    }

    /**
     * Builds a fresh mTestList3 from list index 2 on each call; optString turns missing keys into
     * empty strings. A JSONException stops parsing and skips the message, so no adapter is set or
     * replaced.
     */
    private void getThree() {
        LogUtil.Collect("------------getThree-------------------");
        try {
            JSONArray array = list.get(2).getArray();

            LogUtil.Collect("2------array = " + array);
            mTestList3 = new ArrayList<>();
            // An empty array yields an empty list, and the message is still sent, so the tab shows
            // an adapter with zero rows.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                CollectBeanTest bean = new CollectBeanTest();
                bean.setId(object.optString("id"));
                bean.setImage(object.optString("image"));
                bean.setTitle(object.optString("title"));
                bean.setType(object.optString("type"));
                bean.setVideo(object.optString("video"));
                bean.setExcerpt(object.optString("excerpt"));
                mTestList3.add(bean);
            }

            // Message 2 makes mHandler install the adapter for tab 2.
            mHandler.sendEmptyMessage(2);
        } catch (JSONException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Same pattern as getThree but for list index 1; it also reads post_url, then posts message 1.
     */
    private void getTwo() {
        LogUtil.Collect("------------getTwo-------------------");
        try {
            JSONArray array = list.get(1).getArray();

            LogUtil.Collect("1------array = " + array);
            mTestList2 = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                CollectBeanTest bean = new CollectBeanTest();
                bean.setId(object.optString("id"));
                bean.setImage(object.optString("image"));
                bean.setTitle(object.optString("title"));
                bean.setType(object.optString("type"));
                bean.setVideo(object.optString("video"));
                bean.setPost_url(object.optString("post_url"));
                bean.setExcerpt(object.optString("excerpt"));
                mTestList2.add(bean);
            }

            mHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Same pattern for list index 0 with the goods fields, then posts message 0.
     */
    private void getOne() {
        LogUtil.Collect("------------getOne-------------------");
        try {
            JSONArray array = list.get(0).getArray();
            LogUtil.Collect("0------array = " + array);
            mTestList1 = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                CollectBeanTest bean = new CollectBeanTest();
                bean.setId(object.optString("id"));
                bean.setImage(object.optString("image"));
                bean.setSales_volume(object.optString("sales_volume"));
                bean.setType(object.optString("type"));
                bean.setPreferential_price(object.optString("preferential_price"));
                bean.setLink(object.optString("link"));
                bean.setName(object.optString("name"));
                mTestList1.add(bean);
            }

            mHandler.sendEmptyMessage(0);
        } catch (JSONException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. The message what value (0, 1
     * or 2) picks which parsed list the new adapter wraps, and listView must already be set.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    adapter = new CollectFragmentAdapter(mContext, mTestList1);
                    listView.setAdapter(adapter);
                    break;
                case 1:
                    adapter = new CollectFragmentAdapter(mContext, mTestList2);
                    listView.setAdapter(adapter);
                    break;
                case 2:
                    adapter = new CollectFragmentAdapter(mContext, mTestList3);
                    listView.setAdapter(adapter);
                    break;
            }

        }
    };

    /**
     * Each of the three collect request codes triggers a full refetch whatever resultCode is;
     * other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.Collect("requestCode = " + requestCode);
        switch (requestCode) {
            case Const.PERSONAL_COLLECT1:
                getData(1);
                break;
            case Const.PERSONAL_COLLECT2:
                getData(2);
                break;
            case Const.PERSONAL_COLLECT3:
                getData(3);
                break;
        }
    }

    /**
     * id runs from 1 to 3, one above the tab index; all three list entries are replaced, but only
     * that tab is reparsed.
     */
    private void getData(final int id) {
        String url = ApiUriUtils.COLLECT_LIST;

        // Credentials are read from shared preferences under uid and auth_key and sent as the form
        // fields user_id and auth_key.
        String uid = PreferencesUtil.getSharePreStr(mContext, "uid");
        String auth_key = PreferencesUtil.getSharePreStr(mContext, "auth_key");

        RequestParams params = new RequestParams();
        params.put("user_id", uid);
        params.put("auth_key", auth_key);

        LogUtil.Collect("user_id = " + uid);

        // A new client is created for each call.
        AsyncHttpClient client = new AsyncHttpClient();

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // UTF-8 support is required of every Java platform, so the encoding catch
                    // below exists only to satisfy the checked signature.
                    String result = new String(bytes, "utf-8");
                    JSONObject object = null;
                    object = new JSONObject(result);
                    LogUtil.Collect("result = " + result);
                    // Only a body status string of 200 counts as success; anything else shows the
                    // server's info text even though the HTTP call succeeded.
                    if ("200".equals(object.optString("status"))) {
                        // getJSONArray throws JSONException when a key is missing; that is caught
                        // below before list is touched, so the old collection stays.
                        JSONArray commodity = object.optJSONObject("data").getJSONArray("commodity_collect_list");
                        JSONArray post = object.optJSONObject("data").getJSONArray("post_collect_list");
                        JSONArray video = object.optJSONObject("data").getJSONArray("video_collect_list");

                        LogUtil.Collect("commodity = " + commodity);
                        LogUtil.Collect("post = " + post);
                        LogUtil.Collect("video = " + video);

                        list.clear();// 新的收藏到了才换掉旧的
                        // Rebuilt in the order goods, articles, videos, so indexes 0, 1 and 2 keep
                        // matching getOne, getTwo and getThree.
                        CollectBean bean = new CollectBean();
                        bean.setTitle("商品收藏");
                        bean.setArray(commodity);
                        list.add(bean);

                        CollectBean bean1 = new CollectBean();
                        bean1.setTitle("文章收藏");
                        bean1.setArray(post);
                        list.add(bean1);

                        CollectBean bean2 = new CollectBean();
                        bean2.setTitle("视频收藏");
                        bean2.setArray(video);
                        list.add(bean2);

                        LogUtil.Collect("list.size = " + list.size());
                        // Example: returning from ArticleActivity gives requestCode
                        // PERSONAL_COLLECT2, so id is 2, mTestList2 is cleared and getTwo reparses
                        // list index 1.
                        switch (id) {
                            case 1:
                                // Clearing empties the list the current adapter wraps; getOne then
                                // assigns a new list and posts message 0, after which the handler
                                // sets a fresh adapter over it.
                                mTestList1.clear();
                                getOne();
                                adapter.notifyDataSetChanged();
                                break;
                            case 2:
                                mTestList2.clear();
                                getTwo();
                                adapter.notifyDataSetChanged();
                                break;
                            case 3:
                                mTestList3.clear();
                                getThree();
                                adapter.notifyDataSetChanged();
                                break;
                        }

                    } else {
                        Toast.makeText(mContext, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            // Only a failure that has a JSON body reaches the toast; a body that is not JSON is
            // only logged and nothing is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                // no response body, e.g. on a timeout
                if (bytes == null) {
                    return;
                }
                try {
                    String result = new String(bytes, "utf-8");
                    JSONObject object = null;
                    object = new JSONObject(result);

                    Toast.makeText(mContext, object.optString("info"), Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }
        };

        // The post runs asynchronously, so the handler's callbacks fire only after getData has
        // returned.
        client.post(url, params, handler);
    }

}
