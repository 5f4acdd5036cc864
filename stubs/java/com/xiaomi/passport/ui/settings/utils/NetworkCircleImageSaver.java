/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): saves an account's
 * avatar from its address for the login screens. There is no image host here: nothing is saved. */
package com.xiaomi.passport.ui.settings.utils;

import android.content.Context;

public class NetworkCircleImageSaver {
    public static void saveNetworkImageDefault(Context context, String url) {
    }
}
