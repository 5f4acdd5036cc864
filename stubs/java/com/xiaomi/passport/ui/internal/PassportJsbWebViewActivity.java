/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the account web page.
 * There is no account web host here: the intent views the page's address in a browser. */
package com.xiaomi.passport.ui.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.passport.jsb.PassportJsbWebViewPageConfig;

public class PassportJsbWebViewActivity {
    public static Intent makeIntent(Context context, PassportJsbWebViewPageConfig config) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(config.url));
    }
}
