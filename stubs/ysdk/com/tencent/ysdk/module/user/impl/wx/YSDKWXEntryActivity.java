package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;

// Stand-in for Tencent YSDK's WeChat entry: a plain activity.
public class YSDKWXEntryActivity extends Activity {
}
