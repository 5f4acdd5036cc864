package com.norlatix.sdk.extra;

import android.app.Activity;
import android.app.Fragment;

/**
 * Verifies the user's identity for an order, with or without a face check.
 */
public interface INorlatixIdentityVerify {
    void identityVerify(Activity activity, String orderInfo, String userID);

    void identityVerify(Fragment fragment, String orderInfo, String userID);

    void identityVerify(Activity activity, String orderInfo, String userID, boolean needVerifyFaceInfo);

    void identityVerify(Fragment fragment, String orderInfo, String userID, boolean needVerifyFaceInfo);
}
