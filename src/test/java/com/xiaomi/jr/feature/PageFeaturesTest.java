/*
 * Robolectric tests invoke page features through a HybridContext with a fixed url and parse each
 * JSON answer. Before each test, setUp installs the loan SDK and builds that context on a plain
 * activity. The tests cover request signing and MD5, the distance between two coordinates, and the
 * net-quality record's url check. They also cover sharing through a support-library fragment and
 * the device part of the anti-fraud data.
 */
package com.xiaomi.jr.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.xiaomi.jr.hybrid.HybridContext;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.loan.sdk.MiFiJrManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The H5 features a page calls through the hybrid dispatcher (Security, Location, Stats, Share, AntiFraud). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageFeaturesTest {
    private HybridContext page;

    @Before
    public void setUp() {
        MiFiJrManager.install(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Context id 41 with no fragment. getUrl is overridden so every feature sees the same page
        // url.
        page = new HybridContext(41, activity, null, null) {
            @Override
            public String getUrl() {
                return "https://m.finance.example/loan/index.html";
            }
        };
    }

    private JSONObject call(String feature, String action, String param) throws Exception {
        // The page's own url is passed as the caller's url, with no callback.
        return new JSONObject(page.invoke(feature, action, page.getUrl(), param, null));
    }

    @Test
    public void signatureDependsOnMethodPathAndParamsNotTheirOrder() throws Exception {
        // The first request adds a query string, a lower-case method and reversed key order, yet
        // its signature equals the second's. So the query, the method's case and the key order do
        // not change the result.
        String a = call("Security", "makeSignature",
                "{\"url\":\"https://api.finance.example/v1/pay?x=1\",\"method\":\"post\",\"params\":{\"b\":\"2\",\"a\":\"1\"}}")
                .getString("content");
        String sameParamsOtherOrder = call("Security", "makeSignature",
                "{\"url\":\"https://api.finance.example/v1/pay\",\"method\":\"POST\",\"params\":{\"a\":\"1\",\"b\":\"2\"}}")
                .getString("content");
        String otherValue = call("Security", "makeSignature",
                "{\"url\":\"https://api.finance.example/v1/pay\",\"method\":\"POST\",\"params\":{\"a\":\"1\",\"b\":\"3\"}}")
                .getString("content");
        String otherMethod = call("Security", "makeSignature",
                "{\"url\":\"https://api.finance.example/v1/pay\",\"method\":\"GET\",\"params\":{\"a\":\"1\",\"b\":\"2\"}}")
                .getString("content");
        assertEquals(a, sameParamsOtherOrder);
        // Changing one parameter value, or the method, changes the signature.
        assertNotEquals(a, otherValue);
        assertNotEquals(a, otherMethod);
        // makeMd5 takes the raw string as its parameter and returns a lowercase hex digest in
        // content.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", call("Security", "makeMd5", "abc").getString("content"));
    }

    @Test
    public void lineDistanceBetweenTwoPoints() throws Exception {
        JSONObject result = call("Location", "calculateLineDistance",
                "{\"startLatitude\":39.9,\"startLongitude\":116.4,\"endLatitude\":31.2,\"endLongitude\":121.5}");
        double metres = result.getDouble("content");
        // About 1,067 km is expected, with a 10 km tolerance. Equal start and end points must give
        // 0 within 0.01 m.
        assertEquals(1067000, metres, 10000);
        assertEquals(0, call("Location", "calculateLineDistance",
                "{\"startLatitude\":10,\"startLongitude\":10,\"endLatitude\":10,\"endLongitude\":10}").getDouble("content"), 0.01);
    }

    @Test
    public void netQualityNeedsAUrl() throws Exception {
        // Without a url, recordNetQuality fails with the parameter error code. With a url and the
        // other fields, it succeeds.
        assertEquals(Response.CODE_PARAMETER_ERROR, call("Stats", "recordNetQuality", "{\"resultType\":1}").getInt("code"));
        assertEquals(Response.CODE_SUCCESS, call("Stats", "recordNetQuality",
                "{\"url\":\"https://api.finance.example/v1/x\",\"resultType\":0,\"responseCode\":200,\"duration\":12}").getInt("code"));
    }

    @Test
    public void shareWithNumberedProvidersStillShares() throws Exception {
        // Share runs on an androidx FragmentActivity with a fragment added by commitNow, so this
        // test builds its own context with id 42.
        androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment fragment = new androidx.fragment.app.Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        // providers is given as a number array, and the share must still succeed.
        String shared = new HybridContext(42, activity, fragment, null)
                .invoke("Share", "share", page.getUrl(), "{\"text\":\"hi\",\"providers\":[1]}", null);
        // The raw answer is the assertion message, so a failure shows the returned error.
        assertEquals(shared, Response.CODE_SUCCESS, new JSONObject(shared).getInt("code"));
    }

    @Test
    public void porDataCarriesTheDeviceAndANetworkPart() throws Exception {
        // content holds the por data as JSON text, which is parsed a second time.
        JSONObject por = new JSONObject(call("AntiFraud", "getPorData", null).getString("content"));
        assertEquals(Build.MODEL, por.getJSONObject("device").getString("model"));
        assertEquals(Build.VERSION.SDK_INT, por.getJSONObject("device").getInt("sdk"));
        assertEquals(Build.VERSION.RELEASE, por.getJSONObject("device").getString("os"));
        // Only the presence of the network part is checked.
        assertTrue(por.has("network"));
    }
}
