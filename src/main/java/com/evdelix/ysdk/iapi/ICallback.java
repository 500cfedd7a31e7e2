/*
 * Receives a result as an integer code and a JSONObject payload.
 */
package com.evdelix.ysdk.iapi;

import org.json.JSONObject;

public interface ICallback {
    void onFinished(int code, JSONObject data);
}
