/*
 * Builds a debug settings screen with a switch that stores a React Native debug flag, an
 * environment picker, and entries that open the other debug screens. Picking an environment writes
 * its list index as a decimal string through PreferenceUtil. The same pick is also copied into a
 * separate "staging_sp" preference file as a boolean staging flag and an integer mode, so all
 * three stored values change together on each pick. None of these values affects the running
 * process; the toast asks for a restart.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.shop2.util.OnPerfectClickListener;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_ui.widget.settings.SettingsItemView;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;
import com.dorleno.toast.dialog.MLAlertDialog;

/**
 * 调试界面，主要包括环境切换等功能
 */
public class MiShopDebugActivity extends BaseActivity {
    /**
     * Name of the separate preference file that PreferenceUtilInTest reads and writes;
     * KEY_IS_STAGING and KEY_JIAN_YU_MODE are stored only there, not in PreferenceUtil's store.
     */
    private static final String NAME_STAGING_SP = "staging_sp";
    private static final String KEY_IS_STAGING = "is_staging";
    private static final String KEY_JIAN_YU_MODE = "jian_yu_mode";

    /**
     * Thin accessors over the "staging_sp" file. Every setter uses apply(), so the in-memory value
     * changes at once and the disk write happens asynchronously. In the setters, the parameter
     * named defaultValue is the value that gets written.
     */
    private static class PreferenceUtilInTest {
        public static boolean getBooleanPref(Activity context, String key, boolean defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    NAME_STAGING_SP, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, defaultValue);
        }

        public static void setBooleanPref(Activity context, String key, boolean defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    NAME_STAGING_SP, Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean(key, defaultValue).apply();
        }

        public static int getIntegerPref(Activity context, String key, int defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    NAME_STAGING_SP, Context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, defaultValue);
        }

        public static void setIntegerPref(Activity context, String key, int defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    NAME_STAGING_SP, Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt(key, defaultValue).apply();
        }

        public static String getStringPref(Activity context, String key, String defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    NAME_STAGING_SP, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, defaultValue);
        }

        public static void setStringPref(Activity context, String key, String defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    NAME_STAGING_SP, Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(key, defaultValue).apply();
        }
    }

    private SettingsItemView mEnvChangeView;
    private SettingsItemView mGotoYrnDetailView;
    private SettingsItemView mWebDebugView;
    private SettingsItemView mWidgetDebugView;
    /**
     * Starts as an empty array so the field is never null before onCreate. onCreate then fills it
     * with three labels, whose positions 0, 1 and 2 are the indices stored as the environment key.
     */
    private String[] mEnvStrings = new String[]{};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mishop_debug);
        final XMTitleBar titleBar = findViewById(R.id.title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEnvChangeView = findViewById(R.id.env_change_view);
        mGotoYrnDetailView = findViewById(R.id.goto_yrn_detail_view);
        mWebDebugView = findViewById(R.id.web_debug);
        mWidgetDebugView = findViewById(R.id.widget_debug);
        Switch swRnDebugView = findViewById(R.id.sw_rn_debug);
        swRnDebugView.setTextOff("关闭");
        swRnDebugView.setTextOn("开启");
        // Read with a default of false, so the switch starts off until "RNDebug" has been stored.
        // Each toggle writes the new state back immediately.
        boolean isDebug = PreferenceUtil.getBooleanPref(this, "RNDebug", false);
        swRnDebugView.setChecked(isDebug);
        swRnDebugView.setOnCheckedChangeListener((view, aBoolean) -> PreferenceUtil.setBooleanPref(MiShopDebugActivity.this, "RNDebug",aBoolean));

        mEnvStrings = new String[]{
                getString(R.string.env_release),
                getString(R.string.env_test),
                getString(R.string.env_pre),
        };
        // The environment is stored as the decimal string of the chosen dialog index, defaulting
        // to "0", so the first label shows when nothing has been saved yet. Example: a stored "2"
        // parses to 2 and shows the third label.
        String envKey = PreferenceUtil.getStringPref(this, "RH_ENVERIONMENT_KEY", "0");
        // Skips the subtitle for an empty or non-numeric value; isDigitsOnly rejects strings such
        // as "-1" or "a".
        if (!TextUtils.isEmpty(envKey) && TextUtils.isDigitsOnly(envKey)) {
            mEnvChangeView.setSubTitle(mEnvStrings[Integer.parseInt(envKey)]);
        }
        mEnvChangeView.setOnClickListener(v -> {
            MLAlertDialog.Builder builder = new MLAlertDialog.Builder(MiShopDebugActivity.this);
            builder.setTitle("环境切换");
            // which is the index of the tapped row. It is persisted first, then used to update the
            // subtitle, then the staging flag, then the mode, in that order.
            builder.setItems(mEnvStrings, (dialog, which) -> {
                PreferenceUtil.setStringPref(MiShopDebugActivity.this, "RH_ENVERIONMENT_KEY", "" + which);
                mEnvChangeView.setSubTitle(mEnvStrings[which]);
                updateStagingState(which);
                updateJianYuStagingState(which);
                // The new choice is only written to storage here; the toast tells the user it
                // applies after the process is killed and restarted.
                ToastUtil.show("杀掉app进程，重启后生效");
            });
            builder.show();
        });
        mGotoYrnDetailView.setOnClickListener(v -> startActivity(new Intent(MiShopDebugActivity.this, DevelopActivity.class)));
        mWebDebugView.setOnClickListener(v -> startActivity(new Intent(MiShopDebugActivity.this, WebDebugActivity.class)));
        mWidgetDebugView.setOnClickListener(v -> startActivity(new Intent(MiShopDebugActivity.this, MiuiWidgetActivity.class)));

        findViewById(R.id.mini_debug).setOnClickListener(new OnPerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(MiShopDebugActivity.this, MiniProgramActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Marks staging only for index 1, by comparing the index's decimal string with "1"; indices 0
     * and 2 both store false.
     */
    private void updateStagingState(int which) {
        boolean isStaging = (which + "").equals("1");
        PreferenceUtilInTest.setBooleanPref(this, KEY_IS_STAGING, isStaging);
    }

    /**
     * Copies the chosen index into KEY_JIAN_YU_MODE for indices 0, 1 and 2, and leaves the stored
     * mode unchanged for any other index. Example: picking the third label stores 2.
     */
    private void updateJianYuStagingState(int which) {
        switch (which) {
            case 0: {
                int mode = Integer.parseInt("0");
                PreferenceUtilInTest.setIntegerPref(this, KEY_JIAN_YU_MODE, mode);
                break;
            }
            case 1: {
                int mode = Integer.parseInt("1");
                PreferenceUtilInTest.setIntegerPref(this, KEY_JIAN_YU_MODE, mode);
                break;
            }
            case 2: {
                int mode = Integer.parseInt("2");
                PreferenceUtilInTest.setIntegerPref(this, KEY_JIAN_YU_MODE, mode);
                break;
            }
            default:
                break;
        }
    }

}
