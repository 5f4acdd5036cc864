/*
 * Provides permission prompts by forwarding to DialogHelper.showDialog with false as the fourth
 * argument and a distinct tag per method. showAlert supplies both ok and cancel text and
 * listeners. showTips supplies only the ok pair.
 */
package com.xiaomi.jr.scaffold;

import android.app.Activity;
import android.content.DialogInterface;

import com.xiaomi.jr.permission.PermissionUIDelegate;
import com.xiaomi.jr.scaffold.utils.DialogHelper;

public class MiFiPermissionUIDelegate implements PermissionUIDelegate {
    @Override
    public void showAlert(Activity activity, String message, String rationale, String okText,
                          DialogInterface.OnClickListener okListener, String cancelText, DialogInterface
                                  .OnClickListener cancelListener) {
        DialogHelper.showDialog(activity, message, rationale, false, okText, cancelText, okListener
                , cancelListener, "MiFiPermission_showAlert");
    }

    @Override
    public void showTips(Activity activity, String message, String rationale, String okText,
                         DialogInterface.OnClickListener listener) {
        // Null is passed for both the cancel text and the cancel listener, so only the ok action
        // is given.
        DialogHelper.showDialog(activity, message, rationale, false, okText, null, listener, null
                , "MiFiPermission_showTips");
    }
}
