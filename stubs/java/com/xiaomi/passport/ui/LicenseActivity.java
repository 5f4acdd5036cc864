/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the licence page of a
 * SIM operator's terms, shown as a web page in the browser. */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LicenseActivity {
    public static Intent newCustomLicenseInstance(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
    }
}
