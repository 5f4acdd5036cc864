/*
 * A developer screen with two buttons that collect logs through MifiLogExport, one sending them
 * and one opening them for viewing, and a toggle bound to the "enable_httpdns" boolean in
 * "user_settings". The toggle is set from the stored value before its listener is attached, so
 * that initial setChecked does not write the preference back.
 */
package com.xiaomi.jr.scaffold.developer;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.scaffold.BaseActivity;
import com.xiaomi.jr.scaffold.MifiLogExport;
import com.xiaomi.jr.scaffold.R;

public class DeveloperActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_activity);
        findViewById(R.id.send_log).setOnClickListener((v) -> MifiLogExport.collectAndSendLog(DeveloperActivity.this, null));
        findViewById(R.id.open_log).setOnClickListener((v) -> MifiLogExport.collectAndViewLog(DeveloperActivity.this, null));
        ToggleButton enableHttpDNSButton = (ToggleButton)findViewById(R.id.enable_httpdns);
        boolean enabled = PreferenceUtils.getPreferenceAsBoolean(this, "user_settings", "enable_httpdns");
        enableHttpDNSButton.setChecked(enabled);
        enableHttpDNSButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each flip is written at once with setPreference, unlike the flush call CTAManager
            // uses; this screen does not read the value again afterwards.
            PreferenceUtils.setPreference(DeveloperActivity.this, "user_settings", "enable_httpdns", isChecked);
        });
        showInfo();
    }

    private void showInfo() {
        TextView textView = (TextView)findViewById(R.id.info);
        textView.setText("HttpDNS Enabled false ");
    }
}
