/*
 * Boots the shop app's shared services in up to three calls. initAppStart stores the application
 * and sets up the plugin host and cookie stat reporting. initBeforeCTA turns logging on or off and
 * runs the basic helpers. initAfterCTA runs once, in the main process only, and starts storage,
 * routing, image loading, monitoring, the React Native engine, stat uploads and a deferred queue
 * job. Almost every step reads the stored sApplication, so initAppStart must come first. The
 * object exposes one broadcast-driven lifecycle hook set and an env-mode lookup for stats.
 */
package com.xiaomi.shop.yrnsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.drawee.backends.pipeline.Fresco
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.core.Debugger
import com.squareup.picasso.mishop.MishopLruCache
import com.tencent.mmkv.MMKV
import com.xiaomi.miot.store.api.MiotStoreApi
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager
import com.xiaomi.miot.store.common.update.BundleLoadConfig
import com.xiaomi.miot.store.mirn.RHRNPackageUtils
import com.xiaomi.miot.store.utils.PreferenceUtils
import com.xiaomi.mirn.env.utils.MiRNLogUtils
import com.xiaomi.mirn_sdk.MiRNManager
import com.xiaomi.mirn_sdk.bridge.MiRNInitConfig
import com.xiaomi.mobilestats.YPDStatUtil
import com.xiaomi.mobilestats.common.DataCore
import com.xiaomi.plugin.XmPluginHostApi
import com.xiaomi.react.packages.MIRNPackagesHelper
import com.xiaomi.shop.yrnsdk.base.FrameManager
import com.xiaomi.shop.yrnsdk.base.HostDependency
import com.xiaomi.shop.yrnsdk.base.HostSetting
import com.xiaomi.shop.yrnsdk.base.SDKSetting
import com.xiaomi.shop.yrnsdk.core.CoreApi
import com.xiaomi.shop.yrnsdk.deprecated.YPYRN2Stat
import com.xiaomi.shop.yrnsdk.hawkeye.YoupinUploadApmImpl
import com.xiaomi.shop.yrnsdk.mirn.config.MiRNConfigUtils
import com.xiaomi.shop2.ShopApp
import com.xiaomi.shop2.abtest.MiShopSkyWheelController
import com.xiaomi.shop2.abtest.RnRouterController
import com.xiaomi.shop2.abtest.SkyWheelManager
import com.xiaomi.shop2.account.lib.LoginManager
import com.xiaomi.shop2.plugin.MiShopPluginImpl
import com.xiaomi.shop2.util.AndroidUtil
import com.xiaomi.shop2.util.Device
import com.xiaomi.shop2.util.EventUtil
import com.xiaomi.shop2.util.Log
import com.xiaomi.shop2.util.PreferenceUtil
import com.xiaomi.shop2.util.SessionUtil
import com.xiaomi.spmstatsdk.SpmStatConfig
import com.xiaomi.spmstatsdk.SpmStatManager
import com.xiaomi.spmstatsdk.definition.AbsDynamicParamsProvider
import com.xiaomi.youpin.app_sdk.common.YPDEmbedInterfaceImpl
import com.xiaomi.youpin.app_sdk.url_dispatch.UrlDispatchManger
import com.xiaomi.youpin.bundle.BundleManager
import com.xiaomi.youpin.bundle.config.BundleConfig
import com.xiaomi.youpin.bundle.net.bean.BundleInfo
import com.xiaomi.youpin.bundle.trace.BundleTraceListener
import com.xiaomi.youpin.bundle.trace.TraceEvent
import com.xiaomi.youpin.common.BaseCommonHelper
import com.xiaomi.youpin.common.util.AppInfo
import com.xiaomi.youpin.common.util.ProcessUtils
import com.xiaomi.youpin.component.router.YPUriHandler
import com.xiaomi.youpin.cookie.YouPinCookieManager
import com.xiaomi.youpin.cookie.YpdStatProxy
import com.xiaomi.youpin.hawkeye.HawkEye
import com.xiaomi.youpin.hawkeye.config.HawkEyeConfig
import com.xiaomi.youpin.hawkeye.upload.UploadManager
import com.xiaomi.youpin.log.LogUtils
import com.xiaomi.youpin.youpin_common.StoreApiManager
import com.xiaomi.youpin.youpin_common.UserAgent
import com.xiaomi.youpin.youpin_common.login.YouPinCookieUtils
import com.xiaomi.youpin.youpin_common.statistic.StatManager
import com.xiaomi.youpin.youpin_constants.GlobalSetting
import com.xiaomi.yp_ui.widget.YPDRefreshAssetsProvider
import com.dorleno.ypdbase.YPDuplo
import com.dorleno.ypdembed.YPDEmbed
import com.dorleno.ypdrefresh.YPDRefresh

