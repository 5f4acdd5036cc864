/* Stand-in for the passport SDK's login agreement settings (the maker's SDK can't be had): the
 * links a login page shows, carried in the login options. */
package com.xiaomi.passport.ui.license;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAgreementAndPrivacy implements Parcelable {
    public enum Type { APP_JOIN }

    public final Type type;
    public final String agreementUrl;
    public final String privacyUrl;
    public final boolean showLinkUnderLine;

    private LoginAgreementAndPrivacy(Type type, String agreementUrl, String privacyUrl, boolean showLinkUnderLine) {
        this.type = type;
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        this.showLinkUnderLine = showLinkUnderLine;
    }

    public static class Builder {
        private final Type type;
        private String agreementUrl;
        private String privacyUrl;
        private boolean showLinkUnderLine = true;

        public Builder(Type type) { this.type = type; }
        public Builder setTripartiteAppAgreementUrl(String url) { agreementUrl = url; return this; }
        public Builder setTripartiteAppPrivacyUrl(String url) { privacyUrl = url; return this; }
        public Builder setIsShowClinkLineUnderLine(boolean show) { showLinkUnderLine = show; return this; }
        public LoginAgreementAndPrivacy build() {
            return new LoginAgreementAndPrivacy(type, agreementUrl, privacyUrl, showLinkUnderLine);
        }
    }

    @Override public int describeContents() { return 0; }

    /**
     * Fields go out in the same order that createFromParcel reads them back, so reordering either
     * side would mix up the two URL strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(agreementUrl);
        dest.writeString(privacyUrl);
        dest.writeInt(showLinkUnderLine ? 1 : 0);
    }

    public static final Creator<LoginAgreementAndPrivacy> CREATOR = new Creator<LoginAgreementAndPrivacy>() {
        @Override
        public LoginAgreementAndPrivacy createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order: the
            // type name, the agreement URL, the privacy URL, then the flag as 1 or 0.
            return new LoginAgreementAndPrivacy(Type.valueOf(in.readString()), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public LoginAgreementAndPrivacy[] newArray(int size) { return new LoginAgreementAndPrivacy[size]; }
    };
}
