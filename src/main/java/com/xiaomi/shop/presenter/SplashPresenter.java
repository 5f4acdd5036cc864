/*
 * Runs the splash screen and applies the startup configuration. When neither launch command
 * handles the intent, it sends two requests: the start-info request, which applies config and may
 * show the first-open guide, and the splash-resource request, which either goes straight to the
 * home page or shows the splash item. Start-info fields are applied on AndroidUtil.sStageQueue and
 * written to preferences. A separate APM request starts or stops the memory, CPU, FPS and
 * start-time monitors by gray rollout, and falls back to the last saved config on error. Plugin
 * info fetches run on a fixed pool of four threads that destory shuts down.
 */
package com.xiaomi.shop.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.embedding.SplitController;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.NavigationActivity;
import com.xiaomi.shop.interfaces.SplashContract;
import com.xiaomi.shop.launch.BundleLaunchCommand;
import com.xiaomi.shop.launch.MiHostLaunchCommand;
import com.xiaomi.shop.model.ApmConfig;
import com.xiaomi.shop.model.SplashModel;
import com.xiaomi.shop.splash.SplashDataManager;
import com.xiaomi.shop.splash.SplashViewManager;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop.view.FirstOpenGuideView;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.homepage.MainFragmentConfigHelper;
import com.xiaomi.shop2.homepage.entity.AdInfo;
import com.xiaomi.shop2.homepage.entity.MainTabConfigInfo;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestConstants;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.monitor.AppStartDurationManager;
import com.xiaomi.shop2.monitor.NeedMonitorManager;
import com.xiaomi.shop2.monitor.battery.CpuUsageMonitor;
import com.xiaomi.shop2.monitor.battery.CpuUsageMonitorCfg;
import com.xiaomi.shop2.monitor.fps.FrameTracer;
import com.xiaomi.shop2.monitor.fps.FrameTracerCfg;
import com.xiaomi.shop2.monitor.memory.MemoryMonitor;
import com.xiaomi.shop2.monitor.memory.OneTrackReporter;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.lib.PluginIdManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.MiStoreMode;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.XmAdUtil;
import com.xiaomi.shop2.utils.CommonUtils;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter implements SplashContract.ISplashPresenter {

	private static final String TAG = "SplashPresenter";
	/**
	 * Limit on the total time directGotoHomepage keeps polling. With 100 ms steps from 0, it
	 * reschedules 50 times before it navigates anyway.
	 */
	private static final long DIRECT_MAX_WAIT_MILLI_SECOND = 5000; 
	/**
	 * Preference flag that defaults to true, so the guide stays eligible until showGuide writes
	 * false.
	 */
	private static final String PRE_KEY_SHOW_FIRST_OPEN_GUIDE = "show_first_open_guide";

	private SplashModel model;
	private SplashViewHolder mSplashViewHolder;
	private SplashContract.ISplashView mSplashView;
	private Activity mActivity;
	/**
	 * Wait in milliseconds used up by directGotoHomepage. It is set to 0 only in the constructor,
	 * so every call on this presenter draws on the same 5000 ms budget.
	 */
	private long mDirectTryMilliSecond;

	/**
	 * Used by doInitAllPluginInfoFromNet for the plugin fetch and the nested emergency update.
	 * destory shuts it down.
	 */
	private Executor mExecutor;

	private final MiHostLaunchCommand miHostLaunchCommand;
	private final BundleLaunchCommand mBundleLaunchCommand;



	/**
	 * SplashViewManager is initialised here with the activity and view holder, so showSplash and
	 * destory on that singleton work on these objects.
	 */
	public SplashPresenter(Activity activity, SplashContract.ISplashView splashView, SplashModel model, SplashViewHolder splashViewHolder) {
		this.mActivity = activity;
		this.mSplashView = splashView;
		this.model = model;
		this.mSplashViewHolder = splashViewHolder;
		this.mExecutor = Executors.newFixedThreadPool(4);
		miHostLaunchCommand = new MiHostLaunchCommand(mActivity, this);
		mBundleLaunchCommand = new BundleLaunchCommand(mActivity);
		mDirectTryMilliSecond = 0;
		SplashViewManager.getInstance().init(activity,splashViewHolder);
	}

	/**
	 * Builds the channel from the intent and saves its data URI before routing. An external launch
	 * only refreshes config and flags start-time calculation. Any other launch runs the full
	 * splash flow.
	 */
	public void loading(Intent intent) {
		SplashCommonUtils.createChannel(intent);
		if (intent != null) {
			XmAdUtil.saveCallback(intent.getData());
		}

		if (isExternalLaunch(intent, true)) {
			refreshConfig();
			ShopApp.instance.mShouldCalculateTime = true;
		} else {
			displaySplashView();
		}
	}

	/**
	 * Same external-launch branch as loading, but without channel creation or callback saving. A
	 * non-external intent does nothing here.
	 */
	public void loadingFrist(Intent intent) {
		if (isExternalLaunch(intent, true)) {
			ShopApp.instance.mShouldCalculateTime = true;
			refreshConfig();
		}
	}

	/**
	 * Only the success path is overridden, so a failed request leaves the config from earlier runs
	 * in preferences.
	 */
	private void refreshConfig() {
		model.getSplashInfo(new Response.SimpleListener<StartInfoNew>() {
			@Override
			public void onSuccess(StartInfoNew response, boolean needUpdateHttpConfig) {
				initialConfig(response);
				cacheMinePageConfig(response);
			}
		});
	}

	/**
	 * Shows the guide at most once. The flag is cleared before the view is built, and pageGuide
	 * must be non-null with a non-empty img_url. Returns true only when the guide was added and
	 * the parent made visible.
	 */
	public boolean showGuide(ViewGroup parent, StartInfoNew.PageGuide pageGuide,FirstOpenGuideView.SkipCallback skipCallback) {
		if (PreferenceUtil.getBooleanPref(parent.getContext(), PRE_KEY_SHOW_FIRST_OPEN_GUIDE, true)
				&& pageGuide != null && !ArrayUtils.checkArrayEmpty(pageGuide.img_url)) {
			PreferenceUtil.setBooleanPref(parent.getContext(), PRE_KEY_SHOW_FIRST_OPEN_GUIDE, false);
			FirstOpenGuideView firstOpenGuideView = new FirstOpenGuideView(parent.getContext());
			parent.addView(firstOpenGuideView);
			firstOpenGuideView.setData(pageGuide,skipCallback);
			parent.setVisibility(View.VISIBLE);
			return true;
		} else {
			return false;
		}
	}

	public void displaySplashView() {
		LogUtils.d("--Splash--", "begin to displaySplashView");

		// Calls autoJump with no target before either request is sent. The guide branch below
		// later calls stopAutoJump(true) when the guide takes over.
		SplashCommonUtils.autoJump(mActivity, null, 4);

		parseHomeType(null);


		// Sent back to back with getSplashInfoBySkyWheel below, so the two callbacks can arrive in
		// either order. This one handles config, guide and download info; the other handles the
		// splash resource.
		model.getSplashInfo(new Response.SimpleListener<StartInfoNew>() {

			@Override
			public void onSuccess(StartInfoNew response, boolean needUpdateHttpConfig) {
				LogUtils.d("--Splash--", "app/start response is " + JSON.toJSON(response));

				cacheMinePageConfig(response);
				initialConfig(response);

				// When the guide shows, its skip callback chooses the next step:
				// initGuideDownloadInfo if guide_download is valid, otherwise autoJump. Without a
				// guide, initGuideDownloadInfo runs whenever guide_download is non-null, with no
				// isValid check.
				if (showGuide(mSplashViewHolder.mFirstOpenLayout, response.page_guide,
						new FirstOpenGuideView.SkipCallback() {
							@Override
							public void skip() {
								if (response.guide_download != null && response.guide_download.isValid()) {
									initGuideDownloadInfo(response);
								} else {
									SplashCommonUtils.autoJump(mActivity, null, 0);
								}
							}
						})) {
					SplashDataManager.getInstance().stopAutoJump(true);
				} else {
					if (response.guide_download != null) {
						initGuideDownloadInfo(response);
					}
				}

				// Runs right away on this callback, while savePrivacyAgreementUpdate runs later
				// inside initialConfig's posted runnable. Both read the same agreement version
				// preference.
				saveFirstPrivacyAgreementUpdate(response);
			}

			@Override
			public void onError(VolleyError error) {
				LogUtils.e("--Splash--", "getSplashInfo error is " + (error != null ? error.toString() : ""));
			}
		});

		LogUtils.d("--Splash--", "begin to request splash interface");

		model.getSplashInfoBySkyWheel(new Response.SimpleListener<SplashInfoData>() {
			@Override
			public void onSuccess(SplashInfoData response, boolean needUpdateHttpConfig) {
				LogUtils.d("--Splash--", "splash response is " + JSON.toJSON(response));

				AppStartDurationManager.getInstance().setSplashStartTime(System.nanoTime());
				// If the activity is finishing or the response is null, nothing happens here: no
				// navigation and no splash.
				if (mActivity != null && !mActivity.isFinishing() && null != response) {

					SplashInfoData.SplashDataItemBean splashDataItemBean = SplashDataManager.getInstance()
							.getNeedShowItem(response);
					// Goes straight home when there is nothing to show (null item, null detail or
					// duration <= 0) or the device is a pad or foldable, but only once hasInitCta
					// is true. For example, duration 0 with hasInitCta false drops through: unless
					// authProtocolState is 2, showSplash receives that item.
					if ((null == splashDataItemBean || null == splashDataItemBean.splashDetail
							|| splashDataItemBean.splashDetail.duration <= 0
							|| RequestConstants.Values.IS_PAD || DeviceUtil.getInstance().isPadOrFold())
							&& ShopApp.hasInitCta) {
						directGotoHomepage();
					} else if (response.authProtocolState == 2) {
						// 后台要求时跳过闪屏，直接进入首页
						directGotoHomepage();
					} else {
						LogUtils.d("--Splash--", "begin to show splash resource");
						SplashViewManager.getInstance().showSplash(splashDataItemBean);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				SplashCommonUtils.autoJump(mActivity, null, 0);
			}
		});
	}


	/**
	 * While budget remains and appCanDisplaySplashSkipBtn is false, it reposts itself on the UI
	 * thread every 100 ms. Once either changes, it navigates. If the skip-button check stays
	 * false, navigation happens after about 5 seconds.
	 */
	private void directGotoHomepage() {
		if (mDirectTryMilliSecond < DIRECT_MAX_WAIT_MILLI_SECOND && !SplashCommonUtils.appCanDisplaySplashSkipBtn()) {
			AndroidUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					directGotoHomepage();
				}
			}, 100);
			// Counted after the post. The retry runs 100 ms later, so it always sees the updated
			// total.
			mDirectTryMilliSecond += 100;
		} else {
			// Pads and foldables that support activity splitting open NavigationActivity.
			// Everything else starts plugin activity "100" with an empty bundle.
			if (DeviceUtil.getInstance().isPadOrFold() && SplitController.getInstance().isSplitSupported()) {
				Intent intent = new Intent(mActivity, NavigationActivity.class);
				mActivity.startActivity(intent);
			}else{
				BasePluginFragment.Fasade.startNewPluginActivity(mActivity, "100", new Bundle());
			}

			// The transition is set right after startActivity, and finish removes the splash from
			// the back stack.
			mActivity.overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
			mActivity.finish();
		}
	}

	/**
	 * Every step runs inside one runnable on sStageQueue, in this order. setHasRefreshToken(true)
	 * is called after refreshTokenAtStart returns, but the logout or login that method posts to
	 * the UI thread may still be pending.
	 */
	private void initialConfig(final StartInfoNew startInfo) {
		LogUtils.d("--Splash--", "initialConfig");
		AndroidUtil.sStageQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				setHttpManager(startInfo);
				saveAdInfo(startInfo);
				refreshTokenAtStart(startInfo);
				parseMottoInfo(startInfo);
				parseTabConfig(startInfo);
				parseTransitionConfig(startInfo);
				parsePrePluginConfig(startInfo);
				parseHomeType(startInfo);
				LogUtils.d("--Splash--", "setHasRefreshToken true");
				SplashDataManager.getInstance().setHasRefreshToken(true);
				saveAPICacheKeys2Preference(startInfo);

				PluginIdManager.setAppModeInfo(startInfo.appMode);

				MiStoreMode.getInstance().checkModeExpired();

				//设置精简隐私弹窗模式是否弹出开关
				//1 标准模式；2 精简模式
				if (startInfo.authProtocolState == 2) {
					PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_should_show_simplified_dialog", true);
				} else if (startInfo.authProtocolState == 1) {
					PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_should_show_simplified_dialog", false);
				}

				//更新隐私政策信息
				savePrivacyAgreementUpdate(startInfo);
			}
		});

	}

	/**
	 * An api_version of "2" (case-insensitive) selects V2. Null, empty or any other value selects
	 * V1. The request timeout is replaced only when it is above 5000 ms: 3000 is ignored, 8000 is
	 * applied.
	 */
	private void setHttpManager(StartInfoNew sin) {
		if (sin == null) {
			return;
		}
		if (!TextUtils.isEmpty(sin.api_version) && sin.api_version.equalsIgnoreCase("2")) {
			HostManager.setHttpV2();
		} else {
			HostManager.setHttpV1();
		}
		if (sin.api_timeoutms > 5000) {
			RequestQueueManager.getInstance().resetQuestTimeoutMs(sin.api_timeoutms);
		}
		PicUtil.getInstance().updateUrlRecordEnable(sin.imgUrl_record);
	}

	/**
	 * A null adInfo keeps the previously stored JSON.
	 */
	private void saveAdInfo(StartInfoNew sin) {
		AdInfo adInfo = sin.adInfo;
		if (adInfo != null) {
			PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_ad_info", JSON.toJSONString(adInfo));
		}
	}

	/**
	 * Acts only when the server sets token_expire and the user is logged in. The token refresh
	 * runs on the calling staging thread, and the result is handled on the UI thread. A null token
	 * or empty plain text logs out. Otherwise it logs in through the system or the normal path,
	 * per the pref_login_system preference. The final "success" log also prints when the user was
	 * not logged in.
	 */
	private void refreshTokenAtStart(StartInfoNew sin) {
		if (!sin.token_expire) {
			Log.d(TAG, "refreshTokenAtStart, no token expire.");
			return;
		}
		if (LoginManager.getInstance().hasLogin()) {//判断是否是登录状态 如果是则刷serviceToken，不是则不用管
			final ExtendedAuthToken extendedToken = LoginManager.getInstance().refreshExtendedServiceToken("eshopmobile");
			AndroidUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (extendedToken == null) {
						LoginManager.getInstance().logout();
						return;
					}
					String token = extendedToken.toPlain();
					if (TextUtils.isEmpty(token)) {
						AndroidUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								LoginManager.getInstance().logout();
							}
						});
					} else {
						boolean isSystemAccountLogin = PreferenceUtil.getBooleanPref(ShopApp.instance,
								"pref_login_system", false);
						if (!isSystemAccountLogin) {
							LoginManager.getInstance().login();
						} else {//系统账号走系统账号的登录接口
							LoginManager.getInstance().loginSystem(token);
						}
					}
				}
			});
		}
		Log.d(TAG, "refreshTokenAtStart, success.");
	}

	/**
	 * An empty or null motto keeps the stored one.
	 */
	private void parseMottoInfo(StartInfoNew sin) {
		String info = sin.motto;
		if (!TextUtils.isEmpty(info)) {
			PreferenceUtil.setStringPref(ShopApp.instance, "app_motto", info);
		}
	}

	private void parseTabConfig(StartInfoNew sin) {
		MainTabConfigInfo info = sin.tabCfg;
		if (info != null) {
			MainFragmentConfigHelper.getInstance().updateConfig(JSON.toJSONString(info));
		}

	}

	/**
	 * Written on every call, unlike most fields here, so a false value replaces an earlier true.
	 */
	private void parseTransitionConfig(StartInfoNew sin) {
		boolean useTransition = sin.use_transition;

		PreferenceUtil.setBooleanPref(ShopApp.instance, "use_transition", useTransition);
	}

	/**
	 * Only null is skipped. An empty string is stored and overwrites an earlier plugin list.
	 */
	private void parsePrePluginConfig(StartInfoNew sin) {
		String preloadPlugins = sin.preload_plugins;

		if (preloadPlugins != null) {
			PreferenceUtil.setStringPref(ShopApp.instance, "plugin_preload_ids", preloadPlugins);
		}
	}

	/**
	 * If home_v4 is present, it writes type "4.0" and its param. If absent, both keys are removed.
	 * A null sin changes nothing.
	 */
	private void parseHomeType(StartInfoNew sin) {
		if (sin != null) {
			if (sin.home_v4 != null) {
				PreferenceUtil.setStringPref(ShopApp.instance, "HomePageVersion_type_version",
						"4.0");
				PreferenceUtil.setStringPref(ShopApp.instance, "HomePageVersion_params_version",
						sin.home_v4.param);
			} else {
				PreferenceUtil.removePref(ShopApp.instance, "HomePageVersion_type_version");
				PreferenceUtil.removePref(ShopApp.instance, "HomePageVersion_params_version");
			}
		}
	}

	/**
	 * A null or empty list keeps the previously stored list.
	 */
	private void saveAPICacheKeys2Preference(StartInfoNew sin) {
		ArrayList<String> clearApis = sin.clear_apis;
		if (clearApis != null && clearApis.size() > 0) {
			PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_clear_api_cachekyes", JSON.toJSONString(clearApis));
		}
	}
	
	public void cancle(){
		if(model != null){
			model.cancle();
		}
	}

	/**
	 * The bundle command is tried first. The host command is consulted only when the bundle
	 * command returns false.
	 */
	public boolean isExternalLaunch(Intent intent, boolean isAppStartInit) {
		return mBundleLaunchCommand.handleLaunchCommand(intent,isAppStartInit)
				|| miHostLaunchCommand.handleLaunchCommand(intent, isAppStartInit);

	}

	@Override
	public void clear() {
		SplashCommonUtils.clear();
	}

	/**
	 * 拉取所有插件信息
	 */
	@Override
	public void doInitAllPluginInfoFromNet() {
		// Both the fetch and the completion callback run on a pool thread, not the UI thread.
		mExecutor.execute(() -> {
			PluginInfoManager pluginInfoManager = PluginInfoManager.getInstance();
			pluginInfoManager.doInitAllPluginInfoFromNet();

			//如果有拉取到紧急情况下载的插件, 立即去拉取该插件更新信息
			if (pluginInfoManager.isNetCacheHasEmergencyPlugin()) {
				// Resubmits to the same pool. If the pool rejects the task, for example after
				// destory has called shutdown, the update runs inline on this thread.
				try {
					mExecutor.execute(pluginInfoManager::updateAllPluginsFromCloud);
				} catch (RejectedExecutionException e) {
					pluginInfoManager.updateAllPluginsFromCloud();
				}
			}
			// Called after the main fetch. When the emergency update was queued on the pool, it
			// may still be running at this point.
			if (mSplashView != null) {
				mSplashView.initAllPluginInfoFromNetComplete();
			}
		});
	}

	@Override
	public void release() {

	}

	@Override
	public void destory() {
    	// shutdown lets queued tasks finish but rejects new ones, which sends the nested emergency
    	// update down the inline fallback.
    	SplashViewManager.getInstance().destory();
		if (mExecutor instanceof ExecutorService) {
			((ExecutorService) mExecutor).shutdown();
		}
	}

	public void getJumpInfo(String url, Response.Listener<StartInfoNew.SplashInfo.JumpInfo> listener) {
    	if (model != null) {
			model.getJumpInfo(url, listener);
		}
	}

	/**
	 * Always removes mine_page_version first, so an old version never survives. It then stores the
	 * server clock offset in seconds: server_time "1000" with a local clock of 940000 ms gives
	 * 1000 - 940 = 60.
	 */
	private void cacheMinePageConfig(StartInfoNew sin) {
    	if (sin == null) {
			PreferenceUtil.removePref(ShopApp.instance, "mine_page_version");
			return;
		}
		PreferenceUtil.removePref(ShopApp.instance, "mine_page_version");
		try{
			// A non-numeric server_time is caught here and the old offset stays stored.
			if(!TextUtils.isEmpty(sin.server_time)){
				long offsetSecond = Long.parseLong(sin.server_time) - System.currentTimeMillis() / 1000;
				PreferenceUtil.setLongPref(ShopApp.instance, "pref_key_splash_service_during_times", offsetSecond);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		StartInfoNew.MinePageConfig minePageConfig = sin.my_page;
		if (minePageConfig != null && minePageConfig.param != null) {
			try {
				// param must be a JSON object string. optString returns an empty string when
				// "version" is missing, and that empty string is what gets stored.
				JSONObject jsonObject = new JSONObject(minePageConfig.param);
				String version = jsonObject.optString("version");
				PreferenceUtil.setStringPref(ShopApp.instance, "mine_page_version", version);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * For a valid agreement, it stores the version and clears the update flag. A null response,
	 * null agreement or invalid agreement changes nothing.
	 */
	private void saveFirstPrivacyAgreementUpdate(StartInfoNew sin) {
		if (sin == null || sin.agreement_change == null) {
			Log.d(TAG, "startInfoNew or agreement_change is null");
			return;
		} else {
			StartInfoNew.AgreementChange agreementChange = sin.agreement_change;
			if (!SplashCommonUtils.isAgreementChangeValid(agreementChange)) {
				return;
			}

			try {
				PreferenceUtil.setIntPref(ShopApp.instance, "pref_key_privacy_agreement_version", agreementChange.version);

				PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_key_privacy_agreement_update", false);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "parsePrivacyAgreementUpdate exception " + e.getMessage());
			}
		}
	}

	/**
	 * Stores the agreement only when it is newer than the saved version (default 0). With 3 saved,
	 * an incoming 3 returns; an incoming 4 stores the JSON and sets the update flag. It never
	 * writes the version preference itself.
	 */
	private void savePrivacyAgreementUpdate(StartInfoNew sin) {
		if (sin == null || sin.agreement_change == null) {
			Log.d(TAG, "startInfoNew or agreement_change is null");
			return;
		} else {
			StartInfoNew.AgreementChange agreementChange = sin.agreement_change;
			if (!SplashCommonUtils.isAgreementChangeValid(agreementChange)) {
				return;
			}
			int preVersion = PreferenceUtil.getIntPref(ShopApp.instance, "pref_key_privacy_agreement_version", 0);
			if (agreementChange.version <= preVersion) {
				return;
			}
			try {
				String content = new Gson().toJson(agreementChange);
				PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_privacy_agreement_info", content);
				PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_key_privacy_agreement_update", true);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "parsePrivacyAgreementUpdate exception " + e.getMessage());
			}
		}
	}

	/**
	 * A non-empty masid replaces both channel ids. The first-launch block then marks the app as
	 * launched, sends the events and may jump to the guide action.
	 */
	private void initGuideDownloadInfo(StartInfoNew sin) {
		if (sin.guide_download != null && !TextUtils.isEmpty(sin.guide_download.masid)) {
			ShopApp.instance.channelId = sin.guide_download.masid;
			ShopApp.instance.channelIdForLandPage = sin.guide_download.masid;
		}

		if (ShopApp.instance.isFirstTimeLaunchApp()) {
			PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_key_has_launched_app", true);

			if (sin.guide_download != null) {
				HashMap<String, String> params = new HashMap<>();
				// masid goes into the params even when null or empty. The masid event is sent only
				// when it is non-empty, while the first-open event below is always sent.
				params.put("masid", sin.guide_download.masid);

				if (!TextUtils.isEmpty(sin.guide_download.masid)) {
					StatService.onEvent(mActivity, "android#bid=3510423", "携带masid下载后首次打开app", params);
				}


				// The optional source_bpm and source_uni values are appended as query-style
				// parameters only when non-empty.
				StringBuilder pgaBuilder = new StringBuilder("android#bpm=24.66.3510423.1");
				if (!TextUtils.isEmpty(sin.guide_download.source_bpm)) {
					pgaBuilder.append("&source_bpm=")
							.append(sin.guide_download.source_bpm);
				}

				if (!TextUtils.isEmpty(sin.guide_download.source_uni)) {
					pgaBuilder.append("&source_uni=")
							.append(sin.guide_download.source_uni);
				}

				StatService.onEvent(mActivity, pgaBuilder.toString(), "首次打开app", params);

				if (sin.guide_download.action != null) {
					// Jumps to the formatted guide action with the same autoJump call used
					// elsewhere in this class.
					SplashCommonUtils.autoJump(mActivity, JSONUtil.format(sin.guide_download.action), 0);
				}
			}
		}
	}

	/**
	 * 请求APM监控配置
	 */
	public void getApmConfig() {
		// Without a model, no monitor is started or stopped.
		if (this.model == null) return;
		model.getApmConfig(new Response.SimpleListener<ApmConfig>() {
			@Override
			public void onSuccess(ApmConfig response, boolean needUpdateHttpConfig) {
				if (response == null) {
					// A null body goes through onError, so the saved-config fallback applies.
					onError(new VolleyError("response is null"));
					return;
				}
				saveApmConfigData(response);
				startMemoryMonitor(response.memory);
				setNeedMonitorManager(response);
				startCpuUsageMonitor(response.battery);
				startFpsMonitor(response.fps);
				// Only the success path starts the FPS monitor and takes the embed switch from the
				// response. The error path forces the switch on and skips FPS.
				DeviceUtil.getInstance().setEmbedeActivitySwitch(response.embedeActivtiySwitch);
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				// The cache holds the last successful response, because saveApmConfigData is
				// called only on success.
				ApmConfig apmConfig = loadFromSp();
				//拉不到接口时默认打开开关
				DeviceUtil.getInstance().setEmbedeActivitySwitch(true);
				if (apmConfig == null) return;
				startMemoryMonitor(apmConfig.memory);
				setNeedMonitorManager(apmConfig);
				startCpuUsageMonitor(apmConfig.battery);
			}
		});
	}

	@Nullable
	private ApmConfig loadFromSp() {
		String apmDataStr = PreferenceUtil.getStringPref(ShopApp.instance, "pref_apm_config", "");
		if (StringUtils.isEmpty(apmDataStr)) {
			return null;
		}
		try {
			return new Gson().fromJson(apmDataStr, ApmConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Serialising and writing run on sStageQueue. An empty JSON string is not written.
	 */
	private void saveApmConfigData(@NonNull ApmConfig apmConfig) {
		AndroidUtil.sStageQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new Gson().toJson(apmConfig);
					if (!StringUtils.isEmpty(json)) {
						PreferenceUtil.setStringPref(ShopApp.instance, "pref_apm_config", json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 启动内存监控
	 */
	private void startMemoryMonitor(@Nullable ApmConfig.MemoryItem memoryConfigData) {
		// Below API 23 the monitor is neither started nor stopped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
		// Switched off or a per-mille value <= 0 stops the monitor. Inside the gray list it starts
		// only if not already running. Outside the gray list it stops.
		if (memoryConfigData == null || !memoryConfigData.switch_enable || memoryConfigData.percent_of_thousand <= 0) {
			MemoryMonitor.stopRunning();
			return;
		}
		try {
			if (CommonUtils.isInGrayList(memoryConfigData.percent_of_thousand) && !MemoryMonitor.isRunning()) {
				MemoryMonitor.builder()
						.setMiuiLiteMem(memoryConfigData.miui_lite_mem)
						.setMiuiLite2kMem(memoryConfigData.miui_lite_2k_mem)
						.setMiuiMem(memoryConfigData.miui_mem)
						.setMiui2kMem(memoryConfigData.miui_2k_mem)
						.setSamplePeriod(memoryConfigData.sample_period_in_ms)
						.setMemoryPeakRatio(memoryConfigData.memory_peak_ratio)
						.setMemReporter(new OneTrackReporter())
						.build()
						.start();
			} else {
				MemoryMonitor.stopRunning();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动cpu监控
	 */
	private void startCpuUsageMonitor(@Nullable ApmConfig.BatteryItem batteryConfigData) {
		// Same gating as memory: switched off or a share <= 0 stops it, the gray list plus
		// not-running starts it, and anything else stops it.
		if (batteryConfigData == null || !batteryConfigData.switch_enable || batteryConfigData.percent_of_thousand <= 0) {
			CpuUsageMonitor.stopRunning();
			return;
		}
		try {
			if (CommonUtils.isInGrayList(batteryConfigData.percent_of_thousand) && !CpuUsageMonitor.isRunning()) {
				CpuUsageMonitor.getInstance().start(
						CpuUsageMonitorCfg.builder()
								.setCalculateGap(batteryConfigData.calculate_gap)
								.setSamplingPeriod(batteryConfigData.sampling_period)
								.setForegroundLimit(batteryConfigData.foreground_limit)
								.setBackgroundLimit(batteryConfigData.background_limit)
								.setIncreaseLimit(batteryConfigData.increase_limit)
								.setPeriodJobDelay(batteryConfigData.period_job_delay)
								.setInstantJobDelay(batteryConfigData.instant_job_delay)
								.build()
				);
			} else {
				CpuUsageMonitor.stopRunning();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动fps监控
	 */
	private void startFpsMonitor(@Nullable ApmConfig.FpsItem fpsConfigData) {
		// Unlike the memory and CPU monitors, there is no running check, so every gray-listed call
		// re-inits, reconfigures and restarts the tracer.
		if (fpsConfigData == null || !fpsConfigData.switch_enable || fpsConfigData.percent_of_thousand <= 0) {
			FrameTracer.INSTANCE.stopTracer();
			return;
		}
		try {
			if (CommonUtils.isInGrayList(fpsConfigData.percent_of_thousand)) {
				FrameTracer.INSTANCE.init();
				FrameTracer.INSTANCE.setFrameTracerCfg(
						new FrameTracerCfg.Builder()
								.setJankIsFlexible(fpsConfigData.jank_is_flexible)
								.setJankMultiple(fpsConfigData.jank_multiple)
								.setSampleNum(fpsConfigData.sample_num)
								.setJankThreshold(fpsConfigData.jank_threshold)
								.setStatNum(fpsConfigData.stat_num)
								.build()
				);
				FrameTracer.INSTANCE.startTracer();
				FrameTracer.INSTANCE.setHasStarted(true);
			} else {
				FrameTracer.INSTANCE.stopTracer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置是否需要监控热/冷启动耗时、页面耗时
	 */

	private void setNeedMonitorManager(ApmConfig apmConfig) {
		if (apmConfig.appStart == null || !apmConfig.appStart.switch_enable || apmConfig.appStart.percent_of_thousand <= 0) {
			AppStartDurationManager.getInstance().setNeedMonitorColdStartState(false);
			NeedMonitorManager.getInstance().setNeedMonitorHotStartState(false);
		} else {
			if (CommonUtils.isInGrayList(apmConfig.appStart.percent_of_thousand)) {
				AppStartDurationManager.getInstance().setNeedMonitorColdStartState(true);
				NeedMonitorManager.getInstance().setNeedMonitorHotStartState(true);
			} else {
				AppStartDurationManager.getInstance().setNeedMonitorColdStartState(false);
				NeedMonitorManager.getInstance().setNeedMonitorHotStartState(false);
			}
		}
		if (apmConfig.pageLoad == null || !apmConfig.pageLoad.switch_enable || apmConfig.pageLoad.percent_of_thousand <= 0) {
			NeedMonitorManager.getInstance().setNeedMonitorPageState(false);
		} else {
			if (CommonUtils.isInGrayList(apmConfig.pageLoad.percent_of_thousand)) {
				NeedMonitorManager.getInstance().setNeedMonitorPageState(true);
			} else {
				NeedMonitorManager.getInstance().setNeedMonitorPageState(false);
			}
		}
	}

}
