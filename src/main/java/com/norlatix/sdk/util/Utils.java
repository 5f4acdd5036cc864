/*
 * Reports whether the context's current configuration is in night mode.
 */
package com.norlatix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class Utils {
    public static boolean isNightMode(Context context) {
        // The mask drops uiMode's UI-type bits, so only the night bits are compared.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
