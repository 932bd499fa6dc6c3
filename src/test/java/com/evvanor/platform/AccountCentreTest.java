/*
 * Robolectric tests that log a saved account in, open the account centre through the float ball,
 * and drive its menu, sub-pages and forms. Each test checks the outcome in the server's account
 * record, the session, the saved accounts and the toasts. The helpers find views by resource name:
 * row builds a menu row from the list adapter, label reads its text, tap clicks it, title reads
 * the header, and page fetches what the current WebView last loaded. Every test calls an open
 * overload first, because each helper reads centre.
 */
package com.evvanor.platform;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanor.platform.util.UserFileUtil;
import com.evvanor.utils.httpdns.HttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account centre, as the float ball opens it for a logged-in person. */
public class AccountCentreTest extends SdkTestCase {
    /**
     * Set by open and read by every helper below, so it is null until open runs.
     */
    private AccountActivity centre;

    private void open() {
        // player01 is the account that the page checks and the bind tests look for on the server.
        open("player01", "secret01");
    }

    private void open(String userName, String password) {
        loginSaved(userName, password);
        // The resume comes before the click because AroundTest shows the float ball exists only
        // while the game is logged in and resumed.
        api.onResume(game);
        floatBall().performClick();
        centre = startedFrom(game, AccountActivity.class);
    }

    private View row(int position) {
        ListView menu = view(centre, "gowan_account_list");
        // getView with a null convertView inflates a fresh row on each call. Reads and clicks
        // therefore go to a new view bound to that adapter position, not to a row on screen.
        return menu.getAdapter().getView(position, null, menu);
    }

    private String label(int position) {
        // Ids are looked up by name at run time with getIdentifier, the same lookup
        // ResIdManger.getResId makes.
        return ((TextView) row(position).findViewById(centre.getResources().getIdentifier("gowan_tv_item_name", "id", centre.getPackageName()))).getText().toString();
    }

    private void tap(int position) {
        // The click goes to the view with id gowan_item_parent inside the row, not to the row
        // root.
        row(position).findViewById(centre.getResources().getIdentifier("gowan_item_parent", "id", centre.getPackageName())).performClick();
    }

    private String title() {
        return centre.accountTitle.getText().toString();
    }

    private String page() {
        // The sub-page WebView is the first child of the container. Its last loaded URL is fetched
        // again over HTTP, so the assertions see the served HTML rather than anything the WebView
        // rendered.
        WebView page = (WebView) ((FrameLayout) view(centre, "gowan_account_container")).getChildAt(0);
        return HttpUtil.httpGetStr(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void menuRowsOpenTheirViewsAndBackReturns() {
        open();
        // The expected menu in order. tap uses these indexes, so tap(4) opens the fifth entry.
        String[] labels = {"修改密码", "绑定手机", "绑定邮箱", "实名认证", "登录设备", "客服中心", "游戏列表"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], label(i));
            // Each row must also carry an icon drawable.
            assertNotNull(((ImageView) row(i).findViewById(centre.getResources().getIdentifier("gowan_icon", "id", centre.getPackageName()))).getDrawable());
        }
        tap(4);
        assertEquals("登录设备", title());
        // The page served for the fifth entry contains this device's Build.MODEL.
        assertTrue(page().contains(Build.MODEL));
        // Back from a sub-page shows the list again and restores the centre title instead of
        // closing the activity.
        centre.onBackPressed();
        assertEquals(View.VISIBLE, view(centre, "gowan_account_list").getVisibility());
        assertEquals("账号中心", title());
        tap(5);
        assertTrue(page().contains("player01"));
        centre.onBackPressed();
        tap(6);
        assertTrue(page().contains("游戏列表"));
        centre.onBackPressed();
        // This second back comes with the list already showing, so it finishes the activity.
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }

