/*
 * Holds the array of white-list entries, read by Gson from the "list" key or built in code through
 * Builder. Equality and hash are element-wise over the array, so two lists with equal entries in
 * the same order are equal.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * This a App-WhiteList plain old java object. Containing every application's
 * information.
 *
 */
public class AppWhiteList {
    @SerializedName("list")
    @Expose
    public final AppWhiteListEntry[] entries;

    private AppWhiteList(Builder builder) {
        // The builder's array reference is stored as is, so later changes to that array show here.
        entries = builder.entries;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteList{");
        // Arrays.asList gives the elements' text instead of the array's identity string; a null
        // array prints "null".
        sb.append("entries=").append(entries == null ? "null" : Arrays.asList(entries).toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppWhiteList)) return false;
        final AppWhiteList that = (AppWhiteList) o;
        return Arrays.equals(entries, that.entries);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(entries);
    }

    public static final class Builder {
        private AppWhiteListEntry[] entries;

        public Builder() {
        }

        public Builder entries(AppWhiteListEntry[] entries) {
            this.entries = entries;
            return this;
        }

        public AppWhiteList build() {
            return new AppWhiteList(this);
        }
    }
}
