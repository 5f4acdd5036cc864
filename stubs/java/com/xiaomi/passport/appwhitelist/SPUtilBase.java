/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the whitelist's store,
 * one SharedPreferences file of the application. */
package com.xiaomi.passport.appwhitelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.accountsdk.account.XMPassportSettings;

class SPUtilBase {
    private static final String SP_NAME = "passport_app_white_list";

    private SharedPreferences sp() {
        return XMPassportSettings.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    void saveLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    String getString(String key) {
        return sp().getString(key, null);
    }
}
