package com.xiaomi.jr.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xiaomi.jr.R;
import com.xiaomi.shop.lib.upgrade.SkyTreeUpgrade;
import com.xiaomi.shop.lib.upgrade.SkyTreeUtils;
import com.xiaomi.shop.lib.upgrade.UpgradeViewModel;

/**
 * The app's update check: the app store's update record, as the shop's own upgrade asks for it
 * (UpgradeViewModel). The check at start tells only of a newer version it should remind of (a weak
 * reminder once a version); a check the user asked for tells the newer version's notice, or that
 * the version is the latest.
 */
public class StartupHelper {
    /** The check's answer goes to a listener the view model holds weakly: kept here until release. */
    private static UpgradeViewModel.UpgradeInfoListener sListener;

    public static void start(Activity activity) {
        checkUpdate(activity, true);
    }

    /**
     * @param auto true for the check at start, false when the user asked for it
     */
    public static void checkUpdate(Activity activity, boolean auto) {
        final Context context = activity.getApplicationContext();
        sListener = (info, pageTab) -> {
            SkyTreeUpgrade.SkyTreeNoticeStrategy strategy = auto
                    ? SkyTreeUtils.getNeedUpdateSkyTreeNoticeStrategy(info) : SkyTreeUtils.getVailSkyTreeNoticeStrategy(info);
            if (strategy != null) {
                if (auto && strategy.reminderType == 2) {
                    // a weak reminder shows once a version, as the shop's own check keeps it
                    SkyTreeUtils.setHasShowWeakRemind(strategy.newVersion);
                }
                Toast.makeText(context, strategy.popContents, Toast.LENGTH_LONG).show();
            } else if (!auto) {
                Toast.makeText(context, R.string.already_latest_version, Toast.LENGTH_SHORT).show();
            }
        };
        new UpgradeViewModel().getUpgradeInfo(sListener, SkyTreeUpgrade.MAIN_PAGE);
    }

    /**
     * Drops the answer of a check still running.
     */
    public static void release() {
        sListener = null;
    }
}
