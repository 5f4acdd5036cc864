/*
 * Answers three asynchronous hybrid actions with lists of recorded identity, service or device
 * information over the last days days. Days defaults to 7 when the request omits it. Each action
 * sends its list through HybridUtils.callback and returns Response.SUCCESS as the immediate reply.
 */
package com.xiaomi.jr.feature.information;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.hybrid.FeatureUtil;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

@Feature("Information")
public class Information extends HybridFeature {

    @Action(mode = FeatureUtil.Mode.ASYNC, paramClazz = InformationParam.class)
    public Response getIdentity(Request<InformationParam> request) {
        // InformationDatabaseHelper.query calls Utils.ensureNotOnMainThread, so this lookup must
        // not run on the main thread.
        HybridUtils.callback(request, new Response(InformationUtil.getIdentity(request.getHybridContext().getContext(), request.getParam().days)));
        return Response.SUCCESS;
    }

    @Action(mode = FeatureUtil.Mode.ASYNC, paramClazz = InformationParam.class)
    public Response getService(Request<InformationParam> request) {
        HybridUtils.callback(request, new Response(InformationUtil.getService(request.getHybridContext().getContext(), request.getParam().days)));
        return Response.SUCCESS;
    }

    @Action(mode = FeatureUtil.Mode.ASYNC, paramClazz = InformationParam.class)
    public Response getDevice(Request<InformationParam> request) {
        HybridUtils.callback(request, new Response(InformationUtil.getDevice(request.getHybridContext().getContext(), request.getParam().days)));
        return Response.SUCCESS;
    }

    private static class InformationParam {
        /**
         * The initializer sets the default, and Gson keeps it when the JSON has no days field.
         */
        @SerializedName("days")
        public int days = 7;
    }
}
