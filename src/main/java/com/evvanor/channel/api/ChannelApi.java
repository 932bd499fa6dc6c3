/*
 * Adapts the common SDK's channel interfaces to the SdkCenterManger singleton: every call is
 * translated into that manager's models and calls, and its callbacks are turned back into events
 * on the common layer's listeners. init must run first, because it stores mBack and implCallback,
 * reads orientation and test mode from CommonSdkClientConfigInfo, and registers the logout
 * callback that the later calls rely on. The login result arrives in loginCallBack, which stores
 * sdkUid. pay later reads sdkUid together with isLandScape and testEnvironment. Activity lifecycle
 * calls show, hide or release the manager's floating view and resources.
 */
package com.evvanor.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.evvanor.common.QxSDK;
import com.evvanor.common.api.HttpsRequest;
import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.model.QxInitParams;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxRoleData;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.distribute.IActivityCycle;
import com.evvanor.common.service.distribute.IApplication;
import com.evvanor.common.service.distribute.IChannel;
import com.evvanor.common.service.distribute.IPermission;
import com.evvanor.common.service.distribute.IPlatformCallback;
import com.evvanor.common.service.distribute.IRoleDataAnaly;
import com.evvanor.common.service.distribute.ISecret;
import com.evvanor.platform.SdkCenterManger;
import com.evvanor.platform.api.ExitCallBack;
import com.evvanor.platform.api.InitCallBack;
import com.evvanor.platform.api.LoginCallBack;
import com.evvanor.platform.entry.GowaninitInfo;
import com.evvanor.platform.entry.PayInfo;
import com.evvanor.platform.entry.RoleData;
import com.evvanor.utils.futils.FLogger;
import com.evvanor.utils.PhoneInfoUtil;
import com.evvanor.utils.callback.Callback1;
import com.evvanor.utils.futils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object implements all six interfaces, so the common layer reaches the same instance and the
 * same fields for init, login, payment, role reports, lifecycle, permissions and privacy.
 */
public class ChannelApi implements IChannel, IRoleDataAnaly, IApplication, IActivityCycle, IPermission, ISecret {
    /**
     * mBack receives init, logout and exit results, and implCallback receives login results; both
     * stay null until init stores them.
     */
    protected QxSDK.QxSDKListener mBack;
    protected IPlatformCallback implCallback;
    /**
     * Stays empty until a successful login fills it; pay sends it as the uid for orders that are
     * not only-pay, so an order placed before login carries an empty uid.
     */
    public String sdkUid="";

   protected Activity mActivity;

   private QxOrder chargeInfo;
   /**
    * Read once in init and reused by pay, so a later rotation does not change what pay sends.
    */
   private boolean isLandScape;
   /**
    * Set in init from the client config; pay uses it to choose the sandbox or live segment of the
    * callback URL.
    */
   private boolean testEnvironment=false;
   private boolean isChangeUser=false;
   private SdkCenterManger manger;


