/*
 * Shows one plugin inside this activity. It reads the plugin id and version hints from the launch
 * intent or saved state, installs that plugin, and falls back to a cloud update whose progress
 * comes back through a content observer. onCreate either installs the inherited preset plugin info
 * or syncs by id. syncPluginById picks a version and installs it, or else fetches it. The observer
 * passes sync statuses into syncPlugin, which ignores stale ids and maps each status to loading,
 * install or an error tip with a retry action. Embedded local activities follow this activity's
 * lifecycle, and app mode change events can start the sync again.
 */
package com.xiaomi.shop2.plugin;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.AppModeChangeEvent;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.plugin.lib.PluginIdManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.provider.PluginLoad;
import com.xiaomi.shop2.util.ActivityLeakSolution;
import com.xiaomi.shop2.util.EventBusUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.utils.StringUtils;

import java.util.HashMap;

public class PluginNewActivity extends BasePluginActivity {
    private static final String TAG = "PluginRootActivity";

    private static final int REQUESTCODE_NETSETTING = 100;

    protected String mPluginId;
    protected String mOriginPluginId;
    protected String mNeedVersion = null;
    protected String mForceVersion = null;

    private PluginInfoManager mPluginInfoManager;
    private ContentObserver mContentObserver;

    /**
     * The second argument makes this manager a single-activity-mode LocalActivityManager; every
     * lifecycle callback below forwards to it so hosted child activities follow this activity's
     * state.
     */
    private LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginInfoManager = PluginInfoManager.getInstance();
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On a fresh start all three values come from the intent; on restore the id and forced
            // version come from the bundle written in onSaveInstanceState.
            mOriginPluginId = getIntent().getStringExtra("pluginId");
            mForceVersion = getIntent().getStringExtra("forceVersion");
            mNeedVersion = getIntent().getStringExtra("needVersion");
        } else {
            mOriginPluginId = savedInstanceState.getString("pluginId");
            mForceVersion = savedInstanceState.getString("forceVersion");
            // needVersion is read from the launch intent in both branches, not from the bundle.
            mNeedVersion = getIntent().getStringExtra("needVersion");
        }

        // Only for id "111": a url containing "pdl=jianyu" without the isRnError flag switches the
        // id to "204" and clears the intent data. For example, url "...?pdl=jianyu" with isRnError
        // false gives id "204".
        if ("111".equals(mOriginPluginId)) {
            String url = getIntent().getStringExtra("url");
            boolean isRnError = getIntent().getBooleanExtra("isRnError", false);
            if (url != null && url.contains("pdl=jianyu") && !isRnError) {
                mOriginPluginId = "204";
                getIntent().setData(null);
            }
        }

        if (!TextUtils.isEmpty(mOriginPluginId)) {
            // Spaces are stripped from the id, so " 10 2" becomes "102".
            mOriginPluginId = mOriginPluginId.replace(" ", "");
        }

        // Start stamp stored in the inherited field before any install or sync path runs.
        installPluginStartTime = System.nanoTime();
        // mPluginId is the id resolved for the current app mode, while mOriginPluginId keeps the
        // requested id so later mode changes can resolve it again.
        mPluginId = PluginIdManager.getCurModePluginId(mOriginPluginId);
        if (MonitorManager.getInstance() != null) {
            final String finalPluginId;
            // The tracked id falls back to the preset plugin info's id only when no id arrived
            // with the intent.
            if (mPluginInfo != null && TextUtils.isEmpty(mOriginPluginId)) {
                finalPluginId = mPluginInfo.id;
            } else {
                finalPluginId = mOriginPluginId;
            }
            MonitorManager.getInstance().track("mishop_load_plugin_start", new HashMap<String, Object>() {
                {
                    put("mishop_plugin_id", finalPluginId);
                }
            });
        }

        // When installing the preset info fails, its id becomes the origin id and the normal
        // id-based sync takes over.
        if (mPluginInfo != null) {
            if (!installPlugin(mPluginInfo)) {
                mOriginPluginId = mPluginInfo.id;
                doSyncPluginById();
            }
        } else {
            doSyncPluginById();
        }
        // Registered last so mode change events only arrive once the first sync has started.
        EventBusUtil.getEventBusInstance().register(this);
    }

    /**
     * An empty id is reported and shown as a server error; otherwise the id is resolved again for
     * the current mode before syncing, which lets mode-change handling reuse this method.
     */
    private void doSyncPluginById() {
        if (StringUtils.isEmpty(mOriginPluginId)) {
            SentryExceptionUtil.postWarningSentry("plugin", "pluginIdEmpty");
            exportPluginError("20000000100101003", "pluginIdEmpty", null);
            setErrorTip(ShopApp.instance.getResources().getString(R.string.error_server));
        } else {
            mPluginId = PluginIdManager.getCurModePluginId(mOriginPluginId);
            syncPluginById(mPluginId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing() lets the child activities finish together with this one.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLocalActivityManager.dispatchDestroy(true);

        // The observer is an inner class holding this activity, so it must leave the content
        // resolver here or it keeps the activity alive.
        unregisterPluginProvider();
        EventBusUtil.getEventBusInstance().unregister(this);
        ActivityLeakSolution.fixInputMethodManagerLeak(this);
        ActivityLeakSolution.removeActivityFromTransitionManager(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without an id; onCreate then restores a null id and reports
        // pluginIdEmpty.
        if (mOriginPluginId != null) {
            outState.putString("pluginId", mOriginPluginId);
            outState.putString("forceVersion", mForceVersion);
            outState.putString("needVersion", mNeedVersion);
        }
    }

    public LocalActivityManager getLocalActivityManager() {
        return mLocalActivityManager;
    }

    /**
     * Version priority: an emergency version on the default info wins and is also copied into
     * mForceVersion so observer lookups use it; then the forced version, then the needed version,
     * else "". For example, with no emergency version, force empty and need "2.1", it looks up
     * "2.1". A null lookup result triggers a cloud update.
     */
    protected void syncPluginById(String pluginId) {
        String versionName = "";
        PluginInfo oldPluginInfo = mPluginInfoManager.getPluginInfo(pluginId, "");
        if (checkEmergency(oldPluginInfo)) {
            versionName = oldPluginInfo.emergencyVersion;
            mForceVersion = versionName;
        } else {
            if (TextUtils.isEmpty(mForceVersion)) {
                if (TextUtils.isEmpty(mNeedVersion)) {
                    versionName = "";
                } else {
                    versionName = mNeedVersion;
                }
            } else {
                versionName = mForceVersion;
            }
        }
        PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(pluginId, versionName);
        if (pluginInfo != null) {
            installPlugin(pluginInfo);
        } else {
            updatePluginFromCloud(pluginId);
        }
    }

    private boolean checkEmergency(PluginInfo info) {
        // True only for a non-null info with a non-empty emergency version.
        if (info != null && info.emergencyVersion != null && !info.emergencyVersion.equals("")) {
            return true;
        }
        return false;
    }

    private void updatePluginFromCloud(String pluginId) {
        // The observer is registered before the request so that statuses posted during the update
        // are not missed.
        startLoading();
        registerPluginProvider(pluginId);
        if (mPluginInfoManager.updateSinglePluginFromCloud(pluginId)) {
            Log.d(TAG, "updateSinglePluginFromCloud success.");
        } else {
            // A synchronous failure is routed through syncPlugin as an error, using a bare info
            // whose id matches mPluginId so it passes the stale-id guard.
            PluginInfo info = new PluginInfo();
            info.id = pluginId;
            syncPlugin(info, PluginLoad.SyncStatus.error);
            Log.d(TAG, "invoke updatePluginFromCloud failed.");
        }
    }

    /**
     * Any earlier observer is dropped first, so the observer is tied to the latest id until
     * unregistered. The uri is the local plugin uri plus the id, with descendants included.
     */
    private void registerPluginProvider(String pluginId) {
        unregisterPluginProvider();
        // unregisterPluginProvider has just cleared the field, so this branch always runs.
        if (mContentObserver == null) {
            mContentObserver = new PluginContentObserver();
            Uri uri = Uri.withAppendedPath(PluginLoad.URI_ALL_PLUGIN_LOCAL, pluginId);
            ShopApp.instance.getContentResolver().registerContentObserver(uri, true, mContentObserver);
            Log.d(TAG, "registerPluginProvider.");
        }
    }

    private void unregisterPluginProvider() {
        if (mContentObserver != null) {
            ShopApp.instance.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    protected void syncPlugin(PluginInfo info, PluginLoad.SyncStatus syncStatus) {
        // Callbacks are dropped once a plugin is installed, or when a non-null info belongs to
        // another id, e.g. mPluginId "204" with info.id "111". A null info always passes the id
        // check.
        if (mIsInstalledPlugin || (info != null && mPluginId != null && !mPluginId.equals(info.id))) {
            Log.d("PluginRootActivity", "syncPlugin exit, mIsInstalledPlugin=%s, mPluginId=%s.", mIsInstalledPlugin, mPluginId);
            return;
        }

        switch (syncStatus) {
            case waiting:
                startLoading();
                break;
            case synced:
                syncPluginOnSynced(info);
                break;
            // Timeout and network error share one tip whose button repeats the whole sync.
            case waittimeout:
            case neterror:
                syncPluginOnNetError();
                break;
            case netdisconnected:
                syncPluginOnNetDisconnect();
                break;
            // Discarded and errored syncs are both reported and shown as a plugin error, without a
            // retry button.
            case discard:
            case error:
                SentryExceptionUtil.postWarningSentry("plugin", "pluginSyncError");
                exportPluginError("20000000100101004", "pluginSyncError", null);
                setErrorTip(ShopApp.instance.getResources().getString(R.string.plugin_error));
                break;
            default:
                Log.e(TAG, "invalid sync status.");
                break;
        }
    }

    private void syncPluginOnSynced(PluginInfo info) {
        // Observing stops before install so later status changes cannot reach syncPlugin again;
        // loading stops whether or not the info was present.
        unregisterPluginProvider();
        if (info != null) {
            installPlugin(info);
        } else {
            SentryExceptionUtil.postWarningSentry("plugin", "pluginInfoEmpty");
            exportPluginError("20000000100101005", "pluginInfoEmpty", null);
            setErrorTip(ShopApp.instance.getResources().getString(R.string.plugin_error));
        }
        stopLoading();
    }

    private void syncPluginOnNetError() {
        setErrorTip(ShopApp.instance.getResources().getString(R.string.network_errortip_server),
                ShopApp.instance.getResources().getString(R.string.network_errorbtntip_server),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The retry runs the full version selection again instead of going
                        // straight to the cloud.
                        syncPluginById(mPluginId);
                        return true;
                    }
                });
    }

    private void syncPluginOnNetDisconnect() {
        setErrorTip(ShopApp.instance.getResources().getString(R.string.network_errortip_noconnection),
                ShopApp.instance.getResources().getString(R.string.network_errorbtntip_noconnection),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The result returns through onActivityResult with REQUESTCODE_NETSETTING,
                        // which syncs again.
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUESTCODE_NETSETTING);
                        return true;
                    }
                });
    }

    @Override
    protected void onInstallEnvFailed() {
        setErrorTip("页面加载失败", "马上重试", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // After an install environment failure, the retry skips the local lookup and asks
                // the cloud directly.
                updatePluginFromCloud(mPluginId);
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Coming back from the network settings triggers a new sync only while the inherited theme
        // flag is unset.
        if (!mIsThemeInstalled && requestCode == REQUESTCODE_NETSETTING) {
            syncPluginById(mPluginId);
        }
    }

    private class PluginContentObserver extends ContentObserver {
        PluginContentObserver() {
            // A main-looper handler makes onChange run on the main thread, where syncPlugin
            // updates the UI.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            if (uri == null) {
                // it is impossible
                Log.d(TAG, "it is impossible, check your code.");
                return;
            }
            try {
                // The uri ends with the plugin id and carries sync_status and info_updated as
                // query parameters.
                String pluginId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(pluginId)) {
                    Log.e(TAG, "ContentObserver, the pluginId is empty.");
                    return;
                }
                // Enum.valueOf throws on a missing or unknown status name; the catch below logs it
                // and drops the change.
                PluginLoad.SyncStatus syncStatus = PluginLoad.SyncStatus.valueOf(uri.getQueryParameter("sync_status"));
                boolean infoUpdated = Boolean.valueOf(uri.getQueryParameter("info_updated"));
                if (syncStatus == PluginLoad.SyncStatus.synced) {
                    PluginInfo info = null;
                    // A forced version is looked up alone; otherwise the needed version is tried
                    // and, if it is absent or not found, the lookup uses a null version.
                    if (!TextUtils.isEmpty(mForceVersion)) {
                        info = mPluginInfoManager.getPluginInfo(pluginId, mForceVersion);
                    } else {
                        if (!TextUtils.isEmpty(mNeedVersion)) {
                            info = mPluginInfoManager.getPluginInfo(pluginId, mNeedVersion);
                        }
                        if (info == null) {
                            info = mPluginInfoManager.getPluginInfo(pluginId, null);
                        }
                    }
                    syncPlugin(info, syncStatus);
                } else {
                    // Statuses other than synced carry no info, so only the installed flag can
                    // stop them in syncPlugin.
                    syncPlugin(null, syncStatus);
                }
            } catch (Exception e) {
                Log.d(TAG, "ContentObserver, change failed. uri=%s.", uri, e);
            }
        }
    }

    /**
     * Receives mode change events through the event bus registration made in onCreate; finishing
     * activities ignore them.
     */
    public void onEventMainThread(AppModeChangeEvent event) {
        if (isFinishing()) {
            return;
        }
        boolean isSyncPluginId = false;
        // A sync runs again when the event lists the origin id, or when the mode-resolved id is
        // empty or differs from mPluginId. For example, origin "111" resolving to the current
        // "111" and absent from the set returns early.
        if (event.mPluginIdSet != null && event.mPluginIdSet.contains(mOriginPluginId)) {
            isSyncPluginId = true;
        }
        String pluginIdToSync = PluginIdManager.getCurModePluginId(mOriginPluginId);

        if (!isSyncPluginId && !TextUtils.isEmpty(pluginIdToSync) && pluginIdToSync.equals(mPluginId)) {
            Log.d(TAG, "the plugin is not changed, update stoped");
            return;
        } else {
            clearContentFragment();
            doSyncPluginById();
        }
    }
}
