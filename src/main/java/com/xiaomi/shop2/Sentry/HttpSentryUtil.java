/*
 * Reports an HTTP failure by adding an ERROR breadcrumb with URL and code, then queuing a warning
 * event tagged "http".
 */
package com.xiaomi.shop2.Sentry;

import java.util.ArrayList;

public class HttpSentryUtil {

    static ArrayList<String> blackList;

    public static void httpErrorUpload(String requestUrl, int code, Throwable throwable) {
        BreadcrumbsUtils.addHttpErrorBre(requestUrl,code,"");
        SentryExceptionUtil.postWarningSentry("http",throwable);
    }
}
