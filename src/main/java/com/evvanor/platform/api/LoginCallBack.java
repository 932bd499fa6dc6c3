/*
 * Gets the JSON text that LoginActivity.loginSuccess builds, with ret, uid, time, sign and
 * real_pi.
 */
package com.evvanor.platform.api;

public interface LoginCallBack {
    void callback(String data);
}
