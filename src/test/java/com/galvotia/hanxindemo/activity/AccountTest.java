/*
 * Exercises the account screens end to end: login, profile editing with a camera or album photo,
 * password change by texted code, account management and the about pages. Each test drives real
 * activities through the AppTest helpers and lets requests land with settle. It then checks the
 * outcome in shared preferences, toasts, started intents, result codes and the server's log.
 * AppTest reseeds the server before every test, so a changed password or profile doesn't carry
 * over.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.easemob.chat.EMChatManager;
import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void loginWritesTheUserAndSignsInToChatThenGoesHome() {
        // The helper types the demo account, taps submit and lets the request land, so everything
        // checked below is already stored.
        LoginActivity login = login(DEMO_MOBILE, DEMO_PASSWORD);
        assertTrue(PreferencesUtil.getSharePreBoolean(context(), "isLogin"));
        assertEquals("1001", pref("uid"));
        assertFalse(pref("auth_key").isEmpty());
        assertEquals("王小美", pref("personal_name"));
        // The avatar is stored as an absolute URL on the test server.
        assertTrue(pref("personal_img").startsWith(server.baseUrl()));
        // The chat SDK is signed in under the same uid.
        assertEquals("1001", EMChatManager.getInstance().getCurrentUser());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.galvotia.hanxindemo.activity.MainActivity", next.getComponent().getClassName());
        // The login screen closes itself after starting the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        // Built directly rather than through login(), so both fields start empty. Each tap then
        // checks the next missing item: phone, then password, then the server's verdict.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_submit);
        assertEquals("请填写手机号码", toast());
        type(login, R.id.login_phone, DEMO_MOBILE);
        tap(login, R.id.login_submit);
        assertEquals("请输入密码", toast());
        type(login, R.id.login_password, "wrong");
        tap(login, R.id.login_submit);
        assertEquals("手机号或密码错误", toast());
        // A refused login stores no login flag and starts no screen.
        assertFalse(PreferencesUtil.getSharePreBoolean(context(), "isLogin"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void profileShowsWhatIsStoredAndSavesTheChanges() {
        // Signing in first fills the preferences that the edit screen reads its fields from.
        login();
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        assertEquals("王小美", ((android.widget.TextView) edit.findViewById(R.id.edit_data_name)).getText().toString());
        assertEquals("教师", ((android.widget.TextView) edit.findViewById(R.id.edit_data_job)).getText().toString());
        type(edit, R.id.edit_data_name, "王美美");
        type(edit, R.id.edit_data_age, "29");
        type(edit, R.id.edit_data_job, "设计师");
        type(edit, R.id.edit_data_note, "一切顺利");
        // Both sex buttons are tapped and the last one wins, which is why the female value is
        // expected below.
        tap(edit, R.id.edit_data_men_img);
        tap(edit, R.id.edit_data_women_img);
        tap(edit, R.id.edit_data_img_ll);
        popup().findViewById(R.id.layout_edit_data_camera).performClick();
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Answers the camera request with a bitmap in the data extra, the way a camera app returns
        // a thumbnail.
        shadowOf(edit).receiveResult(new Intent("android.media.action.IMAGE_CAPTURE"), Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        // right_layout saves: it uploads the photo, saves the profile and finishes with the edit
        // result code.
        tap(edit, R.id.right_layout);

        assertEquals("王美美", pref("personal_name"));
        assertEquals("女", pref("personal_sex"));
        assertEquals("29", pref("personal_age"));
        assertEquals("设计师", pref("personal_job"));
        assertEquals("一切顺利", pref("personal_note"));
        assertTrue(pref("personal_img").contains("img/upload-"));
        assertEquals(Const.PERSONAL_EDIT_DATA, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // Logging in again reloads the profile from the server into the preferences, so the name
        // proves that the server kept it.
        login(DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals("the server kept the profile", "王美美", pref("personal_name"));
    }

    @Test
    public void aPhotoPickedFromTheAlbumAsAFileIsUploaded() throws Exception {
        login();
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        tap(edit, R.id.edit_data_img_ll);
        popup().findViewById(R.id.layout_edit_data_album).performClick();
        // A real PNG file handed back as a file Uri exercises the album path that reads a picked
        // file.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        tap(edit, R.id.right_layout);
        assertTrue(pref("personal_img").contains("img/upload-"));
    }

    /**
     * Scans the server log from newest to oldest for a line texted to the demo number, and takes
     * the first six-digit run after the colon. If no such line exists it returns null.
     */
    private String smsCode() {
        for (int i = server.log.size() - 1; i >= 0; i--) {
            Matcher code = Pattern.compile("SMS to " + DEMO_MOBILE + ": .*?(\\d{6})").matcher(server.log.get(i));
            if (code.find()) {
                return code.group(1);
            }
        }
        return null;
    }

    @Test
    public void passwordChangesWithTheTextedCode() {
        login();
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(edit, R.id.edit_password_phone, DEMO_MOBILE);
        tap(edit, R.id.edit_password_get_code);
        assertEquals("验证码已发送", toast());
        // The code comes from the server's log of texts, not from the screen.
        type(edit, R.id.edit_password_code, smsCode());
        type(edit, R.id.edit_password_password, "new-pass");
        type(edit, R.id.edit_password_re_password, "new-pass");
        tap(edit, R.id.edit_password_submit);
        assertEquals("密码修改成功，请重新登录", toast());
        // A successful change signs the user out.
        assertFalse(PreferencesUtil.getSharePreBoolean(context(), "isLogin"));
        assertEquals(Const.PERSONAL_EDIT_PASSWORD, shadowOf(edit).getResultCode());

        // The old password is now refused and the new one accepted.
        login(DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals("手机号或密码错误", toast());
        login(DEMO_MOBILE, "new-pass");
        assertTrue(PreferencesUtil.getSharePreBoolean(context(), "isLogin"));
    }

    @Test
    public void passwordChangeChecksEachFieldAndTheCode() {
        // Runs without signing in. Each tap fails on the first bad field in this order: phone
        // format and unregistered number, then on submit the code, new password, repeat and
        // mismatch. Only last is the code itself checked on the server.
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(edit, R.id.edit_password_phone, "1380000");
        tap(edit, R.id.edit_password_get_code);
        assertEquals("手机号码格式不正确，请重新填写.", toast());
        type(edit, R.id.edit_password_phone, "13900000009");
        tap(edit, R.id.edit_password_get_code);
        assertEquals("该手机号还没有注册", toast());

        type(edit, R.id.edit_password_phone, DEMO_MOBILE);
        tap(edit, R.id.edit_password_submit);
        assertEquals("请填写验证码", toast());
        type(edit, R.id.edit_password_code, "000000");
        tap(edit, R.id.edit_password_submit);
        assertEquals("请输入你的新密码", toast());
        type(edit, R.id.edit_password_password, "a1");
        tap(edit, R.id.edit_password_submit);
        assertEquals("请再次输入你的新密码", toast());
        type(edit, R.id.edit_password_re_password, "a2");
        tap(edit, R.id.edit_password_submit);
        assertEquals("两次密码输入不一致，请重新输入", toast());
        type(edit, R.id.edit_password_re_password, "a1");
        tap(edit, R.id.edit_password_submit);
        assertEquals("验证码错误", toast());
        // Every refusal leaves the screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void accountManagementChangesThePasswordOrLogsOut() {
        login();
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        tap(account, R.id.account_management_edit_password);
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(EditPasswordActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Const.PERSONAL_EDIT_PASSWORD, started.requestCode);

        // Read before logout, because logout clears the preferences. The last server log line must
        // carry this key, which shows that the logout request sent it.
        String authKey = pref("auth_key");
        tap(account, R.id.account_management_logout);
        assertFalse(PreferencesUtil.getSharePreBoolean(context(), "isLogin"));
        // Logout leaves uid empty.
        assertEquals("", pref("uid"));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals(Const.PERSONAL_ACCOUNT, shadowOf(account).getResultCode());
        assertTrue(account.isFinishing());
        assertTrue(server.log.get(server.log.size() - 1).contains(authKey));
    }

    @Test
    public void aboutLeadsToTheDisclaimer() {
        AboutActvity about = Robolectric.buildActivity(AboutActvity.class).setup().get();
        assertTrue(((android.widget.TextView) about.findViewById(R.id.about_text)).getText().length() > 0);
        tap(about, R.id.about_disclaimer);
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(Const.PERSONAL_DISCLAIMER, started.requestCode);

        // Built from the started intent, so the disclaimer screen gets whatever About sent.
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, started.intent).setup().get();
        assertTrue(((android.widget.TextView) disclaimer.findViewById(R.id.disclaimer_text)).getText().toString().contains("仅供参考"));
        // Tapping left_layout sets each screen's own result code.
        tap(disclaimer, R.id.left_layout);
        assertEquals(Const.PERSONAL_DISCLAIMER, shadowOf(disclaimer).getResultCode());
        tap(about, R.id.left_layout);
        assertEquals(Const.PERSONAL_ABOUT, shadowOf(about).getResultCode());
    }
}
