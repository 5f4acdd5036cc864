/*
 * Static state and network calls for the new-user flow, shared by the whole process. geAuthToken
 * fetches a token on a pool thread and hands it back on the UI thread. requestUserInfo sends that
 * token as a serviceToken cookie and sets the new-user flag from the response.
 * requestNewManLandingPage caches the landing config. The login type is persisted in MMKV, while
 * the flag, the landing config and the home spm B live only in static fields. Callers such as
 * NewManLandingUtil read this state, so nothing navigates until the requests have completed.
 */
package com.xiaomi.shop2.newman;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.MiOneRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.mmkv.MMKV;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ThreadPool;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewManUtil {
    /**
     * Starts false and changes only through setIsNewMan, which requestUserInfo calls on each
     * successful response.
     */
    private static boolean isNewMan ;
    private static final String TAG = "NewManUtil";
    /**
     * Last landing config received; stays null until the first successful config response.
     */
    private static LandingPageBean mLandingPageBean;
    /**
     * Last user-info response, assigned before the new-user check, so it may hold null or a
     * non-new user's data.
     */
    private static MineBean mineBean ;
    public static final String LOGIN_TYPE_HOME = "login_type_home";
    public static final String LOGIN_TYPE_MINE = "login_type_mine";
    public static final String LOGIN_TYPE_CART = "login_type_cart";
    public static final String LOGIN_TYPE_SERVICE = "login_type_service";
    /**
     * MMKV key under which the login type is persisted, unlike the static fields here.
     */
    private static final String KEY_LOGIN_TYPE = "loginType";
    /**
     * Spm B used for home logins in appendUrlWithSpmref; null until setHomeSpmB is called.
     */
    private static String mHomeSpmB;

    public static final String LOGIN_MINE_SPM_B = "account_center";
    public static final String LOGIN_MINE_SPM_C = "account_login";
    public static final String LOGIN_SERVICE_SPM_B = "maintenance_service";
    public static final String LOGIN_SERVICE_SPM_C = "service_login";
    public static final String LOGIN_CART_SPM_B = "cart";
    public static final String LOGIN_CART_SPM_C = "cart_login";
    public static boolean isNewMan(){
        LogUtils.d(TAG,"NewManUtil.isNewMan()"+isNewMan);
        return isNewMan;
    }

    public static void setIsNewMan(boolean isNewMan){
        LogUtils.d(TAG,"NewManUtil.setIsNewMan()"+isNewMan);
        NewManUtil.isNewMan = isNewMan;
    }

    /**
     * Posts a JSON array body: an empty object followed by {"channel":"1"}, with caching off. On
     * success the bean is stored before the callback runs, so onLandInfo can read it through
     * getmLandingPageBean. Only onSuccess touches the field or the callback, so an error leaves
     * the old config in place and never calls onLandInfo.
     */
    public static void requestNewManLandingPage(LandingCallback callback){
        JSONArray array = new JSONArray();
        JSONObject params = new JSONObject();
        try {
            params.put("channel", "1");
        }catch (JSONException e){
            e.printStackTrace();
        }
        array.put(new JSONObject());
        array.put(params);
        MiOneRequest request = MiOneRequest.builder().setMiOneRequestJson(array.toString())
                .setUrl(HostManager.getMioneHost() + HostManager.HOME_HTTP + "/mtop/navi/skywheel/shop/newman/config")
                .setClass(LandingPageBean.class)
                .setShouldCache(false)
                .setListner(new Response.SimpleListener<LandingPageBean>() {
                    @Override
                    public void onSuccess(LandingPageBean bean, boolean cached) {
                        LogUtils.d(TAG,String.valueOf(bean));
                        mLandingPageBean = bean;
                        callback.onLandInfo();
                    }

                    @Override
                    public void onFinish() {

                    }
                })
                .build();

        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Looks up the token for "eshopmobile" on a ThreadPool thread, away from the caller's thread,
     * then posts onSuccess or onFailure to the UI thread. A one-element array carries the token,
     * because anonymous inner classes can capture only effectively final locals. A null token
     * counts as failure.
     */
    public static void geAuthToken(TokenCallback callback){
        final ExtendedAuthToken[] token = new ExtendedAuthToken[1];
        //获取token
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                token[0] = LoginManager.getInstance().getExtendedAuthToken("eshopmobile");
                if (token[0] != null) {
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TAG,"geAuthToken onSuccess");
                            callback.onSuccess(token[0]);
                        }
                    });
                } else {
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TAG,"geAuthToken onFailure");
                            callback.onFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the IMEI, AES-encrypted by AESUtil and then Base64-encoded, or an empty string when
     * the IMEI is empty. Java always supports utf-8, so the catch only satisfies the checked
     * exception.
     */
    private static String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = TextUtils.isEmpty(Device.IMEI) ? "" : Coder.encodeBase64(AESUtil.encrypt(Device.IMEI.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        return deviceId;
    }

    private static String getCityName() {
        String cityName = ShopApp.cityName;
        // A null city sends an empty header instead of encoded text.
        return cityName == null ? "" : Coder.encodeBase64(cityName);
    }

    /**
     * Fetches user info with check_newuser=1 at high priority. A null token still sends the
     * request, with an empty serviceToken cookie. Location and device-name params are kept out of
     * the cache key, though caching is also turned off.
     */
    public static void requestUserInfo(NewManCallback callback, ExtendedAuthToken token){
        LogUtils.d(TAG,"token ==="+(token != null));
        String lastBDLng = ShopApp.getLastBDLng();
        String lastBDLat = ShopApp.getLastBDLat();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone_type", Device.DEVICE);
        params.put("phone_name", DeviceUtil.getDSid());
        params.put("lng", lastBDLng);
        params.put("lat", lastBDLat);
        params.put("version", String.valueOf(2));
        params.put("check_newuser",String.valueOf(1));
        LogUtils.d(TAG,"check_newuser");
        LogUtils.d(TAG,"url=="+HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS+"user/myInfoV2");
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS+"user/myInfoV2")
                .setClass(MineBean.class)
                .addParams(params)
                .addHeader("screen-Type", DeviceUtil.getInstance().getScreenType())
                .addHeader("device", getDeviceId())
                .addHeader("city", getCityName())
                .addHeader("Network-Carrier", Device.CARRIER)
                .addHeader("Cookie", "serviceToken=" + (token != null ? token.authToken : ""))
                .addIgnoreCacheKey("phone_name").addIgnoreCacheKey("lng").addIgnoreCacheKey("lat")
                .setShouldCache(false)
                .setListner(new Response.SimpleListener<MineBean>() {
                    @Override
                    public void onSuccess(MineBean bean, boolean cached) {
                        super.onSuccess(bean, cached);
                        LogUtils.d(TAG,"mineBean == onSuccess");
                        mineBean = bean;
                        // Only an mIsNewUser of exactly 1 sets the flag and fires the callback. A
                        // null bean, missing info or any other value clears the flag without
                        // calling back.
                        if(mineBean != null && mineBean.mInfo != null && mineBean.mInfo.mIsNewUser == 1) {
                            LogUtils.d(TAG,"mineBean == setIsNewMan === true");
                            NewManUtil.setIsNewMan(true);
                            callback.isNewMan();
                        } else {
                            LogUtils.d(TAG,"mineBean == setIsNewMan == false");
                            NewManUtil.setIsNewMan(false);
                        }
                    }

                    // This override never sets the flag or calls the callback, so after an error
                    // the flag keeps its last value.
                    @Override
                    public void onError(VolleyError e) {
                        LogUtils.d(TAG,"mineBean == onSuccess");
                        super.onError(e);
                    }
                }).setPriority(Request.Priority.HIGH)
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    public static LandingPageBean getmLandingPageBean() {
        return mLandingPageBean;
    }

    /**
     * Returns an empty string when no type was stored, and that matches none of the LOGIN_TYPE
     * constants.
     */
    public static String getLoginType() {
        LogUtils.d(TAG,"NewManUtil.getLoginType()=="+MMKV.defaultMMKV().decodeString(KEY_LOGIN_TYPE,""));
        return MMKV.defaultMMKV().decodeString(KEY_LOGIN_TYPE,"");
    }

    public static void setLoginType(String loginType) {
        LogUtils.d(TAG,"NewManUtil.setLoginType()=="+loginType);
        MMKV.defaultMMKV().encode(KEY_LOGIN_TYPE,loginType);
    }

    /**
     * True for home, mine or cart; false for service, an empty type or an unknown type.
     */
    public static boolean needLanding(){
        return TextUtils.equals(getLoginType(),LOGIN_TYPE_MINE) || TextUtils.equals(getLoginType(),LOGIN_TYPE_CART) || TextUtils.equals(getLoginType(),LOGIN_TYPE_HOME);
    }

    /**
     * Builds a spmref from fixed B and C values for the stored login type, each with E value "1",
     * and appends it to the url. For example, a cart login uses B "cart" and C "cart_login". An
     * unknown or empty type passes an empty spmRef. Home logins use the stored home spm B, which
     * is null if it was never set.
     */
    public static String appendUrlWithSpmref(String url){
        String spmRef = "";
        switch (getLoginType()){
            case LOGIN_TYPE_CART:
               spmRef = YPDStatUtil.mSpmCodeWithSpmE( LOGIN_CART_SPM_B,LOGIN_CART_SPM_C,"1");
               break;
            case LOGIN_TYPE_MINE:
                spmRef = YPDStatUtil.mSpmCodeWithSpmE(LOGIN_MINE_SPM_B,LOGIN_MINE_SPM_C,"1");
                break;
            case LOGIN_TYPE_SERVICE:
                spmRef = YPDStatUtil.mSpmCodeWithSpmE(LOGIN_SERVICE_SPM_B,LOGIN_SERVICE_SPM_C,"1");
                break;
            case LOGIN_TYPE_HOME:
                spmRef = YPDStatUtil.mSpmCodeWithSpmE(getmHomeSpmB(),"login","1");
                break;
        }
        LogUtils.d(TAG,"appendSpmrefToUrl==="+ YPDStatUtil.addSpmRefToUrl(url,spmRef));
        return YPDStatUtil.addSpmRefToUrl(url,spmRef);
    }

    /**
     * Call this before a home-login landing, or the home spmref is built with a null B.
     */
    public static void setHomeSpmB(String homeSpmB) {
        mHomeSpmB = homeSpmB;
    }

    public static String getmHomeSpmB() {
        return mHomeSpmB;
    }
}
