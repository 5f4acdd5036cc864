/*
 * Shows one check box bound to the boolean "gesture_enabled" in the "security" preferences; it
 * starts from the stored value (false when never written) and each toggle writes the new value
 * straight back.
 */
package com.xiaomi.jr.security;

import android.os.Bundle;
import android.widget.CheckBox;

import com.xiaomi.jr.BaseActivity;
import com.xiaomi.jr.R;
import com.xiaomi.jr.common.utils.PreferenceUtils;

/**
 * The gesture lock switch ("security"/"gesture_enabled", what AppSecurityHelper checks on start).
 */
public class GesturePasswordSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_password_setting_activity);
        CheckBox enabled = (CheckBox) findViewById(R.id.gesture_enabled);
        enabled.setChecked(PreferenceUtils.getPreferenceAsBoolean(this, "security", "gesture_enabled", false));
        // The listener is attached only after setChecked, so loading the stored state does not
        // trigger a write of that same value.
        enabled.setOnCheckedChangeListener((button, checked) ->
                PreferenceUtils.setPreference(this, "security", "gesture_enabled", checked));
    }
}
