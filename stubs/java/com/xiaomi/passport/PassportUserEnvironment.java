/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the hashed device
 * facts a phone sign-in sends along for the account server's risk check. None are collected here. */
package com.xiaomi.passport;

import android.content.Context;

public class PassportUserEnvironment {

    public String[] getEnvInfoArray(Context context) {
        return new String[0];
    }

    public static class Holder {
        private static final PassportUserEnvironment INSTANCE = new PassportUserEnvironment();

        public static PassportUserEnvironment getInstance() {
            return INSTANCE;
        }
    }
}
