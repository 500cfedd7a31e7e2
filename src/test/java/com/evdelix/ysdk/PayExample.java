/*
 * Runs one pay and one order request end to end under Robolectric and prints the results rather
 * than asserting them. init comes first because it loads the settings both calls read. The closing
 * loop sleeps and idles the main looper for about two seconds so BHttpUtil's main-thread callbacks
 * can run before the test ends.
 */
package com.evdelix.ysdk;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.pay.product.IPay;
import com.evdelix.ysdk.pay.ysdk.YsdkPayManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// the README's example
@RunWith(RobolectricTestRunner.class)
public class PayExample implements YUnionCallBack<Object> {
    @Override
    public void onSuccess(Object o) {
        System.out.println("pay: paid");
    }

    @Override
    public void onFailure(int code, String msg) {
        System.out.println("pay: " + code + " " + msg);
    }

    @Test
    public void payThenRequestOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionYSDK.getInstance().init(activity);
        // Gson's lenient parser accepts the unquoted keys and single quotes, and omitted fields
        // stay null or 0.
        PayInfo payInfo = new Gson().fromJson("{access_token:'token',product_id:'gem60',total_charge:600}", PayInfo.class);
        YsdkPayManager.getInstance().pay(activity, payInfo, this);
        IPay.PayAction.getInstance().requestOrder(activity, 1, new HashMap<>(),
                (code, data) -> System.out.println("requestOrder: " + code + " " + data));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
    }
}
