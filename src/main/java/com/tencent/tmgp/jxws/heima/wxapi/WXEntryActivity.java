package com.tencent.tmgp.jxws.heima.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * 微信使用的入口Activity，需要继承YSDKWXEntryActivity
 */
public class WXEntryActivity extends YSDKWXEntryActivity {

}
