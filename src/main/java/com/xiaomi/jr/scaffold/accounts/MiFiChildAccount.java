/*
 * Decides whether the signed-in account is a child account and, if it is, shows a bottom dialog
 * offering to exit the app or log out. check returns true while that dialog is showing or has just
 * been shown, so callers can stop their own flow. The dialog is tracked by DialogManager under a
 * fixed tag. check queries that tag first, so repeated calls do not stack dialogs.
 */
package com.xiaomi.jr.scaffold.accounts;

import android.content.Context;

import com.xiaomi.jr.account.IAccountProvider;
import com.xiaomi.jr.common.CustomizedSnippets;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.dialog.DialogHelper;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.scaffold.R;
import com.xiaomi.jr.scaffold.app.MiFiAppController;

public class MiFiChildAccount {
    /**
     * The same tag is used to show the dialog and to test isShowing in check, so both uses must
     * keep this one value.
     */
    public static final String CHILD_ACCOUNT_HINT_DIALOG_TAG = "child_account_hint";

    /**
     * 检测当前帐号是否是子帐号，如果是子帐号弹出提醒弹窗让用户选择退出或登出
     *
     * @return true: 当前帐号是子帐号并弹出提示框让用户处理，或当前弹框还在显示而还未处理，false: 不是子帐号
     */
    public static boolean check(Context context) {
        // This runs before the login test, so a call made while the hint is still open returns
        // true without building a second copy.
        if (DialogManager.isShowing(CHILD_ACCOUNT_HINT_DIALOG_TAG)) {
            MifiLog.d("MiFiChildAccount dialog is showing");
            return true;
        }

        IAccountProvider accountProvider = MiFiAccountProvider.get();
        if (accountProvider.hasLogin()
                && accountProvider.isChildAccount(context.getApplicationContext())) {
            MifiLog.d("Child account dialog pop up.");
            // The positive button runs MiFiAppController exit on the UI thread through
            // ThreadUtils.uiRun. The negative button logs out using the application context.
            DialogHelper.showBottomDialog(context,
                    context.getString(R.string.mifi_account_is_child_dialog_title),
                    context.getString(R.string.mifi_account_is_child_dialog_content, AppUtils.getInstantApplicationName(context)),
                    false,
                    context.getString(R.string.mifi_account_is_child_dialog_button_ok),
                    context.getString(R.string.dialog_negative_text_logout),
                    (dialog, which) -> ThreadUtils.uiRun(MiFiAppController.get()::exit),
                    (dialog, which) -> doLogout(context.getApplicationContext()),
                    CHILD_ACCOUNT_HINT_DIALOG_TAG);
            return true;
        }

        return false;
    }

    private static void doLogout(Context context) {
        // Logout is handed to CustomizedSnippets.invoke with key 117 and the given context;
        // nothing else happens here.
        CustomizedSnippets.invoke(117, context);
    }
}
