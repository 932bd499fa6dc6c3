/*
 * Gets init's code and message; GowanService sends -1 when parsing fails.
 */
package com.evvanor.platform.api;

public interface InitCallBack {
    void callback(int code, String desc);
}
