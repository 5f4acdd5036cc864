/*
 * Implements IAppDelegate by forwarding exit and restart actions to MiFiAppController, opening the
 * home deeplink, and exposing dialog and preference helpers. The shared instance must get the
 * Application through setContext before preferences are used, because each preference call reads
 * mApplication at call time. Dialogs requested with a BaseActivity context are posted through
 * postForeground, while other contexts show them at once.
 */
package com.xiaomi.jr.scaffold.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;

import com.xiaomi.jr.base.IAppDelegate;
import com.xiaomi.jr.base.IDialogDelegate;
import com.xiaomi.jr.base.IUserPreference;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.scaffold.BaseActivity;
import com.xiaomi.jr.scaffold.utils.AppConstants;
import com.xiaomi.jr.scaffold.utils.DialogHelper;

@Keep
public class MiFiAppDelegate implements IAppDelegate {

    /**
     * Created eagerly when the class loads, so get never returns null.
     */
    private static MiFiAppDelegate sInstance = new MiFiAppDelegate();

    private Application mApplication;

    public static MiFiAppDelegate get() {
        return sInstance;
    }

    /**
     * Stores the application on the shared instance; getApplication and every preference call use
     * this value, which stays null until this runs.
     */
    public static void setContext(Application context) {
        get().mApplication = context;
    }

    @Override
    public void exit() {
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
    public void clearAndExit() {
        // Caches are cleared before exit is requested, so the data is gone by the time the app
        // exits.
        MiFiAppController.get().forceClearAllCache();
        MiFiAppController.get().exit();
    }

    @Override
    public void gotoStartPage(Activity activity) {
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

    @Override
    public Application getApplication() {
        return mApplication;
    }

    /**
     * Initialised while the instance is constructed, so getDialogDelegate never returns null even
     * though the field is declared after it.
     */
    private IDialogDelegate mDialogDelegate = new IDialogDelegate() {
        @Override
        public void showDialog(final Context context, final String title, final String message, final boolean cancelable,
                                 final boolean canceledOnTouchOutside, final String positiveButtonText, final String cancelText,
                                 final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener cancelClickListener, final String tag) {
            // Only a BaseActivity context is deferred through postForeground; any other context
            // calls DialogHelper directly on the calling thread.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).postForeground(() -> {
                    DialogHelper.showDialog(context, title, message, cancelable, canceledOnTouchOutside, positiveButtonText, cancelText, positiveClickListener, cancelClickListener, tag);
                });
            } else {
                DialogHelper.showDialog(context, title, message, cancelable, canceledOnTouchOutside, positiveButtonText, cancelText, positiveClickListener, cancelClickListener, tag);
            }
        }

        @Override
        public void showDialog(final Context context, DialogFragment fragment, final String tag) {
            // Same rule for fragment dialogs: BaseActivity contexts post the DialogManager call,
            // others show the fragment immediately.
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).postForeground(() -> DialogManager.show(fragment, context, tag));
            } else {
                DialogManager.show(fragment, context, tag);
            }
        }
    };

    /**
     * Every read and write goes to the "user_profile" preference file with the Application set
     * through setContext, read at each call, so a later setContext takes effect for calls made
     * after it.
     */
    private IUserPreference mUserPreference = new IUserPreference() {

        @Override
        public boolean getPreferenceAsBoolean(String key, boolean defValue) {
            return PreferenceUtils.getPreferenceAsBoolean(mApplication, "user_profile", key, defValue);
        }

        @Override
        public void setPreference(String key, boolean value) {
            PreferenceUtils.setPreference(mApplication, "user_profile", key, value);
        }

        @Override
        public String getPreferenceAsString(String key) {
            return PreferenceUtils.getPreferenceAsString(mApplication, "user_profile", key);
        }

        @Override
        public void setPreference(String key, String value) {
            PreferenceUtils.setPreference(mApplication, "user_profile", key, value);
        }

        @Override
        public void removePreference(String key) {
            PreferenceUtils.removePreference(mApplication, "user_profile", key);
        }
    };
}
