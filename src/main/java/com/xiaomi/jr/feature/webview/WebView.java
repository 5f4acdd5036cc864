/*
 * Gives hybrid pages two small WebView actions: clearing history through a message to the host,
 * and a check on the platform version.
 */
package com.xiaomi.jr.feature.webview;

import android.os.Build;

import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

@Feature("WebView")
public class WebView extends HybridFeature {

    @Action(paramClazz = Boolean.class)
    public Response clearHistory(Request<Boolean> request) {
        // Passes the Boolean parameter as it is to the host under message code 29.
        HybridUtils.sendMessage(request, 29, request.getParam());
        return Response.SUCCESS;
    }

    @Action
    public Response isWebRTCSupported(Request ignore) {
        // Returns true on API level 21 (LOLLIPOP) or later, otherwise false.
        return new Response(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

}
