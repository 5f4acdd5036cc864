package com.xiaomi.jr.scaffold.app;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.scaffold.MiFiActivityManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.scaffold.utils.AppConstants;

import java.io.File;
import java.io.IOException;

/**
 * What the module does to the app as a whole: leave its pages, go back to the start page, and clear
 * its caches. In the SDK build the host app keeps running: exit closes the module's pages only.
 */
public class MiFiAppControllerImpl {
    private static final String TAG = "MiFiAppController";

    protected final Application mApplication;

    public MiFiAppControllerImpl(Application application) {
        mApplication = application;
    }

    /**
     * Finishes every activity of the module that is still open.
     */
    public void exit() {
        MiFiActivityManager.get().finishAllActivities();
    }

    /**
     * Closes the module's pages and opens its start page again.
     */
    public void restart() {
        exit();
        // the package's launch intent is the host's in the SDK build; the start page is the home link's
        DeeplinkUtils.openDeeplink(mApplication, null, AppConstants.APP_HOME_URL);
    }

    public void clearAndRestart() {
        forceClearAllCache();
        restart();
    }

    /**
     * The web caches: cookies and web storage.
     */
    public void clearCache(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * The web caches and the app's cache directory.
     */
    public void forceClearAllCache() {
        clearCache(mApplication);
        File cacheDir = mApplication.getCacheDir();
        File[] children = cacheDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            try {
                if (child.isDirectory()) {
                    FileUtils.deleteDirectory(child, null);
                } else {
                    child.delete();
                }
            } catch (IOException e) {
                MifiLog.w(TAG, "clear " + child + " failed", e);
            }
        }
    }
}
