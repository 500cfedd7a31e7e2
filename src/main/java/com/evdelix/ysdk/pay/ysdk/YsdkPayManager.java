/*
 * Runs a payment in two stages. First, pay throttles repeated calls, stores the PayInfo and
 * Activity, signs the order fields and asks the backend for an order through YsdkRepository. Then
 * payPlatform starts the platform charge with the returned order number. Single-version builds go
 * to PayDanjiManager; otherwise any earlier failed order confirmation for this platform is resent
 * first, and realCoinPay calls YSDKApi.recharge with a YSDKPayCallback that reports to the caller.
 * mPayInfo and mActivity are shared by these steps, so pay must run before payPlatform or
 * getPayParams.
 */
package com.evdelix.ysdk.pay.ysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.DeviceInfo;
import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.ServiceInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.model.entity.PayOrderInfo;
import com.evdelix.ysdk.pay.PayDanjiManager;
import com.evdelix.ysdk.pay.YSDKPayCallback;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.UiUtil;
import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.TreeMap;

public class YsdkPayManager {

    private static final int MAX_INVOKE_TIME = 1000;
    /**
     * Held as a SoftReference, so get() can return null once the Activity has been reclaimed;
     * every later step reads it through get().
     */
    private SoftReference<Activity> mActivity;
    private PayInfo mPayInfo;
    private long mLastInvokeTime = 0;

    private YsdkPayManager() {
    }

    static class Holder {
        static YsdkPayManager mInstance = new YsdkPayManager();
    }

    public static YsdkPayManager getInstance() {
        return Holder.mInstance;
    }


