/*
 * Wraps the server reply to a white-list request: a result string, a numeric code, the list under
 * the "data" key and a description. The manager accepts a reply only with code 0, result "ok" and
 * non-null data. Builder creates instances in code, and equals and hashCode cover all four fields.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppWhiteListResponse {
    @SerializedName("result")
    @Expose
    public final String result;

    @SerializedName("code")
    @Expose
    public final int code;

    @SerializedName("data")
    @Expose
    public final AppWhiteList appWhiteList;

    @SerializedName("description")
    @Expose
    public final String description;

    private AppWhiteListResponse(Builder builder) {
        result = builder.result;
        code = builder.code;
        appWhiteList = builder.appWhiteList;
        description = builder.description;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteListResponse{");
        sb.append("result='").append(result).append('\'');
        sb.append(", code=").append(code);
        sb.append(", appWhiteList=").append(appWhiteList);
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppWhiteListResponse)) return false;
        final AppWhiteListResponse that = (AppWhiteListResponse) o;
        if (code != that.code) return false;
        if (result != null ? !result.equals(that.result) : that.result != null) return false;
        // Delegates to AppWhiteList.equals, which compares the entry arrays element by element.
        if (appWhiteList != null ? !appWhiteList.equals(that.appWhiteList) : that.appWhiteList != null)
            return false;
        return description != null ? description.equals(that.description) : that.description == null;
    }

    @Override
    public int hashCode() {
        // Named result1 because result is a field; result "ok" with code 0 and the other fields
        // null gives 3548, then 31 * 3548 + 0 = 109988, and the two null fields multiply that by
        // 31 twice to 105698468.
        int result1 = result != null ? result.hashCode() : 0;
        result1 = 31 * result1 + code;
        result1 = 31 * result1 + (appWhiteList != null ? appWhiteList.hashCode() : 0);
        result1 = 31 * result1 + (description != null ? description.hashCode() : 0);
        return result1;
    }

    public static final class Builder {
        private String result;
        /**
         * Stays 0 if code(...) is never called, which is the value badResponse accepts.
         */
        private int code;
        private AppWhiteList appWhiteList;
        private String description;

        public Builder() {
        }

        public Builder result(String result) {
            this.result = result;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * This setter is named after the JSON key "data" while the field it fills is appWhiteList.
         */
        public Builder data(AppWhiteList appWhiteList) {
            this.appWhiteList = appWhiteList;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public AppWhiteListResponse build() {
            return new AppWhiteListResponse(this);
        }
    }
}
