/*
 * Edits the signed-in user's profile: fields are pre-filled from shared preferences, the sex
 * choice and an optional new portrait are kept in fields, and save() posts everything as one form
 * request. The portrait comes from a bottom popup that starts either the camera or a content
 * picker; onActivityResult compresses the returned image into a file that save() later attaches.
 * On a status of "200" the returned values overwrite the stored preferences, the chat nickname is
 * updated on a background thread, and the activity finishes with Const.PERSONAL_EDIT_DATA so the
 * caller can refresh.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.PersonalBean;
import com.galvotia.hanxindemo.util.BitmapUtil;
import com.galvotia.hanxindemo.util.ImgUtil;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料页面
 */
public class EditDataActivity extends Activity implements View.OnClickListener {
    private EaseTitleBar titleBar;//标题栏
    private LinearLayout edt_img_ll;
    private CircleImageView img;//头像
    private EditText name;
    /**
     * Holds "男" or "女" once set by initPersonalData or a click on either box; stays null if
     * neither happens, and is sent as-is by save().
     */
    private String sex_text;//性别标识
    private EditText job;
    private EditText age;
    private EditText note;
    private ImageView men;
    private ImageView women;

    private String portrait;
    private final String PNG = "image/png";
    private final String JPG = "image/jpeg";
    /**
     * These two codes let onActivityResult tell a camera result (1001) from a picker result
     * (1002).
     */
    private static int CAMERA_REQUEST_CODE = 1001;
    private static int GALLERY_REQUEST_CODE = 1002;
    /**
     * Image file built in onActivityResult and attached by save(); while null no portrait part is
     * sent, and each new pick replaces it.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);

        // initView must run first because initData and initOnClick both use the views it looks up.
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        titleBar.setLeftLayoutClickListener(this);
        titleBar.setRightLayoutClickListener(this);
        edt_img_ll.setOnClickListener(this);
        men.setOnClickListener(this);
        women.setOnClickListener(this);

    }

    private void initData() {
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        titleBar.setTitle("修改资料");
        titleBar.setLeftImageResource(R.mipmap.back);
        titleBar.setRightImageResource(R.mipmap.save);
        //回显个人资料数据
        initPersonalData();
    }

    /**
     * Copies every stored profile key into a bean, but only image, name, sex, job, age and note
     * are shown; the city, area, hospital, department and appointment values are read and not used
     * here.
     */
    private void initPersonalData()
    {
        PersonalBean bean = new PersonalBean();
        bean.setImg(PreferencesUtil.getSharePreStr(EditDataActivity.this,"personal_img"));
        bean.setName(PreferencesUtil.getSharePreStr(EditDataActivity.this,"personal_name"));
        bean.setSex(PreferencesUtil.getSharePreStr(EditDataActivity.this,"personal_sex"));
        bean.setJob(PreferencesUtil.getSharePreStr(EditDataActivity.this,"personal_job"));
        bean.setAge(PreferencesUtil.getSharePreStr(EditDataActivity.this,"personal_age"));
        bean.setNote(PreferencesUtil.getSharePreStr(EditDataActivity.this,"personal_note"));
        bean.setCity_id(PreferencesUtil.getSharePreStr(EditDataActivity.this,"city_id"));
        bean.setArea_id(PreferencesUtil.getSharePreStr(EditDataActivity.this,"area_id"));
        bean.setHospital_id(PreferencesUtil.getSharePreStr(EditDataActivity.this,"hospital_id"));
        bean.setDepartment_id(PreferencesUtil.getSharePreStr(EditDataActivity.this,"department_id"));
        bean.setAppointment_data(PreferencesUtil.getSharePreStr(EditDataActivity.this,"appointment_data"));
        LogUtil.EditData("bean.getImg() = "+bean.getImg());
        LogUtil.EditData("bean.getName() = "+bean.getName());
        LogUtil.EditData("bean.getSex() = "+bean.getSex());
        LogUtil.EditData("bean.getJob() = "+bean.getJob());
        LogUtil.EditData("bean.getAge() = "+bean.getAge());
        LogUtil.EditData("bean.getNote() = "+bean.getNote());
        // Each field is filled only when its stored value is neither null nor empty, so a missing
        // value leaves the layout default in place.
        if(bean.getImg()!=null&&!"".equals(bean.getImg()))
        {
            ImgUtil.getImageLoder(EditDataActivity.this).displayImage(bean.getImg(),img,ImgUtil.getIconOptions());
        }
        if(bean.getName()!=null&&!"".equals(bean.getName())){name.setText(bean.getName());}
        if(bean.getSex()!=null&&!"".equals(bean.getSex()))
        {
            // Only the two exact values "男" and "女" mark a box and set sex_text; any other stored
            // value leaves both boxes as laid out and sex_text null.
            switch (bean.getSex()) {
                case "男":
                    men.setImageResource(R.mipmap.check_box_pressed);
                    women.setImageResource(R.mipmap.check_box_normal);
                    sex_text = "男";
                    break;

                case "女":
                    men.setImageResource(R.mipmap.check_box_normal);
                    women.setImageResource(R.mipmap.check_box_pressed);
                    sex_text = "女";
                    break;

            }
        }
        if(bean.getJob()!=null&&!"".equals(bean.getJob())){job.setText(bean.getJob());}
        if(bean.getAge()!=null&&!"".equals(bean.getAge())){age.setText(bean.getAge());}
        if(bean.getNote()!=null&&!"".equals(bean.getNote())){note.setText(bean.getNote());}
    }
    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.edit_data_title);
        edt_img_ll = (LinearLayout) findViewById(R.id.edit_data_img_ll);
        img = (CircleImageView) findViewById(R.id.edit_data_img);
        name = (EditText) findViewById(R.id.edit_data_name);
        job = (EditText) findViewById(R.id.edit_data_job);
        age = (EditText) findViewById(R.id.edit_data_age);
        note = (EditText) findViewById(R.id.edit_data_note);
        men = (ImageView) findViewById(R.id.edit_data_men_img);
        women = (ImageView) findViewById(R.id.edit_data_women_img);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout://左上角后退键
                // Back and save both finish with the same result code, so the caller cannot tell
                // from the code alone whether anything was saved.
                setResult(Const.PERSONAL_EDIT_DATA);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.right_layout://右上角保存键
                save();
                break;
            case R.id.edit_data_men_img://男性选择
                men.setImageResource(R.mipmap.check_box_pressed);
                women.setImageResource(R.mipmap.check_box_normal);
                sex_text = "男";
                break;
            case R.id.edit_data_women_img://女性选择
                men.setImageResource(R.mipmap.check_box_normal);
                women.setImageResource(R.mipmap.check_box_pressed);
                sex_text = "女";
                break;
            case R.id.edit_data_img_ll://图片点击
                showPopWindow();
                break;

        }
    }

    /**
     * 保存修改资料
     */
    private void save() {
        // Credentials come from preferences; if they were never stored, getSharePreStr supplies
        // whatever its default is and the server decides.
        String url = ApiUriUtils.UPDATE_DETAIL;
        String uid = PreferencesUtil.getSharePreStr(EditDataActivity.this,"uid");
        String auth_key = PreferencesUtil.getSharePreStr(EditDataActivity.this,"auth_key");
        RequestParams params = new RequestParams();
        params.put("user_id",uid);
        params.put("auth_key",auth_key);
        params.put("name",name.getText().toString());
        params.put("sex",sex_text);
        if(file!=null)
        {
            try {
                // Only names ending in "jpg" are labelled image/jpeg; every other name, including
                // one ending in "jpeg", is sent as image/png.
                if(file.getName().endsWith("jpg"))
                {
                    params.put("portrait",file,JPG);
                }else{
                    params.put("portrait",file,PNG);
                }
            } catch (FileNotFoundException e) {
              LogUtil.printStackTrace(e);
                Toast.makeText(EditDataActivity.this,"文件没有找到",Toast.LENGTH_SHORT).show();
            }

        }
        params.put("age",age.getText().toString());
        params.put("job",job.getText().toString());
        params.put("individual_signature",note.getText().toString());

        // A new client per call and an asynchronous post, so save() returns at once and each tap
        // on save sends a separate request.
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes,"utf-8");
                    LogUtil.EditData("result = "+result);
                    JSONObject object = new JSONObject(result);
                    // Success is decided by the JSON "status" string, not by the HTTP code; a 2xx
                    // reply with another status shows the server's "info" text and keeps the page
                    // open.
                    if("200".equals(object.optString("status")))
                    {
                        // The saved values are taken from the server's echo in
                        // data.update-message, not from the edit fields, so preferences hold what
                        // the server accepted.
                        JSONObject object1 = object.optJSONObject("data").optJSONObject("update-message");
                       final String name = object1.optString("name");
                        String sex = object1.optString("sex");
                        String portrait = object1.optString("portrait");
                        String job = object1.optString("job");
                        String age = object1.optString("age");
                        String individual_signature = object1.optString("individual_signature");
                        PreferencesUtil.putSharePreStr(EditDataActivity.this,"personal_name",name);
                        PreferencesUtil.putSharePreStr(EditDataActivity.this,"personal_sex",sex);
                        // An empty portrait in the reply leaves the previously stored image URL
                        // untouched, so editing other fields does not clear the avatar.
                        if(!"".equals(portrait))
                        {
                            PreferencesUtil.putSharePreStr(EditDataActivity.this,"personal_img",portrait);
                        }
                        PreferencesUtil.putSharePreStr(EditDataActivity.this,"personal_job",job);
                        PreferencesUtil.putSharePreStr(EditDataActivity.this,"personal_age",age);
                        PreferencesUtil.putSharePreStr(EditDataActivity.this,"personal_note",individual_signature);
                        //更新环信昵称
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EMChatManager.getInstance().updateCurrentUserNick(name);
                            }
                        }).start();
                        setResult(Const.PERSONAL_EDIT_DATA);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }else{
                        Toast.makeText(EditDataActivity.this,object.optString("info"),Toast.LENGTH_LONG).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // With no response body nothing is shown, so the user gets no message and the page
                // stays open.
                if(bytes!=null)
                {
                    try {
                        String result = new String(bytes,"utf-8");
                        JSONObject object = new JSONObject(result);
                        Toast.makeText(EditDataActivity.this,object.optString("info"),Toast.LENGTH_LONG).show();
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

    /**
     * 显示popwindow
     */
    private void showPopWindow() {
        // A new popup is built on every tap; each of its three buttons dismisses it, so only one
        // choice is acted on per showing.
        View view = LayoutInflater.from(EditDataActivity.this).inflate(R.layout.layout_edit_data_popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(EditDataActivity.this);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events while it is shown.
        popupWindow.setFocusable(true);
        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.select_date_anim);
        TextView camera = (TextView) view.findViewById(R.id.layout_edit_data_camera);
        TextView album = (TextView) view.findViewById(R.id.layout_edit_data_album);
        TextView cancel = (TextView) view.findViewById(R.id.layout_edit_data_cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is given to the camera, so the result carries only the small
                // bitmap in the "data" extra that onActivityResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                popupWindow.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");//选择图片
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Anchored at the bottom with full width and wrapped height, so it slides up as a sheet
        // using the select_date_anim style.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // 相机返回
            if (data == null) {
                System.out.println("相机data数据返回报错，为空值");
            } else {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The preview shows the original bitmap while the uploaded file is built from
                    // BitmapUtil.comp's output, so the two can differ.
                    Bitmap bm = extras.getParcelable("data");
                    try {
                        file = BitmapUtil.createBitmapFile(EditDataActivity.this,BitmapUtil.comp(bm));
                    } catch (IOException e) {
                       LogUtil.printStackTrace(e);
                    }
                    img.setImageBitmap(bm);
                }

            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // 图库返回
            if (data == null) {
                System.out.println("图库data数据返回报错，为空值");
            } else {
                Uri uri = data.getData();
                LogUtil.EditData("uri = "+uri.toString());
                // Content URIs are first copied into a local JPEG by changeUri and then reloaded
                // from that file URI; other schemes use the "data" extra when extras exist, or
                // else decode the URI path directly.
                if (uri.getScheme().equals("content")) {
                    uri = changeUri(uri);
                    if (uri == null) {
                        // A failed copy returns here with no preview change, so file keeps
                        // whatever earlier pick it held.
                        return;
                    }
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        try {
                            file = BitmapUtil.createBitmapFile(EditDataActivity.this, BitmapUtil.comp(bitmap));
                        } catch (IOException e) {
                            LogUtil.printStackTrace(e);
                        }
                        img.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        LogUtil.printStackTrace(e);
                    }
                }else{
                    // 文件 uri 没有附带缩略图时，从文件读取
                    Bitmap bitmap = data.getExtras() == null ? BitmapFactory.decodeFile(uri.getPath()) : (Bitmap) data.getExtras().getParcelable("data");
                    try {
                        file = BitmapUtil.createBitmapFile(EditDataActivity.this, BitmapUtil.comp(bitmap));
                    } catch (IOException e) {
                        LogUtil.printStackTrace(e);
                    }
                    img.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Decodes the whole stream into a bitmap and writes it out through saveBitmap; any exception
     * during open, decode or save returns null.
     */
    private Uri changeUri(Uri uri) {
        Bitmap bitmap;
        Uri fileUri = null;
        try {
            InputStream inputStream = this.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            fileUri = saveBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return fileUri;
        }

        return fileUri;

    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns a file URI to it, or null if writing
     * fails.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        // The Avatar directory is created with mkdir if missing, but the image path below is not
        // inside it.
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/Avatar");
        System.out.println("tmpDir = " + tmpDir);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        // The file name is the directory path plus ".JPEG", for example ".../Avatar" gives
        // ".../Avatar.JPEG", a sibling of the directory; every call overwrites that same file.
        File img = new File(tmpDir.getAbsolutePath() + ".JPEG");
        System.out.println("img = " + img.getName());
        Uri fileUri = null;
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            fileUri = Uri.fromFile(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileUri;
    }
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed because the base method finishes the
        // activity, and a result set after finish is not delivered.
        setResult(Const.PERSONAL_EDIT_DATA);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
