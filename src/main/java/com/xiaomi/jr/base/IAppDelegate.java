package com.xiaomi.jr.base;

import android.app.Activity;
import android.app.Application;

/**
 * The host app as the pages see it: leaving or restarting the app, its start page, its dialogs and
 * its preferences.
 */
public interface IAppDelegate {
    void exit();

    void restart();

    void clearAndRestart();

    /** Hosts without stored data to clear just exit. */
    default void clearAndExit() {
        exit();
    }

    void gotoStartPage(Activity activity);

    IDialogDelegate getDialogDelegate();

    IUserPreference getUserPreference();

    default Application getApplication() {
        return null;
    }
}
