/*
 * Current Unix time in whole seconds, truncated, as a decimal string.
 */
package com.evdelix.ysdk.util;

public class Time {

    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
