/*
 * Reports a route that fell back from RN to H5: it adds a router error breadcrumb tagged with
 * spm's b.c.d segments, or an empty string without spm, then posts a Sentry warning.
 */
package com.xiaomi.view.type.utils;

import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.shop2.Sentry.BreadcrumbsUtils;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;

public class RouterSentryUtil {


    public static void RnToH5Upload(String router, YPDTrackerSPM spm) {
        String spmInfo = "";
        if (spm != null) {
            spmInfo = spmInfo + "spm:b.c.d == " + spm.getSPM_B() + "." + spm.getSPM_C() + "." + spm.getSPM_D();
        }
        BreadcrumbsUtils.addRouterErrorBre(router, spmInfo, "RN降级H5");
        SentryExceptionUtil.postWarningSentry("router", new Throwable("RN降级H5"));
    }

}
