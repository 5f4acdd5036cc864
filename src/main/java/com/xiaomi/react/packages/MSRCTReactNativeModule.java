/*
 * Answers a React Native bridge call for network requests from JSON held in the code, with no
 * network round trip. JavaScript calls handleEvent with a map. Only events whose type is the
 * network constant and whose name is the request constant reach handleRequest. That method joins a
 * host with the requested api path and picks one of two embedded JSON responses by substring
 * match. It parses the chosen response with Gson and invokes the JavaScript callback once with a
 * map holding the parsed data object and a success flag. Requests matching neither substring leave
 * the callback uninvoked.
 */
package com.xiaomi.react.packages;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class MSRCTReactNativeModule extends ReactContextBaseJavaModule {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public MSRCTReactNativeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Exposed to JavaScript as handleEvent on this module. eventData must carry a "type" string
     * and, for network events, a "name" string; the callback is forwarded untouched to
     * handleRequest.
     */
    @ReactMethod
    public void handleEvent(ReadableMap eventData, Callback callback){
        // Logs the full event map at error level on every call, so request payloads appear in
        // logcat.
        Log.e(getClass().getSimpleName(), "event data==" + eventData.toString());
        String eventType = eventData.getString(EventParamKey.TYPE);
        // A null type makes this switch throw NullPointerException, as Java switches on a String
        // call hashCode on it. Any type other than the network constant falls through with no
        // action and no callback.
        switch (eventType){
            case EventType.NETWORK:
                // Equality is tested from the constant side, so a null name skips the request
                // instead of throwing.
                if (EventMethod.NETWORK_REQUEST.equals(eventData.getString(EventParamKey.NAME))){
                    handleRequest(eventData, callback);
                }
                break;
        }
    }

    // Answers known requests with canned responses instead of calling the network.
    private void handleRequest(ReadableMap eventData, Callback callback){
        // The request payload lives under "data". Its "api" entry is read below unconditionally,
        // while "host" is optional.
        ReadableMap requestData = eventData.getMap("data");
        String host = null;
        if (requestData.hasKey("host")){
            host = requestData.getString("host");
        }if (host == null){
            host = "https://api.store.example";
        }
        // The api path is appended with no separator added. For example, host "H" and api
        // "/a/myWallet" give "H/a/myWallet", which takes the wallet branch.
        String api = host + requestData.getString("api");

        requestData.getMap("dictInput");
        // Matching is by substring over the whole joined string, host included. The wallet check
        // runs first, so a string containing both "myWallet" and "activity_page" gets the wallet
        // response.
        if (api.contains("myWallet")){
            // Fixed wallet response with a top-level "code" and a "data" object; only "data" and
            // the derived flag are passed on to JavaScript.
            String data = "{\"code\":0,\"data\":{\"sdk_link\":\"https://finance.store.example/loan/loanh5/index.html?from=loan_shop&_home=true\",\"top_info\":[{\"value\":\"0\",\"desc\":\"优惠券\"},{\"value\":\"200,000\",\"desc\":\"最高额度(元)\"},{\"value\":\"0\",\"desc\":\"礼品卡\"}],\"fvip\":{\"show\":true,\"count\":0},\"middle_page_id\":\"17877\",\"down_info\":{\"top_desc\":\"最高额度(元)\",\"down_desc\":\"实时审批，随借随还，1分钟放款\",\"hide\":false,\"amount\":\"200,000\"}}}";
            // A new Gson instance is built per request. Untyped values come back as nested maps,
            // lists and Double for every number.
            Map map = getMapFromJson(new Gson(), data);
            // The cast to Double holds because Gson reads untyped JSON numbers as Double. A code
            // of 0 parses to 0.0, unboxes and compares equal to 0, giving success true. A missing
            // code short-circuits to false before the cast is reached.
            boolean success = map.containsKey("code") && ((Double) map.get("code")) == 0;
            // makeNativeMap copies the nested Java maps and lists into a bridge map. Numbers stay
            // doubles, so a width of 1080 reaches JavaScript as the number 1080.
            WritableNativeMap nativeMap = Arguments.makeNativeMap((Map)map.get("data"));
            WritableMap respData = Arguments.createMap();
            respData.putMap("data",nativeMap);
            respData.putBoolean("success",success);
            // A React Native callback may be invoked only once, and this is the single invocation
            // on this branch.
            callback.invoke(respData);
        }else if (api.contains("activity_page")){
            // Fixed page layout response whose "data" holds a header and a list of sections. It is
            // parsed and returned exactly as in the wallet branch.
            String data = "{\"code\":0,\"info\":\"ok\",\"desc\":\"成功\",\"data\":{ \"header\":{ \"stat\":\"\"},\"sections\":[{ \"view_type\":\"gallery_custom\",\"stat\":\"\",\"body\":{ \"w\":1080,\"h\":230,\"items\":[{ \"img_url\":\"https://static.store.example/media/ea3455e89dd9dc710b422eba9f341bb6.png?w=1080\\u0026h=230\\u0026bg=F9EFE3\",\"img_url_webp\":\"http://static.store.example/v1/a1/40e8ee95-ac61-94fd-63a5-6ebc97422bad.webp?w=1080\\u0026h=230\\u0026bg=F9EFE3\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId=111\",\"extra\":\"{\\\"url\\\":\\\"https:\\\\/\\\\/card.pay.example\\\\/#\\\\/?channelid=XMSC\\\"}\",\"log_code\":\"3117877appactivitygallery_custom001001#t=ad\\u0026act=webview\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765745.1\\u0026adp=2759\\u0026adm=9446\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"w\":1080,\"ad_position_id\":2759,\"material_id\":9446,\"img_url_color\":\"#F9EFE3\",\"type\":\"image\",\"ad_level_id\":0}],\"bg_color\":\"#ffffff\",\"lottery_type\":0}},{ \"view_type\":\"divider_line\",\"stat\":\"\",\"body\":{ \"line_color\":\"#f5f5f5\",\"line_height\":\"24\",\"lottery_type\":0}},{ \"view_type\":\"cells_auto_fill\",\"stat\":\"\",\"body\":{ \"w\":1080,\"h\":270,\"items\":[{ \"img_url\":\"https://img1.store.example/media/6716158f1d0aebf18145c3781cca8117.jpg\",\"img_url_webp\":\"https://img1.store.example/media/6716158f1d0aebf18145c3781cca8117.jpg?f=webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop.plugin.invite.RootFragment?pluginId=11901\",\"extra\":\"{\\\"type\\\":\\\"buyQualify\\\"}\",\"log_code\":\"3117877appactivitycells_auto_fill001003#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765751.1\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0},{ \"img_url\":\"https://img1.store.example/media/19dea324395c9ad1292e73830b19f4f5.jpg\",\"img_url_webp\":\"https://img1.store.example/media/19dea324395c9ad1292e73830b19f4f5.jpg?f=webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop2.plugin.mishopcoupon.CouponFragment?pluginId=107\",\"extra\":\"{\\\"type\\\":\\\"coupon\\\"}\",\"log_code\":\"3117877appactivitycells_auto_fill002003#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765751.2\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"x\":270,\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0},{ \"img_url\":\"https://img1.store.example/media/b6df69403bae94f2f935c45249c0088b.jpg\",\"img_url_webp\":\"https://img1.store.example/media/b6df69403bae94f2f935c45249c0088b.jpg?f=webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId=111\",\"extra\":\"{\\\"url\\\":\\\"https:\\\\/\\\\/account.pay.example\\\\/h5\\\\/website\\\\/account?ref=xmsc\\u0026client_id=YOUR_CLIENT_ID\\u0026masid=20046.0008\\\"}\",\"log_code\":\"3117877appactivitycells_auto_fill003003#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765751.3\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"x\":540,\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0},{ \"img_url\":\"https://img1.store.example/media/ce8748eb5b557b07a51fce17bc661380.jpg\",\"img_url_webp\":\"https://img1.store.example/media/ce8748eb5b557b07a51fce17bc661380.jpg?f=webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop.plugin.redbag.RootFragment?pluginId=237\",\"log_code\":\"3117877appactivitycells_auto_fill004003#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765751.4\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"x\":810,\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0}],\"recommend_flag\":\"0\",\"lottery_type\":0},\"block_id\":\"3765751\"},{ \"view_type\":\"cells_auto_fill\",\"stat\":\"\",\"body\":{ \"w\":1080,\"h\":270,\"items\":[{ \"img_url\":\"https://img1.store.example/media/fd654b6287d267818ed966179ff9a372.png\",\"img_url_webp\":\"https://img1.store.example/media/fd654b6287d267818ed966179ff9a372.png?f=webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId=111\",\"extra\":\"{\\\"url\\\":\\\"https:\\\\/\\\\/mobile.store.example\\\\/user\\\\/third-coupon?action=buscard\\u0026type=valid\\u0026headless=1\\\"}\",\"log_code\":\"3117877appactivitycells_auto_fill001006#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765753.1\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0},{ \"img_url\":\"https://img1.store.example/media/fffab8043304384badeae91c92141fe7.png\",\"img_url_webp\":\"https://img1.store.example/media/fffab8043304384badeae91c92141fe7.png?f=webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId=111\",\"extra\":\"{\\\"url\\\":\\\"https:\\\\/\\\\/mobile.store.example\\\\/user\\\\/third-coupon?action=phone\\u0026type=valid\\u0026headless=1\\\"}\",\"log_code\":\"3117877appactivitycells_auto_fill002006#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765753.2\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"x\":270,\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0},{ \"img_url\":\"https://img0.store.example/media/19d5e56f58f17fb709088437484f1363.jpg\",\"img_url_webp\":\"http://static.store.example/v1/a1/52524b5b-a89d-c7ff-a1de-f8119ba5851b.webp\",\"action\":{ \"type\":\"plugin\",\"path\":\"ShopPlugin://com.xiaomi.shop.plugin.rice.RiceFragment?pluginId=14101\",\"extra\":\"{\\\"route\\\":{\\\"refer\\\":\\\"MSFVipListView\\\",\\\"title\\\":\\\"F\\\\u7801\\\\u4f1a\\\\u5458\\\"},\\\"type\\\":\\\"rice\\\"}\",\"log_code\":\"3117877appactivitycells_auto_fill003006#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765753.3\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"x\":540,\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#F2F9F7\",\"ad_level_id\":0},{ \"img_url\":\"https://img1.store.example/media/c76f285f48b0fe46c202a7f639fb54c4.jpg\",\"img_url_webp\":\"https://img1.store.example/media/c76f285f48b0fe46c202a7f639fb54c4.jpg?f=webp\",\"action\":{ \"type\":\"plugin\",\"log_code\":\"3117877appactivitycells_auto_fill004006#t=normal\\u0026act=other\\u0026page=activity\\u0026page_id=17877\\u0026bid=3765753.4\"},\"product_price\":\"0\",\"product_org_price\":\"0\",\"x\":810,\"w\":270,\"h\":270,\"path_type\":\"image\",\"img_url_color\":\"#FFFFFF\",\"ad_level_id\":0}],\"recommend_flag\":\"0\",\"lottery_type\":0},\"block_id\":\"3765753\"},{ \"view_type\":\"divider_line\",\"stat\":\"\",\"body\":{ \"line_color\":\"#f5f5f5\",\"line_height\":\"24\",\"lottery_type\":0}}]}}";
            Map map = getMapFromJson(new Gson(), data);
            boolean success = map.containsKey("code") && ((Double) map.get("code")) == 0;
            WritableNativeMap nativeMap = Arguments.makeNativeMap((Map)map.get("data"));
            WritableMap respData = Arguments.createMap();
            respData.putMap("data",nativeMap);
            respData.putBoolean("success",success);
            callback.invoke(respData);
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic HashMap<String, Object> type available at
     * runtime so Gson builds that map type. Malformed JSON makes Gson throw JsonSyntaxException,
     * which is not caught here or in handleRequest.
     */
    private Map<String, Object> getMapFromJson(Gson gson, String data) {
        return gson.fromJson(data,
                new TypeToken<HashMap<String, Object>>(){}.getType());
    }

    /**
     * Builds a failure response of the form success false plus an error map holding the numeric
     * code, then invokes the callback once with it.
     */
    private void handlerError(int code, String msg, Callback callback){
        WritableMap respData = Arguments.createMap();
        respData.putBoolean("success",false);
        WritableMap error = Arguments.createMap();
        error.putInt("code",code);
        respData.putMap("error",error);

        callback.invoke(respData);
    }

    /**
     * Name under which JavaScript finds this module in NativeModules; it must match the name used
     * on the JavaScript side.
     */
    @NonNull
    @Override
    public String getName() {
        return "MSRCTReactNativeModule";
    }

    /**
     * Keys read from the event map passed to handleEvent.
     */
    class EventParamKey{
        public static final String TYPE = "type";
        public static final String NAME = "name";
    }

    /**
     * These values are compile-time constants, which is what lets them serve as case labels in the
     * switch in handleEvent.
     */
    class EventType{
        public static final String NETWORK = "network";
    }

    class EventMethod{
        public static final String NETWORK_REQUEST = "networkRequest";
    }
}
