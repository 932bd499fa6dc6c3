/*
 * Callback with one method that delivers two boolean flags, isBoard and isVIP, on finish.
 */
package com.evvanor.platform.api;

public interface RedDotUpdateCallback {
    void onFinish(boolean isBoard, boolean isVIP);
}
