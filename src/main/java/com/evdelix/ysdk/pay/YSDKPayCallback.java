/*
 * Receives the YSDK recharge result and reports it to the caller's YUnionCallBack with numeric
 * codes. In network-version builds it also asks the backend to confirm the order through
 * YsdkRepository.payExtraCallCache. Confirmation failures go to an inner callback, which first
 * caches the order id as failed. It then either logs the user out on a server login error or
 * retries the confirmation a limited number of times.
 */
package com.evdelix.ysdk.pay;

import android.content.Context;
import android.widget.Toast;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.util.Log;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class YSDKPayCallback implements PayListener {

    private Context mContext;
    /**
     * Counts confirmation retries. Because it starts at 1 and the check is requestTimes <=
     * MAX_REQUEST_TIME, at most three retries are issued (at counts 1, 2 and 3), and the error is
     * reported only with the first.
     */
    private int requestTimes = 1;
    private final int MAX_REQUEST_TIME = 3;
    private final String orderId;
    private final YUnionCallBack payCallback;

    private YUnionCallBack innerPayCallBack = new YUnionCallBack() {
        @Override
        public void onSuccess(Object o) {
            Log.d("服务端回调成功");
        }

        @Override
        public void onFailure(int code, String msg) {
            // Every failed confirmation, retryable or not, first records the order id under the
            // current platform, so a later pay call can resend it.
            YsdkRepository.putFailOrderCache(mContext, orderId, UnionYSDK.getInstance().getPlatformStr());
            if (code == YsdkRepository.ERROR_CODE_SERVER_LOGIN_ERROR) {
                Toast.makeText(mContext, "登录状态过期，请重新登录", Toast.LENGTH_SHORT).show();
                UnionYSDK.getInstance().innerLogout();
            } else {
                if (requestTimes <= MAX_REQUEST_TIME) {
                    Log.d("服务端回调失败、重试中...");
                    payCallback();
                    if (requestTimes == 1) {
                        YsdkRepository.reportErrorInfo(msg, orderId);
                    }
                    requestTimes++;
                }
            }
        }
    };


    public YSDKPayCallback(String orderId, YUnionCallBack cb) {
        this.orderId = orderId;
        payCallback = cb;
    }

    /**
     * The two-argument constructor leaves mContext unset; this form supplies the Context used for
     * the failure cache, the toast and the confirmation request.
     */
    public YSDKPayCallback(String orderId, Context context, YUnionCallBack cb) {
        this(orderId, cb);
        mContext = context;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                case -1:
                    Log.d("YSDK pay success or pay unknown");
                    // Backend confirmation starts before the caller hears of success; its outcome
                    // goes only to innerPayCallBack and never reaches payCallback.
                    payCallback();
                    payCallback.onSuccess(null);
                    break;
                case 2:
                    payCallback.onFailure(33, null);
                    break;
                case 1:
                    payCallback.onFailure(34, null);
                    break;
                // Any other payState is ignored, so the caller gets no callback at all.
                default:
                    break;
            }
        } else {
            switch (ret.flag) {
                case 3100:
                    Log.e("登陆态过期，请重新登陆：" + ret.toString());
                    payCallback.onFailure(33, null);
                    UnionYSDK.getInstance().innerLogout();
                    break;
                case 4001:
                    Log.e("YSDK 支付失败，用户取消" + ret.toString());
                    payCallback.onFailure(34, null);
                    break;
                case 4002:
                    Log.e("YSDK 支付失败，参数错误" + ret.toString());
                    payCallback.onFailure(33, null);
                    break;
                default:
                    Log.e("YSDK 支付异常" + ret.toString());
                    payCallback.onFailure(33, null);
                    break;
            }
        }
    }

    public void payCallback() {
        if (!SdkInfo.getInstance().getYsdkConfig().isSingleVersion) {
            YsdkRepository.payExtraCallCache(mContext, orderId, innerPayCallBack);
        }
    }
}
