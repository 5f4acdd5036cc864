/*
 * Keeps process-wide consent state in static flags. sIsCTAV2Passed mirrors the "pass_cta_v2"
 * boolean in the "user_settings" preferences, and sUseAppWithoutCTAV2Passed is a separate flag
 * held only in memory. setCTAPassed sets the flag at once and writes it in the background; clear
 * reloads the flag from the stored preference.
 */
package com.xiaomi.jr.scaffold.cta;

import android.content.Context;

import com.xiaomi.jr.common.CustomizedSnippets;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.common.utils.ThreadUtils;

public class CTAManager {
    public static final String PREF_KEY_PASS_CTA_V2 = "pass_cta_v2";

    /**
     * False at process start until clear loads the stored value or setCTAPassed runs.
     */
    private static boolean sIsCTAV2Passed;

    /**
     * Never persisted, so it falls back to false in each new process.
     */
    private static boolean sUseAppWithoutCTAV2Passed;

    public static void clear(Context context) {
        if (context != null) {
            // Reads the stored value back into memory; a null context leaves the current flag as
            // it is.
            sIsCTAV2Passed = PreferenceUtils.getPreferenceAsBoolean(context, "user_settings", PREF_KEY_PASS_CTA_V2);
        }
    }

    public static void setCTAPassed(Context context) {
        // Set before the background write so isCTAPassed returns true at once, without waiting for
        // the preference flush.
        sIsCTAV2Passed = true;
        ThreadUtils.asyncRun(() -> {
            if (context != null) {
                PreferenceUtils.setPreferenceAndFlush(context, "user_settings", PREF_KEY_PASS_CTA_V2, true);
            }
            // Runs on the background thread after the write, and runs even when context is null
            // and nothing was written.
            CustomizedSnippets.invoke(113, context);
        });

    }

    public static boolean isCTAPassed() {
        return sIsCTAV2Passed;
    }

    public static void setUseAppWithoutCTAV2Passed(boolean useAppWithoutCTAV2Passed) {
        sUseAppWithoutCTAV2Passed = useAppWithoutCTAV2Passed;
    }

    public static boolean isUseAppWithoutCTAV2Passed() {
        return sUseAppWithoutCTAV2Passed;
    }
}
