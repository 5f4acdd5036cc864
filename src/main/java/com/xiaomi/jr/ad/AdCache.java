package com.xiaomi.jr.ad;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.model.AdInfo;
import com.xiaomi.jr.utils.PopupAdIdManager;

import java.util.List;

/**
 * The ads the server last sent ({@link AdUpdateService} refreshes them), kept in the preferences.
 * The splash shows the current splash ad (type 1); after the splash the app offers the current
 * popup ad (type 2) once (PopupAdIdManager). An ad is current between its start and end time.
 */
public class AdCache {
    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_POPUP = 2;

    /** Width (px) of the popup ad's thumbnail. */
    public static int imageWidth = 720;

    private static final String PREF_NAME = "ad_cache";
    private static final String PREF_KEY_ADS = "ads";

    public static class AdListener {
        public void onAdReady(AdInfo ad) {
        }

        public void onAdLoaded(AdInfo ad) {
        }
    }

    public static void update(Context context, List<AdInfo> ads) {
        PreferenceUtils.setPreference(context, PREF_NAME, PREF_KEY_ADS, new Gson().toJson(ads));
    }

    /**
     * Answers the current splash ad, or null.
     */
    public static void load(AdListener listener) {
        listener.onAdReady(findCurrent(TYPE_SPLASH));
    }

    /**
     * Asks the update service for the server's ads (for the next start) and answers a current popup
     * ad not shown before, if any.
     */
    public static void fetchAd(AdListener listener) {
        Context context = AppContextProvider.getContext();
        context.startService(new Intent(context, AdUpdateService.class).putExtra("command", 1));
        AdInfo ad = findCurrent(TYPE_POPUP);
        if (ad != null && PopupAdIdManager.getInstance().isAvailable(ad.getId())) {
            listener.onAdLoaded(ad);
        }
    }

    private static AdInfo findCurrent(int type) {
        String json = PreferenceUtils.getPreferenceAsString(AppContextProvider.getContext(), PREF_NAME, PREF_KEY_ADS);
        List<AdInfo> ads = json == null ? null : new Gson().fromJson(json, new TypeToken<List<AdInfo>>() {}.getType());
        if (ads != null) {
            long now = System.currentTimeMillis();
            for (AdInfo ad : ads) {
                if (ad != null && ad.getType() == type && ad.getStartTime() <= now
                        && (ad.getEndTime() == 0 || now < ad.getEndTime())) {
                    return ad;
                }
            }
        }
        return null;
    }
}
