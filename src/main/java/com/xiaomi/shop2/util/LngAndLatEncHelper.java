/*
 * Stores longitude and latitude in preferences, each encrypted with AESUtil and then
 * Base64-encoded, with the writes done on a background queue. The getters return the stored
 * encoded text as is, not the plain coordinates. They return an empty string when nothing has been
 * saved.
 */
package com.xiaomi.shop2.util;

import com.xiaomi.shop2.ShopApp;

import java.io.UnsupportedEncodingException;

/**
 * 经纬度加密存储工具类
 */
public class LngAndLatEncHelper {

    private static final class SingletonHolder {
        private static final LngAndLatEncHelper INSTANCE =
                new LngAndLatEncHelper();
    }

    public static LngAndLatEncHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final String PREF_KEY_ENC_LNG = "prefkey_enc_lng";
    public static final String PREF_KEY_ENC_LAT = "prefkey_enc_lat";

    public String getLastBDLng() {
        return PreferenceUtil.getStringPref(ShopApp.instance, PREF_KEY_ENC_LNG, "");
    }

    public String getLastBDLat() {
        return PreferenceUtil.getStringPref(ShopApp.instance, PREF_KEY_ENC_LAT, "");
    }

    public void saveLngAndLatInfo(final String lng, final String lat) {
        saveLngAndLatInfo(lng, lat, null);
    }

    /**
     * Encryption and both writes run off the caller's thread, so a read right after this call may
     * still see the old values. A given callback is posted to the UI thread only after both
     * writes. If encoding throws, nothing is written and the callback is not run.
     */
    public void saveLngAndLatInfo(final String lng, final String lat, final Runnable callback) {
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                    try {
                        byte[] lngAesEnc = AESUtil.encrypt(lng.getBytes("utf-8"));
                        String lngEnc = Coder.encodeBase64(lngAesEnc);
                        byte[] latAesEnc = AESUtil.encrypt(lat.getBytes("utf-8"));
                        String latEnc = Coder.encodeBase64(latAesEnc);
                        PreferenceUtil.setStringPref(ShopApp.instance, PREF_KEY_ENC_LNG, lngEnc);
                        PreferenceUtil.setStringPref(ShopApp.instance, PREF_KEY_ENC_LAT, latEnc);

                        if (callback != null) {
                            AndroidUtil.runOnUIThread(callback);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Error encoding lng or lat
                    }
            }
        });
    }
}
