/*
 * Builds the app_id and time that every server request starts from, and signs a parameter map.
 */
package com.evdelix.ysdk.common;

import com.evdelix.ysdk.util.Cryptography;
import com.evdelix.ysdk.util.Time;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("time", Time.unixTime());
        return params;
    }

    /**
     * Joins the non-null entries in key order as key=value&, appends key= plus the app key, and
     * returns the MD5 hex. For example, {time=5, app_id=7} hashes app_id=7&time=5&key=K.
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder message = new StringBuilder();
        new TreeMap<>(params).forEach((key, value) -> {
            if (value != null) {
                message.append(key).append('=').append(value).append('&');
            }
        });
        return Cryptography.md5(message + "key=" + SDKManager.getInstance().getAppKey());
    }
}
