/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.utils;

import java.util.Map;

public interface StatInterface {
    void statHttpTime(String api, long httpTime);

    void statCountEvent(String key, String value, Map<String, String> params);
}
