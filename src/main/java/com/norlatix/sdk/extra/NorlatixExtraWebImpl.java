/*
 * Performs the same card-binding and identity-verification calls through web pages shown in
 * NorlatixWebActivity. Each method picks one of two fixed page URLs. The intent helper appends the
 * order, the optional user and the optional face-check flag as query parameters, and the finished
 * URL reaches the web activity under WebConstants.KEY_URL. Results come back under
 * NorlatixExtraAppImpl.REQUEST_EXTRA, the same code the app-based implementation uses.
 */
package com.norlatix.sdk.extra;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norlatix.sdk.app.NorlatixWebActivity;
import com.norlatix.sdk.app.WebConstants;

/**
 * The extras done by the pay web pages in the SDK's web activity.
 */
class NorlatixExtraWebImpl implements INorlatixExtra {
    static final String BIND_CARD_URL = "https://m.pay.example/bindcard";
    static final String IDENTITY_VERIFY_URL = "https://m.pay.example/identity/verify";

    /**
     * A null order becomes an empty "order" parameter, so that parameter is always present; userId
     * and needVerifyFaceInfo are appended only when non-null. Example: identityVerify(activity,
     * "o1", "u9", true) yields IDENTITY_VERIFY_URL with
     * ?order=o1&userId=u9&needVerifyFaceInfo=true, and Uri.Builder encodes each value.
     */
    private static Intent intent(Context context, String url, String orderInfo, String userID, Boolean needVerifyFaceInfo) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("order", orderInfo == null ? "" : orderInfo);
        if (userID != null) {
            builder.appendQueryParameter("userId", userID);
        }
        if (needVerifyFaceInfo != null) {
            builder.appendQueryParameter("needVerifyFaceInfo", String.valueOf(needVerifyFaceInfo));
        }
        return new Intent(context, NorlatixWebActivity.class).putExtra(WebConstants.KEY_URL, builder.build().toString());
    }

    @Override
    public void simpleBindCard(Activity activity, String orderInfo) {
        activity.startActivityForResult(intent(activity, BIND_CARD_URL, orderInfo, null, null), NorlatixExtraAppImpl.REQUEST_EXTRA);
    }

    @Override
    public void simpleBindCard(Fragment fragment, String orderInfo) {
        // The fragment's activity serves as the intent's context, and getActivity() is null while
        // the fragment is not attached, so the Fragment overloads must be called while it is
        // attached.
        fragment.startActivityForResult(intent(fragment.getActivity(), BIND_CARD_URL, orderInfo, null, null), NorlatixExtraAppImpl.REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Activity activity, String orderInfo, String userID) {
        activity.startActivityForResult(intent(activity, IDENTITY_VERIFY_URL, orderInfo, userID, null), NorlatixExtraAppImpl.REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Fragment fragment, String orderInfo, String userID) {
        fragment.startActivityForResult(intent(fragment.getActivity(), IDENTITY_VERIFY_URL, orderInfo, userID, null), NorlatixExtraAppImpl.REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Activity activity, String orderInfo, String userID, boolean needVerifyFaceInfo) {
        // Autoboxing makes the Boolean non-null, so "needVerifyFaceInfo" is always added, as
        // "true" or "false".
        activity.startActivityForResult(intent(activity, IDENTITY_VERIFY_URL, orderInfo, userID, needVerifyFaceInfo), NorlatixExtraAppImpl.REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Fragment fragment, String orderInfo, String userID, boolean needVerifyFaceInfo) {
        fragment.startActivityForResult(intent(fragment.getActivity(), IDENTITY_VERIFY_URL, orderInfo, userID, needVerifyFaceInfo), NorlatixExtraAppImpl.REQUEST_EXTRA);
    }
}
