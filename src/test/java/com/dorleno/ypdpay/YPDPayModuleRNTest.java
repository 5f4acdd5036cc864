/*
 * Exercises YPDPayModuleRN after YPDuplo.init has registered the pay channels. Each test calls
 * rh_pay or rh_getSupportPayList with a callback that stores its argument array in results. Pay
 * answers may arrive later, so awaitCode pumps the main looper until one result comes in and then
 * reads its "code". The cases are: alipay without a wallet, bestpay with data it cannot read, an
 * unknown mode, and baitiao, which opens the pay URL and is answered by a result broadcast. The
 * last test calls YPDPayManager directly with empty data and with null params.
 */
package com.dorleno.ypdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorleno.ypdbase.YPDuplo;
import com.dorleno.ypdbase.pay.ICallback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JS pay bridge "YPDPayModule" after the host's duplo start (YPDuplo.init) registered the channels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDPayModuleRNTest {

    private YPDPayModuleRN module;
    private Activity activity;
    /**
     * Each callback invocation adds one argument array; the tests expect exactly one entry per
     * call.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The channels must be registered before the module is built; the support-list and
        // provider checks depend on it.
        YPDuplo.getInstance().init(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The resumed activity becomes the context's host, which is where baitiao opens its pay
        // URL.
        context.onHostResume(activity);
        module = new YPDPayModuleRN(context);
    }

    /**
     * The module receives a map with payMode and payData, as JS sends it.
     */
    private void pay(String mode, String data) {
        module.rh_pay(JavaOnlyMap.of("payMode", mode, "payData", data), args -> results.add(args));
    }

    /**
     * Polls up to 200 rounds: each round idles the main looper and then sleeps 10 ms, so it waits
     * about 2 seconds at most. It stops as soon as one result is stored.
     */
    private int awaitCode() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // More than one callback for a single pay call also fails here, not only a missing one.
        assertEquals(1, results.size());
        return ((ReadableMap) results.get(0)[0]).getInt("code");
    }

    @Test
    public void supportListGroupsRegisteredChannelsUnderTheirMasks() {
        // This list is answered before the call returns, so no looper pumping is needed before the
        // size check.
        module.rh_getSupportPayList(args -> results.add(args));
        assertEquals(1, results.size());
        ReadableMap map = (ReadableMap) results.get(0)[0];
        // Channels are grouped by key, and order within a group counts: "alipay" holds ALIPAY at
        // index 0 and UMS_ALIPAY_MINIPRO at index 1.
        ReadableArray ali = map.getArray("alipay");
        assertEquals("ALIPAY", ali.getString(0));
        assertEquals("UMS_ALIPAY_MINIPRO", ali.getString(1));
        assertEquals("UMS_WEIXIN_MINIPRO", map.getArray("weixin").getString(1));
        assertEquals("bestpay", map.getArray("bestpay").getString(0));
        assertTrue(map.hasKey("cloud_quickpass") && map.hasKey("unionmipay") && map.hasKey("antinstal"));
    }

    @Test
    public void alipayWithoutWalletAnswersCancelledNeverPaid() throws Exception {
        pay("ALIPAY", "order=1");
        // Without a wallet to handle the order, the answer is the cancel code, not a failure or
        // success.
        assertEquals(ICallback.PAY_RESULT_CANCEL, awaitCode());
    }

    @Test
    public void bestpayWithUnreadableDataFails() throws Exception {
        pay("bestpay", "order=1");
        // "order=1" cannot be read as bestpay data, so the answer is the generic failure code -1.
        assertEquals(-1, awaitCode());
    }

    @Test
    public void unknownModeFails() throws Exception {
        pay("nope", "x");
        // A mode no registered channel handles also ends with -1, and it still calls back exactly
        // once.
        assertEquals(-1, awaitCode());
    }

    @Test
    public void baitiaoGoesToWapPayWhichOpensThePayUrlAndWaitsForTheResultBroadcast() throws Exception {
        pay("baitiao", "https://pay.example/cashier?order=1");
        // payData is opened unchanged as the data URI of the next started activity, and no answer
        // is sent while the browser page is open.
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://pay.example/cashier?order=1", opened.getDataString());
        assertTrue(results.isEmpty());
        // the JD app returns through the host's launch command, which broadcasts the result
        android.content.Intent result = new android.content.Intent("com.xiaomi.smarthome.action.JD_APP_PAY_RESULT");
        // An error code of 0 in the broadcast is translated into PAY_RESULT_SUCCESS.
        result.putExtra("extra_error_code", 0);
        activity.sendBroadcast(result);
        assertEquals(ICallback.PAY_RESULT_SUCCESS, awaitCode());
    }

    @Test
    public void managerRejectsEmptyDataAndNullParams() {
        Map<String, String> params = new HashMap<>();
        params.put("payMode", "ALIPAY");
        // Starting at 99 makes the -1 below prove that the callback really ran.
        final int[] code = {99};
        // With null data the manager returns null and calls back with -1.
        assertNull(YPDPayManager.getInstance().pay(null, params, (m, c, s) -> code[0] = c));
        assertEquals(-1, code[0]);
        // This lambda would write 5 if it were called; the value staying at -1 shows null params
        // return null without calling back.
        assertNull(YPDPayManager.getInstance().pay(null, null, (m, c, s) -> code[0] = 5));
        assertEquals(-1, code[0]);
        // WEIXINPAY has a provider after YPDuplo.init, even though no test here pays with it.
        assertNotNull(YPDPayManager.getInstance().getPayProvider("WEIXINPAY"));
    }
}
