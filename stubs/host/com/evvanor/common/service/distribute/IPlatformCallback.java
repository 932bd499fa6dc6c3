/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.service.distribute;

import org.json.JSONObject;

public interface IPlatformCallback {
    void onLoginSuccess(String uid, String token, JSONObject params, String extra, String extension);

    void onLoginFail(int code);
}
