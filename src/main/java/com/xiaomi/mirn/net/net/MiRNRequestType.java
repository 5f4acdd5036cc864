/*
 * Source-retained int constants naming the request method: POST is 1, GET is 2.
 */
package com.xiaomi.mirn.net.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求类型，分为GET和POST
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MiRNRequestType {
    int POST = 1;
    int GET = 2;
}
