/*
 * Reports a login failure: an ERROR breadcrumb with desc, then a queued warning event tagged
 * "login".
 */
package com.xiaomi.shop2.Sentry;

public class LoginSentryUtil {

    public static void loginErrorUpload(String desc, Throwable throwable) {
        BreadcrumbsUtils.addLoginErrorBre(desc);
        SentryExceptionUtil.postWarningSentry("login",throwable);
    }
}
