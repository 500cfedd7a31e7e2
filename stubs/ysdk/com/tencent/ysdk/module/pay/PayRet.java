package com.tencent.ysdk.module.pay;

// Stand-in for Tencent YSDK's pay result.
public class PayRet {
    public int ret;
    public int payState;
    public int flag;
}
