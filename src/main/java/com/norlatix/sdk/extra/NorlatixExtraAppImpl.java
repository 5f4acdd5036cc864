/*
 * Performs card binding and identity verification by handing them to an activity in the package
 * named by ExtraUtils.WALLET_PACKAGE. Each public method builds an intent for its action through
 * the shared intent helper and starts it for a result under REQUEST_EXTRA, so the outcome arrives
 * in the caller's onActivityResult. The Activity and Fragment overloads differ only in which
 * component starts the activity.
 */
package com.norlatix.sdk.extra;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * The extras done by the wallet app: its activity for the action, with the order (and user).
 */
class NorlatixExtraAppImpl implements INorlatixExtra {
    /**
     * The web implementation uses the same request code, so callers can match the result with one
     * code whichever implementation ran.
     */
    static final int REQUEST_EXTRA = 425;

    /**
     * The optional extras are added only when non-null. Bind-card calls pass null for both, so
     * "userId" and "needVerifyFaceInfo" are absent rather than present as null. The three-argument
     * verify passes a null Boolean, so the face flag is left out.
     */
    private static Intent intent(String action, String orderInfo, String userID, Boolean needVerifyFaceInfo) {
        // setPackage limits resolution to that one package; if no activity there handles the
        // action, startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent(action).setPackage(ExtraUtils.WALLET_PACKAGE);
        intent.putExtra("orderInfo", orderInfo);
        if (userID != null) {
            intent.putExtra("userId", userID);
        }
        if (needVerifyFaceInfo != null) {
            intent.putExtra("needVerifyFaceInfo", needVerifyFaceInfo);
        }
        return intent;
    }

    @Override
    public void simpleBindCard(Activity activity, String orderInfo) {
        activity.startActivityForResult(intent(ExtraUtils.ACTION_BIND_CARD, orderInfo, null, null), REQUEST_EXTRA);
    }

    @Override
    public void simpleBindCard(Fragment fragment, String orderInfo) {
        fragment.startActivityForResult(intent(ExtraUtils.ACTION_BIND_CARD, orderInfo, null, null), REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Activity activity, String orderInfo, String userID) {
        activity.startActivityForResult(intent(ExtraUtils.ACTION_VERIFY_IDENTITY, orderInfo, userID, null), REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Fragment fragment, String orderInfo, String userID) {
        fragment.startActivityForResult(intent(ExtraUtils.ACTION_VERIFY_IDENTITY, orderInfo, userID, null), REQUEST_EXTRA);
    }

    /**
     * The primitive boolean autoboxes to a non-null Boolean, so this overload always adds the
     * face-check extra, even when it is false.
     */
    @Override
    public void identityVerify(Activity activity, String orderInfo, String userID, boolean needVerifyFaceInfo) {
        activity.startActivityForResult(intent(ExtraUtils.ACTION_VERIFY_IDENTITY, orderInfo, userID, needVerifyFaceInfo), REQUEST_EXTRA);
    }

    @Override
    public void identityVerify(Fragment fragment, String orderInfo, String userID, boolean needVerifyFaceInfo) {
        fragment.startActivityForResult(intent(ExtraUtils.ACTION_VERIFY_IDENTITY, orderInfo, userID, needVerifyFaceInfo), REQUEST_EXTRA);
    }
}
