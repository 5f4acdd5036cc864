package com.xiaomi.jr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.R;

/**
 * Asks the user to agree to a recognition provider's privacy terms before verification. Agreeing
 * stores the provider's consent flag in the "user_profile" preferences the callers read.
 */
public class OtherUserPrivacyUtils {
    /** Consent flag by dialog type: 0 ID card, 1 face, 2 face (tencent), 3 face (v3); 4 keeps none. */
    private static final String[] PREF_KEYS = {
            "id_verify_privacy", "face_verify_privacy", "face_verify_privacy_tencent", "face_verify_privacy_v3"};

    public static void show(final Activity activity, final int type,
                            final DialogInterface.OnClickListener agreeListener,
                            final DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.other_user_privacy_title)
                .setMessage(R.string.other_user_privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.other_user_privacy_agree, (dialog, which) -> {
                    if (type >= 0 && type < PREF_KEYS.length) {
                        PreferenceUtils.setPreference(activity.getApplicationContext(), "user_profile", PREF_KEYS[type], true);
                    }
                    agreeListener.onClick(dialog, which);
                })
                .setNegativeButton(R.string.other_user_privacy_cancel, cancelListener)
                .show();
    }
}
