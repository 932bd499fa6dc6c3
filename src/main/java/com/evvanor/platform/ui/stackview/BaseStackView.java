package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.HttpsRequest;
import com.evvanor.platform.entry.Session;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.UserFileUtil;
import com.evvanor.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of LoginActivity's stack, inflated from a layout, with the rules and answers the
 * screens share. It reaches LoginActivity by clicking the shared listener with a tag.
 */
public class BaseStackView extends FrameLayout {
    /** Tag that asks the listener to show the real-name screen. */
    public static final int TAG_REAL_NAME = 19;
    /** Tag that tells the listener the login succeeded. */
    public static final int TAG_LOGIN_SUCCESS = 20;

    protected View contentView;
    /** From the send-code answer. */
    protected String sign = "";
    protected String timeout = "";
    protected String timeout2 = "";

    public BaseStackView(Context context, String layout) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", layout), this, false);
        addView(contentView);
    }

    protected static boolean fail(String msg) {
        ToastUtil.getToastUtil().showToast(msg);
        return false;
    }

    /** type 0 login: both filled; types 1 and 4 register: user 6-20 letters or digits, password 6-20. */
    protected boolean userNameAndPasswordValidation(int type, Context context, String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            return fail("请输入账号");
        }
        if (TextUtils.isEmpty(password)) {
            return fail("请输入密码");
        }
        if (type == 1 || type == 4) {
            if (!userName.matches("[a-zA-Z0-9]{6,20}")) {
                return fail("账号须为6-20位字母或数字");
            }
            if (password.length() < 6 || password.length() > 20) {
                return fail("密码须为6-20位");
            }
        }
        return true;
    }

    protected boolean phoneValidation(Context context, String phone) {
        return phone != null && phone.matches("1\\d{10}") || fail("请输入正确的手机号码");
    }

    protected boolean phoneAndCodeValidation(Context context, String phone, String code) {
        return phoneValidation(context, phone) && (!TextUtils.isEmpty(code) || fail("请输入验证码"));
    }

    /** A name of two or more characters and an 18-character ID number whose check character fits. */
    protected boolean realNameAndIdNumberValidation(Context context, String realName, String idNumber) {
        if (realName == null || realName.trim().length() < 2) {
            return fail("请输入真实姓名");
        }
        return isIdNumber(idNumber) || fail("请输入正确的身份证号码");
    }

    private static boolean isIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    protected boolean acceptAgreementValidation(Activity context, CheckBox acceptAgreement) {
        return acceptAgreement.isChecked() || fail("请勾选同意<用户协议>");
    }

    /** Keeps sign and timeouts and counts the button down 60 s; or toasts the server's msg. */
    protected void dealSendCode(Context context, String result, final TextView getCodeView) {
        JSONObject data = okData(result);
        if (data == null) {
            return;
        }
        sign = data.optString("sign");
        timeout = data.optString("timeout");
        timeout2 = data.optString("timeout_new");
        ToastUtil.getToastUtil().showToast("验证码已发送");
        getCodeView.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }
        }.start();
    }

    /** The decrypted data of a successful answer; null, with the server's msg toasted, on failure. */
    protected JSONObject okData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("code", -1) != 0) {
                fail(json.optString("msg", "请求失败"));
                return null;
            }
            return json.has("data") ? new JSONObject(decryptResponseResult(result)) : new JSONObject();
        } catch (JSONException e) {
            fail("网络异常，请稍后重试");
            return null;
        }
    }

    /** The decrypted data of a server answer, or the answer itself when it has none. */
    protected String decryptResponseResult(String result) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null) {
                String decrypted = HttpsRequest.decodeSDKResult(data.toString());
                if (!TextUtils.isEmpty(decrypted)) {
                    return decrypted;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * False with a toast when the answer is a failure. On success the session and the saved
     * account take the login data, and the listener shows the real-name screen or the success.
     */
    protected boolean dealLoginOrRegisterResult(int type, Activity context, String result, View.OnClickListener listener) {
        JSONObject data = okData(result);
        if (data == null) {
            return false;
        }
        Session session = Session.fromLoginData(data);
        GowanService.mSession = session;
        UserFileUtil.getInstance(context).saveUser(session.userName, session.password);
        if (session.realNameStatus != 1) {
            clickTag(context, listener, TAG_REAL_NAME);
        } else {
            notifyLoginSuccess(context, listener);
        }
        return true;
    }

    protected void notifyLoginSuccess(Activity context, View.OnClickListener listener) {
        clickTag(context, listener, TAG_LOGIN_SUCCESS);
    }

    /** Posted, so that the caller's own follow-up (such as a screenshot) runs first. */
    private static void clickTag(Context context, View.OnClickListener listener, int tag) {
        final View view = new View(context);
        view.setTag(tag);
        view.setOnClickListener(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.performClick();
            }
        });
    }
}
