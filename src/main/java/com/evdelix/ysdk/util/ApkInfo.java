/*
 * Reads the app's package name and its user-visible label, which is loaded through the package
 * manager.
 */
package com.evdelix.ysdk.util;

import android.content.Context;

public class ApkInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApkName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
