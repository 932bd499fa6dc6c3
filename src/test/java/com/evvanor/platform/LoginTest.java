/*
 * Drives LoginActivity screen by screen, starting from ChannelApi.login, by typing into and
 * clicking views found by resource id and by reading the latest toast. The local PlatformServer
 * holds accounts, verification codes and real-name state. Each test sets server flags or saved
 * users before opening the screen, because they decide what LoginActivity shows first, such as
 * auto login or the real-name register form. Outcomes are checked in three places: the events list
 * filled by SdkTestCase's listeners, GowanService's static session fields, and the server's
 * account records. Answers that should come are awaited with waitFor; ones that should not are
 * given time with settle.
 */
package com.evvanor.platform;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvanor.platform.util.UserFileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login and register screens, driven from ChannelApi.login as a person would. */
public class LoginTest extends SdkTestCase {
    /**
     * Used as the accepted identity number in the real-name flows. The number typed first in
     * registerThenVerifyRealName differs from it only in the last character, and that one is
     * expected to be rejected.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    /**
     * Waits for initSuccess, then expects api.login to have started LoginActivity from the game
     * Activity. startedFrom fails the test if any other Activity was started.
     */
    private LoginActivity openLogin() {
        initOk();
        api.login(game);
        return startedFrom(game, LoginActivity.class);
    }

