/*
 * Holds the SDK's shared state in public statics and runs the init request. getInitData asks the
 * server through ApiClient. On code 0 it parses the answer into initResult, sets isInit and loads
 * the first saved account into mSession, then reports the code and message to the caller. Other
 * classes read these statics directly; LoginActivity, for example, reads mSession and
 * loginCallBack.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.api.CommonGowanCallBack;
import com.evvanor.platform.api.InitCallBack;
import com.evvanor.platform.api.LoginCallBack;
import com.evvanor.platform.api.HttpsRequest;
import com.evvanor.platform.entry.InitResult;
import com.evvanor.platform.entry.ResultInfo;
import com.evvanor.platform.entry.RoleData;
import com.evvanor.platform.entry.Session;
import com.evvanor.platform.entry.UserInfo;
import com.evvanor.platform.util.UserFileUtil;
import com.evvanor.utils.futils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The SDK's service; its statics carry the SDK's state. */
public class GowanService extends Service {
    public static boolean isInit = false;
    public static boolean isLogin = false;
    public static Session mSession;
    public static InitResult initResult;
    public static LoginCallBack loginCallBack;
    public static RoleData roleData;
    public static CommonGowanCallBack commonCallBack;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

    /** Asks the server's init, keeps its configuration, loads the last saved account and answers code and msg. */
    public static void getInitData(boolean again, final Activity activity, String fromId, String gameId, final InitCallBack callBack) {
        Logger.d("getInitData again=" + again);
        ApiClient.getInstance(activity).init(fromId, gameId, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo info) {
                // Only code 0 is parsed; any other code and message go straight to the callback.
                if (info.code == 0) {
                    try {
                        initResult = new InitResult(new JSONObject(info.data));
                        isInit = true;
                        autoLoadUser(activity);
                    } catch (JSONException e) {
                        // If the data is not valid JSON, the success turns into code -1, and
                        // initResult, isInit and mSession keep their earlier values.
                        info.code = -1;
                        info.msg = "解析数据出错";
                    }
                }
                // Runs for every answer, so the caller hears once per request whatever the
                // outcome.
                callBack.callback(info.code, info.msg);
            }
        });
    }

    /** The newest saved account becomes the session's user name and password. */
    public static void autoLoadUser(Activity activity) {
        List<UserInfo> users = UserFileUtil.getInstance(activity).getUsers();
        // With no saved account, mSession keeps its earlier value, which may be null.
        if (!users.isEmpty()) {
            // Takes index 0 of the list UserFileUtil returns; only the name and password go into
            // the new Session.
            mSession = new Session(users.get(0).getUserName(), users.get(0).getUserPassword());
        }
    }
}
