/*
 * Opens a group chat screen and supplies nicknames and avatars to the chat UI. initData reads the
 * consult bean and conversation id from the launching intent and loads the saved uid and auth_key.
 * It then registers this activity as the EaseUI profile provider, starts getData and adds
 * ChatFragment with those arguments. getData fills the members list asynchronously from the
 * group-details response. getUser searches that list on each call, so a lookup made before the
 * response arrives returns a user carrying only its id.
 */
package com.galvotia.hanxindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.bean.GroupMember;
import com.galvotia.hanxindemo.fragment.ChatFragment;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.controller.EaseUI;
import main.java.com.easemob.easeui.domain.EaseUser;
import main.java.com.easemob.easeui.ui.EaseBaseActivity;
import main.java.com.easemob.easeui.ui.EaseChatFragment;
import main.java.com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends EaseBaseActivity implements EaseUI.EaseUserProfileProvider, EaseChatFragment.EaseChatFragmentListener {
    private EaseChatFragment chatFragment;
    String toChatUsername;
    /**
     * Starts empty in initData, is appended to only by getData's success callback, and is read by
     * getUser.
     */
    List<GroupMember> members;
    private ConsultBean bean;
    private static String uid;
    private static String auth_key;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static ChatActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance=this;
        initData();
    }

    private void initData() {
        // The bean must be present in the intent, because its group id is read a few lines below.
        bean = (ConsultBean)getIntent().getSerializableExtra("bean");
        uid = PreferencesUtil.getSharePreStr(this, "uid");
        auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
        //you can replace the EaseUserPofileProvider
        EaseUI.getInstance().setUserProfileProvider(this);
        // This id names the conversation the fragment opens, and onNewIntent compares incoming
        // intents against it.
        toChatUsername = getIntent().getExtras().getString("userId");
        members = new ArrayList<>();
        chatFragment = new ChatFragment();
        chatFragment.setChatFragmentListener(this);
        // The request is only started here; the fragment is added below without waiting for the
        // members to load.
        getData(bean.getGroup_id());
        //传入参数
        Bundle args = new Bundle();
        //类型，单聊，群聊，聊天室
         args.putInt("chatType", 2);
        //用户ID，群id或者聊天室id
        args.putString("userId", toChatUsername);
        chatFragment.setArguments(args);
        // Arguments are set before the commit so the fragment can read them when it is created.
        getSupportFragmentManager().beginTransaction().add(R.id.chat, chatFragment).commit();
    }

    /**
     * Posts uid, auth_key and the group number to the group-details endpoint and collects every
     * member of every returned group.
     */
    private void getData(String group_id) {
        String url=ApiUriUtils.GROUP_DETAILS;

        RequestParams params=new RequestParams();
        params.put("user_id",uid);
        params.put("auth_key",auth_key);
        params.put("groupNo",group_id);
        LogUtil.Chat("groupNo = "+group_id);
        AsyncHttpClient client=new AsyncHttpClient();
        AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result=new String(responseBody,"utf-8");
                    LogUtil.Main("reuslt = "+result);
                    JSONObject resp=new JSONObject(result);
                    // optString turns a numeric status into text, so both 200 and "200" pass this
                    // check.
                    if("200".equals(resp.optString("status"))){
                        JSONArray array=resp.getJSONObject("data").getJSONArray("groupDetail");
                        // Each group entry contributes all of its affiliations: two groups with
                        // three members each add six GroupMember objects, and duplicates are not
                        // removed.
                        for(int i=0;i<array.length();i++){
                            JSONObject json=(JSONObject)array.get(i);//取出遍历到的这条数据
                            JSONArray member=json.getJSONArray("affiliations");
                            for (int j=0;j<member.length();j++){
                                json=(JSONObject) member.get(j);
                                GroupMember groupMember=new GroupMember();
                                groupMember.setUid(json.optString("uid"));
                                groupMember.setUsername(json.optString("username"));
                                groupMember.setPortrait(json.optString("portrait"));
                                members.add(groupMember);
                            }
                        }
                    }
                    else {
                        // On a non-200 status the server's info text is shown and members stays as
                        // it was.
                        Toast.makeText(ChatActivity.this,resp.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    // Malformed JSON is only logged; any members added before the error stay in
                    // the list.
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] reponseBody, Throwable error) {
                // With no response body, nothing is shown to the user.
                if(reponseBody!=null){
                    try {
                        String result=new String(reponseBody,"utf-8");
                        JSONObject json=new JSONObject(result);
                        Toast.makeText(ChatActivity.this,json.optString("info"),Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance=null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make sure only one chat activity is opened
        String username = intent.getStringExtra("userId");
        // A null or different userId fails this test, so the current screen finishes and a new one
        // starts with the incoming intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment handles the key first, then Const.MESSAGE is set as the result for the
        // caller before the slide-out animation.
        chatFragment.onBackPressed();
        setResult(Const.MESSAGE);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    @Override
    public EaseUser getUser(String username) {
        /**
         * 在群成员中查找该用户，找到则填入其昵称和头像，否则只用用户名创建
         *
         * */
        EaseUser user=new EaseUser(username);
        // The first member whose uid equals the requested name wins; its uid is kept as the
        // username and its server username becomes the nickname.
        for (GroupMember member:members) {
            if(member.getUid().equals(username)){
                user.setUsername(member.getUid());
                user.setAvatar(member.getPortrait());
                user.setNick(member.getUsername());
                break;
            }
        }
        return user;
    }

    /**
     * 设置更多扩展属性给环信的服务器
     * @param message
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    /**
     * 点击聊天详情
     */
    @Override
    public void onEnterToChatDetails() {

    }

    /**
     * 点击头像
     * @param username
     */
    @Override
    public void onAvatarClick(String username) {

    }

    /**
     * 点击消息的气泡事件
     * @param message
     * @return
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    /**
     * 长按消息事件
     * @param message
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    /**
     * 扩展菜单栏点击事件
     * @param itemId
     * @param view
     * @return
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }
}
