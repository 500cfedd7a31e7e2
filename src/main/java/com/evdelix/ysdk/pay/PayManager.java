/*
 * Singleton that keeps a pay type given through setPayType.
 */
package com.evdelix.ysdk.pay;

public class PayManager {
    private static final PayManager sInstance = new PayManager();
    private int mPayType;

    public static PayManager getInstance() {
        return sInstance;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }
}
