/*
 * One cookie request: values starts as an empty list, and url and callback start null.
 */
package com.xiaomi.youpin.cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * 要设置的Cookie：url 对应的地址，values 对应多个Cookie值，callback 为设置结束后的回调
 */
public class CookieEntity {
    public String url;
    public List<String> values = new ArrayList<>();
    public CookieCallback callback;
}
