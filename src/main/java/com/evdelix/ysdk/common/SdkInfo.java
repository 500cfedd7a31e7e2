/*
 * Holds the SDK settings, read from the ysdk.properties classpath resource when load runs; before
 * that every lookup is null. load also copies server_url, single_version and rate into fields, and
 * running it again refreshes them.
 */
package com.evdelix.ysdk.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();
    private final Properties mSettings = new Properties();
    private final YsdkConfig mYsdkConfig = new YsdkConfig();
    public String serverUrl;

    public static class YsdkConfig {
        public boolean isSingleVersion;
        public float rate;
    }

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public void load() throws IOException {
        try (InputStream in = SdkInfo.class.getResourceAsStream("/ysdk.properties")) {
            mSettings.load(in);
        }
        serverUrl = getSetting("server_url");
        mYsdkConfig.isSingleVersion = Boolean.parseBoolean(getSetting("single_version"));
        // A missing or non-numeric rate throws here after the other fields are already set, while
        // a missing single_version just reads as false.
        mYsdkConfig.rate = Float.parseFloat(getSetting("rate"));
    }

    public String getSetting(String name) {
        return mSettings.getProperty(name);
    }

    public String getAppId() {
        return getSetting("app_id");
    }

    public YsdkConfig getYsdkConfig() {
        return mYsdkConfig;
    }
}
