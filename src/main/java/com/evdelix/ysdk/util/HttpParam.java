/*
 * Serializes a map to JSON with Gson and URL-encodes it into one string. UTF-8 is always
 * available, so the catch is not expected to run.
 */
package com.evdelix.ysdk.util;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpParam {

    public static String map2JsonURLEncodeString(HashMap<String, Object> params) {
        try {
            return URLEncoder.encode(new Gson().toJson(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
