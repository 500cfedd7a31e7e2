/*
 * Carries a typed success value, or a failure code with a message.
 */
package com.evdelix.ysdk.iapi;

public interface YUnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
