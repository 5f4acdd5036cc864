/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the intent that opens
 * the account server's notice page (a web page) for a second check. */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AuthenticatorUtil {
    public static Intent getNotificationIntent(Context context, String url, String serviceId, boolean needRemoveAllCookies,
                                                String userId, boolean onSetupGuide) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
