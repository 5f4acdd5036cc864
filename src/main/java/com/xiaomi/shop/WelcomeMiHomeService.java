/*
 * Posts one notification when started, which opens the welcome activity with the id from the start
 * intent if the user is logged in, and the main activity otherwise. onStartCommand builds the
 * target intent, wraps it in a PendingIntent and posts the notification under id 0. onDestroy
 * cancels that same id.
 */
package com.xiaomi.shop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.activity.WelcomeMiHomeActivity;
import com.xiaomi.shop.util.NotificationUtil;
import com.xiaomi.shop.xmsf.account.LoginManager;

public class WelcomeMiHomeService extends Service {
    private NotificationManager mNM;

    private Notification mNF;

    private PendingIntent mPI;

    private Intent launchIntent;

    private int miHomeId;

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the extra is absent, the id defaults to 0 and is forwarded unchanged.
        miHomeId = intent.getIntExtra("com.xiaomi.shop.extra_mihome_id", 0);

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final boolean bLogin = LoginManager.getInstance().hasLogin();
        launchIntent = new Intent();
        if (bLogin) {
            launchIntent.setClass(this, WelcomeMiHomeActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putInt("com.xiaomi.shop.extra_mihome_id", miHomeId);
            launchIntent.putExtras(mBundle);

            // Request code 0 with FLAG_UPDATE_CURRENT means a later start replaces the extras of
            // the matching PendingIntent, so a tap delivers the newest id.
            mPI = PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            launchIntent.setClass(this, MainActivity.class);
            mPI = PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        mNF = new Notification();
        mNF.defaults |= Notification.DEFAULT_SOUND;
        // Auto-cancel removes the notification once it is tapped.
        mNF.flags |= Notification.FLAG_AUTO_CANCEL;
        // Re-posting under the same id on a later start does not replay the sound.
        mNF.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNF.icon = R.drawable.app_icon;
        final CharSequence mTicker, mText;
        mTicker = getString(R.string.welcome_mihome);
        mText = getString(R.string.welcome_mihome_activity);
        mNF.tickerText = mTicker;
        NotificationUtil.setLatestEventInfo(mNF, WelcomeMiHomeService.this, mTicker, mText, mPI);
        // The fixed id 0 makes each start replace the previous notification instead of adding
        // another.
        mNM.notify(0, mNF);
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        mNM.cancel(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only through start requests.
        return null;
    }
}
