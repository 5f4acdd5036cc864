/*
 * Names the content provider authority and the table URI and columns that ServiceTokenCache uses
 * to store tokens.
 */
package com.xiaomi.shop2.cache;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBContract {

    public static final String AUTHORITY = "com.xiaomi.shop2";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    //service_token_cache
    public static final class ServiceTokenCacheColumns implements BaseColumns{
        public static final String DIRECTORY = "service_token_cache";
        
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, DIRECTORY);
        public static final String SID = "sid";
        public static final String TOKEN = "token";
    }
}
