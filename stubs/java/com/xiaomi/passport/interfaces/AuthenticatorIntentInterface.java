/* Stand-in for the passport SDK's page intents (the maker's SDK can't be had): its web page is the
 * system's viewer of the page's address. */
package com.xiaomi.passport.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.passport.jsb.PassportJsbWebViewPageConfig;

public class AuthenticatorIntentInterface {
    public static Intent getJsbWebViewActivityIntent(Context context, PassportJsbWebViewPageConfig config) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(config.url));
    }
}
