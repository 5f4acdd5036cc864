/*
 * Shows a one-time dialog listing the rationale for each permission in
 * ApplicationSpec.PERMISSION_RATIONALES. It appears only when
 * PermissionUtil.supportCheckPermission is false and a boolean in "user_settings" has not yet been
 * set. Showing the dialog sets that flag.
 */
package com.xiaomi.jr.scaffold;

import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.permission.PermissionUtil;
import com.xiaomi.jr.scaffold.utils.DialogHelper;

public class MiFiPermissionUtil {
    private static final String KEY_PERMISSION_RATIONALE_SHOWN = "permission_rationale_shown";

    public static boolean shouldShowGeneralPermissionRationales(Context context) {
        boolean shown = PreferenceUtils.getPreferenceAsBoolean(context,
                "user_settings", KEY_PERMISSION_RATIONALE_SHOWN);

        // Both conditions must hold. Once the flag has been written, this stays false for good.
        return !PermissionUtil.supportCheckPermission() && !shown;
    }

    public static void showGeneralPermissionRationalesIfNeeded(
            Context context, DialogInterface.OnClickListener confirmListener) {
        if (shouldShowGeneralPermissionRationales(context)) {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.general_permission_rational_header));
            // The entries are wrapped in a txt markup block with color and size attributes, which
            // is closed after the loop.
            builder.append("<txt color='#FF666C79' size='13'>\n");
            for (String permission : ApplicationSpec.PERMISSION_RATIONALES.keySet()) {
                // Index 0 is read as the label and index 1 as its explanation, giving one "label:
                // explanation" line per permission. An array with fewer than two ids would throw
                // ArrayIndexOutOfBoundsException.
                int[] resIds = ApplicationSpec.PERMISSION_RATIONALES.get(permission);
                builder.append("\n");
                builder.append(context.getString(resIds[0]));
                builder.append(": ");
                builder.append(context.getString(resIds[1]));
            }
            builder.append("\n</txt>\n");
            // The tail string is formatted with the app's package name.
            builder.append(context.getString(R.string.general_permission_rational_tail, context.getPackageName()));

            DialogHelper.showDialog(context, context.getString(R.string.general_permission_rational_title),
                    builder.toString(), true, null, null, confirmListener, null,
                        "general_permission_rationales");
            // The flag is written as soon as showDialog is called, not from the confirm listener,
            // so it is set whether or not the user confirms.
            PreferenceUtils.setPreference(context,
                "user_settings", KEY_PERMISSION_RATIONALE_SHOWN, true);
        }
    }
}
