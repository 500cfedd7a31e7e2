/*
 * Gson fills union_order_sn from create_order's data object; toString shows only that id.
 */
package com.evdelix.ysdk.model.entity;

public class PayOrderInfo {
    private String union_order_sn;

    public String getUnion_order_sn() {
        return union_order_sn;
    }

    @Override
    public String toString() {
        return "PayOrderInfo{union_order_sn='" + union_order_sn + "'}";
    }
}
