/*
 * Stores, per card token, whether the card's subtitle is masked, as a boolean in the user_profile
 * preferences under the card_mask_subtitle_ prefix plus the token.
 */
package com.xiaomi.jr.utils;

import android.text.TextUtils;

import com.xiaomi.jr.AppContextProvider;

public class CardPrivacyUtils {
    private static final String PREF_KEY_CARD_MASK_SUBTITLE_PREFIX = "card_mask_subtitle_";

    public static void setMaskSubtitile(boolean hasMaskSubtitle, String cardToken) {
        if (!TextUtils.isEmpty(cardToken)) {
            Utils.setPreference(AppContextProvider.getContext(), Constants.USER_PROFILE_PREF_NAME, PREF_KEY_CARD_MASK_SUBTITLE_PREFIX + cardToken, hasMaskSubtitle);
        }
    }

    /**
     * Unlike the setter there is no empty check, so an empty token reads the bare prefix key; a
     * missing key gives false.
     */
    public static boolean getMaskSubtitile(String cardToken) {
        return Utils.getPreferenceAsBoolean(AppContextProvider.getContext(), Constants.USER_PROFILE_PREF_NAME, PREF_KEY_CARD_MASK_SUBTITLE_PREFIX + cardToken, false);
    }
}
