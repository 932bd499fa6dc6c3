/*
 * Implements the SDK's public calls for a game: a privacy splash and consent check, setup, login
 * and re-login, logout, the H5 payment page, the floating ball and anti-addiction toggles, the
 * exit prompt and release. Most login state lives in static fields of GowanService (isInit,
 * isLogin, mSession, loginCallBack, roleData), which this class reads and resets. init should run
 * first, since it stores the activity, fromId and gameId that the login path reuses. The floating
 * ball and anti-addiction checks only act while a login session exists, and a change-user
 * broadcast registered in init triggers logout.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvanor.platform.api.AnimationCallBack;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.api.AutoTestImpl;
import com.evvanor.platform.api.CommonGowanCallBack;
import com.evvanor.platform.api.Constants;
import com.evvanor.platform.api.ExitCallBack;
import com.evvanor.platform.api.InitCallBack;
import com.evvanor.platform.api.LoginCallBack;
import com.evvanor.platform.api.SdkApi;
import com.evvanor.platform.entry.ClientInfo;
import com.evvanor.platform.entry.GowaninitInfo;
import com.evvanor.platform.entry.PayInfo;
import com.evvanor.platform.entry.RoleData;
import com.evvanor.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.evvanor.platform.sdkfuntion.emulator.EmulatorApi;
import com.evvanor.platform.sdkfuntion.pastelogin.PasteLoginApi;
import com.evvanor.platform.ui.dialog.TipsDialog;
import com.evvanor.platform.ui.floatview.FlyingBall;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.utils.futils.Logger;
import com.evvanor.utils.callback.Callback1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外暴露的API接口
 */
public class SdkApiImpl implements SdkApi {

    /**
     * Set in init and used later by the background setup task and the change-user receiver, so
     * calls made before init see null here.
     */
    private Activity mActivity;
    private String fromId;
    private String gameId;
    private Boolean testEnvironment;
    /**
     * Orientation flag from the setup info, handed to the floating ball when it is initialized.
     */
    private boolean isLands = false;

    // 闪切界面view
    RelativeLayout splashView;

    /**
     * Stored when the splash overlay is first added, so the delayed task can remove the same view
     * through the same manager.
     */
    WindowManager windowManager;

    /**
     * Set in init when emulator login is banned; from then on showloginView returns at once
     * without calling the login callback.
     */
    private boolean emulatorBanLogin = false;

