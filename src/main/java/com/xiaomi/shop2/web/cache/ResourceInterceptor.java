/*
 * Declares one callback that takes a resource URL and answers with a boolean.
 */
package com.xiaomi.shop2.web.cache;

/**
 * 资源拦截类声明
 */
public interface ResourceInterceptor {

    boolean interceptor(String url);

}
