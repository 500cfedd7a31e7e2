package com.tencent.ysdk.api;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

// Stand-in for Tencent YSDK (billing and sign-in): its pay always answers unpaid.
public class YSDKApi {
    public static boolean loggedIn = true;

    /**
     * Uses only the listener; real YSDK opens its payment screen.
     */
    public static void recharge(String saveValue, String amount, boolean canChange, byte[] appData, String ext,
                                PayListener listener) {
        PayRet ret = new PayRet();
        ret.payState = 1;
        listener.OnPayNotify(ret);
    }

    public static void logout() {
        loggedIn = false;
    }
}