    public synchronized void pay(final Context context, final PayInfo payInfo, final YUnionCallBack payCallBack) {
        long curTime = System.currentTimeMillis();
        long delay = curTime - mLastInvokeTime;
        Log.d("time delay:" + delay);
        // Calls closer than 1000 ms to the last accepted one are dropped without calling
        // payCallBack. With the last call at 5000 ms, a call at 5600 gives a delay of 600 and
        // returns, while one at 6000 gives 1000 and goes ahead. The initial value of 0 lets the
        // first call through.
        if (delay < MAX_INVOKE_TIME) {
            Log.d("invoke:" + delay + "不允许频繁调用");
            return;
        } else {
            mLastInvokeTime = System.currentTimeMillis();
        }
        mPayInfo = payInfo;
        // The context must be an Activity; the cast throws for any other Context.
        mActivity = new SoftReference<>((Activity) context);

        Map<String, Object> params = getPayParams();
        UiUtil.showProgressDialog(context);
        YsdkRepository.requestEvdelixOrder(params, new YUnionCallBack<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo info) {
                UiUtil.hideProgressDialog();
                if (info != null) {
                    Log.d(info.toString());
                }
                payPlatform(info, payCallBack);
            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.hideProgressDialog();
                if (payCallBack != null) {
                    payCallBack.onFailure(code, msg);
                }
            }
        });
    }

    public void payPlatform(PayOrderInfo payOrderInfo, YUnionCallBack callBack) {
        if (SdkInfo.getInstance().getYsdkConfig().isSingleVersion) {
            PayDanjiManager.buyGoods(payOrderInfo.getUnion_order_sn(), mPayInfo.getProduct_id(),
                    mPayInfo.getProduct_name(), mPayInfo.getProduct_desc(), mPayInfo.getProduct_amount(),
                    mPayInfo.getTotal_charge(), "", callBack);
        } else {
            String cacheOrderId = YsdkRepository.getCacheOrderId(mActivity.get(),
                    UnionYSDK.getInstance().getPlatformStr());
            Log.d("lastBackFailOrderId:" + cacheOrderId);
            // An empty or null cached id means no earlier confirmation is pending, so the charge
            // starts at once.
            if (TextUtils.isEmpty(cacheOrderId)) {

                realCoinPay(payOrderInfo, callBack);
            } else {
                payExtraCallCache(cacheOrderId, payOrderInfo, callBack);
            }
        }
    }

    private void payExtraCallCache(final String orderId, final PayOrderInfo payOrderInfo, final YUnionCallBack callBack) {
        YsdkRepository.payExtraCallCache(mActivity.get(), orderId, new YUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                realCoinPay(payOrderInfo, callBack);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only code -1 stops the purchase: it shows msg, fails the caller and reports the
                // order. Any other failure still goes on to the charge.
                if (code == -1) {
                    Toast.makeText(mActivity.get(), msg, Toast.LENGTH_SHORT).show();
                    callBack.onFailure(code, msg);
                    YsdkRepository.reportErrorInfo(msg, orderId);
                } else {
                    realCoinPay(payOrderInfo, callBack);
                }
            }
        });
    }

    private void realCoinPay(PayOrderInfo payOrderInfo, YUnionCallBack callBack) {
        // With a total_charge of 599 and a rate of 10, amt is 5.99 * 10 = 59.9, truncated to "59".
        // The union order number goes both to YSDKApi.recharge and to the YSDKPayCallback that
        // confirms it.
        String saveValue = "1";
        // game coin count: charge converted by the configured rate, truncated to an integer
        String amt = "" + (int) (mPayInfo.getTotal_charge() / 100f * SdkInfo.getInstance().getYsdkConfig().rate);
        Log.d("count:" + amt);
        YSDKApi.recharge(saveValue, amt, false, null, payOrderInfo.getUnion_order_sn(),
                new YSDKPayCallback(payOrderInfo.getUnion_order_sn(),
                        mActivity.get(), callBack));
    }


    public Map<String, Object> getPayParams() {
        Map<String, Object> commonParams = ServiceInfo.getServerPublicParams();
        commonParams.put("access_token", mPayInfo.getAccess_token());

        // The TreeMap keeps the order fields sorted by key, and numeric fields are sent as
        // strings.
        Map<String, Object> order = new TreeMap<>();
        order.put("out_trade_no", mPayInfo.getOutTradeNo());
        order.put("async_callback_url", mPayInfo.getAsync_callback_url());
        order.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        order.put("product_desc", mPayInfo.getProduct_desc());
        order.put("product_id", mPayInfo.getProduct_id());
        order.put("product_name", mPayInfo.getProduct_name());
        order.put("rate", String.valueOf(mPayInfo.getRate()));
        order.put("role_id", mPayInfo.getRole_id());
        order.put("role_name", mPayInfo.getRole_name());
        order.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        order.put("currency_code", mPayInfo.getCurrency_code());
        order.put("server_id", mPayInfo.getServer_id());
        order.put("pay_type", "" + mPayInfo.getPay_type());

        // The signature covers the common parameters plus the order fields; an order value
        // replaces a common value with the same key. sign itself, extra_data, extend and
        // union_extend are added afterwards, so they are not signed.
        Map<String, Object> signMap = new TreeMap<>();
        signMap.putAll(commonParams);
        signMap.putAll(order);
        commonParams.put("sign", ServiceInfo.getSign(signMap));
        commonParams.put("extra_data", DeviceInfo.getInstance().getExtraData());
        order.put("extend", mPayInfo.getExtend());
        // union_extend is sent only when it is non-empty and is not the empty JSON object "{}".
        if (!TextUtils.isEmpty(mPayInfo.getUnion_extend()) && !"{}".equals(mPayInfo.getUnion_extend())) {
            order.put("union_extend", mPayInfo.getUnion_extend());
        }
        Log.d("orderParams = " + new Gson().toJson(order));
        // The order map is nested under the single key order rather than merged into the top
        // level.
        commonParams.put("order", order);
        Log.d("Pay Params = " + new Gson().toJson(commonParams));
        return commonParams;
    }

    public PayInfo getPayInfo() {
        return mPayInfo;
    }
}
