/*
 * Sets up the shop app process by process: it loads native libraries, routes onCreate to main,
 * push or plugin-update setup by process name, and wires the passport login state in each. In the
 * main process, consent-gated setup (initCta) runs at once unless the channel needs an accepted
 * agreement; then it waits for a CtaEntity delivered through EventBus to onEvent. initCta is
 * guarded so it runs only once, then starts safe mode checks and schedules connectivity and
 * keep-alive work. Plugin runtimes are kept in a map keyed by the MD5 of the plugin's local path.
 */
package com.xiaomi.shop;

import android.accounts.Account;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.interfaces.PassportInterface;
import com.xiaomi.shop.entity.CtaEntity;
import com.xiaomi.shop.utils.SafeModeManager;
import com.xiaomi.shop.yrnsdk.AppStartManagerJava;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.account.lib.SubProcessLoginManager;
import com.xiaomi.shop2.alive.AliveScheduledHelper;
import com.xiaomi.shop2.alive.ConnectivityConfig;
import com.xiaomi.shop2.alive.ConnectivityStatManager;
import com.xiaomi.shop2.plugin.Model.PluginRuntimeEnv;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MainApplication extends ShopApp {
    static {
        // Runs in the static initializer, so all three libraries load before any instance code; a
        // missing library throws UnsatisfiedLinkError and class loading fails.
        System.loadLibrary("Native");
        System.loadLibrary("ShopSigned");
        System.loadLibrary("DToken");
        Log.setDebug(BuildConfig.DEBUG);
    }

    /**
     * Key is StringUtils.md5 of the plugin's localPath, so add and lookup must hash the same path
     * string.
     */
    HashMap<String, PluginRuntimeEnv> m_vPluginRuntimes = new HashMap<String, PluginRuntimeEnv>();

    @Override
    public void onCreate() {
        super.onCreate();

        // With no resources the process exits before any process-specific setup.
        if (getResources() == null) {
            System.exit(0);
        }

        // Names are compared ignoring case; an empty name counts as the main process, and a name
        // matching none of the branches gets only super.onCreate.
        String processName = DeviceUtil.getProcessName(this, android.os.Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            onInit();
        } else if (processName.equalsIgnoreCase("com.xiaomi.shop") || processName.equalsIgnoreCase("com.xiaomi.padshop")) {
            onInit();
        } else if (processName.equalsIgnoreCase("com.xiaomi.shop:mishop.push") || processName.equalsIgnoreCase("com.xiaomi.padshop:mishop.push")) {
            onInitPushProcess();
        } else if (processName.equalsIgnoreCase("com.xiaomi.shop:mishop.update") || processName.equalsIgnoreCase("com.xiaomi.padshop:mishop.update")) {
            onInitPluginUpdateProcess();
        }
    }

    // 如果是渠道包，需要同意用户协议才能往下走
    public boolean networkPermit() {
        // Default is permitted; only channel "1.3.1" reads pref_nomore_eula, which defaults to
        // false, so that channel returns false until the pref is stored as true.
        boolean netPermit = true;
        if (TextUtils.equals(Device.CHANNEL_ID,"1.3.1")) {
            netPermit = PreferenceUtil.getBooleanPref(this,"pref_nomore_eula",false);
        }
        return netPermit;
    }

    @Override
    public void onInit() {
        super.onInit();
        // initAppStart runs before initBeforeCTA on the same shared instance.
        AppStartManagerJava.getInstance().initAppStart(this, BuildConfig.DEBUG);
        AppStartManagerJava.getInstance().initBeforeCTA(BuildConfig.DEBUG);

        //设置app第一次启动时，默认应该执行apk升级步骤
        PreferenceUtil.setBooleanPref(this,"pref_need_show_appupdate",true);

        // The same login setup also runs in the push and plugin-update processes.
        initLoginStatus();
        PluginInfoManager.getInstance().initializeInMainProcess();
        com.xiaomi.jr.account.XiaomiAccountManager.setAccountProvider(new com.xiaomi.shop.jr.JrAccountProvider(this));
        com.xiaomi.shop2.widget.miuiwidget.WidgetManger.getInstance().setSupport(new com.xiaomi.shop.appwidget.MishopWidgetSupport());
        com.xiaomi.loan.sdk.MiFiJrManager.install(this);

        // When not permitted, onEvent later calls initCta; the isRegistered check keeps the app
        // from registering twice.
        if (networkPermit()) {
            initCta();
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Points Passport at its default environment and this app's passportInterface, then chooses
     * system or local account mode. If logged in, pref_login_system picks the mode, and a one-time
     * cleanup logs out when no "com.xiaomi" account exists. The is_clear_login_status flag
     * defaults to true and is then saved as false, so the cleanup runs once. If not logged in,
     * system mode is used.
     */
    private void initLoginStatus() {
        PassportExternal.initEnvironmentWithDefaultEnv(ShopApp.instance);
        PassportExternal.setPassportInterface(passportInterface);
        final MiAccountManager miAccountManager = MiAccountManager.get(ShopApp.instance);
        LoginManager.getInstance().setIShopAccountManager(miAccountManager);

        if (LoginManager.getInstance().hasLogin()) {
            //登录状态在系统账户登录和本地登录之间切换
            boolean isLoginSystem = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_login_system", false);
            if (isLoginSystem) {
                miAccountManager.setUseSystem();
            } else {
                miAccountManager.setUseLocal();
            }

            //将旧版本的系统账户账号信息清空
            if (PreferenceUtil.getBooleanPref(ShopApp.instance, "is_clear_login_status", true)) {
                final Account[] accounts = miAccountManager.getAccountsByType("com.xiaomi");
                if (accounts.length == 0) {
                    LoginManager.getInstance().logout();
                }
                PreferenceUtil.setBooleanPref(ShopApp.instance, "is_clear_login_status", false);
            }
        } else {
            miAccountManager.setUseSystem();
        }
    }

    @Override
    public void onInitPushProcess() {
        super.onInitPushProcess();
        initLoginStatus();

        // The push process initializes plugin info for the single id "140".
        PluginInfoManager.getInstance().initializeInSubProcess(new String[]{"140"});
    }

    @Override
    public void onInitPluginUpdateProcess() {
        super.onInitPluginUpdateProcess();
        initLoginStatus();
        // Registers the login broadcast receiver only after login status is set up.
        SubProcessLoginManager.getInstance().regLoginBroadcastReceiver();
    }

    @Override
    public void initCta() {
        // The flag is set before the work, so later calls from onInit or onEvent return at once.
        if (!hasInitCta) {
            hasInitCta = true;
            super.initCta();
            AppStartManagerJava.getInstance().initAfterCTA();
            // MMKV, which keeps the crash count, is ready from initAfterCTA on
            SafeModeManager safeMode = SafeModeManager.getInstance();
            // The safe-mode check comes before this launch's counts are recorded, so it sees the
            // counts stored by earlier launches.
            if (safeMode.isEnterSafeMode()) {
                safeMode.enterSafeMode(this);
            }
            safeMode.recordSafeModeCount(this);
            safeMode.recordEnterApplication(this);
            androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(new com.xiaomi.shop.config.AppLifecycleObserver());

            // Connectivity config, then stats, then the keep-alive schedule run later on
            // sStageQueue instead of inline.
            AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // 初始化联网能力管理器
                    ConnectivityConfig.getInstance().init(ShopApp.instance);
                    ConnectivityStatManager.getInstance().init(ShopApp.instance);

                    AliveScheduledHelper.getInstance().startScheduleTask();
                }
            });
        }
    }

    /**
     * A null event is ignored; otherwise setup runs and the app unregisters, so later CtaEntity
     * events are not received.
     */
    public void onEvent(CtaEntity cta) {
        if (cta != null) {
            initCta();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void activityResumed() {
        super.activityResumed();
        // Runs on every activity resume.
        PluginInfoManager.getInstance().checkPluginUpdateServiceAlive();
    }

    @Override
    public void activityPaused() {
        super.activityPaused();
    }

    @Override
    public void onExit() {
        // Cancels the schedule started inside initCta's queued task.
        super.onExit();
        PluginInfoManager.getInstance().uninitialize();
        AliveScheduledHelper.getInstance().cancelScheduleTask();
    }

    /**
     * Returns null when external storage is not mounted, so callers must handle null.
     */
    public String getSDCardPath() {
        String sdcardPath = null;
        if (isSDCardAvailable()) {
            sdcardPath = Environment.getExternalStorageDirectory().getPath();
        }
        return sdcardPath;
    }

    public boolean isSDCardAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void addPluginRuntime(PluginRuntimeEnv pluginRuntime) {
        // A null runtime or plugin info is dropped without notice.
        if (pluginRuntime == null || pluginRuntime.pluginInfo == null) return;

        String key = StringUtils.md5(pluginRuntime.pluginInfo.localPath);
        // A runtime for the same local path replaces the one stored before.
        if (m_vPluginRuntimes.containsKey(key)) {
            m_vPluginRuntimes.remove(key);
        }
        m_vPluginRuntimes.put(key, pluginRuntime);
    }

    /**
     * Returns null for null info, an empty localPath, or a path with no registered runtime.
     */
    public PluginRuntimeEnv getPluginRuntimeEnv(PluginInfo pluginInfo) {
        PluginRuntimeEnv retVal = null;
        if (pluginInfo != null && !StringUtils.isEmpty(pluginInfo.localPath)) {
            String key = StringUtils.md5(pluginInfo.localPath);
            retVal = m_vPluginRuntimes.get(key);
        }
        return retVal;
    }

    /**
     * Gives Passport fixed answers: no SIMs or slots, no email registration, no agreement or
     * privacy intents, account removal refused, and a no-op network policy check. The field is set
     * during construction, so it is ready before onCreate calls initLoginStatus.
     */
    public PassportInterface passportInterface = new PassportInterface() {

        @Override
        public void checkNetworkPolicy() {
        }

        @Override
        public boolean useUplinkRegister() {
            return false;
        }

        @Override
        public int getSimCount() {
            return 0;
        }

        @Override
        public int getSlotCount() {
            return 0;
        }

        @Override
        public String getSimOperatorName(int index) {
            return null;
        }

        @Override
        public boolean isSimInserted(int slotIndex) {
            return false;
        }

        @Override
        public boolean supportEmailRegistration() {
            return false;
        }

        @Override
        public Intent getUserAgreementIntent() {
            return null;
        }

        @Override
        public Intent getPrivacyPolicyIntent() {
            return null;
        }

        @Override
        public boolean onGetRemoveAccountAllowed(Account account) {
            return false;
        }

    };

}
