package com.norlatix.sdk.extra;

import android.content.Context;
import android.content.Intent;

/**
 * Whether the wallet app on the device offers an extra itself (an activity answers its action);
 * otherwise the web pages do it.
 */
class ExtraUtils {
    static final String ACTION_BIND_CARD = "com.norlatix.action.BIND_CARD";
    static final String ACTION_VERIFY_IDENTITY = "com.norlatix.action.VERIFY_IDENTITY";
    static final String WALLET_PACKAGE = "com.norlatix.wallet";

    static boolean isBindCardAvailable(Context context) {
        return isAvailable(context, ACTION_BIND_CARD);
    }

    static boolean isVerifyIdentityAvailable(Context context) {
        return isAvailable(context, ACTION_VERIFY_IDENTITY);
    }

    private static boolean isAvailable(Context context, String action) {
        return context != null && new Intent(action).setPackage(WALLET_PACKAGE).resolveActivity(context.getPackageManager()) != null;
    }
}
