/*
 * Serializable response shape: a numeric code plus nested data giving a bundle url, md5 and make
 * time.
 */
package com.xiaomi.mirn_sdk.bundle.skytree;

import java.io.Serializable;

public class RnVersionInfo implements Serializable {
    public int code;

    public RnData data;

    public static class RnData implements Serializable {
        public String url;
        public String md5;
        public String make_time;
    }
}
