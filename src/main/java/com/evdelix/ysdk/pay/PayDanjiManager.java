/*
 * Charges one order through YSDK recharge, passing the order id as the extension and reporting
 * through YSDKPayCallback.
 */
package com.evdelix.ysdk.pay;

import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.tencent.ysdk.api.YSDKApi;

// single version: pays through YSDK and calls no server
public class PayDanjiManager {

    public static void buyGoods(String orderId, String productId, String productName, String productDesc,
                                int productAmount, int totalCharge, String ext, YUnionCallBack callBack) {
        // Converts cents to units times the configured rate, truncated: 600 at rate 10 gives 60,
        // and 599 at rate 1 gives 5.
        String amt = "" + (int) (totalCharge / 100f * SdkInfo.getInstance().getYsdkConfig().rate);
        YSDKApi.recharge("1", amt, false, null, orderId, new YSDKPayCallback(orderId, callBack));
    }
}
