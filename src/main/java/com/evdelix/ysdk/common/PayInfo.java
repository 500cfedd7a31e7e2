/*
 * Holds one purchase request that Gson fills from JSON. Each field is named exactly as its JSON
 * key because Gson matches by field name, and with no setters or constructor Gson is the only way
 * the fields get set. A key absent from the JSON leaves its field null or 0; the tests send only
 * access_token, product_id and total_charge.
 */
package com.evdelix.ysdk.common;

// from the game's JSON; amounts in cents
public class PayInfo {
    /**
     * YsdkRepository sends this as access_token with every pay_notify call.
     */
    private String access_token;
    private String out_trade_no;
    private String async_callback_url;
    private int product_amount;
    private String product_desc;
    private String product_id;
    private String product_name;
    private int rate;
    private String role_id;
    private String role_name;
    private int total_charge;
    private String currency_code;
    private String server_id;
    private int pay_type;
    private String extend;
    private String union_extend;

    public String getAccess_token() { return access_token; }
    public String getOutTradeNo() { return out_trade_no; }
    public String getAsync_callback_url() { return async_callback_url; }
    public int getProduct_amount() { return product_amount; }
    public String getProduct_desc() { return product_desc; }
    public String getProduct_id() { return product_id; }
    public String getProduct_name() { return product_name; }
    public int getRate() { return rate; }
    public String getRole_id() { return role_id; }
    public String getRole_name() { return role_name; }
    public int getTotal_charge() { return total_charge; }
    public String getCurrency_code() { return currency_code; }
    public String getServer_id() { return server_id; }
    public int getPay_type() { return pay_type; }
    public String getExtend() { return extend; }
    public String getUnion_extend() { return union_extend; }
}
