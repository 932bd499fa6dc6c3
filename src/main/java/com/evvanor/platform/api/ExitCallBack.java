/*
 * Reports an exit outcome as a message and an integer code.
 */
package com.evvanor.platform.api;

public interface ExitCallBack {
    void onFinish(String info, int code);
}
