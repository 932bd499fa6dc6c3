/*
 * Robolectric tests of the surroundings of the SDK, driven through api: the timed privacy consent,
 * the read-only privacy page, the pay page and its orientation, the float ball's life cycle,
 * play-time upload, and init refusal under a replaced Build.FINGERPRINT. Activities are built by
 * hand from the intents the game activity starts, and WebView pages are checked by fetching their
 * last loaded URL with HttpUtil. Main-looper time moves only through idleFor, so delayed posts run
 * only when a test advances it.
 */
package com.evvanor.platform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evvanor.common.model.QxOrder;
import com.evvanor.platform.entry.ClientInfo;
import com.evvanor.utils.httpdns.HttpUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy consent, pay page, float ball, anti-addiction and the emulator ban, through ChannelApi. */
public class AroundTest extends SdkTestCase {

    private WebView webView(SecretActivity secret) {
        // The consent WebView is the first child of the dialog content frame.
        return (WebView) ((FrameLayout) view(secret, "gowan_dialog_content")).getChildAt(0);
    }

    @Test
    public void userAgreementAsksOnceThenAnswersAtOnce() throws Exception {
        initOk();
        api.onUserAgreement(game, agreed -> events.add("agreed " + agreed));
        // Nothing starts within 1.9 s of the call, but by 2.1 s the consent activity has been
        // started for a result, so the start is posted with a delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The intent is peeked so it can be reused to build SecretActivity by hand, since
        // Robolectric does not launch started activities itself.
        Intent intent = shadowOf(game).peekNextStartedActivityForResult().intent;
        assertEquals(2080, shadowOf(game).getNextStartedActivityForResult().requestCode);
        shadowOf(game).getNextStartedActivity();
        SecretActivity secret = org.robolectric.Robolectric.buildActivity(SecretActivity.class, intent).setup().get();
        WebView page = webView(secret);
        // The consent page loads the privacy action, and its HTML must mention agreementUrl, the
        // method the page later sends back through the bridge.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?ac=privacy"));
        assertTrue(HttpUtil.httpGetStr(shadowOf(page).getLastLoadedUrl()).contains("agreementUrl"));

        // QXYXSDK is the name the page uses for the bridge; jsCallback takes a JSON string with a
        // method and its arguments.
        SecretActivity.JavaScriptImp js = (SecretActivity.JavaScriptImp) shadowOf(page).getJavascriptInterface("QXYXSDK");
        // After onPageStarted reports another URL, the same bridge call starts no activity. Once
        // the loaded URL is reported again, the call opens the agreement, passing the url in the
        // webview_url extra.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://elsewhere.example/", null);
        js.jsCallback("{\"method\":\"agreementUrl\",\"url\":\"" + server.url() + "?ac=agreement\"}");
        assertNull(shadowOf(secret).getNextStartedActivity());
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        js.jsCallback("{\"method\":\"agreementUrl\",\"url\":\"" + server.url() + "?ac=agreement\"}");
        assertTrue(shadowOf(secret).getNextStartedActivity().getStringExtra("webview_url").endsWith("?ac=agreement"));

        // Accepting stores consent and finishes with result code 2080. Passing that result to api
        // fires the callback, at index 1 because index 0 holds the init event.
        click(secret, "gowan_dialog_action");
        assertTrue(ClientInfo.isAgreeSecret(game));
        assertEquals(2080, shadowOf(secret).getResultCode());
        api.onActivityResult(2080, 2080, null);
        assertEquals("agreed true", events.get(1));

        // After restartProcess the stored consent is read back, so the callback answers true
        // within 2 s and no page starts.
        restartProcess();
        api.onUserAgreement(game, agreed -> events.add("again " + agreed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("again true", events.get(2));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Two calls in a row each get their own callback, and both answer true.
        api.onUserAgreement(game, agreed -> events.add("later " + agreed));
        api.onUserAgreement(game, agreed -> events.add("later " + agreed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[later true, later true]", events.subList(3, 5).toString());
    }

    @Test
    public void privacyPageIsReadOnly() {
        initOk();
        // showPrivacy answers true at once, before any looper time passes.
        api.showPrivacy(game, shown -> events.add("privacy " + shown));
        assertEquals("privacy true", events.get(1));
        SecretActivity secret = startedFrom(game, SecretActivity.class);
        // There is no cancel button, because this page only shows the terms.
        assertEquals(View.GONE, view(secret, "gowan_dialog_cancel").getVisibility());
        WebView page = webView(secret);
        // Even with canGoBack and an edit-text hit result, shouldOverrideUrlLoading returns true
        // and this WebView loads the agreement URL itself.
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "?ac=agreement"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?ac=agreement"));
        // The read button closes the page.
        click(secret, "gowan_dialog_read");
        assertTrue(secret.isFinishing());
    }

    private QxOrder order() {
        QxOrder order = new QxOrder();
        order.setOrderId("order-1");
        // An amount of 600 reaches the pay page as "6", both in the intent extra and in the page
        // text.
        order.setAmount(600);
        order.setProductName("60钻石");
        order.setRoleId("role-7");
        order.setServerId("1");
        order.setServerName("一区");
        return order;
    }

    @Test
    public void payOpensTheUnpaidPayPage() {
        loginSaved();
        api.pay(game, order());
        GowanH5PActivity pay = startedFrom(game, GowanH5PActivity.class);
        assertEquals("6", pay.getIntent().getStringExtra("amount"));
        // In the default portrait configuration the pay activity requests sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, pay.getRequestedOrientation());
        String page = HttpUtil.httpGetStr(shadowOf(pay.webView).getLastLoadedUrl());
        // The page text is the assertion message, so a failure prints the whole served page.
        assertTrue(page, page.contains("商品: 60钻石") && page.contains("金额: 6 元") && page.contains("角色: role-7") && page.contains("未支付"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeOrderOpensLandscape() {
        // The land qualifier runs this test in a landscape configuration, and the pay activity
        // follows with sensor landscape.
        loginSaved();
        api.pay(game, order());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, startedFrom(game, GowanH5PActivity.class).getRequestedOrientation());
    }

    @Test
    public void floatBallShowsOnlyWhileLoggedInAndResumed() {
        loginSaved();
        api.onResume(game);
        // While the game is logged in and resumed, a click on the ball opens AccountActivity.
        floatBall().performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Pause, stop and destroy each remove the ball. After onDestroy, which ChannelApiTest
        // shows clears the login, a resume no longer brings it back.
        api.onPause(game);
        assertNull(floatBall());
        api.onResume(game);
        api.onStop(game);
        assertNull(floatBall());
        api.onResume(game);
        api.onDestroy(game);
        assertNull(floatBall());
        api.onResume(game);
        assertNull(floatBall());
    }

    @Test
    public void playTimeIsUploadedOnPause() {
        loginSaved();
        api.onResume(game);
        // 90 s of idle main-looper time between resume and pause must upload as exactly 90 online
        // seconds, so play time is measured on the clock that idleFor advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        api.onPause(game);
        waitFor(() -> server.account("player01").onlineSeconds == 90);
    }

    @Test
    public void emulatorIsBanned() {
        // Build.FINGERPRINT is replaced before init, so the device check sees this value.
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:11");
        init();
        // Init refuses with a toast and reports nothing to the game's callbacks. A later login
        // starts no activity and leaves the SDK uninitialized.
        assertEquals("当前设备为模拟器，禁止登录游戏", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(events.isEmpty());
        api.login(game);
        settle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(GowanService.isInit);
    }
}
