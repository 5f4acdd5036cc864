/* Stand-in for the passport SDK's web page settings (the maker's SDK can't be had). Called members only. */
package com.xiaomi.passport.jsb;

/**
 * Immutable page settings built through Builder: any field never set stays null or false, and a
 * CookieFillConfig can only be made through CookieFillConfig.create.
 */
public class PassportJsbWebViewPageConfig {
    public final String url;
    public final boolean removeAllCookies;
    public final boolean closeAfterLogin;
    public final CookieFillConfig cookieFillConfig;

    private PassportJsbWebViewPageConfig(Builder b) {
        url = b.url;
        removeAllCookies = b.removeAllCookies;
        closeAfterLogin = b.closeAfterLogin;
        cookieFillConfig = b.cookieFillConfig;
    }

    public static class CookieFillConfig {
        public final String domainUrl;
        public final boolean fillDeviceId;
        public final String sid;

        private CookieFillConfig(String domainUrl, boolean fillDeviceId, String sid) {
            this.domainUrl = domainUrl;
            this.fillDeviceId = fillDeviceId;
            this.sid = sid;
        }

        public static CookieFillConfig create(String domainUrl, boolean fillDeviceId, String sid) {
            return new CookieFillConfig(domainUrl, fillDeviceId, sid);
        }
    }

    public static class Builder {
        private String url;
        private boolean removeAllCookies;
        private boolean closeAfterLogin;
        private CookieFillConfig cookieFillConfig;

        public Builder url(String url) { this.url = url; return this; }
        public Builder removeAllCookies(boolean remove) { this.removeAllCookies = remove; return this; }
        public Builder closeAfterLogin(boolean close) { this.closeAfterLogin = close; return this; }
        public Builder cookieFillConfig(CookieFillConfig config) { this.cookieFillConfig = config; return this; }
        public PassportJsbWebViewPageConfig build() { return new PassportJsbWebViewPageConfig(this); }
    }
}
