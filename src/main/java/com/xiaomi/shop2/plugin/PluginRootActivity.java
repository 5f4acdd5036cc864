/*
 * Loads a plugin screen for the plugin id taken from the launch intent or from saved state.
 * syncPluginById first tries plugin info already held by PluginInfoManager; if none is found it
 * shows loading, registers a ContentObserver on the plugin's URI, and asks the manager to update
 * from the cloud. Each status reaches syncPlugin, which shows loading, an error tip with a retry
 * action, or installs the plugin. Installing copies the info, installs the run environment,
 * instantiates the root Fragment by class name and swaps it into android.R.id.primary. After that,
 * mIsInstalledPlugin turns off further status handling and the observer is removed; onStop/onStart
 * pause and resume the observer.
 */
package com.xiaomi.shop2.plugin;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.provider.PluginLoad;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.utils.StringUtils;

public class PluginRootActivity extends BasePluginActivity {
    private static final String TAG = "PluginRootActivity";
    /**
     * Request code for the wifi settings screen opened by the no-network tip; onActivityResult
     * matches it to retry.
     */
    private static final int REQUESTCODE_NETSETTING = 100;

    protected String mPluginId; // 此plugin的id.
    protected String mForceVersion = null; // 强制指定版本.
    private Uri mPluginUri; // 数据提供方的此plugin的uri.
    /**
     * Once true, syncPlugin ignores every status and registerPluginProvider never registers again.
     */
    protected boolean mIsInstalledPlugin = false; // 当前根Activity是否已经装载过这个plugin.
    private ContentObserver mContentObserver; // 当前plugin的观察者.
    private PluginInfoManager mPluginInfoManager; // 提供plugin的管理器.
    /**
     * True only when onStop actually removed a live observer, so onStart re-syncs only in that
     * case.
     */
    private boolean mObserverStopped = false; // onStop时是否停止了监听.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPluginInfoManager = PluginInfoManager.getInstance();

        // A null bundle means a fresh launch; otherwise the values come back from
        // onSaveInstanceState.
        if (null == savedInstanceState) {
            // 获取待加载的目标id.
            mPluginId = getIntent().getStringExtra("pluginId");
            mForceVersion = getIntent().getStringExtra("forceVersion");
        } else {
            // 恢复.
            mPluginId = savedInstanceState.getString("pluginId");
            mForceVersion = savedInstanceState.getString("forceVersion");
        }

