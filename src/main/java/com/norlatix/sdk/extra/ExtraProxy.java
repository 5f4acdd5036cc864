/*
 * Forwards card-binding and identity-verification requests to either an app-based or a web-based
 * implementation, chosen on each call. The choice depends on ExtraUtils availability checks run
 * against a context. Fragment overloads use the fragment's activity only for that check, and they
 * pass the fragment itself to the chosen implementation. A new implementation object is built on
 * every call, so no state carries over between calls.
 */
package com.norlatix.sdk.extra;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class ExtraProxy implements INorlatixExtra{
    @Override
    public void simpleBindCard(Activity activity, String orderInfo) {
        getBindCardExtra(activity).simpleBindCard(activity, orderInfo);

    }

    @Override
    public void simpleBindCard(Fragment fragment, String orderInfo) {
        // A fragment not attached to an activity passes a null context into the availability
        // check.
        getBindCardExtra(fragment.getActivity()).simpleBindCard(fragment, orderInfo);
    }

    @Override
    public void identityVerify(Activity activity, String orderInfo, String userID) {
        getVerifyExtra(activity).identityVerify(activity, orderInfo, userID);
    }

    @Override
    public void identityVerify(Fragment fragment, String orderInfo, String userID) {
        getVerifyExtra(fragment.getActivity()).identityVerify(fragment, orderInfo, userID);
    }

    @Override
    public void identityVerify(Activity activity, String orderInfo, String userID, boolean needVerifyFaceInfo) {
        getVerifyExtra(activity).identityVerify(activity, orderInfo, userID, needVerifyFaceInfo);
    }

    @Override
    public void identityVerify(Fragment fragment, String orderInfo, String userID, boolean needVerifyFaceInfo) {
        getVerifyExtra(fragment.getActivity()).identityVerify(fragment, orderInfo, userID, needVerifyFaceInfo);
    }

    /**
     * Rechecked on every request, so the choice can change between calls, for example when app
     * support appears or goes away.
     */
    private INorlatixBindCard getBindCardExtra(Context context) {
        if (ExtraUtils.isBindCardAvailable(context)) {
            //使用App能力
            return new NorlatixExtraAppImpl();
        } else {
            //使用web能力
            return new NorlatixExtraWebImpl();
        }
    }

    private INorlatixIdentityVerify getVerifyExtra(Context context) {
        if (ExtraUtils.isVerifyIdentityAvailable(context)) {
            //使用App能力
            return new NorlatixExtraAppImpl();
        } else {
            //使用web能力
            return new NorlatixExtraWebImpl();
        }
    }
}
