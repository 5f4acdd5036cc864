/*
 * Hosts a plugin page whose id is fixed to "258". onCreate reads version hints from the intent or
 * from restored state, maps the id through PluginIdManager, and then either installs a known
 * PluginInfo or asks PluginInfoManager for a local copy by id and version. When no local copy
 * exists, it watches that plugin's content URI and triggers a cloud update; the observer's
 * notifications then drive syncPlugin, which installs the plugin or shows an error tip with a
 * retry action. A LocalActivityManager follows the host's lifecycle, and an AppModeChangeEvent
 * subscription reruns the lookup when the mode's plugin id changes.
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
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.AppModeChangeEvent;
import com.xiaomi.shop2.plugin.lib.PluginIdManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.provider.PluginLoad;
import com.xiaomi.shop2.util.ActivityLeakSolution;
import com.xiaomi.shop2.util.EventBusUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.utils.StringUtils;

public class EasyGoActivity extends BasePluginActivity {
    private static final String TAG = "PluginRootActivity";

    /**
     * Request code for the Wi-Fi settings screen; onActivityResult retries the sync only for this
     * code.
     */
    private static final int REQUESTCODE_NETSETTING = 100;
    protected String mPluginId;
    /**
     * Id as requested, before mode mapping; mPluginId holds the mapped id that is actually loaded,
     * and this one is kept so a mode change can map it again.
     */
    protected String mOriginPluginId;
    protected String mNeedVersion = null;
    /**
     * Exact version to load when set; syncPluginById overwrites it with the emergency version when
     * one exists, so the observer then looks up that same version.
     */
    protected String mForceVersion = null;
    private ContentObserver mContentObserver;
    private PluginInfoManager mPluginInfoManager;
    /**
     * The true argument puts the manager in single mode, so it runs one embedded activity at a
     * time; the dispatch calls below move it through each host lifecycle step.
     */
    private final LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginInfoManager = PluginInfoManager.getInstance();
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mOriginPluginId = getIntent().getStringExtra("pluginId");
            mForceVersion = getIntent().getStringExtra("forceVersion");
            mNeedVersion = getIntent().getStringExtra("needVersion");
        } else {
            mOriginPluginId = savedInstanceState.getString("pluginId");
            mForceVersion = savedInstanceState.getString("forceVersion");
            mNeedVersion = getIntent().getStringExtra("needVersion");
        }

        // 此页面始终加载插件 258
        mOriginPluginId = "258";

        getIntent().putExtras(new Bundle());
        // 插件 111 以 jianyu 链接打开时改用插件 204
        if ("111".equals(mOriginPluginId)) {
            String url = getIntent().getStringExtra("url");
            boolean isRnError = getIntent().getBooleanExtra("isRnError", false);

            if (url != null && url.contains("pdl=jianyu") && !isRnError) {
                mOriginPluginId = "204";
                getIntent().setData(null);
            }
        }
        // Spaces are removed anywhere in the id, so " 25 8" becomes "258"; an empty id is left
        // alone and is reported later by doSyncPluginById.
        if (!TextUtils.isEmpty(mOriginPluginId)) {
            mOriginPluginId = mOriginPluginId.replace(" ", "");
        }
        // PluginIdManager.getCurModePluginId turns the requested id into the id that is loaded;
        // the same call is repeated in doSyncPluginById and onEventMainThread.
        mPluginId = PluginIdManager.getCurModePluginId(mOriginPluginId);
        // A PluginInfo already held by the base class skips the lookup; only when installing it
        // fails does the activity fall back to a sync by id.
        if (mPluginInfo != null) {
            boolean isInstalled = installPlugin(mPluginInfo);
            if (!isInstalled) {
                // 安装失败时按插件 id 重新同步
                mOriginPluginId = mPluginInfo.id;
                doSyncPluginById();
            }
        } else {
            doSyncPluginById();
        }
        // Subscribes onEventMainThread to AppModeChangeEvent; onDestroy unsubscribes, so
        // registration and removal stay paired.
        EventBusUtil.getEventBusInstance().register(this);
    }

    /**
     * An empty requested id ends in a warning report and a server error tip with no retry.
     * Otherwise the id is mapped again before syncing, so the current mode is always used.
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
        // isFinishing() lets the embedded activity know whether this pause leads to the host going
        // away.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides the embedded activities, the content observer and the event subscription are
        // dropped here, so no plugin notification or mode event reaches a destroyed activity.
        mLocalActivityManager.dispatchDestroy(true);
        unregisterPluginProvider();
        EventBusUtil.getEventBusInstance().unregister(this);

        ActivityLeakSolution.fixInputMethodManagerLeak(this);
        ActivityLeakSolution.removeActivityFromTransitionManager(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored while mPluginInfo is null, so a restored onCreate then reads null for
        // pluginId and forceVersion.
        if (mPluginInfo != null) {
            outState.putString("pluginId", mOriginPluginId);
            outState.putString("forceVersion", mForceVersion);
            outState.putString("needVersion", mNeedVersion);
        }
    }

    public LocalActivityManager getLocalActivityManager() {
        return mLocalActivityManager;
    }

    /**
     * Picks a version, looks it up locally, and installs it on a hit. On a miss it goes to the
     * cloud and waits for PluginContentObserver.
     */
    protected void syncPluginById(String pluginId) {
        // Version "" is queried only to read any emergencyVersion recorded for this id.
        PluginInfo emergencyInfo = mPluginInfoManager.getPluginInfo(pluginId, "");

        String version = "";
        // Priority is emergency, then forced, then needed, then "": with emergencyVersion "3" and
        // mForceVersion "2", version becomes "3" and mForceVersion becomes "3" as well.
        if (checkEmergency(emergencyInfo)) {
            version = emergencyInfo.emergencyVersion;
            mForceVersion = version;
        } else if (TextUtils.isEmpty(mForceVersion)) {
            version = TextUtils.isEmpty(mNeedVersion) ? "" : mNeedVersion;
        } else {
            version = mForceVersion;
        }

        PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(pluginId, version);
        if (pluginInfo != null) {//直接加载
            this.installPlugin(pluginInfo);
        } else {//更新后监听数据库，再去加载
            updatePluginFromCloud(pluginId);
        }
    }

    private boolean checkEmergency(PluginInfo emergencyInfo) {
        return emergencyInfo != null && emergencyInfo.emergencyVersion != null && !emergencyInfo.emergencyVersion.equals("");
    }

    /**
     * Shows loading, watches the plugin's URI, then asks PluginInfoManager for a cloud update; the
     * result arrives later through the observer.
     */
    private void updatePluginFromCloud(String pluginId) {
        startLoading();
        // The observer is registered before the update request so that a notification sent in
        // response to the request is not missed.
        registerPluginProvider(pluginId);
        boolean isInvocationSuccess = mPluginInfoManager.updateSinglePluginFromCloud(pluginId);
        if (isInvocationSuccess) {
            Log.d(TAG, "updateSinglePluginFromCloud success.");
        } else {
            // If the request cannot even be started, a PluginInfo carrying only the id is passed
            // as an error. Its id matches mPluginId when called with mPluginId, so the guard in
            // syncPlugin lets the error tip through.
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.id = pluginId;
            syncPlugin(pluginInfo, PluginLoad.SyncStatus.error);
            Log.d(TAG, "invoke updatePluginFromCloud failed.");
        }
    }

    private void registerPluginProvider(String pluginId) {
        // Any earlier observer is dropped first, so a later call with another id watches that id.
        unregisterPluginProvider();
        if (mContentObserver == null) {
            mContentObserver = new PluginContentObserver();
            // The URI is the all-plugins base with the id appended; notifyForDescendants true also
            // delivers changes on paths below it.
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

    private class PluginContentObserver extends ContentObserver {
        PluginContentObserver() {
            // A main-looper Handler makes onChange run on the UI thread, where syncPlugin updates
            // the loading state and error tips.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) {
                Log.d(TAG, "it is impossible, check your code.");
                return;
            }
            try {
                // The notifying URI ends with the plugin id and carries sync_status and
                // info_updated as query parameters.
                String pluginId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(pluginId)) {
                    Log.e(TAG, "ContentObserver, the pluginId is empty.");
                    return;
                }
                // valueOf throws for a missing or unknown status name; the catch below only logs
                // it, so the page keeps its current state.
                PluginLoad.SyncStatus syncStatus = PluginLoad.SyncStatus.valueOf(uri.getQueryParameter("sync_status"));
                Boolean isInfoUpdated = Boolean.valueOf(uri.getQueryParameter("info_updated"));
                if (syncStatus == PluginLoad.SyncStatus.synced) {
                    PluginInfo info = null;
                    // A forced or emergency version is looked up alone, with no fallback, so a
                    // miss yields null and a plugin error tip. Otherwise the needed version is
                    // tried first, then a null version.
                    if (!TextUtils.isEmpty(mForceVersion)) {
                        //需要强制版本或者紧急版本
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
                    // Statuses other than synced carry no PluginInfo; only the status matters for
                    // them.
                    syncPlugin(null, syncStatus);
                }
            } catch (Exception e) {
                Log.d(TAG, "ContentObserver, change failed. uri=%s.", uri, e);
            }
        }
    }

    protected void syncPlugin(PluginInfo pluginInfo, PluginLoad.SyncStatus status) {
        // Notifications are ignored once a plugin is installed, or when they belong to another id,
        // for example after a mode change replaced mPluginId. A null pluginInfo passes the id
        // check.
        if (mIsInstalledPlugin || (pluginInfo != null && mPluginId != null && !mPluginId.equals(pluginInfo.id))) {
            Log.d(TAG, "syncPlugin exit, mIsInstalledPlugin=%s, mPluginId=%s.",
                    mIsInstalledPlugin, mPluginId);
            return;
        }
        // waiting keeps the spinner, and waittimeout and neterror offer a retry. discard and error
        // show a plugin error with no retry, and netdisconnected links to Wi-Fi settings.
        switch (status) {
            case waiting:
                startLoading();
                break;
            case synced:
                syncPluginOnSynced(pluginInfo);
                break;
            case waittimeout:
            case neterror:
                syncPluginOnNetError();
                break;
            case discard:
            case error:
                SentryExceptionUtil.postWarningSentry("plugin", "pluginSyncError");
                exportPluginError("20000000100101004", "pluginSyncError", null);
                setErrorTip(ShopApp.instance.getResources().getString(R.string.plugin_error));
                break;
            case netdisconnected:
                syncPluginOnNetDisconnect();
                break;
            default:
                Log.e(TAG, "invalid sync status.");
                break;
        }
    }

    private void syncPluginOnSynced(PluginInfo pluginInfo) {
        // Stops watching first, so later notifications for this id are not processed after the
        // install attempt.
        unregisterPluginProvider();

        if (pluginInfo != null) {
            this.installPlugin(pluginInfo);
        } else {
            SentryExceptionUtil.postWarningSentry("plugin", "pluginInfoEmpty");
            exportPluginError("20000000100101005", "pluginInfoEmpty", null);
            setErrorTip(ShopApp.instance.getResources().getString(R.string.plugin_error));
        }
        // Runs after both the install and the error branch, so the spinner started in
        // updatePluginFromCloud ends either way.
        stopLoading();
    }

    private void syncPluginOnNetError() {
        this.setErrorTip(
                ShopApp.instance.getResources().getString(R.string.network_errortip_server),
                ShopApp.instance.getResources().getString(R.string.network_errorbtntip_server),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Retry repeats the full lookup with the current mPluginId, including the
                        // emergency and version choice.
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
                        // The result comes back to onActivityResult with REQUESTCODE_NETSETTING,
                        // whatever the user did there.
                        EasyGoActivity.this.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), REQUESTCODE_NETSETTING);
                        return true;
                    }
                });
    }

    @Override
    protected void onInstallEnvFailed() {
        setErrorTip("页面加载失败", "马上重试", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Retry skips the local lookup and goes straight to a cloud update for the current
                // mPluginId.
                EasyGoActivity.this.updatePluginFromCloud(EasyGoActivity.this.mPluginId);
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a retry, but only while mIsThemeInstalled is false.
        if (!this.mIsThemeInstalled && requestCode == REQUESTCODE_NETSETTING) {
            syncPluginById(mPluginId);
        }
    }

    public void onEventMainThread(AppModeChangeEvent event) {
        if (isFinishing()) {
            return;
        }
        // A null id set counts as not containing the id.
        boolean isInSet = event.mPluginIdSet == null ? false : event.mPluginIdSet.contains(mOriginPluginId);
        String newPluginId = PluginIdManager.getCurModePluginId(mOriginPluginId);
        // Nothing reloads when the event doesn't name this plugin and mapping still gives the same
        // non-empty id; for example, with set {"111"} and mapping to the current mPluginId, the
        // method returns here.
        if (!isInSet && !TextUtils.isEmpty(newPluginId) && newPluginId.equals(mPluginId)) {
            Log.d(TAG, "the plugin is not changed, update stoped");
            return;
        }
        // The shown fragment is cleared before syncing again, so the old plugin's content doesn't
        // stay while the new one loads.
        clearContentFragment();
        doSyncPluginById();
    }
}
