/*
 * Gets the raw server text; ApiClient.post passes "" when the result is null.
 */
package com.evvanor.platform.api;

public interface ApiCallBack {
    void onFinish(String result);
}
