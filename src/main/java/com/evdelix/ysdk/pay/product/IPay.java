/*
 * Builds an order request, sends it to the server's /v1/ysdk/order endpoint through the PayAction
 * singleton, and turns the reply into an ICallback.onFinished code. The order fields come from the
 * caller, and device and SDK details come from getExtraParam. Both are turned into URL-encoded
 * JSON strings, which are sent and also fed into an MD5 signature together with the app id, app
 * key and timestamp.
 */
package com.evdelix.ysdk.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.pay.PayManager;
import com.evdelix.ysdk.util.ApkInfo;
import com.evdelix.ysdk.util.BCallback;
import com.evdelix.ysdk.util.BHttpUtil;
import com.evdelix.ysdk.util.Cryptography;
import com.evdelix.ysdk.util.HttpParam;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.Time;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IPay {

    public final static String TAG = "YOUYUN";

    protected ICallback payCallback = null;

    /**
     * Created eagerly; getInstance always returns this one object, which keeps no per-request
     * fields.
     */
    public static class PayAction {
        private static PayAction instance = new PayAction();

        private PayAction() {
        }

        public static PayAction getInstance() {
            return instance;
        }

        public void requestOrder(Activity context, int payType, HashMap<String, Object> orderParams, final ICallback callback) {
            Log.i("IPay, requestOrder, params from web: " + orderParams);
            
            // The timestamp is read once and reused in both the signed message and the sent time
            // field, so the two always match.
            String timestamp = Time.unixTime();
            String jhAppId = SdkInfo.getInstance().getAppId();

            HashMap<String, Object> extraParams = getExtraParam();
            
            String extraData = HttpParam.map2JsonURLEncodeString(extraParams);
            String requestData = HttpParam.map2JsonURLEncodeString(orderParams);
            
            String mes;
            try {
                mes = "order_data=" + requestData + "&extra_data=" + extraData + "&jh_app_id=" + jhAppId + "&jh_sign=" + SDKManager.getInstance().getAppKey() + "&time=" + timestamp;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("requestOrder error: " + e.getMessage());
                return;
            }
            // The signature covers order_data, extra_data, jh_app_id, the app key as jh_sign, and
            // time, in that fixed order. The app key itself never goes into requestParams, and
            // package_name, app_name and type are sent but not signed.
            String sign = Cryptography.md5(mes);

            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("extra_data", extraData);
            requestParams.put("order_data", requestData);
            requestParams.put("sign", sign);
            requestParams.put("type", payType);
            requestParams.put("jh_app_id", jhAppId);
            requestParams.put("time", timestamp);
            requestParams.put("package_name", ApkInfo.getApkPackageName(context));
            requestParams.put("app_name", ApkInfo.getApkName(context));
            
            Log.i("orderParams: " + orderParams);
            Log.i("extraParams: " + extraParams);
            Log.i("requestParams: " + requestParams);
            // the app key is masked in the logged message
            Log.i("message: " + ("order_data=" + requestData + "&extra_data=" + extraData + "&jh_app_id=" + jhAppId + "&jh_sign=XXXX" + "&time=" + timestamp));
            Log.i("sign: " + sign);

            // The pay type is stored in PayManager before the request goes out, so it stays set
            // even if the request later fails.
            PayManager.getInstance().setPayType(payType);
            
            BHttpUtil.getInstance().post(SdkInfo.getInstance().serverUrl + "/v1/ysdk/order", requestParams, new BCallback() {
                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject responseBody = new JSONObject(body);

                        // Only a ret of 1 counts as success: its content string is passed on under
                        // the key order with code 38. Any other ret gives code 39 with null data.
                        // A body that is not JSON, or lacks ret or content, gives code 36, the
                        // same code as a network failure.
                        if (responseBody.getInt("ret") == 1) {
                            JSONObject jsonData = new JSONObject();
                            jsonData.put("order", responseBody.getString("content"));
                            callback.onFinished(38, jsonData);
                        } else {
                            Log.d("content>>>" + responseBody.getString("content"));
                            callback.onFinished(39, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFinished(36, null);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.d("请求失败" + e);
                    callback.onFinished(36, null);
                }
            });
        }

        /**
         * Builds a fresh map on every call from SDKManager's channel, IMEI, device id, local IP
         * address and Android API level and version, plus a fixed SDK version string.
         */
        public HashMap<String, Object> getExtraParam() {

            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("jh_channel", SDKManager.getInstance().getChannelId());
            param.put("sdk_version", "2.2.5");
            param.put("imei", SDKManager.getInstance().getIMEI());
            param.put("device_id", SDKManager.getInstance().getDeviceId());
            param.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
            param.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            param.put("android_version", SDKManager.getInstance().getAndroidVersion());
            Log.d("==== IPay getExtraParam: " + param);
            return param;
        }

        /**
         * Returns the given Bundle unchanged; context is not used.
         */
        public Bundle getOrderParam(Activity context, Bundle param) {

            return param;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void invokePay(Activity context, HashMap<String, Object> orderInfo, ICallback payCallback) {
    }

}
