package com.xiaomi.shop2.io.http;

import com.xiaomi.shop2.util.MiStoreMode;

/**
 * Values every shop API request carries in its headers.
 */
public class RequestConstants {

    public static class Values {
        /** The phone app, and the app in store mode. */
        public static final String CLIENT_ID_APP = "mishop.android";
        public static final String CLIENT_ID_STORE = "mishop.android.store";

        public static String CLIENT_ID = CLIENT_ID_APP;
        public static boolean IS_PAD = false;

        public static void updateClientId() {
            CLIENT_ID = MiStoreMode.getInstance().isStoreMode() ? CLIENT_ID_STORE : CLIENT_ID_APP;
        }
    }
}
