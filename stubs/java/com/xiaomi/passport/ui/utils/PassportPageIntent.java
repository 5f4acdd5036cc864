/* Stand-in for the passport SDK's page intents (the maker's SDK can't be had): its account pages
 * are not here, so the intent names the SDK page's action and nothing on this device answers it. */
package com.xiaomi.passport.ui.utils;

import android.content.Context;
import android.content.Intent;

public class PassportPageIntent {
    public static Intent getModifyPasswordPageIntent(Context context) {
        return new Intent("com.xiaomi.passport.action.MODIFY_PASSWORD").setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
