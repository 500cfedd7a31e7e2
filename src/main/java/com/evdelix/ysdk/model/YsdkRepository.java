/*
 * Talks to the SDK's order server: it creates orders, confirms paid ones through pay_notify and
 * reports errors. Each call is a form POST through BHttpUtil, whose JSON reply is split into code,
 * data and msg. A failed confirmation can be parked in the private ysdk_fail_order preferences,
 * one order id per platform name, until a pay_notify for that same id succeeds.
 */
package com.evdelix.ysdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.ServiceInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.entity.PayOrderInfo;
import com.evdelix.ysdk.pay.ysdk.YsdkPayManager;
import com.evdelix.ysdk.util.BCallback;
import com.evdelix.ysdk.util.BHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class YsdkRepository {
    /**
     * Expired-login code; it reaches onFailure like any other nonzero code.
     */
    public static final int ERROR_CODE_SERVER_LOGIN_ERROR = 1001;
    /**
     * Used for network errors, non-2xx replies and unparseable bodies; for example, the body busy
     * gives java.io.IOException: busy.
     */
    public static final int ERROR_CODE_NETWORK = -2;

    /**
     * Posts the map as given, and the reply's data object becomes the PayOrderInfo.
     */
    public static void requestEvdelixOrder(Map<String, Object> params, YUnionCallBack<PayOrderInfo> callBack) {
        post("/v1/ysdk/create_order", params, PayOrderInfo.class, callBack);
    }

    /**
     * With no PayInfo held the token is null, and BHttpUtil omits the field.
     */
    public static void payExtraCallCache(final Context context, final String orderId, final YUnionCallBack callBack) {
        PayInfo payInfo = YsdkPayManager.getInstance().getPayInfo();
        post("/v1/ysdk/pay_notify", params(orderId, "access_token", payInfo == null ? null : payInfo.getAccess_token()),
                Object.class, new YUnionCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        String platform = UnionYSDK.getInstance().getPlatformStr();
                        // Clears the cache only if this id is still parked, so a different failed
                        // order stays; orderId must not be null.
                        if (orderId.equals(getCacheOrderId(context, platform))) {
                            prefs(context).edit().remove(platform).apply();
                        }
                        // Unlike post, there is no null check here, so callBack is required.
                        callBack.onSuccess(o);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callBack.onFailure(code, msg);
                    }
                });
    }

    public static String getCacheOrderId(Context context, String platform) {
        return prefs(context).getString(platform, null);
    }

    /**
     * Overwrites any parked id, so only the latest failed order is kept.
     */
    public static void putFailOrderCache(Context context, String orderId, String platform) {
        prefs(context).edit().putString(platform, orderId).apply();
    }

    /**
     * The null callback makes post drop the reply and any failure.
     */
    public static void reportErrorInfo(String msg, String orderId) {
        post("/v1/ysdk/report_error", params(orderId, "msg", msg), Object.class, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ysdk_fail_order", Context.MODE_PRIVATE);
    }

    /**
     * Starts from a fresh app_id and time on each call.
     */
    private static Map<String, Object> params(String orderId, String name, String value) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("union_order_sn", orderId);
        params.put(name, value);
        return params;
    }

    private static <T> void post(String path, Map<String, Object> params, final Class<T> type,
                                 final YUnionCallBack<T> callBack) {
        BHttpUtil.getInstance().post(SdkInfo.getInstance().serverUrl + path, params, new BCallback() {
            @Override
            public void onResponse(String body) {
                JsonObject result;
                int code;
                try {
                    result = new Gson().fromJson(body, JsonObject.class);
                    // Empty or non-JSON bodies and a missing code are reported as network errors
                    // (-2).
                    code = result.get("code").getAsInt();
                } catch (RuntimeException e) {
                    onFailure(new IOException(body, e));
                    return;
                }
                if (callBack == null) {
                    return;
                } else if (code == 0) {
                    // A reply with no data gives null, so {code:0} passes null to onSuccess.
                    callBack.onSuccess(new Gson().fromJson(result.get("data"), type));
                } else {
                    // A reply with no msg gives null, so {code:1001} fails with 1001 and null.
                    callBack.onFailure(code, new Gson().fromJson(result.get("msg"), String.class));
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null) {
                    callBack.onFailure(ERROR_CODE_NETWORK, e.toString());
                }
            }
        });
    }
}
