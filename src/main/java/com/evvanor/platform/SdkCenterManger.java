/*
 * Single entry point for the game: every method except sendExtendDataRoleLevelUpdate passes its
 * arguments to the one SdkApiImpl this singleton holds. init first sets up ToastUtil with the
 * activity. showPrivacy calls the one-argument secretAgree, while secretAgree passes the caller's
 * callback.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvanor.platform.api.ExitCallBack;
import com.evvanor.platform.api.InitCallBack;
import com.evvanor.platform.api.LoginCallBack;
import com.evvanor.platform.entry.GowaninitInfo;
import com.evvanor.platform.entry.PayInfo;
import com.evvanor.platform.entry.RoleData;
import com.evvanor.utils.ToastUtil;
import com.evvanor.utils.callback.Callback1;
import com.evvanor.utils.futils.Logger;

/** The platform SDK's facade: every call is handed to one SdkApiImpl. */
public class SdkCenterManger {
    /**
     * Created lazily by getInstance; because the method is synchronized, two threads cannot create
     * two instances.
     */
    private static SdkCenterManger instance;
    /**
     * Created with the manager, so all calls share the state inside this single SdkApiImpl.
     */
    private final SdkApiImpl sdkApi = new SdkApiImpl();

    /**
     * Logout outcome: onSuccess with a result object, or onFailure with a message and code;
     * setLoginOutCallBack hands it to SdkApiImpl.
     */
    public interface LoginOutCallBack {
        void onSuccess(Object t);

        void onFailure(String info, int code);
    }

    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public void init(Activity activity, GowaninitInfo info, InitCallBack callBack) {
        // ToastUtil is set up before SdkApiImpl's init is called.
        ToastUtil.getToastUtil().init(activity);
        sdkApi.init(activity, info, callBack);
    }

    public void initPluginInApplication(Context context) {
        sdkApi.initPluginInApplication(context);
    }

    public void setLoginOutCallBack(LoginOutCallBack callBack) {
        sdkApi.setLoginOutCallBack(callBack);
    }

    public void setDebuggable(boolean debuggable) {
        sdkApi.setDebuggable(debuggable);
    }

    public void showloginView(Activity activity, LoginCallBack callBack) {
        sdkApi.showloginView(activity, callBack);
    }

    public void loginOut(Activity activity) {
        sdkApi.loginOut(activity);
    }

    public void showChargeView(Activity activity, PayInfo info) {
        sdkApi.showChargeView(activity, info);
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        sdkApi.showExitView(activity, callBack);
    }

    public void secretAgree(Activity activity, Callback1 callback) {
        sdkApi.secretAgree(activity, callback);
    }

    /** The privacy page, read-only. */
    public void showPrivacy(Activity activity) {
        // The one-argument overload takes no callback.
        sdkApi.secretAgree(activity);
    }

    public void controlFlowView(Activity activity, boolean isShow) {
        sdkApi.controlFlowView(activity, isShow);
    }

    public void onStop(Activity activity) {
        sdkApi.onStop(activity);
    }

    /**
     * The host activity must forward its activity results and permission results here, or
     * SdkApiImpl never sees them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData data) {
        sdkApi.submitExtendDataRoleLogin(activity, data);
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData data) {
        sdkApi.sendExtendDataRoleCreate(activity, data);
    }

    /** The caller hands no role data, so this only logs. */
    public void sendExtendDataRoleLevelUpdate(Activity activity) {
        Logger.d("****角色升级统计**");
    }

    public void DoRelease(Context context) {
        sdkApi.DoRelease(context);
    }
}
