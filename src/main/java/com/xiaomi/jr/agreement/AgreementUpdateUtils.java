/*
 * Builds and shows the dialog that asks the user to accept updated agreements, through the dialog
 * delegate of the app delegate held by AgreementUpdateManager. Confirming posts the comma-joined
 * agreement ids and then fires onConfirmAgreement; cancelling fires only onCancelAgreement.
 */
package com.xiaomi.jr.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.R;
import com.xiaomi.jr.base.IAppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog that asks the user to confirm updated agreements: it lists their names (and the
 * server's extra text). Confirming posts the agreements' ids and tells the callback; cancelling
 * only tells the callback.
 */
class AgreementUpdateUtils {

    static void showAgreementUpdateDialog(final Context context, AgreementUpdateInfo updateInfo) {
        final AgreementUpdateManager manager = AgreementUpdateManager.getInstance();
        IAppDelegate delegate = manager.getAppDelegate();
        // Without an app delegate or dialog delegate, nothing is shown and no callback runs, so
        // the user is never asked.
        if (delegate == null || delegate.getDialogDelegate() == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        StringBuilder message = new StringBuilder();
        // Each agreement becomes one line with its name in 《》 brackets, and its id joins the list
        // posted on confirm; for ids "3" and "7" the post sends "3,7".
        for (AgreementInfo agreement : updateInfo.getUpdateAgreementList()) {
            ids.add(agreement.getId());
            message.append("《").append(agreement.getName()).append("》\n");
        }
        if (!TextUtils.isEmpty(updateInfo.getExtraInfo())) {
            message.append(updateInfo.getExtraInfo());
        }
        final String confirmIds = TextUtils.join(",", ids);
        // trim() drops the last "\n" when there is no extra text.
        delegate.getDialogDelegate().showDialog(context,
                context.getString(R.string.agreement_update_title), message.toString().trim(),
                false, false,
                context.getString(R.string.agreement_update_confirm),
                context.getString(R.string.agreement_update_cancel),
                (dialog, which) -> {
                    manager.postAgreementConfirm(context, confirmIds);
                    // The callback is read when the button is pressed, so it may have been set or
                    // cleared while the dialog was open.
                    if (manager.getAgreementCallback() != null) {
                        manager.getAgreementCallback().onConfirmAgreement();
                    }
                },
                (dialog, which) -> {
                    if (manager.getAgreementCallback() != null) {
                        manager.getAgreementCallback().onCancelAgreement();
                    }
                },
                "agreement_update");
    }
}