    /** An account whose name the register rule would not take changes its password all the same. */
    @Test
    public void passwordChange() {
        open("tom", "tompass1");
        tap(0);
        type(centre, "gowan_account_old_password", "tompass1");
        // new01 has five characters, outside the 6-20 range the toast names. The toast is checked
        // right after the click, with no waitFor.
        type(centre, "gowan_account_new_password", "new01");
        click(centre, "gowan_account_password_commit");
        assertEquals("密码须为6-20位", ShadowToast.getTextOfLatestToast());
        // A wrong old password of valid length gets its toast asynchronously, so the test waits
        // for it.
        type(centre, "gowan_account_old_password", "wrong01");
        type(centre, "gowan_account_new_password", "newpass01");
        click(centre, "gowan_account_password_commit");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(centre, "gowan_account_old_password", "tompass1");
        type(centre, "gowan_account_new_password", "newpass01");
        click(centre, "gowan_account_password_commit");
        // A successful change must reach three places: the server's record, the in-memory session,
        // and the first saved account, which saveUser puts in front.
        waitFor(() -> "newpass01".equals(server.account("tom").password));
        waitFor(() -> "newpass01".equals(GowanService.mSession.password));
        assertEquals("newpass01", UserFileUtil.getInstance(centre).getUsers().get(0).getUserPassword());
    }

    /**
     * Types the given number, or with null keeps the number already in the field for the unbind
     * flow. It then asks for a code, waits until the server holds one for that number and the sent
     * toast appears, types the code and commits.
     */
    private void phoneWithCode(String phone) {
        if (phone != null) {
            type(centre, "gowan_account_phone_number", phone);
        }
        // The number is read after typing, so the code lookup uses what the field actually holds.
        String number = ((TextView) view(centre, "gowan_account_phone_number")).getText().toString();
        click(centre, "gowan_account_phone_get_code");
        waitFor(() -> server.lastCode(number) != null);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(centre, "gowan_account_phone_code", server.lastCode(number));
        click(centre, "gowan_account_phone_commit");
    }

    @Test
    public void bindAndUnbindPhone() {
        open();
        tap(1);
        assertEquals("绑定手机", title());
        phoneWithCode("13900139000");
        // After binding, both the page title and the second menu label switch to the unbind text.
        waitFor(() -> "13900139000".equals(server.account("player01").mobile));
        waitFor(() -> "解绑手机".equals(title()));
        assertEquals("解绑手机", label(1));
        // Unbinding reuses the same page and flow, with the bound number already in the field.
        phoneWithCode(null);
        // isEmpty here requires the server to keep an empty string after unbinding.
        waitFor(() -> server.account("player01").mobile.isEmpty());
        waitFor(() -> "绑定手机".equals(title()));
        assertEquals("绑定手机", label(1));
    }

    @Test
    public void bindAndUnbindEmail() {
        open();
        tap(2);
        // player01@ has nothing after the at sign and is refused with a toast straight after the
        // click.
        type(centre, "gowan_account_email", "player01@");
        click(centre, "gowan_account_email_commit");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        type(centre, "gowan_account_email", "player01@mail.example");
        click(centre, "gowan_account_email_commit");
        // Binding flips the menu label. The same commit button then unbinds, which sets the title
        // back and clears the email to "".
        waitFor(() -> "解绑邮箱".equals(label(2)));
        assertEquals("player01@mail.example", server.account("player01").email);
        click(centre, "gowan_account_email_commit");
        waitFor(() -> "绑定邮箱".equals(title()));
        assertEquals("", server.account("player01").email);
    }

    @Test
    public void verifyRealName() {
        open();
        // The server status is reset to 0 before the page opens; success must set it to 1.
        server.account("player01").realNameStatus = 0;
        tap(3);
        assertEquals("实名认证", title());
        type(centre, "gowan_real_name_add_name", "张三");
        // The two ID numbers differ only in the last character. The first is refused with a toast
        // right after the click, and the second is accepted.
        type(centre, "gowan_real_name_add_id_number", "110105194912310021");
        click(centre, "gowan_real_name_add_commit");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        type(centre, "gowan_real_name_add_id_number", "11010519491231002X");
        click(centre, "gowan_real_name_add_commit");
        // Success returns to the centre's list title.
        waitFor(() -> "账号中心".equals(title()));
        assertEquals(1, server.account("player01").realNameStatus);
        assertEquals("实名验证成功", ShadowToast.getTextOfLatestToast());
    }
}
