/*
 * Gson-mapped reply of the OCR route request, adding the chosen data source, a timeout, a privacy
 * flag and a nested provider config to CertResponse. GenericVerificationAdapterOcr reads
 * dataSource, timeout and isPrivatepageBrowsing, and from sdkConf only license through sign plus
 * isAlbumSelect. The other SdkConf fields are not read in these files. A key missing from the JSON
 * leaves its field at the Java default: 0 for numbers and null for objects.
 */
package com.xiaomi.jr.genericverification;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.cert.http.CertResponse;

public class RouteResponse extends CertResponse {
    /**
     * A missing key leaves 0, which matches neither the id-1 nor the id-2 branch in the adapter,
     * so no options are filled.
     */
    @SerializedName("dataSource")
    public int dataSource;

    @SerializedName("timeout")
    public long timeout;

    /**
     * When this is null the adapter still returns a config, but without provider options.
     */
    @SerializedName("sdkConf")
    public SdkConf sdkConf;

    @SerializedName("isPrivatepageBrowsing")
    public int isPrivatepageBrowsing;

    public static class SdkConf {
        @SerializedName("license")
        public String license;

        @SerializedName("wbappid")
        public String wbappid;

        @SerializedName("orderNo")
        public String orderNo;

        @SerializedName("userId")
        public String userId;

        @SerializedName("nonceStr")
        public String nonceStr;

        @SerializedName("version")
        public String version;

        @SerializedName("ticket")
        public String ticket;

        @SerializedName("sign")
        public String sign;

        /**
         * Stored as a boxed int under the album_select option, and only when the data source is 1.
         */
        @SerializedName("isAlbumSelect")
        public int isAlbumSelect;

        @SerializedName("agreementNo")
        public String agreementNo;

        @SerializedName("livenessType")
        public String livenessType;

        @SerializedName("passActionNum")
        public int passActionNum;

        @SerializedName("permitActionNum")
        public int permitActionNum;

        @SerializedName("bizToken")
        public String bizToken;

        @SerializedName("host")
        public String host;

        @SerializedName("openApiAppId")
        public String openApiAppId;

        @SerializedName("openApiUserId")
        public String openApiUserId;

        @SerializedName("openApiNonce")
        public String openApiNonce;

        @SerializedName("openApiAppVersion")
        public String openApiAppVersion;

        @SerializedName("openApiSign")
        public String openApiSign;

        @SerializedName("faceId")
        public String faceId;

        @SerializedName("faceType")
        public int faceType;
    }
}