import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A Kotlin object, so there is one shared instance per process. Its state lives in the fields
 * below and is filled in as the three init calls run.
 */
object AppStartManagerJava {

    const val TAG = "AppStartManager"
    /**
     * Set only by initAppStart. Later steps pass it to libraries as their context, and
     * initBroadcastReceiver uses it with !!, so it must be non-null before the deferred work runs.
     */
    private var sApplication: ShopApp? = null
    private var mExecutor: Executor = Executors.newFixedThreadPool(4)
    /**
     * Guards initAfterCTA so its body runs once per process. It is volatile so other threads see
     * the change, and it is set before any of the work starts.
     */
    @Volatile
    var isAllStartIntialed: Boolean = false
        private set

    /**
     * Lets Java callers write getInstance() and get this same object back.
     */
    @JvmStatic
    fun getInstance(): AppStartManagerJava {
        return this
    }


    /**
     * Must run before initBeforeCTA and initAfterCTA, because both read the application stored
     * here.
     */
    fun initAppStart(application: ShopApp?, isDebug: Boolean) {
        this.sApplication = application
        XmpluginHostApiImp.initial(ShopApp.getAppContext(), isDebug)
        XmPluginHostApi.instance().isDevMode
        // Each cookie callback below copies its arguments into a fresh map and reports it under
        // the "rn_login_info" category. The action is set_info, get_info or refresh_info,
        // depending on the callback.
        YouPinCookieManager.getInstance().setYpdStatProxy(object : YpdStatProxy {
            override fun onSetCookie(url: String?, info: String?, state: String?) {
                try {
                    val map = HashMap<String, String>()
                    YPDStatUtil.putValue(map, "url", url)
                    YPDStatUtil.putValue(map, "info", info)
                    YPDStatUtil.putValue(map, "state", state)
                    // Exceptions are caught and printed, so a failed stat report never reaches the
                    // cookie code that called the proxy.
                    YPDStatUtil.statOnOther("INFO", "rn_login_info", "set_info", "0", null, map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onGetCookie(url: String?, info: String?) {
                try {
                    val map = HashMap<String, String>()
                    YPDStatUtil.putValue(map, "url", url)
                    YPDStatUtil.putValue(map, "info", info)
                    YPDStatUtil.statOnOther("INFO", "rn_login_info", "get_info", "0", null, map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRefreshCookie(sid: String?, domain: String?) {
                try {
                    val map = HashMap<String, String>()
                    YPDStatUtil.putValue(map, "sid", sid)
                    YPDStatUtil.putValue(map, "domain", domain)
                    YPDStatUtil.statOnOther("INFO", "rn_login_info", "refresh_info", "0", null, map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Uses sApplication, so initAppStart has to run first. The flag sets both the general and the
     * RN log utilities to the same value.
     */
    fun initBeforeCTA(enableLog: Boolean) {
        LogUtils.setEnableLog(enableLog)
        MiRNLogUtils.setEnableLog(enableLog)
        //初始化普通的工具库
        BaseCommonHelper.initCommon(sApplication)

        lightInit()
    }


    /**
     * The extra React package list and the plugin provider are set before MiRNManager.init, so the
     * engine sees them when it starts.
     */
    private fun initRnSDK() {
        RHRNPackageUtils.setExtraPackageList(MIRNPackagesHelper.getMiRNSDKReactPackageList())
        // the mirn_sdk modules in those packages read its application context and the plugin info
        MIRNPackagesHelper.setPluginInfoManagerProvider(MiShopPluginImpl())
        MiRNManager.getInstance().init(MiRNInitConfig.MiRNConfigBuilder().application(sApplication).build())
        // Reads the stored strategy and falls back to 1 when the key is missing. MMKV must already
        // be initialized, which initAfterCTA does first. Only strategy 1 goes on to initYrnSdk.
        // For example, a stored 2 skips it.
        BundleLoadConfig.BUNDLE_LOAD_STRATEGY = MMKV.defaultMMKV().decodeInt("KEY_FOR_BUNDLE_LOAD_STRATEGY", 1)
        if (BundleLoadConfig.BUNDLE_LOAD_STRATEGY == 1) {
            initYrnSdk()
        }
    }

    private fun initRNConfig() {
        YPRNConfigCheck.isOpenYRN()
        MiShopSkyWheelController.getInstance().isYrn2ToYrn3()
        // initAfterCTA calls this before initRnSDK. As a result, the V3 flag is already true when
        // initYrnSdk checks it.
        MiotStoreApi.setUseYRNV3(true)
    }

    /**
     * yrn初始化
     */
    private fun initYrnSdk() {
        val mmkv = MMKV.defaultMMKV()
        CoreApi.getInstance().coreHostApi.isTestEnv
        // Both stored debug switches are honoured only when the plugin host reports dev mode. For
        // example, if the stored dev mode is true but the host dev mode is false, both switches
        // end up false.
        var isTestEnv: Boolean = mmkv.decodeBool("KEY_SDK_YRN_TEST_ENV")
        var isDevMode: Boolean = mmkv.decodeBool("KEY_SDK_YRN_DEV_MODE")
        val devMode: Boolean = XmPluginHostApi.instance().isDevMode
        if (!devMode) {
            isDevMode = false
            isTestEnv = false
        }
        // With V3 set, setup is handed to MiRNConfigUtils. Otherwise BundleManager is configured
        // directly, with built-in bundles disabled and logging tied to host dev mode.
        if (MiotStoreApi.isUseYRNV3()) {
            initMiRNSdk()
        } else {
            val config = BundleConfig.Builder()
                    .application(sApplication)
                    .appName("rh_mishop")
                    .rnEngineVersion("610")
                    .maxApiLevel(4)
                    .enableBuiltinBundle(false)
                    .enableLog(devMode)
                    .userAgent(UserAgent.getUserAgent())
                    .testEnv(isTestEnv)
                    .devMode(isDevMode)
                    .build()
            BundleManager.getInstance().init(config)
            // Bundle trace events are forwarded to the YRN2 stat uploader. A forced reload request
            // reloads RN through the store API manager.
            BundleManager.getInstance().setBundleTraceListener(object : BundleTraceListener {
                override fun onTrace(traceEvent: TraceEvent) {
                    YPYRN2Stat.uploadYRNTraceEvent(traceEvent)
                }
            })
            BundleManager.getInstance().setOnForceReloadListener(object : BundleManager.OnForceReloadListener{
                override fun onForceReload(bundleInfo: BundleInfo) {
                    RNAppStoreApiManager.getInstance().reloadRN()
                }
            })
        }
    }

    private  fun initMiRNSdk() {
        MiRNConfigUtils.initMiRN(sApplication)
    }

    /**
     * Does nothing outside the main process or after the first successful entry. The order matters
     * here. MMKV is initialized before the RN steps that read it, and initCoreApi runs before
     * initYrnSdk, which reads CoreApi. The RN config flags are set before initRnSDK uses them.
     */
    fun initAfterCTA() {
        //主进程做的操作
        if (ProcessUtils.isMainProcess() && !isAllStartIntialed) {
            isAllStartIntialed = true
            MMKV.initialize(sApplication)
            initRouterConfigData()
            initCoreApi()
            //初始化StoreApi
            StoreApiManager.getInstance().initial(StoreApiProviderImp());
            //初始化Fresco
            initFresco()
            UrlDispatchManger.instance().setCustomDispatcher(YPUrlSDKDispatcher())
            //初始化HawkEye
            initHawkEye()
            initYPRouter()
            initRNConfig()
            initRnSDK()

            // The RN store API is initialized only after the RN engine itself is set up above.
            MiotStoreApi.getInstance().initial(RNStoreApiProviderImp())

            initDuploSDK()
            initDuploSpmSDK()
            initExtra()

            // Runs last, once all the SDKs above are in place.
            YouPinCookieUtils.setYrnXmuuidCookie()
        }
    }


    /**
     * 初始化HawkEye
     */
    private fun initHawkEye() {
        val appVersionName = AppCache.getAppVersionName()
        // HawkEye runs with debug off and a 4000 ms minimum block time. Its data goes through
        // YoupinUploadApmImpl, and batch upload starts right after init.
        val config: HawkEyeConfig = HawkEyeConfig.Builder().isDebugOpen(false).setAppVersion(appVersionName).setMinBlockTime(4000L).setUpload(YoupinUploadApmImpl()).setAppId("MiShop").build()
        HawkEye.init(sApplication, config)
        UploadManager.getInstance().startBatchUpload()
    }

    private fun initFresco() {
        //初始化Fresco
        FrescoInitial.initial()
    }


    private fun initExtra() {
        // The delayed work runs later on the stage queue, not during initAfterCTA. This keeps
        // bundle updates, the server time sync and receiver registration off the startup call.
        AndroidUtil.sStageQueue.postRunnable {
            doDelayWork()
            initXLogUtils()
        }
    }


    /**
     * 延迟执行一些操作
     */
    private fun doDelayWork() {
        System.currentTimeMillis()
        MiotStoreApi.getInstance().updateJSBundler()
        StatManager.getInstance().sendNotificationOpenPermRecord()
        // The receiver is registered from this deferred job. App enter, quit, background and
        // branch-change broadcasts sent before it runs are not seen.
        initBroadcastReceiver()

        XmPluginHostApi.instance().syncServerTime()
    }

    private fun initYPRouter() {
        // 在App启动时注册跳转集合
        Router.init(YPUriHandler(ShopApp.getAppContext()))
        Debugger.setEnableDebug(false)
        // Router.init runs now. lazyInit is posted to the global handler, so it runs after the
        // current work on that handler's thread.
        BaseCommonHelper.getGlobalHandler().post(object : Runnable {
            override fun run() {
                Router.lazyInit()
            }
        })
    }


    private fun lightInit() {
        AppInfo.initial(sApplication)
    }


    /**
     * 初始化广播
     */
    private fun initBroadcastReceiver() {
        //注册应用状态变化的广播
        val filter = IntentFilter()
        filter.addAction("app_enter_broadcast")
        filter.addAction("app_quit_broadcast")
        filter.addAction("app_on_background")
        filter.addAction("rnbranch_changed")
        // Registered through LocalBroadcastManager, so it only receives broadcasts sent inside
        // this app through the same manager.
        LocalBroadcastManager.getInstance(sApplication!!).registerReceiver(
                object: BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // A broadcast without an action is dropped. An action not in the list
                        // below matches no branch and is ignored.
                        if (intent.action == null) {
                            return
                        }
                        when (intent.action) {
                            "app_enter_broadcast" -> onAppEnter()
                            "app_quit_broadcast" -> onAppQuit()
                            "app_on_background" -> onAppBackground()

                            //分支切换，重新reloadJSBundle
                            "rnbranch_changed" ->
                                RNAppStoreApiManager.getInstance().forceUpdateSingleBundle()
                        }
                    }

                }, filter)
    }


    private fun initCoreApi() {
        // The SDK setting turns on the core service whitelist. The host setting is filled from the
        // GlobalSetting build constants. FrameManager.start takes all three together with the
        // application.
        val sdkSetting = SDKSetting.Builder()
                .enableCoreServiceWhiteList(true)
                .build()
        val hostSetting = HostSetting.Builder()
                .addIsDebugBuildType(GlobalSetting.DEBUG)
                .addBuildType(GlobalSetting.BUILD_TYPE)
                .addFlavor(GlobalSetting.FLAVOR)
                .addVersionCode(GlobalSetting.VERSION_CODE)
                .addVersionName(GlobalSetting.VERSION_NAME)
                .addChannel(GlobalSetting.CHANNEL)
                .addMiAppID("YOUR_MI_APP_ID")
                .addMiAppKey("YOUR_MI_APP_KEY")
                .addWXAppID("YOUR_WX_APP_ID")
                .build()

        val dependency = HostDependency.Builder()
                .addCoreHostApi(CoreHostApiImpl())
                .build()
        FrameManager.getInstance().start(sApplication, sdkSetting, hostSetting, dependency)
    }


    /**
     * 初始化路由配置表
     */
    private fun initRouterConfigData() {
        // 初始化支持的路由器
        RnRouterController.instance().init(ShopApp.getAppContext())
        SkyWheelManager.instance().init()
    }

    /**
     * 初始化duplosdk
     */
    private fun initDuploSDK() {
        //初始化duplo工具
        YPDuplo.getInstance().init(ShopApp.getAppContext())
        // The embed and refresh components each get their host implementation right after YPDuplo
        // has its context.
        YPDEmbed.getInstance().init(YPDEmbedInterfaceImpl())
        YPDRefresh.getInstance().init(YPDRefreshAssetsProvider())
    }

    /**
     * Maps the stored YRN mode to the stat env name. For example, 0 gives "release", 1 gives
     * "staging" and 2 gives "preview". Any other value gives an empty string.
     */
    fun getRhSpmEnvMode(): String {
        return when(PreferenceUtils.getCurrentYrnMode()) {
            0 -> "release"
            1 -> "staging"
            2 -> "preview"
            else -> ""
        }

    }

    /**
     * 初始化spm和duplo数据上传sdk
     */
    private fun initDuploSpmSDK() {
        // One SpmStatManager is created with the app id, channel and spm A value. Debug mode is
        // off, and the env mode comes from getRhSpmEnvMode. The provider below is queried for live
        // values.
        val builder = SpmStatConfig.Builder().setAppId(Device.PACKAGE).setAppName("MiShop").setAppChannel(Device.CHANNEL_ID).setUrl("https://stat.example/store").setSpmA("MiShop_A")
        val spmStatManager = SpmStatManager.createInstance(sApplication, builder.build())
        spmStatManager.setDebugMode(false)
        spmStatManager.setEnvMode(getRhSpmEnvMode())
        spmStatManager.setDynamicParamsProvider(object : AbsDynamicParamsProvider() {
            // The privacy preference defaults to false, so SPM stays closed until the user has
            // agreed and the preference is stored as true.
            override fun isCloseSpm(): Boolean {
                val isPrivacyShow = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_privacy_agree_first_open", false)
                LogUtils.d(TAG, "isCloseSpm:" + !isPrivacyShow)
                return !isPrivacyShow

            }

            override fun getXiaomiId(): String {
                return LoginManager.getInstance().accountId

            }

            override fun getSessionId(): String? {
                // The session is looked up with the current time. getEventId calls this again, so
                // the event id follows the session found at that moment.
                return SessionUtil.getSession(System.currentTimeMillis())

            }

            override fun getEventId(): Long {
                return EventUtil.getEventId(getSessionId())

            }

            // Builds a new map on each call, holding the app's current cps value under "cps" and
            // its utm value under "mtm".
            override fun getUtm(): HashMap<String, String> {
                val utmMap = HashMap<String, String>()
                utmMap["cps"] = ShopApp.instance.cps
                Log.d("ShopPushMessageReceiver", "mtm====" + ShopApp.instance.utm)
                utmMap["mtm"] = ShopApp.instance.utm
                return utmMap

            }

            // Returns a new, empty map on every call.
            override fun getExtraParams(): Map<String, String> {
                val hermesQueryMap = HashMap<String, String>()
                return hermesQueryMap

            }

            override fun getAppChannel(): String? {
                // The channel is logged only when it is non-null. A null value is still returned
                // to the SPM SDK.
                val s = DataCore.getAppChannel(ShopApp.getAppContext())
                if (s != null) LogUtils.d(TAG, "渠道 channel:$s")
                return s

            }
        })
    }


    /**
     * 应用进入时的处理.
     */
    private fun onAppEnter() {
        LogUtils.d(TAG, "onAppEnter")
    }

    /**
     * 应用即将退出
     */
    private fun onAppQuit() {
        // Checks hasBeenInitialized before using the pipeline, so a quit broadcast never touches
        // Fresco if it has not been set up.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches()
        }
        // The Picasso LRU cache is cleared on every quit, whatever the Fresco state.
        MishopLruCache.getInstance().clear()
        LogUtils.d("AppLifecycleManager", "onAppQuit")
    }


    //应用进入Background
    private fun onAppBackground() {
        LogUtils.d(TAG, "onAppBackgroud")
    }

    private fun initXLogUtils() {

    }
}
