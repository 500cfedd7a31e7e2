/*
 * Returns the MD5 of the UTF-8 bytes as lowercase hex, via Okio.
 */
package com.evdelix.ysdk.util;

import okio.ByteString;

public class Cryptography {

    public static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
