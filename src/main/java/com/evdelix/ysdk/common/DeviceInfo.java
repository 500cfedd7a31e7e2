/*
 * Serializes IPay.PayAction's extra parameters to a JSON string, using a new Gson on each call.
 */
package com.evdelix.ysdk.common;

import com.evdelix.ysdk.pay.product.IPay;
import com.google.gson.Gson;

public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public String getExtraData() {
        return new Gson().toJson(IPay.PayAction.getInstance().getExtraParam());
    }
}
