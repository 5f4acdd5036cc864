/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): one signature hash of
 * a whitelisted app (algorithm and hex digest), compared by value. */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppSignatureHash {
    @SerializedName("algorithm")
    @Expose
    public final String algorithm;

    @SerializedName("hash")
    @Expose
    public final String hash;

    public AppSignatureHash(String algorithm, String hash) {
        this.algorithm = algorithm;
        this.hash = hash;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppSignatureHash)) {
            return false;
        }
        AppSignatureHash that = (AppSignatureHash) o;
        return Objects.equals(algorithm, that.algorithm) && Objects.equals(hash, that.hash);
    }

    @Override
    public int hashCode() {
        return Objects.hash(algorithm, hash);
    }
}
