/*
 * Client for the platform server's actions, built on HttpsRequest. Each action builds a parameter
 * map. encrypt turns that map into a timestamp ts and an encrypted JSON body p. post sends both on
 * a request thread to Constants.getActionUrl(action) and hands the answer to the ApiCallBack as
 * text, or as "" when the result is null. init and uploadOnlineTime use postSDKData instead, the
 * synchronous login posts through HttpUtil, and h5orderCreateUrl only builds a URL and calls back
 * at once. getInstance builds a new singleton whenever the base URL changes.
 */
package com.evvanor.platform.api;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.ImageView;

import com.evvanor.platform.entry.PayInfo;
import com.evvanor.utils.encode.EncoderUtil;
import com.evvanor.utils.encode.Encryption;
import com.evvanor.utils.httpdns.HttpUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform server's actions. Each sends its parameters encrypted as postSDKData does and hands
 * the server's raw answer to the ApiCallBack; the screens decrypt it.
 */
public class ApiClient extends HttpsRequest {
    /**
     * Replaced rather than reused when its base URL differs from the current one.
     */
    private static ApiClient instance;
    private final String baseUrl;

    private ApiClient(Context context, String baseUrl) {
        super(context);
        this.baseUrl = baseUrl;
    }

    /** The client for the base URL that Constants holds now. */
    public static synchronized ApiClient getInstance(Context context) {
        String url = Constants.getBasicGameCenterUrl();
        // A changed base URL gives a new instance, but every action URL is still read from
        // Constants at call time, not from this field.
        if (instance == null || !instance.baseUrl.equals(url)) {
            // Keeps the application context, so the singleton holds no Activity.
            instance = new ApiClient(context.getApplicationContext(), url);
        }
        return instance;
    }

    public void init(String fromId, String gameId, ResultInfoCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_id", fromId);
        params.put("game_id", gameId);
        postSDKData(Constants.getActionUrl("init"), params, callBack);
    }

    /**
     * seconds goes out as decimal text in online_time, e.g. 90 becomes "90".
     */
    public void uploadOnlineTime(String sessionId, long seconds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("online_time", String.valueOf(seconds));
        // A null callback is passed, and the method returns nothing, so the caller never sees the
        // answer.
        postSDKData(Constants.getActionUrl("online_time"), params, null);
    }

    public void login(String userName, String password, ApiCallBack callBack) {
        post("login", accountParams(userName, password), callBack);
    }

    /** The raw answer, synchronously; "" when the server cannot be reached. */
    public String login(String userName, String password) {
        // Sends the same encrypted p and ts as the callback overload, but through HttpUtil and on
        // the calling thread.
        String result = HttpUtil.httpPostForJson(Constants.getActionUrl("login"), encrypt(accountParams(userName, password)));
        return result == null ? "" : result;
    }

    /**
     * Phone login sends phone, code, sign, timeout and device to phone_login.
     */
    public void login(String phone, String code, String sign, String timeout, ApiCallBack callBack) {
        post("phone_login", phoneParams(phone, code, sign, timeout), callBack);
    }

    public void register(String userName, String password, ApiCallBack callBack) {
        post("register", accountParams(userName, password), callBack);
    }

    public void register(String phone, String code, String sign, String timeout, ApiCallBack callBack) {
        post("phone_register", phoneParams(phone, code, sign, timeout), callBack);
    }

    /**
     * The account fields, real_name and id_number all go in one register_real_name request.
     */
    public void registerRealName(String userName, String password, String realName, String idNumber, ApiCallBack callBack) {
        Map<String, String> params = accountParams(userName, password);
        params.put("real_name", realName);
        params.put("id_number", idNumber);
        post("register_real_name", params, callBack);
    }

    public void registerRealName(String phone, String code, String sign, String timeout, String realName, String idNumber, ApiCallBack callBack) {
        Map<String, String> params = phoneParams(phone, code, sign, timeout);
        params.put("real_name", realName);
        params.put("id_number", idNumber);
        post("phone_register_real_name", params, callBack);
    }

    /** type 1 login, 2 register, 3 bind, 4 unbind. */
    public void sendCode(int type, String phone, ApiCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // type goes out as text, e.g. 3 becomes "3".
        params.put("type", String.valueOf(type));
        params.put("phone", phone);
        post("send_code", params, callBack);
    }

