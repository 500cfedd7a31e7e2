package com.tencent.ysdk.module.pay;

// Stand-in for Tencent YSDK's pay result: ret 0 with payState 0 paid, 1 cancelled, 2 failed, -1 unknown; else flag.
public class PayRet {
    public int ret;
    public int payState;
    public int flag;
}
