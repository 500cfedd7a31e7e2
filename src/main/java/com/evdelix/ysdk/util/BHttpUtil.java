/*
 * Sends form-encoded POSTs through one shared OkHttp client and hands each outcome to the main
 * thread. 2xx bodies go to onResponse; network errors and other statuses go to onFailure.
 */
package com.evdelix.ysdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BHttpUtil {
    private static final BHttpUtil sInstance = new BHttpUtil();
    private final OkHttpClient mClient = new OkHttpClient();

    public static BHttpUtil getInstance() {
        return sInstance;
    }

    public void post(String url, Map<String, Object> params, final BCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                // Null values are left out, maps are sent as JSON, and anything else is sent as
                // its toString.
                form.add(entry.getKey(), value instanceof Map ? new Gson().toJson(value) : value.toString());
            }
        }
        // Bound to the main looper so callbacks land there whatever thread OkHttp uses;
        // Robolectric tests must idle that looper to see them.
        final Handler main = new Handler(Looper.getMainLooper());
        mClient.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    main.post(() -> callback.onResponse(body));
                } else {
                    // The body is kept in the message, for example HTTP 500 down, and goes through
                    // the same main-thread post.
                    onFailure(call, new IOException("HTTP " + response.code() + " " + body));
                }
            }
        });
    }
}
