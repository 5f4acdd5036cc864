/*
 * Lets hybrid pages open the code-pay screen by launching a fixed deeplink from the activity that
 * hosts the request.
 */
package com.xiaomi.jr.feature.codepay;

import android.app.Activity;

import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

@Feature("CodePay")
public class CodePay extends HybridFeature {

    public static final String CODEPAY_DEEPLINK = "https://api.finance.example/app/codepay";

    @Action(paramClazz = String.class)
    public Response startCodePay(Request<String> request) {
        Activity targetActivity = HybridUtils.getActivity(request);
        // If the host activity is not available, the call returns a runtime error response and no
        // deeplink is opened.
        if (!ActivityChecker.isAvailable(targetActivity)) {
            return new Response.RuntimeErrorResponse(request, "activity not available");
        }
        // The request's string parameter is not read; the target is always the fixed constant,
        // opened with null as the second argument.
        DeeplinkUtils.openDeeplink(targetActivity, null, CODEPAY_DEEPLINK);
        return Response.SUCCESS;
    }
}
