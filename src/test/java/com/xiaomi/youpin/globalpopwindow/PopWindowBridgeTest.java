/*
 * Drives a YouPinBaseWebView subclass through handleMessage with bridge messages as a page would
 * send them, then reads the JavaScript the view evaluated to get the reply matched by callbackId.
 * The subclass registers the DeviceModule and CommonModule handlers, built from static pop-up data
 * and coupon fields that each test sets before building a view. The last test shows pop-ups
 * through YouPinWebViewManager and checks which ones reach the bridge's pop-up data before and
 * after PopWindowHelper saves a shown one.
 */
package com.xiaomi.youpin.globalpopwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.xiaomi.shop.yrnsdk.XmpluginHostApiImp;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BridgeModuleManager;
import com.xiaomi.youpin.globalpopwindow.bean.CouponExpireBean;
import com.xiaomi.youpin.globalpopwindow.bean.PopWindowItemBean;
import com.xiaomi.youpin.globalpopwindow.popwindow.PopWindowHelper;
import com.xiaomi.youpin.globalpopwindow.webview.YouPinWebViewManager;
import com.xiaomi.youpin.globalpopwindow.webview.modules.CommonModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.DeviceModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The pop-up page's "wvjbscheme" bridge: a page message reaches its handler and the answer goes back by callbackId; and the daily check a pop-up passes before its page loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopWindowBridgeTest {

    static class PopWebView extends YouPinBaseWebView {
        /**
         * Static, so a test must set them before building a view; initBridgeHandler reads whatever
         * they hold at that time, and they keep their values across tests.
         */
        static Map<String, Object> popData;
        static CouponExpireBean coupon;

        PopWebView(Activity activity) {
            super(activity);
        }

        @Override
        protected void initBridgeHandler() {
            // DeviceModule gets the pop-up data and a one-element coupon list; CommonModule gets
            // only the view.
            registerHandlers(new DeviceModule(this, popData, Arrays.asList(coupon)).createBridges());
            registerHandlers(new CommonModule(this).createBridges());
        }
    }

    /**
     * Idles the looper so the reply's evaluateJavascript call runs, then takes the text between
     * the first '(' and the last ')' of the script. The JSONTokener reads that quoted literal as a
     * Java String, undoing its escapes; e.g. ("{\"responseId\":\"cb_1\"}") becomes
     * {"responseId":"cb_1"}, which is then parsed as a JSONObject.
     */
    private static JSONObject answer(PopWebView view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._handleMessageFromObjC("));
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject((String) new org.json.JSONTokener(quoted).nextValue());
    }

    @Test
    public void initDataAndJsApiQueriesAreAnsweredByCallbackId() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("pageId", "home");
        PopWebView.popData = data;
        PopWebView.coupon = new Gson().fromJson("{\"awardId\":\"a1\",\"couponValue\":\"20\",\"awardEndTime\":1700000000000}", CouponExpireBean.class);
        PopWebView view = new PopWebView(Robolectric.buildActivity(Activity.class).setup().get());

        // handleMessage returns true when a handler with this name is registered.
        assertTrue(view.handleMessage(new JSONObject("{\"handlerName\":\"getInitData\",\"callbackId\":\"cb_1\",\"data\":{}}")));
        JSONObject message = answer(view);
        // The reply's responseId echoes the message's callbackId, which is how the page pairs
        // replies with requests.
        assertEquals("cb_1", message.getString("responseId"));
        JSONObject response = message.getJSONObject("responseData");
        assertEquals(0, response.getInt("code"));
        assertEquals("home", response.getJSONObject("data").getString("pageId"));
        JSONObject coupon = response.getJSONObject("data").getJSONArray("couponExpireList").getJSONObject(0);
        assertEquals("a1", coupon.getString("awardId"));
        // The coupon's end time comes back as the same long it was parsed from.
        assertEquals(1700000000000L, coupon.getLong("awardEndTime"));

        // Asks about two API names, one registered and one not.
        view.handleMessage(new JSONObject("{\"handlerName\":\"jsApiHandler\",\"callbackId\":\"cb_2\",\"data\":{\"jsApiList\":[\"getInitData\",\"noSuchApi\"]}}"));
        JSONArray apis = answer(view).getJSONObject("responseData").getJSONArray("data");
        JSONObject known = apis.getJSONObject(0);
        JSONObject unknown = apis.getJSONObject(1);
        // Each entry is an object with one key, read through its first key, so the check does not
        // depend on the key's name; a registered name maps to true and an unknown one to false.
        assertTrue(known.getBoolean(known.keys().next()));
        assertFalse(unknown.getBoolean(unknown.keys().next()));
    }

    @Test
    public void unknownHandlerIsNotAnswered() throws Exception {
        PopWebView.popData = null;
        PopWebView view = new PopWebView(Robolectric.buildActivity(Activity.class).setup().get());
        // An unregistered name returns false, and the idle that follows shows no script was
        // evaluated.
        assertFalse(view.handleMessage(new JSONObject("{\"handlerName\":\"nope\",\"callbackId\":\"cb_3\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void closeWebViewFinishesTheHostActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopWebView view = new PopWebView(activity);
        // The message has no callbackId; the handler finishes the activity that hosts the view.
        view.handleMessage(new JSONObject("{\"handlerName\":\"closeWebView\"}"));
        assertTrue(activity.isFinishing());
    }

    /** Pop-up data as RN hands it (numbers as Double); a pop-up whose page saves its data passed its daily check. */
    private static HashMap<String, Object> popUp(double popType, Object id) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("popType", popType);
        data.put("popTime", 1.0);
        data.put("purpose", 1.0);
        data.put("pageUrl", "https://pop.example/p.html");
        data.put("pageId", "home");
        data.put("id", id);
        YouPinWebViewManager.get().showGlobalPopUpWindow(RuntimeEnvironment.getApplication(), new PopWindowItemBean(1, "", data));
        return data;
    }

    @Test
    public void popUpsPassTheirDailyCheckOncePerDayWhateverTheirIdType() {
        Application app = RuntimeEnvironment.getApplication();
        BaseCommonHelper.initCommon(app);
        XmpluginHostApiImp.initial(app, false);
        HashMap<String, Object> first = popUp(1, "a");
        // The first pop-up passes its check, and its exact map becomes the bridge's pop-up data.
        assertSame(first, BridgeModuleManager.getInstance().getPopUpData());
        PopWindowHelper.with(app).saveData(); // as PopWindowActivity does once it shows
        // A pop-up with another popType and a numeric id still passes after the first one was
        // saved.
        HashMap<String, Object> numericId = popUp(2, 7.0);
        assertSame(numericId, BridgeModuleManager.getInstance().getPopUpData());
        popUp(1, "a");
        // Showing the saved pop-up again on the same day fails its check, and the bridge then
        // holds no pop-up data at all, not the previous pop-up's.
        assertNull(BridgeModuleManager.getInstance().getPopUpData());
    }
}
