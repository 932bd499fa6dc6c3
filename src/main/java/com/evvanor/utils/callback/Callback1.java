/*
 * One-method callback that receives a single value of type T.
 */
package com.evvanor.utils.callback;

public interface Callback1<T> {
    void onCallBack(T t);
}
