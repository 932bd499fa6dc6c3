/*
 * Exercises BaseStackView's input checks, answer decryption and answer handling under Robolectric,
 * asserting both the boolean each check returns and the toast it leaves. setUp builds a fresh
 * Activity, initialises the toast helper with it and clears the static GowanService session before
 * every test. answer() builds a code 0 envelope with encrypted data, which the decrypt and login
 * tests feed to the view. The login test also shows that listener callbacks are posted to the main
 * looper, not called inline.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.util.UserFileUtil;
import com.evvanor.utils.ToastUtil;
import com.evvanor.utils.encode.EncoderUtil;
import com.evvanor.utils.encode.Encryption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and answer branches the login screens share. */
@RunWith(RobolectricTestRunner.class)
public class BaseStackViewTest {
    private Activity activity;
    private BaseStackView view;
    private final List<Object> tags = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtil.getToastUtil().init(activity);
        // The session is static, so it is cleared here; otherwise the check on sessionId in the
        // login test could pass on a value left by an earlier test.
        GowanService.mSession = null;
        view = new BaseStackView(activity, "gowan_real_name_add");
    }

    /**
     * The key is getSDKEvenStr of the MD5 of ts written twice, the data is encrypted under it as
     * "d" beside "ts", and the pair sits in a code 0 envelope; the fixed ts gives the same key on
     * every run.
     */
    private static String answer(JSONObject data) throws Exception {
        String ts = "1700000000";
        String md5 = EncoderUtil.encodeByMD5(ts);
        JSONObject wrapped = new JSONObject().put("ts", ts).put("d", Encryption.encryptSDK(data.toString(), EncoderUtil.getSDKEvenStr(md5 + md5)));
        return new JSONObject().put("code", 0).put("msg", "成功").put("data", wrapped).toString();
    }

    /**
     * A failed check must return false and leave exactly this text as the latest toast, so each
     * rule's own message is pinned.
     */
    private void assertRule(boolean passed, String toast) {
        assertFalse(passed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountRules() {
        // With first argument 0 no length rule applies ("a" and "b" pass) and only an empty
        // password is refused; with 1 and 4 the account must be 6-20 letters or digits and the
        // password 6-20 characters.
        assertTrue(view.userNameAndPasswordValidation(0, activity, "a", "b"));
        assertRule(view.userNameAndPasswordValidation(0, activity, "player01", ""), "请输入密码");
        assertRule(view.userNameAndPasswordValidation(1, activity, "abc12", "secret01"), "账号须为6-20位字母或数字");
        // The underscore makes an otherwise valid 8-character account fail, so the account rule is
        // letters and digits only.
        assertRule(view.userNameAndPasswordValidation(4, activity, "abc_def1", "secret01"), "账号须为6-20位字母或数字");
        assertRule(view.userNameAndPasswordValidation(1, activity, "abcdef", "12345"), "密码须为6-20位");
        // 21 characters is refused and 6 passes below, so both ends of 6-20 are inclusive.
        assertRule(view.userNameAndPasswordValidation(1, activity, "abcdef", "123456789012345678901"), "密码须为6-20位");
        assertTrue(view.userNameAndPasswordValidation(4, activity, "Abc123", "123456"));
    }

    @Test
    public void phoneAndIdentityRules() {
        // A number starting with 2 and a 10-digit number are both refused, while 13800138000
        // passes, so the rule checks both the leading 1 and the 11 digits.
        assertRule(view.phoneValidation(activity, "23800138000"), "请输入正确的手机号码");
        assertRule(view.phoneValidation(activity, "1380013800"), "请输入正确的手机号码");
        assertRule(view.phoneAndCodeValidation(activity, "13800138000", ""), "请输入验证码");
        assertTrue(view.phoneAndCodeValidation(activity, "13800138000", "123456"));
        // A single space counts as no name at all.
        assertRule(view.realNameAndIdNumberValidation(activity, " ", "11010519491231002X"), "请输入真实姓名");
        // This ID differs from the accepted one only in its last character, so the check covers
        // the final check character and not just the shape; 16 digits fail too, and a lower-case x
        // passes.
        assertRule(view.realNameAndIdNumberValidation(activity, "张三", "110105194912310021"), "请输入正确的身份证号码");
        assertRule(view.realNameAndIdNumberValidation(activity, "张三", "1101051949123100"), "请输入正确的身份证号码");
        assertTrue(view.realNameAndIdNumberValidation(activity, "张三", "11010519491231002x"));
    }

    @Test
    public void answersDecryptOrStayRaw() throws Exception {
        // A code 0 envelope gives back the decrypted inner data, a non-zero code gives the body
        // unchanged, and text that is not JSON also comes back unchanged instead of throwing.
        assertEquals("{\"sign\":\"s\"}", view.decryptResponseResult(answer(new JSONObject().put("sign", "s"))));
        assertEquals("{\"code\":1,\"msg\":\"失败\"}", view.decryptResponseResult("{\"code\":1,\"msg\":\"失败\"}"));
        assertEquals("<html>", view.decryptResponseResult("<html>"));
    }

    @Test
    public void loginAnswersReachTheListener() throws Exception {
        assertRule(view.dealLoginOrRegisterResult(0, activity, "{\"code\":101,\"msg\":\"账号或密码错误\"}", v -> tags.add(v.getTag())), "账号或密码错误");
        // An empty answer gives the network-error toast, not an exception.
        assertRule(view.dealLoginOrRegisterResult(6, activity, "", v -> tags.add(v.getTag())), "网络异常，请稍后重试");
        // Failed answers never reach the listener.
        assertTrue(tags.isEmpty());

        JSONObject data = new JSONObject().put("uid", "10001").put("username", "player01").put("password", "secret01")
                .put("sessionid", "sid").put("real_name_status", 0);
        // data.put on the next line changes this same object, so the second answer carries
        // real_name_status 1 while the first carried 0.
        assertTrue(view.dealLoginOrRegisterResult(0, activity, answer(data), v -> tags.add(v.getTag())));
        assertTrue(view.dealLoginOrRegisterResult(0, activity, answer(data.put("real_name_status", 1)), v -> tags.add(v.getTag())));
        // Both answers returned true, but the listener has not run yet because its calls are
        // posted to the main looper.
        assertTrue(tags.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Status 0 leads to the real-name tag and status 1 to the login-success tag, in the order
        // the answers were handled.
        assertEquals(List.of(BaseStackView.TAG_REAL_NAME, BaseStackView.TAG_LOGIN_SUCCESS), tags);
        assertEquals("sid", GowanService.mSession.sessionId);
        // The same user logged in twice is stored once.
        assertEquals(1, UserFileUtil.getInstance(activity).getUsers().size());
    }

    @Test
    public void sendCodeKeepsSignOrToasts() throws Exception {
        Button getCode = new Button(activity);
        // A failed send shows the server's msg and leaves the button usable.
        view.dealSendCode(activity, "{\"code\":108,\"msg\":\"发送太频繁\"}", getCode);
        assertEquals("发送太频繁", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        view.dealSendCode(activity, answer(new JSONObject().put("sign", "s1").put("timeout", 300).put("timeout_new", 60)), getCode);
        assertEquals("s1", view.sign);
        // Numeric timeouts are kept as strings: 300 becomes "300" and timeout_new 60 becomes
        // timeout2 "60".
        assertEquals("300", view.timeout);
        assertEquals("60", view.timeout2);
        assertFalse(getCode.isEnabled());
    }
}
