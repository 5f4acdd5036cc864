/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the host app's settings
 * for the login screens. The host configures none, so each item takes its default. */
package com.xiaomi.passport.data;

public class AppConfigure {
    public enum ConfigureId { LOGIN_PROMPT, LOGIN_BUTTON, REGISTER_PROMPT, REGISTER_SMS_ALERT, UP_LINK_REGISTER_BUTTON, DOWN_LINK_REGISTER_BUTTON, UP_LINK_SLOT1_REGISTER_BUTTON, UP_LINK_SLOT2_REGISTER_BUTTON, NEED_PWD_WHEN_PHONE_REGISTER }

    private static final AppConfigure INSTANCE = new AppConfigure();

    public static AppConfigure getInstance() {
        return INSTANCE;
    }

    public boolean getDisplay(ConfigureId id, boolean defaultValue) {
        return defaultValue;
    }
}
