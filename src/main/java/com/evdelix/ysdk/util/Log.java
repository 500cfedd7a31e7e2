/*
 * Thin wrappers over Android's Log at debug, info and error level, all under IPay.TAG.
 */
package com.evdelix.ysdk.util;

import com.evdelix.ysdk.pay.product.IPay;

public class Log {

    public static void d(String msg) {
        android.util.Log.d(IPay.TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(IPay.TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(IPay.TAG, msg);
    }
}
