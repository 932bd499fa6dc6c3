/*
 * Lists the SDK operations an implementation provides: init, login and relogin views, payment,
 * floating view control, permission results, release and a debug switch. Most methods take the
 * calling Activity, and results come back through the callback types passed in.
 */
package com.evvanor.platform.api;

import android.app.Activity;
import android.content.Context;

import com.evvanor.platform.entry.GowaninitInfo;
import com.evvanor.platform.entry.PayInfo;

public interface SdkApi {
    void init(Activity activity, GowaninitInfo info, InitCallBack initCallBack);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void showloginView(Activity activity, LoginCallBack loginCallBack);

    void DoRelease(Context context);

    void showChargeView(Activity activity, PayInfo info);

    void setDebuggable(boolean isdebuggable);

    void controlFlowView(Activity activity, boolean isShow);

    void createFloatView(int[] location);

    void showReLogionView(Activity activity, LoginCallBack callBack);
}
