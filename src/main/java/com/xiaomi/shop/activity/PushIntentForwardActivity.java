/*
 * Acts as a pass-through for push notifications: it launches the Intent carried in its extras,
 * records an open event when a notification id came with it, and finishes at once so it never
 * stays on screen.
 */
package com.xiaomi.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.shop.util.UserClickStatistic;

public class PushIntentForwardActivity extends Activity {
    public static final String EXTRA_INTENT = "EXTRA_INTENT";
    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Intent intentToOpen = (Intent) intent.getParcelableExtra(EXTRA_INTENT);
            // 0 is the default when the extra is absent, so it also means "no id" and skips the
            // statistic.
            int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
            startActivity(intentToOpen);
            if (notificationId != 0) {
                UserClickStatistic.addOne("PUSH", notificationId + "", "OPEN");
            }
        }

        finish();
    }
}
