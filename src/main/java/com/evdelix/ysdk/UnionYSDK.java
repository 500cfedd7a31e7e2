/*
 * Process-wide entry point. init must run first, because it keeps the application context and
 * loads the SDK properties that device lookups and server calls read.
 */
package com.evdelix.ysdk;

import android.content.Context;

import com.evdelix.ysdk.common.SdkInfo;
import com.tencent.ysdk.api.YSDKApi;

import java.io.IOException;

public class UnionYSDK {
    private static final UnionYSDK sInstance = new UnionYSDK();
    private Context mContext;

    public static UnionYSDK getInstance() {
        return sInstance;
    }

    public void init(Context context) throws IOException {
        mContext = context.getApplicationContext();
        SdkInfo.getInstance().load();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Also the preferences key under which YsdkRepository caches a failed order id.
     */
    public String getPlatformStr() {
        return "ysdk";
    }

    public void innerLogout() {
        YSDKApi.logout();
    }
}
