/*
 * Stand-in API server: sign-in, profile, password reset and sign-out (v1/user/...), and the
 * user's due date (v1/due/add-edc).
 */
package hanxin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class UserRoutes {
    /** The key the app's AES256Encryption encrypts passwords with. */
    private static final byte[] KEY = "hanxindemo.password.aes256.key!!".getBytes();
    private static final String[] PROFILE = {"name", "sex", "age", "job", "individual_signature"};

    private final ApiServer server;
    /** The reset codes sent by SMS, by mobile number. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    private UserRoutes(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        UserRoutes routes = new UserRoutes(server);
        server.on("v1/user/login", routes::login);
        server.on("v1/user/logout", routes::logout);
        server.on("v1/user/update-detail", routes::updateDetail);
        server.on("v1/user/get-reset-password-captcha", routes::captcha);
        server.on("v1/user/mobile-reset-password", routes::resetPassword);
        server.on("v1/due/add-edc", routes::addEdc);
    }

    static String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject login(ApiServer.Request request) throws JSONException {
        JSONObject user = server.find("users", "mobile", request.param("mobile"));
        if (user == null || !user.optString("password").equals(decrypt(request.param("password")))) {
            return ApiServer.fail("422", "手机号或密码错误");
        }
        user.put("auth_key", UUID.randomUUID().toString().replace("-", ""));
        JSONObject data = new JSONObject(user.toString());
        data.remove("password");
        data.put("portrait", server.url(user.optString("portrait")));
        return ApiServer.ok("登录成功", data);
    }

    private JSONObject logout(ApiServer.Request request) throws JSONException {
        server.user(request).put("auth_key", "");
        return ApiServer.ok("退出成功", null);
    }

    /** Changes only the fields that were sent, so a form with only the push id keeps the profile. */
    private JSONObject updateDetail(ApiServer.Request request) throws JSONException {
        JSONObject user = server.user(request);
        for (String field : PROFILE) {
            if (request.has(field)) {
                user.put(field, request.param(field));
            }
        }
        if (request.has("registrationID")) {
            user.put("registrationID", request.param("registrationID"));
        }
        if (request.file("portrait") != null) {
            user.put("portrait", server.saveUpload(request.file("portrait"), "portrait-" + user.optString("uid") + ".jpg"));
        }
        JSONObject message = new JSONObject();
        for (String field : PROFILE) {
            message.put(field, user.optString(field));
        }
        message.put("portrait", server.url(user.optString("portrait")));
        return ApiServer.ok("修改成功", new JSONObject().put("update-message", message));
    }

    /** "Sends" a six-digit code by SMS: the server's log and its standard output are the phone. */
    private JSONObject captcha(ApiServer.Request request) throws JSONException {
        String mobile = request.param("mobile");
        if (server.find("users", "mobile", mobile) == null) {
            return ApiServer.fail("422", "该手机号还没有注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        String sms = "SMS to " + mobile + ": 您的验证码是 " + code;
        server.log.add(sms);
        System.out.println(sms);
        return ApiServer.ok("验证码已发送", new JSONObject().put("mobile", mobile));
    }

    private JSONObject resetPassword(ApiServer.Request request) throws JSONException {
        String mobile = request.param("mobile");
        JSONObject user = server.find("users", "mobile", mobile);
        String password = decrypt(request.param("password"));
        if (user == null || request.param("code").isEmpty() || !request.param("code").equals(codes.get(mobile))) {
            throw new ApiServer.Failure(422, "验证码错误");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiServer.Failure(422, "密码格式不正确");
        }
        codes.remove(mobile);
        user.put("password", password);
        user.put("auth_key", "");
        return ApiServer.ok("密码修改成功，请重新登录", null);
    }

    /** Keeps the due date as the app sends it ("Y - M - D"). */
    private JSONObject addEdc(ApiServer.Request request) throws JSONException {
        JSONObject user = server.user(request);
        if (request.param("reality_due_date").trim().isEmpty()) {
            return ApiServer.fail("422", "请选择预产期");
        }
        user.put("due_date", request.param("reality_due_date"));
        return ApiServer.ok("预产期设置成功", null);
    }
}
