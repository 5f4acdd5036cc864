/*
 * Lets web content share text, an image, a webpage or a mini program through ShareController. The
 * request's shareType picks how CarShareData is turned into ShareData. The optional shareTargets
 * list picks the path: with exactly one target the share starts at once, and with none or several
 * a chooser is shown. A listener set before that UI work builds and sends the share once a target
 * is picked in the chooser. Unless the activity is unavailable, the action replies with success at
 * once, and build failures reach the page later as runtime errors.
 */
package com.xiaomi.jr.feature.carshare;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;
import com.micar.share.OnShareResultListener;
import com.micar.share.ShareController;
import com.micar.share.model.ImageShareData;
import com.micar.share.model.ShareData;
import com.micar.share.model.TextShareData;
import com.micar.share.model.WebpageShareData;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

import java.util.List;

@Feature("CarShare")
public class CarShare extends HybridFeature {

    @Action(paramClazz = CarShareParams.class)
    public Response share(Request<CarShareParams> request) {
        Activity activity = HybridUtils.getActivity(request);
        if (!ActivityChecker.isAvailable(activity)) {
            return new Response.RuntimeErrorResponse(request, "activity not available");
        }

        final CarShareParams params = request.getParam();
        // The listener is set before the UI task below can show the chooser, so a pick made there
        // uses this request's params and sends any error to this request.
        ShareController.setOnShareResultListener(new OnShareResultListener() {
            @Override
            public void onShareTargetChosen(int shareTarget, int chosenType) {
                // a chosen type of 0 means a target was picked in the chooser
                if (chosenType == 0) {
                    try {
                        // buildShareData throws for an unknown shareType, and the exception's
                        // message goes back to this request as a runtime error.
                        ShareController.share(activity, shareTarget, buildShareData(params.mShareData, params.mShareType));
                    } catch (Exception e) {
                        HybridUtils.callback(request, new Response.RuntimeErrorResponse(request, e.getMessage()));
                    }
                }
            }

            @Override
            public void onShareResult(int shareTarget, int shareResult) {
                // nothing to do
            }
        });

        // showChooser and share are run on the activity's UI thread, and the activity is checked
        // again because it may have gone away before this task runs.
        activity.runOnUiThread(() -> {
            if (!ActivityChecker.isAvailable(activity)) {
                return;
            }
            // A null or empty list shows the chooser without a target list. For example, [3]
            // shares straight to target 3, while [1, 2] passes both to the chooser.
            if (params.mShareTargets == null || params.mShareTargets.size() == 0) {
                ShareController.showChooser(activity);
            } else {
                if (params.mShareTargets.size() == 1) {
                    try {
                        ShareController.share(activity, params.mShareTargets.get(0), buildShareData(params.mShareData, params.mShareType));
                    } catch (Exception e) {
                        HybridUtils.callback(request, new Response.RuntimeErrorResponse(request, e.getMessage()));
                    }
                } else {
                    ShareController.showChooser(activity, params.mShareTargets);
                }
            }

        });

        // This returns before any sharing happens. The single-target path and a target chosen in
        // the chooser report a failure later, through HybridUtils.callback.
        return Response.SUCCESS;
    }

    /**
     * shareType 0 to 3 selects text, image, webpage or mini program content, and any other value
     * throws IllegalArgumentException. For example, 2 uses title, description, imageUrl and
     * webpageUrl.
     */
    private ShareData buildShareData(CarShareData shareData, int shareType) {
        switch (shareType) {
            case 0:
                return buildTextShareData(shareData);
            case 1:
                return buildImageShareData(shareData);
            case 2:
                return buildWebpageShareData(shareData);
            case 3:
                return buildMiniProgramShareData(shareData);
            default:
                throw new IllegalArgumentException("unknown type");
        }
    }

    private ShareData buildTextShareData(CarShareData shareData) {
        return new TextShareData.TextShareDataBuilder()
                .setContent(shareData.mContent)
                .build();
    }

    private ShareData buildImageShareData(CarShareData shareData) {
        return new ImageShareData.ImageShareDataBuilder()
                .setImageUrl(shareData.mImageUrl)
                .build();
    }

    private ShareData buildWebpageShareData(CarShareData shareData) {
        return new WebpageShareData.WebpageShareDataBuilder()
                .setTitle(shareData.mTitle)
                .setDescription(shareData.mDescription)
                .setImageUrl(shareData.mImageUrl)
                .setWebpageUrl(shareData.mWebpageUrl)
                .build();
    }

    private ShareData buildMiniProgramShareData(CarShareData shareData) {
        return new ShareData.Builder()
                .miniProgram()
                .setWebpageUrl(shareData.mWebpageUrl)
                .setUserName(shareData.mUserName)
                .setPath(shareData.mPath)
                .setImageUrl(shareData.mImageUrl)
                .setTitle(shareData.mTitle)
                .setDescription(shareData.mDescription)
                .build();
    }

    /**
     * Filled by Gson from the request JSON. A missing shareType stays 0, which selects text, and
     * missing shareTargets stays null, which shows the chooser.
     */
    private static class CarShareParams {

        @SerializedName("shareData")
        private CarShareData mShareData;

        @SerializedName("shareType")
        private int mShareType;

        @SerializedName("shareTargets")
        private List<Integer> mShareTargets;

    }

    /**
     * Only the fields read by the chosen builder matter. Text reads only content, and image reads
     * only imageUrl.
     */
    private static class CarShareData {
        @SerializedName("content")
        private String mContent;

        @SerializedName("imageUrl")
        private String mImageUrl;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("webpageUrl")
        private String mWebpageUrl;

        @SerializedName("description")
        private String mDescription;

        @SerializedName("userName")
        private String mUserName;

        @SerializedName("path")
        private String mPath;
    }

}
