/*
 * BHttpUtil calls this on the main thread with either a 2xx body or an IOException.
 */
package com.evdelix.ysdk.util;

import java.io.IOException;

public interface BCallback {
    void onResponse(String body);

    void onFailure(IOException e);
}
