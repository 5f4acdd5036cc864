/*
 * Hosts a plugin fragment, rebuilding it on creation and on each new intent. The fragment class
 * named by the base class is created by reflection and given the intent extras plus the plugin
 * info. Missing info, an empty class name or any creation error closes the activity.
 */
package com.xiaomi.shop2.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

public class PluginChildActivity extends BasePluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsThemeInstalled = true;
        installPluginFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, installPluginFragment would read the first intent's extras.
        setIntent(intent);
        installPluginFragment();
    }

    @Override
    protected void onInstallEnvFailed(Exception e, String funcType) {
        super.onInstallEnvFailed(e, funcType);
        // The tip's callback asks for a cloud refresh of this plugin, then closes the activity.
        setErrorTip("页面加载失败", "退出后重试", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                PluginInfoManager.getInstance().updateSinglePluginFromCloud(mPluginInfo.id);
                finish();
                return false;
            }
        });
    }

    private void installPluginFragment() {
        if (mPluginInfo == null) {
            finish();
            return;
        }
        String fragClass = getFragmentClass();
        if (TextUtils.isEmpty(fragClass)) {
            finish();
            return;
        }
        ClassLoader classLoader = getClassLoader();
        try {
            // Needs a public no-arg constructor; any failure here closes the activity.
            Fragment fg = (Fragment)classLoader.loadClass(fragClass).newInstance();
            // With no extras, putSerializable throws and the catch closes the activity.
            Bundle bundle = getIntent().getExtras();
            bundle.putSerializable("pluginInfo", mPluginInfo);
            fg.setArguments(bundle);
            // replace drops any fragment already in the container, so a new intent swaps the
            // fragment instead of stacking another. commitAllowingStateLoss still commits after
            // the state has been saved.
            this.getSupportFragmentManager().beginTransaction().
                    replace(android.R.id.primary, fg).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
