/*
 * Bridges hybrid page calls to ShareController. isShareAvailable answers at once. share checks the
 * activity, posts the share to the UI thread and returns SUCCESS immediately. The outcome comes
 * later through one listener held by this feature, which keeps the latest request and sends the
 * sharer and result code back to that request's callback.
 */
package com.xiaomi.jr.feature.share;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;
import com.miui.share.OnShareResultListener;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

/**
 * 第三方分享封装
 */
@Feature("Share")
public class Share extends HybridFeature {
    /**
     * One listener per feature instance; each share call overwrites its request, so a result goes
     * to the most recently started share.
     */
    private MiFiOnShareResultListener mOnShareResultListener = new MiFiOnShareResultListener();

    @Action(paramClazz = String.class)
    public Response isShareAvailable(Request<String> request) {
        boolean result = ShareController.isShareAvailable(HybridUtils.getActivity(request), request.getParam());
        return new Response(result);
    }

    @Action(paramClazz = String.class)
    public Response share(Request<String> request) {
        final Activity activity = HybridUtils.getActivity(request);
        if (!ActivityChecker.isAvailable(activity)) {
            return new Response.RuntimeErrorResponse(request, "activity not available");
        }
        activity.runOnUiThread(() -> {
            // Checked again because the activity may stop being available between posting and
            // running.
            if (!ActivityChecker.isAvailable(activity)) return;
            mOnShareResultListener.setRequest(request);
            ShareController.setOnShareResultListener(mOnShareResultListener);
            ShareController.share(activity, request.getParam());
        });
        // SUCCESS only means the share was queued; a bad param or a missing config is dropped
        // later inside ShareController without a reply.
        return Response.SUCCESS;
    }

    private static class ShareResult {
        @SerializedName("sharer")
        public String sharer;
        @SerializedName("result")
        public int result;
    }

    private static class MiFiOnShareResultListener implements OnShareResultListener {
        private Request request;

        void setRequest(Request request) {
            this.request = request;
        }

        @Override
        public void onShareResult(String sharer, int result) {
            ShareResult res = new ShareResult();
            res.sharer = sharer;
            res.result = result;
            HybridUtils.callback(request, new Response(res));
        }
    }
}
