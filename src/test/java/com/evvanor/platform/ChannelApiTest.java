/*
 * Robolectric tests of ChannelApi's init, login retry, role data, exit dialog, logout, debug flag
 * and teardown. Each test first sets the server's configuration or failure mode, then calls api.
 * It then checks GowanService's static fields, the activities and services started from game, the
 * toasts, and the ordered events list that the game's callbacks fill.
 */
package com.evvanor.platform;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.model.QxRoleData;
import com.evvanor.platform.api.Constants;
import com.evvanor.platform.entry.Session;
import com.evvanor.utils.futils.Logger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, role data, exit, logout and debug, through ChannelApi against the server stand-in. */
public class ChannelApiTest extends SdkTestCase {

    @Test
    public void initKeepsTheServersConfiguration() {
        // Each configuration value set on the server must appear unchanged in
        // GowanService.initResult after init.
        server.regUiCfg = 1;
        server.regAutoPwdCfg = 1;
        server.phoneLoginCfg = 0;
        initOk();
        assertTrue(GowanService.isInit);
        assertEquals(1, GowanService.initResult.getRegUiCfg());
        assertEquals(1, GowanService.initResult.getRegAutoPwdCfg());
        assertEquals(0, GowanService.initResult.getPhoneLoginCfg());
    }

    @Test
    public void initFailsWhenTheServerRefusesOrIsGone() {
        // An init code of 500 reaches the game as initFailed -1 with its message, and isInit stays
        // false.
        server.initCode = 500;
        init();
        waitFor(() -> events.contains("initFailed -1 初始化失败"));
        assertFalse(GowanService.isInit);

        // With events cleared and the server stopped, an unreachable host must give the same
        // failure event.
        events.clear();
        server.stop();
        init();
        waitFor(() -> events.contains("initFailed -1 初始化失败"));
    }

    @Test
    public void testEnvironmentToastsAndChoosesTheSandbox() {
        // With the test-environment flag, init shows a toast. Once the gowan.url system property
        // is cleared, getBasicGameCenterUrl must return the sandbox URL.
        CommonSdkClientConfigInfo.getInstance().setTestEnvironment(true);
        initOk();
        assertEquals("正在使用测试环境", ShadowToast.getTextOfLatestToast());
        System.clearProperty("gowan.url");
        assertEquals(Constants.SANDBOX_URL, Constants.getBasicGameCenterUrl());
    }

    @Test
    public void loginBeforeInitRunsInitAgain() {
        server.initCode = 500;
        init();
        waitFor(() -> events.contains("initFailed -1 初始化失败"));
        // After a failed init, login reports loginFail 1 and opens no login screen.
        api.login(game);
        waitFor(() -> events.contains("loginFail 1"));
        assertNull(shadowOf(game).getNextStartedActivity());

        // Once the server accepts init, login runs init again by itself and then opens
        // LoginActivity.
        server.initCode = 0;
        api.login(game);
        waitFor(() -> GowanService.isInit);
        startedFrom(game, LoginActivity.class);
    }

    @Test
    public void roleDataIsKept() {
        initOk();
        QxRoleData role = new QxRoleData();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("10");
        role.setServceId("s1");
        role.setServceName("一区");
        role.setUserMoney("99");
        role.setVipLevel("3");
        api.submitGameData(game, role);
        // The expected toString pins all seven fields in this order.
        assertEquals("RoleData{roleId=r1, roleName=剑客, roleLevel=10, serverId=s1, serverName=一区, userMoney=99, vipLevel=3}",
                GowanService.roleData.toString());
        // role is changed to level 11 before roleCreate and roleLevelUpdate, and the kept data
        // must report 11 after each call.
        role.setRoleLevel("11");
        api.roleCreate(game, role);
        assertEquals("11", GowanService.roleData.getRoleLevel());
        api.roleLevelUpdate(game, role);
        assertEquals("11", GowanService.roleData.getRoleLevel());
    }

    /**
     * Depth-first search for a Button whose text equals the given text exactly. It returns the
     * first match, or null when none is found.
     */
    private static Button findButton(android.view.View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exitDialogAnswersOnlyOnConfirm() {
        initOk();
        // showExitView returns true and shows a titled dialog. The 暂不 button closes it without an
        // exit event.
        assertTrue(api.showExitView(game));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出游戏提示", shadowOf(dialog).getTitle().toString());
        findButton(dialog.getWindow().getDecorView(), "暂不").performClick();
        assertFalse(events.contains("exit"));

        api.showExitView(game);
        // Only the 立即退出 button reports exit, so the events hold just the init success and exit.
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即退出").performClick();
        assertEquals(Arrays.asList("initSuccess", "exit"), events);
    }

    @Test
    public void logoutAndChangeUserBroadcastTellTheGame() {
        initOk();
        // logout reports at once. The change-user broadcast, whose action is a fixed prefix plus
        // the package name, reaches the game later as a second logout.
        api.logout(game);
        assertEquals("logout", events.get(1));
        game.sendBroadcast(new Intent("com.evvanor.change.user" + game.getPackageName()));
        waitFor(() -> events.size() == 3);
        assertEquals("logout", events.get(2));
    }

    @Test
    public void debugNamesAndRelease() {
        initOk();
        // initOk leaves the debug flag on, and setDebug(false) turns Logger.DEBUG off.
        assertTrue(Logger.DEBUG);
        api.setDebug(false);
        assertFalse(Logger.DEBUG);
        assertEquals("gowan", api.getPlatformName());
        assertEquals("2.0", api.getPlatformVersion());
        // Init has started a service from the game activity.
        assertNotNull(shadowOf(game).getNextStartedService());
        // A logged-in session is set by hand so onDestroy can be seen clearing it, resetting
        // isLogin and stopping GowanService.
        GowanService.mSession = new Session("player1", "secret1");
        GowanService.isLogin = true;
        api.onDestroy(game);
        assertNull(GowanService.mSession);
        assertFalse(GowanService.isLogin);
        assertEquals(GowanService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }
}
