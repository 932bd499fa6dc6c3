/*
 * Declares no methods; GowanService keeps one in commonCallBack.
 */
package com.evvanor.platform.api;

public interface CommonGowanCallBack {
}
