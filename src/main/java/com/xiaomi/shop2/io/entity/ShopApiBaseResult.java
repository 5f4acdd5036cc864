/*
 * Holder of one shop API answer's envelope fields, filled step by step through its Builder and
 * then read field by field.
 */
package com.xiaomi.shop2.io.entity;

/**
 * The shop API's envelope: code, info, description, close_link and the raw data text.
 */
public class ShopApiBaseResult {
    public long mCode;
    public String mInfo;
    public String mDescription;
    public String mCloseLink;
    /**
     * The builder stores the caller's StringBuilder itself, so later appends to it show here too.
     */
    public StringBuilder mJsonData;

    public static class Builder {
        private final ShopApiBaseResult mResult = new ShopApiBaseResult();

        public Builder setCode(long code) {
            mResult.mCode = code;
            return this;
        }

        public Builder setInfo(String info) {
            mResult.mInfo = info;
            return this;
        }

        public Builder setDescription(String description) {
            mResult.mDescription = description;
            return this;
        }

        public Builder setCloseLink(String closeLink) {
            mResult.mCloseLink = closeLink;
            return this;
        }

        public Builder setJsonData(StringBuilder jsonData) {
            mResult.mJsonData = jsonData;
            return this;
        }

        /**
         * Returns the one instance the builder owns, so every build call gives the same object,
         * and setters called afterwards still change it.
         */
        public ShopApiBaseResult build() {
            return mResult;
        }
    }
}
