/*
 * Answers device and app queries. The app key and channel id come from the loaded ysdk.properties,
 * and the device id is the Android id read through UnionYSDK's context; the class also gives the
 * first IPv4 address and the OS level and release. UnionYSDK.init must have run first: before it
 * the settings read null and getDeviceId fails on the null context.
 */
package com.evdelix.ysdk.common;

import android.os.Build;
import android.provider.Settings;

import com.evdelix.ysdk.UnionYSDK;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class SDKManager {
    private static final SDKManager sInstance = new SDKManager();

    public static SDKManager getInstance() {
        return sInstance;
    }

    public String getAppKey() {
        return SdkInfo.getInstance().getSetting("app_key");
    }

    public String getChannelId() {
        return SdkInfo.getInstance().getSetting("channel_id");
    }

    public String getIMEI() {
        // apps may not read it since Android 10
        return "";
    }

    public String getDeviceId() {
        return Settings.Secure.getString(UnionYSDK.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order and skips IPv6 addresses.
     * With no match, or on a SocketException, it returns the empty string.
     */
    public String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }

    public int getAndroidSDKLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
