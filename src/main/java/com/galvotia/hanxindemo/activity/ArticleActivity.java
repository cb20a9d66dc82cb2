/*
 * Shows one health-education article and lets the user collect or share it. getData posts the
 * user's uid and auth_key with the article id from the intent. On status 200 it fills the fields,
 * and a worker thread turns the HTML content into a Spanned, loading each image through
 * ImageGetter. mHandler then puts the title, time, text and collect icon on screen on the main
 * thread. The title bar's right area toggles collecting through the COLLECT request. The share
 * icon opens a SharePopupWindow, and the left area or back key leave according to the "from"
 * extra.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShareModel;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.SharePopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class ArticleActivity extends Activity implements View.OnClickListener{
    /**
     * The worker thread writes this before it sends message 0, and only mHandler reads it after
     * that, so the text view gets the finished value.
     */
    private Spanned spanned;
    private EaseTitleBar titleBar;
    private TextView title_text, time, text;
    /**
     * id through is_collect come from the detail reply; uid and auth_key from preferences; mId,
     * from and collect from the starting intent.
     */
    private String id, title, content, created_at, type, is_collect, collect, uid, auth_key, mId, from;
    private ImageView share;
    private SharePopupWindow sharePopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_test);
        initView();
        initData();
        // initView must run first, because initData and initOnclick use the views it finds.
        initOnclick();
    }

    private void initOnclick() {
        titleBar.setLeftLayoutClickListener(this);
        titleBar.setRightLayoutClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放ShareSDK
        ShareSDK.stopSDK();
    }

    /**
     * ShareSDK is started here and paired with stopSDK in onDestroy.
     */
    private void initData() {
        //初始化ShareSDK
        ShareSDK.initSDK(this);
        //配置EaseTitleBar
        titleBar.setVisibility(EaseTitleBar.VISIBLE, EaseTitleBar.GONE, EaseTitleBar.VISIBLE);
        titleBar.setTitle("健康教育");
        titleBar.setLeftImageResource(R.mipmap.back);
        uid = PreferencesUtil.getSharePreStr(this, "uid");
        auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
        from = getIntent().getStringExtra("from");
        collect = getIntent().getStringExtra("collect");
        // The intent must carry "collect" and "from"; without "collect" this call throws
        // NullPointerException. "2" marks an article already collected, which shows the filled
        // icon until the reply arrives.
        if (collect.equals("2")) {
            titleBar.setRightImageResource(R.mipmap.collectionfill);
        } else {
            titleBar.setRightImageResource(R.mipmap.collection);
        }
        mId = getIntent().getStringExtra("id");
        getData();
    }

    private void getData() {
        String url = ApiUriUtils.GET_POST_DETAIL;
        RequestParams params = new RequestParams();
        params.put("user_id", uid);
        params.put("auth_key", auth_key);
        params.put("postId", mId);
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    LogUtil.Article("result = " + result);
                    JSONObject object = new JSONObject(result);
                    // optString turns a numeric status into text, so both 200 and "200" in the
                    // reply pass this check.
                    if ("200".equals(object.optString("status"))) {
                        id = object.getJSONObject("data").optString("id");
                        title = object.getJSONObject("data").optString("title");
                        content = object.getJSONObject("data").optString("content");
                        created_at = object.getJSONObject("data").optString("created_at");
                        type = object.getJSONObject("data").optString("type");
                        is_collect = object.getJSONObject("data").optString("is_collect");
                        // Html.fromHtml calls ImageGetter, which opens network streams, so the
                        // conversion runs off the main thread, where Android does not allow
                        // network access. Views can't be touched from this thread, hence the
                        // message to mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                spanned = Html.fromHtml(content, ImageGetter, tagHandler);
                                mHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    } else {
                        Toast.makeText(ArticleActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    // A reply that isn't JSON is only logged; the screen keeps its empty title and
                    // text.
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                // When no body was received, as on a network failure or timeout, nothing is shown.
                if (bytes == null) {
                    return;// 没有回复内容，如断网或超时
                }
                try {
                    String result = new String(bytes, "utf-8");
                    JSONObject object = new JSONObject(result);
                    // A 401 in the body sends the user to log in and closes this screen; any other
                    // status shows the server's info as a toast.
                    if ("401".equals(object.optString("status"))) {
                        Intent intent = new Intent(ArticleActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        Toast.makeText(ArticleActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }
        };
        client.post(url, params, handler);
    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so with
     * no looper given it handles messages there; 0 is the only message sent to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    title_text.setText(title);
                    time.setText(created_at);
                    text.setText(spanned);
                    // The icon follows the server's is_collect, with "1" for collected; the
                    // collect field still holds the value from the intent.
                    if ("1".equals(is_collect)) {
                        titleBar.setRightImageResource(R.mipmap.collectionfill);
                    } else {
                        titleBar.setRightImageResource(R.mipmap.collection);
                    }
                    break;
            }
        }
    };

    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.article_title);
        title_text = (TextView) findViewById(R.id.article_title_text);
        time = (TextView) findViewById(R.id.article_time_text);
        text = (TextView) findViewById(R.id.article_text);
        share = (ImageView) findViewById(R.id.article_share);
    }

    /**
     * 实现Html.ImageGetter图片下载接口
     */
    private Html.ImageGetter ImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            LogUtil.Article("ImageGetter ------- source = " + source);
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
            } catch (MalformedURLException e) {
                LogUtil.printStackTrace(e);
            } catch (IOException e) {
                LogUtil.printStackTrace(e);
            }
            if (drawable == null) {
                return null;
            }
            // A Drawable with no bounds draws at zero size. Here it takes its own size, so a 300
            // by 200 image gets bounds 0, 0, 300, 200.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * 实现Html.TagHandler标签处理接口
     */
    private Html.TagHandler tagHandler = new Html.TagHandler() {
        // Html calls this for tags it doesn't handle itself; doing nothing leaves those tags
        // without any special effect.
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.article_share:
                shareData();
                break;
            case R.id.left_layout:
                // When opened from the collection list, the article returns
                // Const.PERSONAL_COLLECT2 to it; otherwise a new HealthEducationActivity is
                // started before this one finishes.
                if (from.equals("collect")) {
                    setResult(Const.PERSONAL_COLLECT2);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    Intent intent = new Intent(this, HealthEducationActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;
            case R.id.right_layout:
                String url = ApiUriUtils.COLLECT;
                RequestParams params = new RequestParams();
                params.put("user_id", uid);
                params.put("auth_key", auth_key);
                params.put("collect_id", mId);
                params.put("collect_type", "2");
                // The action follows collect: "2" sends del, anything else sends add. Every
                // request sends collect_type "2".
                if (collect.equals("2")) {
                    params.put("action", "del");
                } else {
                    params.put("action", "add");
                }
                AsyncHttpClient client = new AsyncHttpClient();
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        try {
                            String result = new String(bytes, "utf-8");
                            JSONObject object = new JSONObject(result);
                            LogUtil.Article("result = " + result);
                            if ("200".equals(object.optString("status"))) {
                                Toast.makeText(ArticleActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                                // Flipping collect on success makes the next tap send the opposite
                                // action. For example, "2" sends del and becomes "", so the next
                                // tap sends add and sets it back to "2". A failed request leaves
                                // both the icon and collect unchanged.
                                if (collect.equals("2")) {
                                    titleBar.setRightImageResource(R.mipmap.collection);
                                    collect = "";
                                } else {
                                    titleBar.setRightImageResource(R.mipmap.collectionfill);
                                    collect = "2";
                                }
                            } else {
                                Toast.makeText(ArticleActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                        if (bytes == null) {
                            return;// 没有回复内容，如断网或超时
                        }
                        try {
                            String result = new String(bytes, "utf-8");
                            JSONObject object = new JSONObject(result);
                            if ("401".equals(object.optString("status"))) {
                                Intent intent = new Intent(ArticleActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            } else {
                                Toast.makeText(ArticleActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                };
                client.post(url, params, handler);
                break;
        }
    }

    private void shareData() {
        // A new popup is built on each tap. Only the title is filled in the model, the other
        // fields are empty strings, and the listener's callbacks do nothing.
        sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //成功
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //失败
            }

            @Override
            public void onCancel(Platform platform, int i) {
                //取消
            }
        });

        ShareModel model = new ShareModel();
        model.setComment("");// 评论
        model.setSite("");// 分享页面的名称
        model.setImagePath("");
        model.setImageUrl("");// 图片网络地址
        model.setText("");// 分享内容
        model.setTitle(title_text.getText().toString());// 分享标题
        model.setUrl("");// 链接
        model.setTitleUrl("");// 标题链接
        sharePopupWindow.initShareParams(model);
        sharePopupWindow.showShareWindow();
        // Anchored to the view with id article, at the bottom centre of the window.
        sharePopupWindow.showAtLocation((View) findViewById(R.id.article),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Same routing as the title bar's left area, followed by the superclass's own back
        // handling.
        if (from.equals("collect")) {
            setResult(Const.PERSONAL_COLLECT2);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            Intent intent = new Intent(this, HealthEducationActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        super.onBackPressed();
    }
}