    private static String text(LoginActivity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @Test
    public void accountLogin() {
        verifiedAccount("player01", "secret01");
        LoginActivity login = openLogin();
        // An empty username is rejected locally with a toast, before any request is sent.
        click(login, "gowan_login_account_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        type(login, "gowan_login_account_username", "player01");
        type(login, "gowan_login_account_password", "wrong01");
        click(login, "gowan_login_account_login");
        // The wrong-password answer comes back from the server asynchronously, so the toast is
        // awaited, and the screen must stay open afterwards.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, "gowan_login_account_password", "secret01");
        click(login, "gowan_login_account_login");
        waitFor(this::loggedIn);
        // Index 1 because index 0 is initSuccess. The line holds the uid, the length of the sign
        // parameter and whether real_pi is present, so a 32-character sign is expected here.
        assertEquals("loginSuccess 10000 32 true", events.get(1));
        assertTrue(login.isFinishing());
        assertTrue(GowanService.isLogin);
        // After a successful login, the account is expected to be the first entry in the saved
        // user file.
        assertEquals("player01", UserFileUtil.getInstance(login).getUsers().get(0).getUserName());
        assertEquals(1, server.account("player01").logins.size());
    }

    /** Native graphics: the legacy mode draws no text, so the saved picture could not show the account. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerThenVerifyRealName() throws IOException {
        // regAutoPwdCfg 1 makes fast register prefill a generated account. The checks below expect
        // a lowercase letter followed by seven lowercase letters or digits, and an 8-character
        // password.
        server.regAutoPwdCfg = 1;
        // Without write permission the registration screenshot could not be stored in DCIM, which
        // the next checks depend on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = openLogin();
        click(login, "gowan_login_account_fast_register");
        String userName = text(login, "gowan_register_account_username");
        assertTrue(userName.matches("[a-z][a-z0-9]{7}"));
        assertEquals(8, text(login, "gowan_register_account_password").length());
        click(login, "gowan_register_account_register");
        // Registering without ticking the agreement only shows a toast.
        assertEquals("请勾选同意<用户协议>", ShadowToast.getTextOfLatestToast());

        view(login, "gowan_register_acceptAgreement").performClick();
        // These rectangles are filled once layout has given both fields visible bounds. They are
        // used later to sample the saved picture at the same places.
        Rect name = new Rect();
        Rect password = new Rect();
        waitFor(() -> view(login, "gowan_register_account_username").getGlobalVisibleRect(name)
                && view(login, "gowan_register_account_password").getGlobalVisibleRect(password));
        click(login, "gowan_register_account_register");
        // Waits both for the account to exist on the server and for the real-name form to replace
        // the register screen.
        waitFor(() -> server.account(userName) != null && login.findViewById(
                login.getResources().getIdentifier("gowan_real_name_add_name", "id", login.getPackageName())) != null);
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        // Exactly one PNG is expected in DCIM: the screenshot taken at registration.
        assertTrue(shots != null && shots.length == 1 && shots[0].getName().endsWith(".png"));
        Bitmap shot;
        try (FileInputStream in = new FileInputStream(shots[0])) {
            shot = BitmapFactory.decodeStream(in);
        }
        // More than one colour inside a field's rectangle means text was drawn there. A blank area
        // has one colour, so this shows the picture includes the account and password.
        assertTrue("the picture shows the name and the password", colours(shot, name) > 1 && colours(shot, password) > 1);
        assertEquals("您的帐号密码已经成功截图保存到您的手机相册", ShadowToast.getTextOfLatestToast());

        type(login, "gowan_real_name_add_name", "张三");
        type(login, "gowan_real_name_add_id_number", "110105194912310021");
        click(login, "gowan_real_name_add_commit");
        // The near-identical number is rejected locally, with a toast and no login.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        type(login, "gowan_real_name_add_id_number", ID_NUMBER);
        click(login, "gowan_real_name_add_commit");
        waitFor(this::loggedIn);
        // Verification must update both the server's record and the live session.
        assertEquals(1, server.account(userName).realNameStatus);
        assertEquals(1, GowanService.mSession.realNameStatus);
    }

    @Test
    public void registerSaysWhenThePictureCannotBeSaved() throws IOException {
        server.regAutoPwdCfg = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The public directory is pointed at a plain temp file rather than a folder. Saving the
        // screenshot then fails, and registration reports that instead of the saved toast.
        ShadowEnvironment.setExternalStoragePublicDirectory(File.createTempFile("storage", "").toPath());
        LoginActivity login = openLogin();
        click(login, "gowan_login_account_fast_register");
        String userName = text(login, "gowan_register_account_username");
        view(login, "gowan_register_acceptAgreement").performClick();
        click(login, "gowan_register_account_register");
        // Waits for the account and for any toast, because the failure toast follows the
        // registration answer.
        waitFor(() -> server.account(userName) != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无法为您保存密码截图，请尽快绑定手机并且修改密码", ShadowToast.getTextOfLatestToast());
    }

    /** How many colours the picture has in the place: one where nothing was drawn there. */
    private static int colours(Bitmap picture, Rect place) {
        Set<Integer> colours = new HashSet<>();
        // Left and top are inclusive and right and bottom exclusive, as Rect defines them. An
        // empty Rect gives 0, and a rectangle reaching past the bitmap makes getPixel throw.
        for (int x = place.left; x < place.right; x++) {
            for (int y = place.top; y < place.bottom; y++) {
                colours.add(picture.getPixel(x, y));
            }
        }
        return colours.size();
    }

    @Test
    public void realNameRegisterLogsInVerified() {
        // regUiCfg 1 swaps fast register for the real-name register form, whose view ids carry the
        // real_name part used below.
        server.regUiCfg = 1;
        LoginActivity login = openLogin();
        click(login, "gowan_login_account_fast_register");
        type(login, "gowan_register_real_name_account_password", "secret01");
        type(login, "gowan_register_real_name", "张三");
        type(login, "gowan_register_real_name_id_number", ID_NUMBER);
        view(login, "gowan_register_acceptAgreement").performClick();
        click(login, "gowan_register_real_name_account_register");
        waitFor(this::loggedIn);
        // The session's age after registering with ID_NUMBER is only bounded from below.
        assertTrue(GowanService.mSession.age >= 76);
    }

    @Test
    public void realNameCancelGoesBackToAccountLogin() {
        // addAccount alone leaves the account unverified. A correct login therefore opens the
        // real-name form instead of completing.
        server.addAccount("player02", "secret02");
        LoginActivity login = openLogin();
        type(login, "gowan_login_account_username", "player02");
        type(login, "gowan_login_account_password", "secret02");
        click(login, "gowan_login_account_login");
        waitFor(() -> login.findViewById(login.getResources().getIdentifier("gowan_real_name_add_cancel", "id", login.getPackageName())) != null);
        // Cancelling returns to account login with the username kept and no loginSuccess event.
        click(login, "gowan_real_name_add_cancel");
        assertEquals("player02", text(login, "gowan_login_account_username"));
        assertFalse(loggedIn());
    }

    @Test
    public void phoneCodeLoginAndRegister() {
        LoginActivity login = openLogin();
        click(login, "gowan_login_account_phone_login");
        // A 7-digit number fails the local phone check, so no code is requested and the server has
        // none for it.
        type(login, "gowan_login_phone_number", "1380013");
        click(login, "gowan_login_phone_get_code");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastCode("1380013"));

        click(login, "gowan_login_phone_phone_register");
        type(login, "gowan_register_phone_number", "13800138000");
        click(login, "gowan_register_phone_get_code");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent, the get-code button stays disabled.
        assertFalse(view(login, "gowan_register_phone_get_code").isEnabled());
        // Picks a code that always differs from the one the server issued, so the wrong-code
        // branch is taken.
        type(login, "gowan_register_phone_code", "000000".equals(server.lastCode("13800138000")) ? "111111" : "000000");
        view(login, "gowan_register_acceptAgreement").performClick();
        click(login, "gowan_register_phone_register");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, "gowan_register_phone_code", server.lastCode("13800138000"));
        click(login, "gowan_register_phone_register");
        waitFor(() -> login.findViewById(login.getResources().getIdentifier("gowan_real_name_add_cancel", "id", login.getPackageName())) != null);
        // Phone registration creates the account "u" plus the number. Marking it verified on the
        // server lets the later phone login finish without the real-name form.
        server.account("u13800138000").realNameStatus = 1;
        click(login, "gowan_real_name_add_cancel");
        click(login, "gowan_login_account_phone_login");
        type(login, "gowan_login_phone_number", "13800138000");
        click(login, "gowan_login_phone_get_code");
        waitFor(() -> server.lastCode("13800138000") != null);
        type(login, "gowan_login_phone_code", server.lastCode("13800138000"));
        // Phone login also needs the agreement ticked, through the same view id as the register
        // screens.
        view(login, "gowan_register_acceptAgreement").performClick();
        click(login, "gowan_login_phone_game_login");
        waitFor(this::loggedIn);
        assertEquals("u13800138000", GowanService.mSession.userName);
    }