    /**
     * Opens the privacy screen directly, with no request code and no callback.
     */
    public void secretAgree(Activity activity) {
        Intent intent = new Intent(activity, SecretActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Kept in a field so that both the delayed check and onActivityResult can reach it; each call
     * to secretAgree replaces the previous callback.
     */
    Callback1 secretCallback;

    // 显示闪切界面，2秒后移除并检查隐私协议是否已同意
    public void secretAgree(final Activity activity, Callback1 callback) {
        secretCallback = callback;
        // Runs on the main looper, 2000 ms after the overlay is shown. It removes the overlay
        // first if it is still shown, then either finishes the callback or opens the privacy screen.
        final Handler mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (splashView != null && windowManager != null && splashView.getParent() != null) {
                            splashView.setVisibility(View.GONE);
                            splashView.removeAllViews();
                            windowManager.removeView(splashView);
                        }
                    }
                });
                // When consent is missing, the privacy screen is started with request code 2080,
                // and the result comes back through onActivityResult here, which the host activity
                // has to forward.
                if (!ClientInfo.isAgreeSecret(activity)) {
                    final Intent intent = new Intent(activity, SecretActivity.class);
                    intent.putExtra("requestCode", 2080);
                    activity.startActivityForResult(intent, 2080);
                } else {
                    secretCallback.onCallBack(true);
                }
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built and added only once; later calls reuse it and skip straight
                // to scheduling the delayed check.
                if (splashView == null) {
                    splashView = new RelativeLayout(activity);
                    splashView.setBackgroundColor(Color.WHITE);
                    splashView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

                    ImageView logo = new ImageView(activity);

                    // The logo drawable is looked up by name at runtime, so the host app's
                    // resources must contain an image with that name.
                    logo.setBackgroundResource(activity.getResources()
                            .getIdentifier("qx_logo", "drawable",
                                    activity.getPackageName()));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(logo, layoutParams);
                    WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
                    // FLAG_NOT_FOCUSABLE keeps key focus on the activity window beneath the white
                    // full-screen cover, which is anchored at the top-left corner.
                    windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    windowLayoutParams.x = 0;
                    windowLayoutParams.y = 0;
                    windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    windowManager = (WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE);
                    // 添加一个闪切界面遮挡
                    windowManager.addView(splashView, windowLayoutParams);
                }
                // This is posted even when the overlay already exists, so every call gets its own
                // delayed privacy check; only the first of them finds the overlay to remove.
                mHandler.sendEmptyMessageDelayed(1, 2000);

            }
        });
    }

    /**
     * Only request 2080 with result code 2080 completes the consent callback; any other result
     * leaves it uncalled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2080:
                if (resultCode == 2080) {
                    secretCallback.onCallBack(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void init(final Activity activity, GowaninitInfo info, final InitCallBack initCallBack) {
        // Fields are stored before the emulator check, so they are set even when setup stops
        // early.
        mActivity = activity;
        fromId = info.getFromId();
        gameId = info.getGameId();
        testEnvironment = info.getDebugEnvironment();
        if (info.isLandS()) {
            isLands = true;
        }
        Logger.d("fromid: " + fromId + "gameID: " + gameId + " currentEnvironment: " + (info.getDebugEnvironment() ? "gowanme" : "gowan8"));

        if (EmulatorApi.banLogin(activity)) {
            emulatorBanLogin = true;
            return;
        }
        // The base URL is chosen from the debug flag before ApiClient is first created.
        Constants.setCurrentBasicGameCenterUrl(info.getDebugEnvironment());
        ApiClient.getInstance(activity);

        // 初始化浮标
        FlyingBall.getInstance().init(activity, isLands);
        // 设置窗口
        AutoTestImpl.setActivity(activity);
        // 把初始化放到子线程中处理
        HandlerThread handlerThread = new HandlerThread("gowansdk",
                Process.THREAD_PRIORITY_BACKGROUND);
        // A new background thread is made on each call; quitSafely below lets the one posted task
        // finish before the looper stops, so the thread ends after setup.
        handlerThread.start();
        Handler mHandler = new Handler(handlerThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 开启服务
                Intent intentService = new Intent(mActivity, GowanService.class);
                mActivity.startService(intentService);
                // Setup here passes false, while the lazy setup in showloginView passes true.
                GowanService.getInitData(false, mActivity, fromId, gameId, initCallBack);
            }
        });
        handlerThread.quitSafely();
        // A receiver left from an earlier init is removed first, so repeated init calls do not
        // register it twice. It is registered on the application context, so it outlives the
        // activity.
        if (revice != null) {
            activity.getApplicationContext().unregisterReceiver(revice);
        }
        revice = new ChangeUserRevice();
        // The action is the fixed prefix followed by the package name, so only broadcasts built
        // for this app's package match.
        IntentFilter filter = new IntentFilter("com.evvanor.change.user" + mActivity.getPackageName());
        filter.addAction("com.evvanor.change.user" + mActivity.getPackageName());
        activity.getApplicationContext().registerReceiver(revice, filter);
    }

    private ChangeUserRevice revice;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.d("登录请求权限返回：" + requestCode);
    }

    /**
     * Set by setLoginOutCallBack and invoked by loginOut.
     */
    SdkCenterManger.LoginOutCallBack loginOutCallBack;

    public void setLoginOutCallBack(SdkCenterManger.LoginOutCallBack reLoginCallBack) {
        this.loginOutCallBack = reLoginCallBack;
    }

    @Override
    public void showloginView(final Activity activity, final LoginCallBack loginCallBack) {
        if (emulatorBanLogin) {
            return;
        }
        // A splash that is still visible is hidden when login is requested, so it does not cover
        // the login screen.
        if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
            splashView.setVisibility(View.GONE);
        }
        // If setup has not finished, a progress dialog is shown and setup runs on a short-lived
        // thread. Code 0 continues to login; any other code returns {"ret":1,"msg":...} to the
        // login callback.
        if (!GowanService.isInit) {
            final Dialog progressDialog = DialogHelper.showProgress(activity,
                    "正在初始化...", false);
            HandlerThread handlerThread = new HandlerThread("gowansdk",
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            Handler mHandler = new Handler(handlerThread.getLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GowanService.getInitData(true, mActivity, fromId, gameId, new InitCallBack() {
                        @Override
                        public void callback(int code, String desc) {
                            progressDialog.dismiss();
                            if (code == 0) {
                                loginRequest(activity, loginCallBack);
                            } else {
                                // 登陆回调
                                JSONObject js = new JSONObject();
                                try {
                                    js.put("ret", 1);
                                    js.put("msg", "初始化异常, 无法登陆");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loginCallBack.callback(js.toString());
                            }
                        }
                    });
                }
            });
            handlerThread.quitSafely();
        } else {
            loginRequest(activity, loginCallBack);
        }
    }

    /**
     * The floating ball and anti-addiction are shut down before the logout callback fires, while
     * the session fields are still intact.
     */
    public void loginOut(Activity activity) {
        controlFlowView(activity, false);
        loginOutCallBack.onSuccess("");
    }

    /**
     * isLogin is cleared and the callback is stored in shared static state instead of being passed
     * in the intent; this plain login intent carries no type extra.
     */
    private void loginRequest(final Activity activity, LoginCallBack loginCallBack) {
        GowanService.isLogin = false;
        GowanService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public void onStop(final Context context) {
        FlyingBall.getInstance().onStop();

    }

    /**
     * Handles the change-user broadcast registered in init by hiding the floating views and
     * logging out through SdkCenterManger.
     */
    private class ChangeUserRevice extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the exact action string built in init from mActivity's package name.
            if (intent.getAction().equals("com.evvanor.change.user" + mActivity.getPackageName())) {
                SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                SdkCenterManger.getInstance().loginOut(mActivity);
            }
        }
    }

    // 释放资源
    @Override
    public void DoRelease(final Context context) {
        GowanService.isLogin = false;
        GowanService.mSession = null;
        FlyingBall.getInstance().destroy();
        if (revice != null) {
            context.getApplicationContext().unregisterReceiver(revice);
            revice = null;
        }

        context.stopService(new Intent(context, GowanService.class));

    }

    // 充值SDK
    @Override
    public void showChargeView(final Activity activity, final PayInfo info) {
        // The order URL is created asynchronously; the H5 page gets that result as "url", plus the
        // orientation flag and the amount as a string, for example amount 6 becomes "6".
        ApiClient.getInstance(activity).h5orderCreateUrl(info, new ApiCallBack() {
            @Override
            public void onFinish(final String result) {
                Intent intent = new Intent(activity, GowanH5PActivity.class);
                intent.putExtra("url", result);
                intent.putExtra("Lanscape", info.getLanscape());
                intent.putExtra("amount", String.valueOf(info.getAmount()));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void setDebuggable(boolean isdebuggable) {
        if (isdebuggable) {
            Logger.DEBUG = true;
        } else {
            Logger.DEBUG = false;
        }
    }

    @Override
    public void controlFlowView(Activity activity, boolean isShow) {
        // Showing loads the saved account, then opens anti-addiction and the ball, and both of
        // those are skipped without a session. Hiding closes anti-addiction and then the ball.
        if (isShow) {
            PasteLoginApi.getInstance(activity).loadAccountPwd(activity);
            openAntiAddiction(activity);
            showFloatWindow(activity, null);
        } else {
            cancelAntiAddiction(activity);
            cancelFloatWindow(activity);
        }
    }

    @Override
    public void createFloatView(int[] Location) {

    }

    /**
     * 显示浮动窗口
     *
     * @param context
     */
    public void showFloatWindow(Activity context, int[] location) {
        // 判断是否已经登录
        if (GowanService.isLogin && GowanService.mSession != null) {
            // A failure while showing the ball is printed and swallowed, so the caller's flow goes
            // on.
            try {
                FlyingBall.getInstance().displayFull(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消浮动窗口
     */
    public void cancelFloatWindow(Activity activity) {
        // Skipped while the activity is finishing.
        if (!activity.isFinishing()) {
            FlyingBall.getInstance().disappear();
        }
    }

    /**
     * 启动防沉迷系统检测
     *
     * @param context
     */
    public void openAntiAddiction(Activity context) {

        if (GowanService.isLogin && GowanService.mSession != null) {
            AntiAddictionSystemManager.getInstance(context).openAntiAddictionSystem();
        }
    }

    /**
     * 关闭防沉迷系统检测,并上报当前玩家在线时长
     *
     * @param context
     */
    public void cancelAntiAddiction(Activity context) {

        // Online time is uploaded before the system is closed, and only while a session exists, so
        // calling this after the session is cleared does nothing.
        if (GowanService.isLogin && GowanService.mSession != null) {
            AntiAddictionSystemManager.getInstance(context).uploadAntiAddictionTime();
            AntiAddictionSystemManager.getInstance(context).closeAntiAddictionSystem();
        }
    }

    /**
     * 注销并重新登录
     *
     * @param activity
     */
    @Override
    public void showReLogionView(Activity activity, LoginCallBack callBack) {
        // The views are hidden while the session still exists, so anti-addiction time is uploaded
        // before isLogin and mSession are cleared.
        controlFlowView(activity, false);

        GowanService.isLogin = false;
        GowanService.mSession = null;
        // The saved user is loaded after the session is cleared, and the new callback is stored
        // before the login screen starts.
        GowanService.autoLoadUser(activity);
        // 重新登陆
        GowanService.loginCallBack = callBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        // type 1 marks this as a re-login, unlike loginRequest, which sends no type.
        intent.putExtra("type", 1);
        activity.startActivity(intent);

    }

    /**
     * Confirming reports code 0 ("退出游戏") and closing reports code 2 ("继续游戏"); the caller decides
     * what to do with each.
     */
    public void showExitView(Activity activity, final ExitCallBack exitCallBack) {
        TipsDialog tipDialog = DialogHelper.showTipsOnlyNoClose(activity,
                "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
        tipDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

            @Override
            public void onConfirm() {
                exitCallBack.onFinish("退出游戏", 0);
            }
        });
        tipDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {

            @Override
            public void onClose() {
                exitCallBack.onFinish("继续游戏", 2);
            }
        });
    }

    public void submitExtendDataRoleLogin(Activity activity, final RoleData data) {
        Logger.d("****角色登录统计**");
        Logger.d(String.valueOf(data));
        if (data != null) {
            // A null role is ignored; role login and role creation write the same field, so the
            // last non-null role from either call is kept.
            GowanService.roleData = data;
        }

    }

    public void sendExtendDataRoleCreate(Activity activity, final RoleData data) {
        Logger.d("****角色创建统计**");
        Logger.d(String.valueOf(data));
        if (data != null) {
            GowanService.roleData = data;
        }

    }

    public void animation(Activity activity, final AnimationCallBack animationCallBack) {
    }

    public void initPluginInApplication(Context context) {
    }

    public void setCommonGowanSdkCallBack(CommonGowanCallBack callBack) {
        // A null callback is ignored, so the previously set callback stays in place.
        if (callBack != null) GowanService.commonCallBack = callBack;
    }

}
