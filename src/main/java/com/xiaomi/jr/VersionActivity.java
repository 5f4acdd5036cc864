/*
 * Shows the app version name followed by a fixed suffix, with a button that starts an update check
 * when a network is available and otherwise shows a toast.
 */
package com.xiaomi.jr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.update.StartupHelper;
import com.xiaomi.jr.utils.Client;
import com.xiaomi.jr.utils.Utils;

public class VersionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.version_activity);

        findViewById(R.id.check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MifiLog.i("VersionActivity", "onClick...");
                if (!Utils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    StartupHelper.checkUpdate(VersionActivity.this, false);
                }
            }
        });

        TextView versionInfo = (TextView) findViewById(R.id.version_info);
        // The version text is the client's version name with a fixed ".181123" suffix appended.
        versionInfo.setText(Client.getVersionName(getApplicationContext()) + ".181123");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The update helper is released on every pause, not only when the screen is destroyed, so
        // a check still in progress does not outlive the visible screen.
        StartupHelper.release();
    }
}