    @Test
    public void savedAccountLogsInByItself() {
        verifiedAccount("player01", "secret01");
        // With a saved user, LoginActivity is expected to open the auto-login view and log in
        // without any input.
        UserFileUtil.getInstance(game).saveUser("player01", "secret01");
        LoginActivity login = openLogin();
        assertEquals("player01", text(login, "gowan_login_auto_username"));
        waitFor(this::loggedIn);
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchAccountStopsAutoLogin() {
        verifiedAccount("player01", "secret01");
        UserFileUtil.getInstance(game).saveUser("player01", "secret01");
        // The latch holds back the server's login answer, so the switch-account click happens
        // while the auto login is still pending.
        server.loginHold = new CountDownLatch(1);
        LoginActivity login = openLogin();
        click(login, "gowan_login_auto_change_account");
        assertEquals("player01", text(login, "gowan_login_account_username"));
        assertEquals("secret01", text(login, "gowan_login_account_password"));
        server.loginHold.countDown();
        // Releasing the latch and then settling gives the late answer time to arrive. The test
        // expects it to be ignored: no loginSuccess, and the screen stays open.
        settle();
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void staleSavedPasswordFallsBackToAccountLogin() {
        // The saved password differs from the server's, so the auto login fails and falls back to
        // account login prefilled with the saved name.
        verifiedAccount("player01", "changed01");
        UserFileUtil.getInstance(game).saveUser("player01", "secret01");
        LoginActivity login = openLogin();
        waitFor(() -> login.findViewById(login.getResources().getIdentifier("gowan_login_account_username", "id", login.getPackageName())) != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("player01", text(login, "gowan_login_account_username"));
        assertFalse(loggedIn());
    }

    @Test
    public void savedAccountListPicksAndDeletes() {
        initOk();
        UserFileUtil users = UserFileUtil.getInstance(game);
        users.saveUser("player01", "secret01");
        users.saveUser("player02", "secret02");
        api.login(game);
        LoginActivity login = startedFrom(game, LoginActivity.class);
        // The select button opens a PopupWindow listing the saved users, fetched here through the
        // application's shadow.
        click(login, "gowan_login_account_select");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(login.getResources().getIdentifier("gowan_login_select_list_view", "id", login.getPackageName()));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is expected to be player01, the first user saved, so the list shows the
        // latest save first.
        list.performItemClick(null, 1, 1);
        assertEquals("player01", text(login, "gowan_login_account_username"));

        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is player02. Its clear button asks for confirmation, and the positive button must
        // remove it from both the list and the user file.
        row.findViewById(login.getResources().getIdentifier("gowan_login_select_account_clear", "id", login.getPackageName())).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, users.getUsers().size());
        assertEquals("player01", users.getUsers().get(0).getUserName());
    }

    @Test
    public void pastedLoginDataFillsFieldsAndLogsIn() {
        verifiedAccount("player01", "secret01");
        initOk();
        api.login(game);
        // launch is used rather than startedFrom because the controller is needed to pause and
        // resume the Activity.
        ActivityController<LoginActivity> controller = launch(game, LoginActivity.class);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds JSON with account and password. The fields only fill after
        // pause().resume(), so the clipboard is read on resume.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "{\"account\":\"player01\",\"password\":\"secret01\"}"));
        controller.pause().resume();
        assertEquals("player01", text(controller.get(), "gowan_login_account_username"));
        assertEquals("secret01", text(controller.get(), "gowan_login_account_password"));
        controller.get().onBackPressed();

        // After leaving with back, a new login through ChannelApi is expected to finish by itself
        // with the pasted account.
        api.onResume(game);
        api.login(game);
        LoginActivity login = startedFrom(game, LoginActivity.class);
        waitFor(this::loggedIn);
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementHelpAndPrivacyPages() {
        LoginActivity login = openLogin();
        click(login, "gowan_login_account_forget_password");
        // Only the started intent is checked for the help page. Its webview_url must end with the
        // help action.
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("webview_url").endsWith("?ac=help"));
        click(login, "gowan_login_account_fast_register");
        click(login, "gowan_register_account_agreement");
        // The agreement opens in WebviewPageActivity, and the URL its WebView actually loaded is
        // read through the WebView's shadow.
        WebviewPageActivity page = startedFrom(login, WebviewPageActivity.class);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("?ac=agreement"));
        click(login, "gowan_register_account_help");
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("webview_url").endsWith("?ac=help"));
        click(login, "gowan_register_account_secret");
        SecretActivity secret = startedFrom(login, SecretActivity.class);
        // Opened from the register screen, SecretActivity is in read mode: the read view shows and
        // the action views are gone.
        assertEquals(View.VISIBLE, view(secret, "gowan_dialog_read").getVisibility());
        assertEquals(View.GONE, view(secret, "gowan_dialog_action").getVisibility());
    }

    @Test
    public void reLoginClearsTheSessionAndShowsAccountLogin() {
        verifiedAccount("player01", "secret01");
        UserFileUtil.getInstance(game).saveUser("player01", "secret01");
        openLogin();
        waitFor(this::loggedIn);
        // showReLogionView is expected to log out at once. The session object stays but loses its
        // sessionId, and LoginActivity restarts with the last user filled in. A new login then
        // reports through the callback with JSON starting with ret 0.
        new SdkApiImpl().showReLogionView(game, data -> events.add("relogin " + data));
        assertFalse(GowanService.isLogin);
        assertNotNull(GowanService.mSession);
        // Passes only when sessionId is null.
        assertEquals("", GowanService.mSession.sessionId == null ? "" : "x");
        LoginActivity login = startedFrom(game, LoginActivity.class);
        assertEquals("player01", text(login, "gowan_login_account_username"));
        click(login, "gowan_login_account_login");
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("relogin {\"ret\":0")));
    }
}