        // With an empty id no URI is built, so mPluginUri stays null and no sync starts.
        if (StringUtils.isEmpty(mPluginId)) {
            // 请求参数错误.
            setErrorTip(ShopApp.instance.getResources().getString(R.string.error_server));
        } else {
            // 等待远端提供.
            mPluginUri = Uri.withAppendedPath(PluginLoad.URI_ALL_PLUGIN_LOCAL, mPluginId);
            syncPluginById(mPluginId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 恢复监听并重新同步状态.
        if (mObserverStopped) {
            mObserverStopped = false;
            syncPluginById(mPluginId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 停止监听.
        mObserverStopped = null != mContentObserver;
        unregisterPluginProvider();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存当前已知数据.
        if (null != mPluginId) {
            // forceVersion is saved only together with a non-null id.
            outState.putString("pluginId", mPluginId);
            outState.putString("forceVersion", mForceVersion);
        }
    }

    protected void syncPluginById(String pluginId) {
        // 先尝试从本地进行查找.
        PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(pluginId, mForceVersion);
        // Found info is treated as already synced and goes straight to installation.
        if (null != pluginInfo) {
            syncPlugin(pluginInfo, PluginLoad.SyncStatus.synced);
        } else {
            // 触发一次更新.
            updatePluginFromCloud(pluginId);
        }
    }

    /**
     * Loading is shown and the observer registered before the update request, so status changes
     * for this URI reach the observer. On failure, a PluginInfo holding only the id is passed so
     * it clears syncPlugin's id check and reaches the error branch.
     */
    private void updatePluginFromCloud(String pluginId) {
        // 显示loading状态.
        startLoading();
        // 开始监听.
        registerPluginProvider();

        // 更新.
        boolean succ = mPluginInfoManager.updateSinglePluginFromCloud(pluginId);

        // 更新失败,监听无效,直接报错.
        if (succ) {
            Log.d(TAG, "updateSinglePluginFromCloud success.");
        } else {
            PluginInfo info = new PluginInfo();
            info.id = pluginId;
            syncPlugin(info, PluginLoad.SyncStatus.error);

            Log.d(TAG, "invoke updatePluginFromCloud failed.");
        }
    }

    private void registerPluginProvider() {
        if (!mIsInstalledPlugin) {
            // 第一次加载，需要监听plugin的数据状态.
            unregisterPluginProvider();
            mContentObserver = new PluginContentObserver();
            ShopApp.instance.getContentResolver().registerContentObserver(mPluginUri, true, mContentObserver);
            Log.d(TAG, "registerPluginProvider.");
        } else {
            // 已经装载过,无需监听.
            Log.d(TAG, "mIsInstalledPlugin is ture, needn't to registe provider.");
        }
    }

    private void unregisterPluginProvider() {
        // 取消监听.
        if (null != mContentObserver) {
            ShopApp.instance.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    protected void syncPlugin(PluginInfo pluginInfo, PluginLoad.SyncStatus syncStatus) {
        // 如果已经加载过此plugin，或者不是当前plugin，则直接返回.
        if (mIsInstalledPlugin || (null != pluginInfo && null != mPluginId && !mPluginId.equals(pluginInfo.id))) {
            Log.d(TAG, "syncPlugin exit, mIsInstalledPlugin=%s, mPluginId=%s.", mIsInstalledPlugin, mPluginId);
            return;
        }

        // 根据状态做处理.
        switch (syncStatus) {
            case waiting:
                // 仍然显示loading状态.
                startLoading();
                break;
            case synced:
                // plugin已同步,开始装载.
                syncPluginOnSynced(pluginInfo);
                break;
            case discard:
            case error:
                // plugin无效,报错.
                setErrorTip(ShopApp.instance.getResources().getString(R.string.plugin_error));
                break;
            // Timeout and server errors both give a tip whose button retries; a missing connection
            // instead sends the user to wifi settings.
            case waittimeout:
            case neterror:
                syncPluginOnNetError();
                break;
            case netdisconnected:
                syncPluginOnNetDisconnect();
                break;
            default:
                // 不支持的状态.
                Log.e(TAG, "invalid sync status.");
                break;
        }
    }

    private void syncPluginOnSynced(PluginInfo pluginInfo) {
        // succ stays false if the info is null or installRunEnv fails, and both cases show
        // plugin_error.
        boolean succ = false;

        // 已经更新完毕，开始装载.
        if (null != pluginInfo) {
            // copy后再操作.
            if (null == mPluginInfo) mPluginInfo = new PluginInfo();
            mPluginInfo.deepCopy(pluginInfo);
            // 安装runEnv.
            if (installRunEnv(mPluginInfo)) {
                // Set before the fragment is installed; onActivityResult reads it to decide
                // whether to retry.
                mIsThemeInstalled = true;
                // 装载成功,界面切换.
                installPluginFragment();
                succ = true;
            }
        }

        if (!succ) {
            setErrorTip(ShopApp.instance.getResources().getString(R.string.plugin_error));
        }
    }

    private void syncPluginOnNetError() {
        // 提示.
        String tip = ShopApp.instance.getResources().getString(R.string.network_errortip_server);
        String btnStr = ShopApp.instance.getResources().getString(R.string.network_errorbtntip_server);
        // The retry goes through syncPluginById, so the local info is checked again before any
        // cloud update.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 重新尝试更新.
                syncPluginById(mPluginId);
                return true;
            }
        };
        setErrorTip(tip, btnStr, callback);
    }

    private void syncPluginOnNetDisconnect() {
        // 没有网络.
        String strTip = ShopApp.instance.getResources().getString(R.string.network_errortip_noconnection);
        String strBtnText = ShopApp.instance.getResources().getString(R.string.network_errorbtntip_noconnection);
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 跳转到wifi设置页.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUESTCODE_NETSETTING);
                return true;
            }
        };
        setErrorTip(strTip, strBtnText, callback);
    }