    @Override
    public void init(Activity context, QxInitParams info, QxSDK.QxSDKListener callBack, IPlatformCallback implCallback) {
        this.mActivity=context;
        this.mBack=callBack;
        this.implCallback=implCallback;
        manger = SdkCenterManger.getInstance();
        GowaninitInfo gowanInfo = new GowaninitInfo();
        CommonSdkClientConfigInfo instance = CommonSdkClientConfigInfo.getInstance();
        gowanInfo.setFromId(instance.getChannelId());
        Logger.d("setFromId "+instance.getChannelId());
        gowanInfo.setGameId(instance.getGameId());
        Logger.d("setGameId "+instance.getGameId());
        // Any orientation other than landscape, including an undefined one, yields false.
        isLandScape=context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE;
        Logger.d("isLandScape "+isLandScape);
        gowanInfo.setLandS(isLandScape);
        testEnvironment = instance.isTestEnvironment();
        gowanInfo.setDebugEnvironment(testEnvironment);
        if(testEnvironment){
            Toast.makeText(context,"正在使用测试环境",Toast.LENGTH_SHORT).show();
        }
        int[] widthAndHeight = PhoneInfoUtil.getWidthAndHeight(context);
        // floating view starts horizontally centred, at the far edge vertically
        int xLocation = widthAndHeight[0] / 2;
        int yLocation = widthAndHeight[1];
        gowanInfo.setxLocation(xLocation);
        gowanInfo.setyLocation(yLocation);
        // Only code 0 counts as success; any other code becomes onInitFailed(-1, …), and the
        // manager's own code and desc are dropped.
        manger.init(context, gowanInfo, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                if (code == 0) {
                    mBack.onInitSuccess();
                } else {
                    mBack.onInitFailed(-1, "初始化失败");
                }
            }
        });

        // On logout success the floating view is hidden on the stored mActivity before mBack is
        // told; a failure is ignored.
        manger.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            @Override
            public void onSuccess(Object t) {
                SdkCenterManger.getInstance().controlFlowView(mActivity,false);
                isChangeUser = true;
                mBack.onLogout();
            }

            @Override
            public void onFailure(String info, int code) {

            }
        });
    }

    @Override
    public void applicationOnCreate(Application context) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume shows the floating view and pause hides it, so it is visible only while the
        // activity is in the foreground.
        SdkCenterManger.getInstance().controlFlowView(activity,true);

    }

    @Override
    public void onPause(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity,false);
    }

    @Override
    public void onStop(Activity activity) {
        SdkCenterManger.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkCenterManger.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    private int code = 99;

    /**
     * Kept in a field so every login call reuses the same handler. A missing "ret" reads as 0 with
     * optInt and is treated as success, and missing keys become empty strings through optString.
     * If data is not valid JSON, the exception is printed and neither implCallback method runs.
     */
    private LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void callback(String data) {
            try {
                JSONObject json = new JSONObject(data);
                int ret = json.optInt("ret");
                if (ret==0){
                    isChangeUser=false;
                    sdkUid=json.optString("uid");
                    // For example, {"ret":0,"uid":"42","time":"t","sign":"s"} produces params
                    // {uid:"42", time:"t", sign:"s", real_pi:""}.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("uid",sdkUid);
                        params.put("time",json.optString("time"));
                        params.put("sign",json.optString("sign"));
                        params.put("real_pi",json.optString("real_pi"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The second argument is passed as an empty string and the last two as null;
                    // only the uid and params carry login data.
                    implCallback.onLoginSuccess(sdkUid,"",params,null,null);
                }else{
                    implCallback.onLoginFail(ret);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void getOrderId(QxOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {

    }
    @Override
    public void login(final Activity context) {
            mActivity=context;
            // Updating mActivity here lets the logout callback hide the floating view on the
            // activity that showed the login view.
            SdkCenterManger.getInstance().showloginView(context,loginCallBack);
    }
    @Override
    public void pay(final Activity activity, final QxOrder ChargeInfo) {
      this.mActivity=activity;
    this.chargeInfo=ChargeInfo;
      Logger.d("gowan pay");
      FLogger.d("ChargeInfo"+ChargeInfo.toString());
        PayInfo info = new PayInfo();
        // Only-pay orders send the role id as the uid instead of sdkUid, so they do not depend on
        // a prior login.
        if(chargeInfo.isOnlyNeedPay()){
            info.setUid(chargeInfo.getRoleId());
            info.setIsOnlyPay(true);
        }else{
            info.setUid(sdkUid);
            info.setIsOnlyPay(false);
        }

        // The order amount is divided by 100, so an order amount of 600 is sent as 6.
        info.setAmount(ChargeInfo.getAmount()/100);
        info.setCallbackInfo(ChargeInfo.getOrderId());
        // The environment segment comes from the testEnvironment flag that init read from the
        // client config.
        info.setCallbackURL("http://notify-api."+(testEnvironment?"sandbox":"live")+".example/?ct=notify&channel=gowan");
        info.setServerId(ChargeInfo.getServerId());
        info.setServerName(ChargeInfo.getServerName());
        info.setRoleId(ChargeInfo.getRoleId());
        // The current time in milliseconds, converted to a decimal string.
        info.setTimesTamp(System.currentTimeMillis()+"");
        info.setChargeUrl(ChargeInfo.getChargeUrl());
        // Only the exact string "true" enables this flag; any other value, such as "TRUE", leaves
        // it false.
        info.setcPay(ChargeInfo.getCut_pay().equals("true"));
        info.setProductName(ChargeInfo.getProductName());
        info.setLanscape(isLandScape);
        SdkCenterManger.getInstance().showChargeView(activity,info);

    }

    @Override
    public boolean showExitView(Activity context) {
        this.mActivity=context;
           // Only code 0 reaches mBack.onExitSuccess, and any other code does nothing. The method
           // returns true regardless, because the manager's exit dialog handles the exit.
           SdkCenterManger.getInstance().showExitView(context, new ExitCallBack() {
                @Override
                public void onFinish(String info, int code) {
                    //响应能退出
                    if (code==0){
                        mBack.onExitSuccess();
                    }

                }
            });

        return true;
    }

    @Override
    public void onUserAgreement(Activity activity,final Callback1 callback1) {
        // The manager's result object is passed on to the caller's callback unchanged.
        SdkCenterManger.getInstance().secretAgree(activity, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                callback1.onCallBack(o);
            }
        });
    }

    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    @Override
    public String getUserId() {
        // Reads the user id from the QxUser singleton rather than sdkUid, which is set only by
        // this class.
        return QxUser.getInstance().userId;
    }

    @Override
    public String getPlatformVersion() {
        return "2.0";
    }

    @Override
    public String getPlatformName() {
        return "gowan";
    }

    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public void setDebug(boolean b) {
        // Both branches set the same value on the manager and on Logger.DEBUG, so the two debug
        // switches always match.
        if (b) {
            SdkCenterManger.getInstance().setDebuggable(true);
            Logger.DEBUG = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            Logger.DEBUG = false;
        }

    }

    @Override
    public void submitGameData(Activity activity, QxRoleData sdkExtendData) {

        // Copies the role fields one by one into the manager's RoleData; roleCreate builds the
        // same object but sends it through a different call.
        RoleData data = new RoleData();
        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity,data);

    }

    @Override
    public void onDestroy(Activity activity) {
        // Any exception from the release is caught and printed, so onDestroy never throws.
        try {
            SdkCenterManger.getInstance().DoRelease(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity) {
        // Asks the manager to log out; mBack.onLogout is called only from the logout callback
        // registered in init.
        isChangeUser=true;
        SdkCenterManger.getInstance().loginOut(activity);
    }

    @Override
    public void roleCreate(Activity activity, QxRoleData sdkExtendData) {
        RoleData data = new RoleData();
        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity,data);
        Logger.d("******gowan role create******");

    }

    @Override
    public void roleLevelUpdate(Activity activity, QxRoleData sdkExtendData) {
        // Passes only the activity, so none of the fields of sdkExtendData reach the manager for a
        // level update.
        SdkCenterManger.getInstance().sendExtendDataRoleLevelUpdate(activity);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result to the manager unchanged, so the manager can handle its
        // own permission requests.
        SdkCenterManger.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    @Override
    public void showPrivacy(Activity activity, Callback1 callback1) {
        // Reports true as soon as the privacy view has been requested, without waiting for any
        // result from it.
        SdkCenterManger.getInstance().showPrivacy(activity);
        callback1.onCallBack(true);
    }

    @Override
    public void attachBaseContext(Application application, Context paramContext) {
        // Uses paramContext rather than the Application argument, before the activity-level init
        // runs.
        SdkCenterManger.getInstance().initPluginInApplication(paramContext);
    }


}
