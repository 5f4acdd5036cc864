package com.xiaomi.jr.accounts;

import java.io.File;

public class AccountConstants {
    public static final String KEY_CONFIRM_CREDENTIAL_COMPONENT = "component";
    public static final String KEY_CONFIRM_CREDENTIAL_EXTRA = "confirm_credential_extra";
    public static final String WEB_LOGIN_PREFIX = "weblogin:";

    /**
     * Evaluated once, at class load: the marker file switches to the preview server until the
     * process restarts.
     */
    private static final boolean USE_PREVIEW = new File("/data/system/xiaomi_account_preview").exists();

    public static final String URL_ACCOUNT_OAUTH_BASE = USE_PREVIEW
            ? "http://account.preview.vendor.example/oauth2/" : "https://account.vendor.example/oauth2/";
}
