/*
 * Plays one rehabilitation video and lets the user collect or uncollect it. The VideoBean comes
 * from the Intent together with "collect" and "from" extras, and the title bar's right icon
 * reflects collect. Playback starts at once if the bean carries a video address. A detail request
 * fills in a missing address and can mark the video as collected. Tapping the right icon posts add
 * or del to the collect API and flips collect on success. Back returns a result to the caller when
 * "from" is "collect", and otherwise opens RehabilitationVideoActivity.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.VideoBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.util.ReplyHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;


import main.java.com.easemob.easeui.widget.EaseTitleBar;

/**
 * 康复视频：标题、简介，播放视频，收藏或取消收藏（collect 为 "3" 表示已收藏）。
 */
public class VideoActivity extends Activity implements View.OnClickListener {
    private EaseTitleBar titleBar;
    private VideoView videoView;
    private VideoBean bean;
    /**
     * collect is "3" when collected and anything else otherwise. from only decides what back does.
     */
    private String collect, from, uid, auth_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        titleBar = (EaseTitleBar) findViewById(R.id.video_title);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        titleBar.setTitle("康复视频");
        titleBar.setLeftImageResource(R.mipmap.back);
        titleBar.setLeftLayoutClickListener(this);
        titleBar.setRightLayoutClickListener(this);
        uid = PreferencesUtil.getSharePreStr(this, "uid");
        auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
        bean = (VideoBean) getIntent().getSerializableExtra("bean");
        collect = getIntent().getStringExtra("collect");
        from = getIntent().getStringExtra("from");
        showCollect();
        ((TextView) findViewById(R.id.video_title_text)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.video_text)).setText(bean.getExcerpt());
        // Plays the address the bean arrived with first; getData may then supply one if it was
        // absent.
        play(bean.getVideo());
        getData();
    }

    private void showCollect() {
        titleBar.setRightImageResource("3".equals(collect) ? R.mipmap.collectionfill : R.mipmap.collection);
    }

    private void play(String video) {
        // A null or empty address is skipped, so playback waits for the detail reply.
        if (video != null && !"".equals(video)) {
            videoView.setVideoURI(Uri.parse(video));
            videoView.start();
        }
    }

    /**
     * 视频详情：视频地址（收藏列表带来的 bean 没有）和是否已收藏。
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("user_id", uid);
        params.put("auth_key", auth_key);
        params.put("postId", bean.getId());
        new AsyncHttpClient().post(ApiUriUtils.GET_POST_DETAIL, params, new ReplyHandler(this) {
            @Override
            protected void onOk(JSONObject object) throws JSONException {
                JSONObject data = object.getJSONObject("data");
                // The reply's address is used only when the bean still has none, so a video that
                // is already playing is not restarted.
                if (bean.getVideo() == null || "".equals(bean.getVideo())) {
                    bean.setVideo(data.optString("video"));
                    play(bean.getVideo());
                }
                // This can only mark the video collected. For example, an Intent value of "3" with
                // is_collect "0" stays "3".
                if ("1".equals(data.optString("is_collect"))) {
                    collect = "3";
                }
                showCollect();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            onBackPressed();
            break;
        case R.id.right_layout:
            RequestParams params = new RequestParams();
            params.put("user_id", uid);
            params.put("auth_key", auth_key);
            params.put("collect_id", bean.getId());
            params.put("collect_type", "3");
            // The action follows the current state: "3" sends del and anything else sends add.
            params.put("action", "3".equals(collect) ? "del" : "add");
            new AsyncHttpClient().post(ApiUriUtils.COLLECT, params, new ReplyHandler(this) {
                @Override
                protected void onOk(JSONObject object) {
                    Toast.makeText(VideoActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    // Flipped only after the server accepts the request: "3" becomes "", and any
                    // other value becomes "3".
                    collect = "3".equals(collect) ? "" : "3";
                    showCollect();
                }
            });
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the collection list, the caller gets PERSONAL_COLLECT3 as the result.
        // Otherwise RehabilitationVideoActivity is started before this screen finishes.
        if ("collect".equals(from)) {
            setResult(Const.PERSONAL_COLLECT3);
        } else {
            startActivity(new Intent(this, RehabilitationVideoActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
