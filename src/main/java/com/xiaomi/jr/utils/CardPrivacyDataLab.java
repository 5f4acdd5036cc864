/*
 * Keeps one CardPrivaryData per card token or id for the whole process, handing back the same
 * object on repeated lookups until clearCardPrivaryData drops them all.
 */
package com.xiaomi.jr.utils;

import android.text.TextUtils;

import com.xiaomi.jr.model.CardPrivaryData;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that creates, caches and clears CardPrivaryData per key.
 */
public class CardPrivacyDataLab {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CardPrivacyDataLab sLab;
    private Map<String, CardPrivaryData> mPrivaryDataMap = new HashMap<>();

    public static CardPrivacyDataLab getInstance() {
        if (sLab == null) {
            synchronized (CardPrivacyDataLab.class) {
                if (sLab == null) {
                    sLab = new CardPrivacyDataLab();
                }
            }
        }

        return sLab;
    }

    private CardPrivacyDataLab() {
    }

    /**
     * A null or empty key returns null and stores nothing; a new key creates and stores an entry,
     * so two calls with one key share the same object.
     */
    public CardPrivaryData getCardPrivaryData(String tokenOrId) {
        CardPrivaryData data = null;
        if (!TextUtils.isEmpty(tokenOrId)) {
            data = mPrivaryDataMap.get(tokenOrId);
            if (data == null) {
                data = new CardPrivaryData(tokenOrId);
                mPrivaryDataMap.put(tokenOrId, data);
            }
        }

        return data;
    }

    public void clearCardPrivaryData() {
        mPrivaryDataMap.clear();
    }
}