    public void addRealName(int type, String sessionId, String realName, String idNumber, ApiCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("sessionid", sessionId);
        params.put("real_name", realName);
        params.put("id_number", idNumber);
        post("add_real_name", params, callBack);
    }

    /**
     * Both passwords travel with the session id inside the encrypted p, as in every post action.
     */
    public void changePassword(String sessionId, String oldPassword, String newPassword, ApiCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        post("change_password", params, callBack);
    }

    /** bind_phone or unbind_phone, with a code sent to the phone. */
    public void bindPhone(boolean bind, String sessionId, String phone, String code, String sign, String timeout, ApiCallBack callBack) {
        // Binding and unbinding send the same parameters; only the action name follows bind.
        Map<String, String> params = phoneParams(phone, code, sign, timeout);
        params.put("sessionid", sessionId);
        post(bind ? "bind_phone" : "unbind_phone", params, callBack);
    }

    /** bind_email or unbind_email. */
    public void bindEmail(boolean bind, String sessionId, String email, ApiCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("email", email);
        post(bind ? "bind_email" : "unbind_email", params, callBack);
    }

    /** A page of the server's for the session: login_devices, customer or game_list. */
    public String getSessionPageUrl(String page, String sessionId) {
        // The session id is appended as given: page "customer" with id abc gives the base URL,
        // then ?ac=customer&sessionid=abc.
        return Constants.getActionUrl(page) + "&sessionid=" + sessionId;
    }

    /** The pay page URL; the page itself creates the order. */
    public void h5orderCreateUrl(PayInfo info, ApiCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", info.getUid());
        // Numeric PayInfo fields are turned into text with String.valueOf.
        params.put("is_only_pay", String.valueOf(info.getIsOnlyPay()));
        params.put("amount", String.valueOf(info.getAmount()));
        params.put("callback_info", info.getCallbackInfo());
        params.put("callback_url", info.getCallbackURL());
        params.put("server_id", info.getServerId());
        params.put("server_name", info.getServerName());
        params.put("role_id", info.getRoleId());
        params.put("timestamp", info.getTimesTamp());
        params.put("charge_url", info.getChargeUrl());
        params.put("c_pay", String.valueOf(info.getcPay()));
        params.put("product_name", info.getProductName());
        // Nothing is sent from here; the callback runs at once, on the caller's thread, with the
        // URL from getH5Url.
        callBack.onFinish(getH5Url(Constants.getActionUrl("pay"), params));
    }

    /**
     * Decodes the result only when it is an InputStream; any other result leaves the ImageView as
     * it was.
     */
    public void getNetBitmap(String url, final ImageView imageView) {
        getRequestForInputSteam(url, new HttpCallBack() {
            @Override
            public void onFinish(Object result) {
                if (result instanceof InputStream) {
                    imageView.setImageBitmap(BitmapFactory.decodeStream((InputStream) result));
                }
            }
        });
    }

    private Map<String, String> accountParams(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        // device carries Build.MODEL in both account and phone requests.
        params.put("device", Build.MODEL);
        return params;
    }

    private Map<String, String> phoneParams(String phone, String code, String sign, String timeout) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("sign", sign);
        params.put("timeout", timeout);
        params.put("device", Build.MODEL);
        return params;
    }

    /** p and ts, as postSDKData sends them. */
    private static HashMap<String, String> encrypt(Map<String, String> params) {
        // ts is whole seconds since the epoch, e.g. 12345678 ms gives "12345".
        String ts = System.currentTimeMillis() / 1000L + "";
        // The key for p comes from ts alone: its MD5 is doubled and passed through getSDKEvenStr.
        String md5 = EncoderUtil.encodeByMD5(ts);
        HashMap<String, String> encrypted = new HashMap<>();
        // The whole map becomes one JSON object before it is encrypted into p.
        encrypted.put("p", Encryption.encryptSDK(new JSONObject(params).toString(), EncoderUtil.getSDKEvenStr(md5 + md5)));
        encrypted.put("ts", ts);
        return encrypted;
    }

    private void post(String action, Map<String, String> params, final ApiCallBack callBack) {
        runRequestThread(Constants.getActionUrl(action), encrypt(params), new HttpCallBack() {
            @Override
            public void onFinish(Object result) {
                // callBack must not be null; a null result becomes "", so callbacks always get a
                // string.
                callBack.onFinish(result == null ? "" : result.toString());
            }
        });
    }
}
