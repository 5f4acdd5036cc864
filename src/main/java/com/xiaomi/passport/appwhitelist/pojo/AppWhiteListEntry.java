/*
 * Describes one white-listed application: its package name, sids, creation and update times as
 * strings, a flag allowing it to get the pass token, and its accepted signature hashes. Gson fills
 * the final fields from the JSON keys named in @SerializedName, while Builder constructs instances
 * in code. equals and hashCode cover every field, with arrays compared element by element, so
 * entries built separately from the same data compare equal.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AppWhiteListEntry {
    /**
     * All sids which can be available for this given application.
     */
    @SerializedName("sids")
    @Expose
    public final String[] sids;

    /**
     * Creation time of this item.
     */
    @SerializedName("createTime")
    @Expose
    public final String createTime;

    /**
     * Time when this item is updated.
     */
    @SerializedName("updateTime")
    @Expose
    public final String updateTime;

    /**
     * The package name of this application.
     */
    @SerializedName("packageName")
    @Expose
    public final String packageName;

    /**
     * Mark that, this application is allowed to get passToken.
     */
    @SerializedName("passtoken")
    @Expose
    public final boolean allowGetPasstoken;

    /**
     * The signature hash list of all valid signatures for this application.
     */
    @SerializedName("hash")
    @Expose
    public final AppSignatureHash[] signatureHashes;

    /**
     * Each builder field is copied by reference; the arrays are shared with the builder, not
     * cloned.
     */
    private AppWhiteListEntry(Builder builder) {
        sids = builder.sids;
        createTime = builder.createTime;
        updateTime = builder.updateTime;
        packageName = builder.packageName;
        allowGetPasstoken = builder.allowGetPasstoken;
        signatureHashes = builder.signatureHashes;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteListEntry{");
        // Null arrays print "null" here because Arrays.asList throws on a null array.
        sb.append("sids=").append(sids == null ? "null" : Arrays.asList(sids).toString());
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", allowGetPasstoken=").append(allowGetPasstoken);
        sb.append(", signatureHashes=").append(signatureHashes == null ? "null" : Arrays.asList(signatureHashes).toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppWhiteListEntry)) return false;
        final AppWhiteListEntry that = (AppWhiteListEntry) o;
        // The primitive flag is compared first; the string fields below use a null-safe test where
        // two nulls count as equal.
        if (allowGetPasstoken != that.allowGetPasstoken) return false;
        if (!Arrays.equals(sids, that.sids)) return false;
        if (createTime != null ? !createTime.equals(that.createTime) : that.createTime != null)
            return false;
        if (updateTime != null ? !updateTime.equals(that.updateTime) : that.updateTime != null)
            return false;
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;
        // Arrays.equals treats two null arrays as equal and otherwise compares elements pairwise
        // with their equals.
        return Arrays.equals(signatureHashes, that.signatureHashes);
    }

    @Override
    public int hashCode() {
        // Fields are mixed in the same order as equals with multiplier 31, and null strings or
        // arrays add 0; an entry with every field null and the flag true gives 0 until the flag
        // step makes it 31 * 0 + 1 = 1, then the null hash array makes it 31 * 1 + 0 = 31.
        int result = Arrays.hashCode(sids);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (updateTime != null ? updateTime.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (allowGetPasstoken ? 1 : 0);
        result = 31 * result + Arrays.hashCode(signatureHashes);
        return result;
    }

    /**
     * Each setter returns the builder for chaining; fields never set stay null and the flag stays
     * false.
     */
    public static final class Builder {
        private String[] sids;
        private String createTime;
        private String updateTime;
        private String packageName;
        private boolean allowGetPasstoken;
        private AppSignatureHash[] signatureHashes;

        public Builder() {
        }

        public Builder sids(String[] sids) {
            this.sids = sids;
            return this;
        }

        public Builder createTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder updateTime(String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder allowGetPasstoken(boolean allowGetPasstoken) {
            this.allowGetPasstoken = allowGetPasstoken;
            return this;
        }

        public Builder signatureHashes(AppSignatureHash[] signatureHashes) {
            this.signatureHashes = signatureHashes;
            return this;
        }

        public AppWhiteListEntry build() {
            return new AppWhiteListEntry(this);
        }
    }
}
