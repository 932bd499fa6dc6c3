/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.service.distribute;

import android.app.Activity;

import com.evvanor.common.QxSDK;
import com.evvanor.common.api.HttpsRequest;
import com.evvanor.common.model.QxInitParams;
import com.evvanor.common.model.QxOrder;

public interface IChannel {
    void init(Activity context, QxInitParams info, QxSDK.QxSDKListener callBack, IPlatformCallback implCallback);

    void getOrderId(QxOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack);

    void login(Activity context);

    void pay(Activity activity, QxOrder order);

    boolean showExitView(Activity context);

    boolean isNeedChargeSign();

    String getUserId();

    String getPlatformVersion();

    String getPlatformName();

    boolean hasExitView();

    void setDebug(boolean debug);

    void logout(Activity activity);
}
