/*
 * Drives payments through YsdkPayManager, YSDKPayCallback and IPay.PayAction under Robolectric,
 * against a MockWebServer that answers queued bodies in arrival order. Every callback is logged as
 * a string in results for comparison. The stub YSDKApi answers each recharge as unpaid, which
 * these tests expect to end as 34 null. await is needed because BHttpUtil delivers replies on the
 * main looper.
 */
package com.evdelix.ysdk;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.pay.YSDKPayCallback;
import com.evdelix.ysdk.pay.product.IPay;
import com.evdelix.ysdk.pay.ysdk.YsdkPayManager;
import com.evdelix.ysdk.util.Cryptography;
import com.evdelix.ysdk.util.UiUtil;
import com.google.gson.Gson;
import com.tencent.tmgp.jxws.heima.wxapi.WXEntryActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YsdkPayTest implements YUnionCallBack<Object> {
    /**
     * create_order reply that grants order SN1.
     */
    private static final String ORDER = "{code:0,data:{union_order_sn:'SN1'}}";
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Override
    public void onSuccess(Object o) {
        results.add("success");
    }

    @Override
    public void onFailure(int code, String msg) {
        results.add(code + " " + msg);
    }

    @Before
    public void setUp() throws Exception {
        // init reloads the properties, which also resets isSingleVersion after the test that sets
        // it.
        UnionYSDK.getInstance().init(activity);
        SdkInfo.getInstance().serverUrl = "http://127.0.0.1:" + server.getPort();
        YSDKApi.loggedIn = true;
    }

    private void answer(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    /**
     * Polls for about two seconds and returns the final state, so awaiting something that must not
     * happen spends the whole wait.
     */
    private boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        return done.getAsBoolean();
    }

    // pays twice at once
    private void pay(int requests) throws Exception {
        Thread.sleep(1000);
        PayInfo payInfo = new Gson().fromJson("{access_token:'token',total_charge:600}", PayInfo.class);
        YsdkPayManager.getInstance().pay(activity, payInfo, this);
        YsdkPayManager.getInstance().pay(activity, payInfo, this);
        // The dialog must be up right after both calls, before any reply is handled.
        assertTrue(UiUtil.progressDialogShowing());
        // requests is the mock's running total after this call, not the number of requests this
        // call adds.
        assertTrue(await(() -> server.getRequestCount() == requests && !UiUtil.progressDialogShowing()));
    }

    /**
     * Feeds a chosen YSDK result straight to a fresh callback for SN1, bypassing recharge.
     */
    private void payResult(int ret, int payState, int flag) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.payState = payState;
        payRet.flag = flag;
        new YSDKPayCallback("SN1", activity, this).OnPayNotify(payRet);
    }

    private void requestOrder() throws InterruptedException {
        int count = results.size() + 1;
        IPay.PayAction.getInstance().requestOrder(activity, 3, new HashMap<>(), (code, data) -> results.add(code + " " + data));
        assertTrue(await(() -> results.size() == count));
    }

    /**
     * Parses the next request's form body as a query string so values come back decoded.
     */
    private HttpUrl takeForm() throws InterruptedException {
        return HttpUrl.get("http://x/?" + server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void payOrdersOnceThenChargesThroughYsdk() throws Exception {
        // The first doubled pay gets the non-JSON busy and fails with -2; the second gets SN1, and
        // the stub charge ends in 34.
        answer("busy", ORDER);
        pay(1);
        pay(2);
        assertEquals("[-2 java.io.IOException: busy, 34 null]", results.toString());
        assertEquals("token", takeForm().queryParameter("access_token"));
    }

    @Test
    public void payResultsReachServerAndGame() throws Exception {
        answer("{code:0}");
        // Expected mapping: ret 0 with payState 0 confirms SN1 and succeeds, payState 1 gives 34
        // and payState 2 gives 33. ret 1 with flag 4001 gives 34, other flags give 33, and the run
        // must leave YSDK logged out.
        payResult(0, 0, 0);
        assertEquals("SN1", takeForm().queryParameter("union_order_sn"));
        payResult(0, 1, 0);
        payResult(0, 2, 0);
        payResult(1, 0, 4001);
        payResult(1, 0, 4002);
        payResult(1, 0, 9);
        payResult(1, 0, 3100);
        assertFalse(YSDKApi.loggedIn);
        assertEquals("[success, 34 null, 33 null, 34 null, 33 null, 33 null, 33 null]", results.toString());
    }

    @Test
    public void failedServerCallIsCachedRetriedThriceAndReportedOnce() throws Exception {
        String down = "{code:5,msg:'down'}";
        answer(down, down, down, down, down, "{code:1001,msg:'login expired'}");
        payResult(0, 0, 0);
        // Expects one try, three retries and one report_error, 5 requests in all, with no sixth
        // within the wait and SN1 left parked.
        assertFalse(await(() -> server.getRequestCount() > 5));
        assertEquals(5, server.getRequestCount());
        assertEquals("SN1", YsdkRepository.getCacheOrderId(activity, "ysdk"));
        // The sixth reply, 1001, must log YSDK out and show the app's own toast text, not the
        // server's msg.
        payResult(0, 0, 0);
        assertTrue(await(() -> !YSDKApi.loggedIn));
        assertEquals("登录状态过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedOrderIsSentBeforeTheChargeOrStopsIt() throws Exception {
        YsdkRepository.putFailOrderCache(activity, "OLD", "ysdk");
        answer(ORDER, "{code:-1,msg:'unknown order'}", "{code:0}", ORDER, "{code:0}");
        pay(3);
        // The second reply, -1 to the OLD confirmation, is toasted with its msg unchanged.
        assertEquals("unknown order", ShadowToast.getTextOfLatestToast());
        // The later doubled pay must clear OLD from the cache and bring results to two.
        pay(5);
        assertTrue(await(() -> results.size() == 2));
        // Skips the first request; the second must be the one confirming OLD.
        server.takeRequest();
        assertEquals("OLD", takeForm().queryParameter("union_order_sn"));
        assertNull(YsdkRepository.getCacheOrderId(activity, "ysdk"));
    }

    @Test
    public void singleVersionChargesWithoutTheCachedOrder() throws Exception {
        // Set on the shared config; with it set the parked OLD order is not sent, and only the
        // order request reaches the server.
        SdkInfo.getInstance().getYsdkConfig().isSingleVersion = true;
        YsdkRepository.putFailOrderCache(activity, "OLD", "ysdk");
        answer(ORDER);
        pay(1);
        assertEquals("[34 null]", results.toString());
    }

    @Test
    public void requestOrderIsSignedAndAnswers38Then39Then36() throws Exception {
        // Three replies for the order requests: ret 1 with an order, ret 0 with a rejection, and a
        // non-JSON body. The fourth call runs after shutdown.
        answer("{ret:1,content:'ORD1'}", "{ret:0,content:'bad sign'}", "busy");
        requestOrder();
        requestOrder();
        requestOrder();
        server.shutdown();
        requestOrder();
        assertEquals("[38 {\"order\":\"ORD1\"}, 39 null, 36 null, 36 null]", results.toString());
        // Rebuilds the sign from the first request's own fields, in a scheme unlike
        // ServiceInfo.getSign: fixed field order, app id and key inside as jh_ fields, and no
        // trailing key=.
        HttpUrl form = takeForm();
        assertEquals(Cryptography.md5("order_data=" + form.queryParameter("order_data") + "&extra_data="
                + form.queryParameter("extra_data") + "&jh_app_id=10001&jh_sign=ysdk-demo-key&time="
                + form.queryParameter("time")), form.queryParameter("sign"));
    }

    @Test
    public void wxEntryActivityIsDeclaredAndOpens() throws Exception {
        // The path is relative, so the test must run from the directory holding src.
        String manifest = Files.readString(Path.of("src/main/AndroidManifest.xml"));
        assertTrue(manifest.contains("<activity android:name=\".wxapi.WXEntryActivity\" android:exported=\"true\" />"));
        // Not finishing means the activity stays open after being created, started and resumed.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