    private class PluginContentObserver extends ContentObserver {
        /**
         * Callbacks are posted to the main looper, so onChange and the UI changes in syncPlugin
         * run on the main thread.
         */
        PluginContentObserver() { super(new Handler(Looper.getMainLooper())); }

        /**
         * 数据提供方的plugin状态发生变化.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            if (null == uri) {
                Log.d(TAG, "it is impossible, check your code.");
            } else {
                // 局部plugin处理.
                try {
                    // 注意,只能是getLastPathSegment!
                    String strPluginId = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(strPluginId)) {
                        Log.e(TAG, "ContentObserver, the pluginId is empty.");
                    } else {
                        String strSyncStatus = uri.getQueryParameter("sync_status");
                        PluginLoad.SyncStatus syncStatus = PluginLoad.SyncStatus.valueOf(strSyncStatus);

                        // 目前无此配置.
                        Boolean.valueOf(uri.getQueryParameter("info_updated"));

                        // Only synced re-reads the info. Other statuses pass null, which skips the
                        // id check in syncPlugin, so they apply whatever strPluginId is.
                        if (syncStatus == PluginLoad.SyncStatus.synced) {
                            // 使用缓存获取.
                            PluginInfo info = mPluginInfoManager.getPluginInfo(strPluginId, mForceVersion);
                            syncPlugin(info, syncStatus);
                        } else {
                            // plugin无效或过期.
                            syncPlugin(null, syncStatus);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "ContentObserver, change failed. uri=%s.", uri, e);
                }
            }
        }
    }

    protected void installPluginFragment() {
        if (!mIsInstalledPlugin && !isFinishing()) {
            try {
                String fragClass = getHostFragment();

                if (StringUtils.isEmpty(fragClass))
                    fragClass = mPluginInfo.rootFragment;

                ClassLoader classLoader = getClassLoader();

                // Any failure here or below, such as an unknown class, a class that is not a
                // Fragment, or null extras, goes to onInstallEnvFailed.
                Fragment fragment = classLoader.loadClass(fragClass).asSubclass(Fragment.class).newInstance();
                Bundle bundle = getIntent().getExtras();
                bundle.putSerializable("pluginInfo", mPluginInfo);
                fragment.setArguments(bundle);

                // 重要, 未安装过才进行此操作.
                mIsLoading = false;
                // commitAllowingStateLoss lets the swap go through even when the activity's state
                // has already been saved.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.primary, fragment).commitAllowingStateLoss();
                mContentFragment = fragment;
                mIsInstalledPlugin = true;

                // 收起loading和errorTip.
                stopLoading();

            } catch (Exception ex) {
                onInstallEnvFailed(ex, "installPluginFragment");
            }
        }

        // Also runs when the plugin was installed earlier, so any observer still registered is
        // dropped.
        if (mIsInstalledPlugin) {
            // 成功后,关闭监听.
            unregisterPluginProvider();
        }
    }

    @Override
    protected void onInstallEnvFailed(Exception e, String funcType){
        super.onInstallEnvFailed(e, funcType);
        // The retry calls updatePluginFromCloud directly, skipping the local info lookup.
        setErrorTip("页面加载失败", "马上重试", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                updatePluginFromCloud(mPluginId);
                return false;
            }
        });
    }

    protected String getHostFragment() {
        // Returns null when there is no intent, no data, or no host; callers then fall back to
        // rootFragment.
        if (null != getIntent() && null != getIntent().getData() && null != getIntent().getData().getHost()) {
            return getIntent().getData().getHost();
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 主题未安装成功,说明进行了网络设置.
        if (!mIsThemeInstalled && REQUESTCODE_NETSETTING == requestCode) {
            syncPluginById(mPluginId);
        }
    }
}
