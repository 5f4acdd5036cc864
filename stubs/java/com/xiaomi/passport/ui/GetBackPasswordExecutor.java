/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): opens the account
 * server's find-password page in the browser. */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.accountsdk.account.URLs;

public class GetBackPasswordExecutor {
    public static void execute(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLs.URL_ACCOUNT_BASE + "/forgetPassword")));
        } catch (ActivityNotFoundException e) {
            // no browser on this device
        }
    }

    public static void stopIfNeeded() {
    }
}
