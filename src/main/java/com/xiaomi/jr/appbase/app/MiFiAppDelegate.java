/*
 * Implements IAppDelegate as an eagerly created singleton reached through get(). Dialog requests
 * go to DialogManager or DialogHelper, routed through postForeground when the context is a
 * BaseActivity. User preferences are read and written in the "user_profile" store via
 * PreferenceUtils, using the context stored by setContext. exit, restart and clearAndRestart
 * forward to the implementation held by MiFiAppController, so setContext and
 * MiFiAppController.setImpl need to run before those calls.
 */
package com.xiaomi.jr.appbase.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.scaffold.BaseActivity;
import com.xiaomi.jr.scaffold.utils.AppConstants;
import com.xiaomi.jr.scaffold.utils.DialogHelper;
import com.xiaomi.jr.base.IAppDelegate;
import com.xiaomi.jr.base.IDialogDelegate;
import com.xiaomi.jr.base.IUserPreference;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

public class MiFiAppDelegate implements IAppDelegate {

    /**
     * Created at class load, so get() never returns null; setContext changes this single shared
     * instance.
     */
    private static MiFiAppDelegate sInstance = new MiFiAppDelegate();

    /**
     * Null until setContext runs; every IUserPreference method below passes it to PreferenceUtils
     * as is.
     */
    private Context mContext;

    /**
     * Each overload follows the same path: a BaseActivity context has the show call wrapped in a
     * lambda and handed to postForeground, while any other context shows at once.
     */
    private IDialogDelegate mDialogDelegate = new IDialogDelegate() {
        @Override
        public void showDialog(Context context, DialogFragment dialog, String tag) {
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).postForeground(() -> DialogManager.show(dialog, context, tag));
            } else {
                DialogManager.show(dialog, context, tag);
            }
        }

        @Override
        public void showDialog(Context context, String title, String message, boolean cancelable,
                               boolean canceledOnTouchOutside, String ok, String cancel,
                               DialogInterface.OnClickListener okListener,
                               DialogInterface.OnClickListener cancelListener, String tag) {
            // Forwards to the nine-argument overload, which takes no canceledOnTouchOutside, so
            // that flag is not passed on and tag arrives as its last argument.
            showDialog(context, title, message, cancelable, ok, cancel, okListener, cancelListener, tag);
        }

        public void showDialog(Context context, String title, String message) {
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).postForeground(() -> DialogHelper.showDialog(context, title, message));
            } else {
                DialogHelper.showDialog(context, title, message);
            }
        }

        public void showDialog(Context context, String title, String message, boolean cancelable, String ok,
                               String cancel, DialogInterface.OnClickListener okListener,
                               DialogInterface.OnClickListener cancelListener, String content) {
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).postForeground(() -> DialogHelper.showDialog(context, title, message, cancelable, ok,
                        cancel, okListener, cancelListener, content));
            } else {
                DialogHelper.showDialog(context, title, message, cancelable, ok,
                        cancel, okListener, cancelListener, content);
            }
        }
    };

    /**
     * All five methods use the fixed store name "user_profile", so every caller's keys share one
     * store.
     */
    private IUserPreference mUserPreference = new IUserPreference() {
        @Override
        public boolean getPreferenceAsBoolean(String key, boolean defaultValue) {
            return PreferenceUtils.getPreferenceAsBoolean(mContext, "user_profile",
                    key, defaultValue);
        }

        @Override
        public void setPreference(String key, boolean value) {
            PreferenceUtils.setPreference(mContext, "user_profile", key,
                    value);
        }

        @Override
        public String getPreferenceAsString(String key) {
            return PreferenceUtils.getPreferenceAsString(mContext,
                    "user_profile", key);
        }

        @Override
        public void setPreference(String key, String value) {
            PreferenceUtils.setPreference(mContext, "user_profile", key,
                    value);
        }

        @Override
        public void removePreference(String key) {
            PreferenceUtils.removePreference(mContext, "user_profile", key);
        }
    };

    public static MiFiAppDelegate get() {
        return sInstance;
    }

    public static void setContext(Context context) {
        // Static setter writes the field on the singleton, so the last call wins for every later
        // preference access.
        MiFiAppDelegate.get().mContext = context;
    }

    @Override
    public void exit() {
        // Throws NullPointerException if MiFiAppController.setImpl has not been called, since
        // get() then returns null; restart and clearAndRestart below share this.
        MiFiAppController.get().exit();
    }

    @Override
    public void restart() {
        MiFiAppController.get().restart();
    }

    @Override
    public void clearAndRestart() {
        MiFiAppController.get().clearAndRestart();
    }

    @Override
    public void gotoStartPage(Activity activity) {
        // Opens AppConstants.APP_HOME_URL as a deeplink from the given activity, passing null as
        // the second argument.
        DeeplinkUtils.openDeeplink(activity, null, AppConstants.APP_HOME_URL);
    }

    @Override
    public IDialogDelegate getDialogDelegate() {
        return mDialogDelegate;
    }

    @Override
    public IUserPreference getUserPreference() {
        return mUserPreference;
    }
}
