/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the account server's
 * answer that an SNS login must be bound: the bind page and its tokens, handed to the bind screen
 * in an intent. */
package com.xiaomi.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SNSBindParameter implements Parcelable {
    public final String snsBindUrl;
    public final String sns_token_ph;
    public final String sns_weixin_openId;

    private SNSBindParameter(Builder b) {
        snsBindUrl = b.snsBindUrl;
        sns_token_ph = b.sns_token_ph;
        sns_weixin_openId = b.sns_weixin_openId;
    }

    public static class Builder {
        private String snsBindUrl;
        private String sns_token_ph;
        private String sns_weixin_openId;

        public Builder snsBindUrl(String v) { snsBindUrl = v; return this; }
        public Builder sns_token_ph(String v) { sns_token_ph = v; return this; }
        public Builder sns_weixin_openId(String v) { sns_weixin_openId = v; return this; }
        public SNSBindParameter build() { return new SNSBindParameter(this); }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(snsBindUrl);
        dest.writeString(sns_token_ph);
        dest.writeString(sns_weixin_openId);
    }

    public static final Creator<SNSBindParameter> CREATOR = new Creator<SNSBindParameter>() {
        @Override
        public SNSBindParameter createFromParcel(Parcel in) {
            return new Builder().snsBindUrl(in.readString()).sns_token_ph(in.readString())
                    .sns_weixin_openId(in.readString()).build();
        }

        @Override
        public SNSBindParameter[] newArray(int size) {
            return new SNSBindParameter[size];
        }
    };
}
