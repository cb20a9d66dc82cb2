/*
 * Lets a user reset a password by phone number. The get-code button checks the number, starts a
 * 120-second countdown on itself and posts a captcha request. Submit checks that the four fields
 * are filled and the two passwords match, then posts the mobile, code and encrypted password. Both
 * requests use AsyncHttpClient handlers that parse a JSON body and toast its "info" text. A "200"
 * reset clears the stored isLogin flag and finishes with result Const.PERSONAL_EDIT_PASSWORD, the
 * same result the back arrow and back key give.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.AES256Encryption;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PhoneUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends Activity implements View.OnClickListener{
    private EditText phone,code,passwrod,repassword;
    private TextView get_code,submit;
    /**
     * Holds the timer built by the latest call to time; onClick starts it and its callbacks update
     * get_code.
     */
    private CountDownTimer countDownTimer;
    private EaseTitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edist_password);
        // initView must run first, because initData uses titleBar, which is only assigned there.
        initView();
        initData();
    }

    private void initData() {
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
        titleBar.setTitle("修改密码");
        titleBar.setLeftImageResource(R.mipmap.back);
    }

    private void initView() {
        titleBar = (EaseTitleBar)findViewById(R.id.edit_password_title);
        phone = (EditText) findViewById(R.id.edit_password_phone);
        code = (EditText) findViewById(R.id.edit_password_code);
        passwrod = (EditText) findViewById(R.id.edit_password_password);
        repassword = (EditText) findViewById(R.id.edit_password_re_password);
        get_code = (TextView) findViewById(R.id.edit_password_get_code);
        submit = (TextView) findViewById(R.id.edit_password_submit);

        // One listener serves the title bar's left layout, submit and get-code, and onClick tells
        // them apart by view id.
        titleBar.setLeftLayoutClickListener(this);
        submit.setOnClickListener(this);
        get_code.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_password_get_code:
                // The button is disabled and greyed before the number is checked. If the check
                // fails, the else branch restores it; otherwise it stays disabled until the
                // countdown's onFinish.
                get_code.setEnabled(false);
                get_code.setBackgroundColor(Color.parseColor("#a1a1a1"));
                if (PhoneUtil.isMobileNO(phone.getText().toString().trim())) {
                    // The countdown starts before the request is sent and runs to the end whatever
                    // the server answers, so the button comes back only after 120 seconds.
                    time(120);
                    String url = ApiUriUtils.GET_RESET_PASSWORD_CAPTCHA;
                    RequestParams params = new RequestParams();
                    // The trimmed number is sent, matching the value that was validated.
                    params.put("mobile", phone.getText().toString().trim());
                    params.put("user_type", "1");
                    AsyncHttpClient client = new AsyncHttpClient();
                    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            try {
                                String result = new String(bytes, "utf-8");
                                LogUtil.EditPaaword("result = " + result);
                                JSONObject json = new JSONObject(result);
                                // optString turns a numeric status into text too, so 200 and "200"
                                // both match. Any status other than "200" or "422" shows no toast.
                                if ("200".equals(json.optString("status"))) {
                                    Toast.makeText(EditPasswordActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                                    // The returned data object is only logged; nothing from it is
                                    // kept.
                                    JSONObject jsonObject = json.optJSONObject("data");
                                    LogUtil.EditPaaword("mobile = " + jsonObject.optString("mobile"));
                                } else if ("422".equals(json.optString("status"))) {
                                    Toast.makeText(EditPasswordActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.printStackTrace(e);
                            } catch (JSONException e) {
                                LogUtil.printStackTrace(e);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            // no response body when the connection itself failed
                            if (bytes == null) {
                                return;
                            }
                            try {
                                // Any failure that carries a body is read as JSON and its "info"
                                // text is shown, whatever the HTTP status. A body that is not JSON
                                // is only logged.
                                String result = new String(bytes, "utf-8");
                                LogUtil.EditPaaword("result = " + result);
                                JSONObject json = new JSONObject(result);
                                Toast.makeText(EditPasswordActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.printStackTrace(e);
                            } catch (JSONException e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    };
                    client.post(url, params, handler);
                }else{
                    get_code.setEnabled(true);
                    get_code.setBackgroundColor(Color.parseColor("#fc64a8"));
                    Toast.makeText(this,"手机号码格式不正确，请重新填写.",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edit_password_submit:
                // Fields are checked in order and only the first empty one is reported. These
                // checks compare the untrimmed text against "", so a field holding only spaces
                // passes, and values are sent as typed.
                if ("".equals(phone.getText().toString())){
                    Toast.makeText(this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else if ("".equals(code.getText().toString())){
                    Toast.makeText(this,"请填写验证码",Toast.LENGTH_SHORT).show();
                }else if ("".equals(passwrod.getText().toString())){
                    Toast.makeText(this,"请输入你的新密码",Toast.LENGTH_SHORT).show();
                }else if ("".equals(repassword.getText().toString())){
                    Toast.makeText(this,"请再次输入你的新密码",Toast.LENGTH_SHORT).show();
                }else if (passwrod.getText().toString().equals(repassword.getText().toString())){
                    try {
                        String url = ApiUriUtils.MOBILE_RESET_PASSWORD;
                        RequestParams params = new RequestParams();
                        // Building the params sits inside the try, so an exception thrown while
                        // encrypting is caught below and only printed, and no request is sent.
                        AES256Encryption aes = new AES256Encryption();
                        params.put("mobile", phone.getText().toString());
                        params.put("code", code.getText().toString());
                        // Only the password goes through aes.encrypt; mobile and code are sent as
                        // plain text.
                        params.put("password", aes.encrypt(passwrod.getText().toString()));
                        params.put("user_type", "1");
                        AsyncHttpClient client = new AsyncHttpClient();
                        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                try {
                                    String result = new String(bytes, "utf-8");
                                    LogUtil.EditPaaword("result = " + result);
                                    JSONObject json = new JSONObject(result);
                                    if ("200".equals(json.optString("status"))) {
                                        Toast.makeText(EditPasswordActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                                        // Success clears the isLogin preference, and the result
                                        // code tells the calling activity why this screen closed.
                                        PreferencesUtil.putSharePreBoolean(EditPasswordActivity.this, "isLogin", false);
                                        setResult(Const.PERSONAL_EDIT_PASSWORD);
                                        finish();
                                        // Called right after finish so the push-right animation
                                        // plays as this screen exits.
                                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                    } else {
                                        // Any status other than "200" keeps the screen open and
                                        // shows the server's info text.
                                        Toast.makeText(EditPasswordActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    LogUtil.printStackTrace(e);
                                } catch (JSONException e) {
                                    LogUtil.printStackTrace(e);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                // no response body when the connection itself failed
                                if (bytes == null) {
                                    return;
                                }
                                try {
                                    // Same handling as the captcha request: a failure with a body
                                    // toasts its info, and one without a body does nothing.
                                    String result = new String(bytes, "utf-8");
                                    LogUtil.EditPaaword("result = " + result);
                                    JSONObject json = new JSONObject(result);
                                    Toast.makeText(EditPasswordActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                                } catch (UnsupportedEncodingException e) {
                                    LogUtil.printStackTrace(e);
                                } catch (JSONException e) {
                                    LogUtil.printStackTrace(e);
                                }
                            }
                        };
                        client.post(url, params, handler);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(this,"两次密码输入不一致，请重新输入",Toast.LENGTH_SHORT).show();
                }
                break;
            // The title bar's left layout gives the same result and exit animation as the back
            // key.
            case R.id.left_layout:
                setResult(Const.PERSONAL_EDIT_PASSWORD);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(Const.PERSONAL_EDIT_PASSWORD);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Counts down the given number of seconds on the get-code button, then re-enables it.
     */
    private void time(int num){
        // Takes seconds and converts them to milliseconds, with one tick per second. For example,
        // time(120) runs for 120000 ms, and a tick with 65400 ms left shows 65.
        countDownTimer = new CountDownTimer(num*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the leftover milliseconds, so the label shows whole
                // seconds rounded down.
                get_code.setText(millisUntilFinished/1000+"秒后获取");
            }

            @Override
            public void onFinish() {
               // Puts back the enabled state, the original label and the same color the
               // failed-validation branch uses.
               get_code.setEnabled(true);
                get_code.setText("获取验证码");
                get_code.setBackgroundColor(Color.parseColor("#fc64a8"));
            }
        };
        countDownTimer.start();
    }
}
