/*
 * Main tabbed screen of the app. On create it shows a splash if allowed, loads the config, and
 * waits for the content layout before building one tab per config entry. It then selects the page
 * named by the launch intent. An 8-second delayed task starts startup work and preloading. When
 * the splash is dismissed, a cached ad image is loaded and shown as a dialog. Entry launches may
 * require login first. Selecting a tab pauses the others, and back must be pressed twice within
 * two seconds to exit.
 */
package com.xiaomi.jr;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xiaomi.jr.accounts.SimpleAccountLoginCallback;
import com.xiaomi.jr.accounts.XiaomiAccountManager;
import com.xiaomi.jr.ad.AdCache;
import com.xiaomi.jr.config.AppConfig;
import com.xiaomi.jr.config.ConfigManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.startup.StartupHelper;
import com.xiaomi.jr.model.AdInfo;
import com.xiaomi.jr.security.AppSecurityHelper;
import com.xiaomi.jr.utils.Client;
import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.jr.utils.MifiTrace;
import com.xiaomi.jr.utils.MiuiImageUtils;
import com.xiaomi.jr.utils.StatUtils;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;

public class MiFinanceActivity extends TabActivity
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    private SimpleAccountLoginCallback loginCallback;

    /**
     * Counts back presses in the current two-second window; the handler resets it to 0.
     */
    private int backPressCount = 0;
    public final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Only message 2 is handled; it is the delayed reset sent by onBackPressed. Every
            // other message is ignored.
            switch (msg.what) {

                // resets the "press back twice to quit" counter
                case 2:
                    backPressCount = 0;
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Runs 8 seconds after initStartup. It returns early if the activity is no longer usable;
     * otherwise it starts StartupHelper and preloads with the application context.
     */
    private final Runnable splashTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            final Context context = AppContextProvider.getContext();
            if (!Utils.isActivityAvailable(MiFinanceActivity.this)) {
                return;
            }

            StartupHelper.start(MiFinanceActivity.this);
            PreloadManager.preload(context);
        }
    };
    /**
     * Toggled by onLayoutReady so tab setup happens on alternate layout passes.
     */
    private boolean layoutReady;
    /**
     * Set by initTabs once the tabs are built; onLayoutReady and onNewIntent check it.
     */
    private boolean preloadDone;
    public SplashScreen splashScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        MifiLog.d("TestConfig", "onCreate");
        Intent launchIntent = getIntent();
        // Launches without a from extra are tagged as local, and later code reads this value from
        // the intent.
        if (TextUtils.isEmpty(launchIntent.getStringExtra("from"))) {
            launchIntent.putExtra("from", "local");
        }

        // A launcher start while the activity is not the task root just finishes
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                && intentAction.equals(Intent.ACTION_MAIN)) {
                MifiLog.w("MiFinanceActivity",
                    "Main Activity is not the root.  "
                        + "Finishing Main Activity instead of launching.");
                // super.onCreate is still called before finish(), because an Activity must call
                // through to it even when it closes at once.
                super.onCreate(savedInstanceState);

                finish();
                return;
            }
        }

        super.onCreate(savedInstanceState);
        initStartup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        Log.d("TestPreload", "hasFocus: " + hasFocus +", inRecord: " + StatUtils.isRecordInProgress("splash_to_startpage_v2"));
        // Only the first focus gain while the splash-to-startpage timer runs ends that timer.
        // Ending it stops later focus changes from matching, so the per-tab timers start only
        // once.
        if (hasFocus && StatUtils.isRecordInProgress("splash_to_startpage_v2")) {
            StatUtils.endRecordTimeInHuman("splash_to_startpage_v2");
            for (int i = 0; i < tabs.size(); i++) {
                // Two timers start for each tab, one for each boolean variant of the tab-loaded
                // key.
                StatUtils.startRecordTime(StatUtils.getStartpageToTabLoadedKey(tabs.get(i).id,false));
                StatUtils.startRecordTime(StatUtils.getStartpageToTabLoadedKey(tabs.get(i).id,true));
            }
        }
    }

    protected void showSplash()
    {
        // SplashGate decides whether a splash appears; if it does not, splashScreen stays null.
        if (SplashGate.shouldShowSplash()) {
            splashScreen = new SplashScreen();
            splashScreen.show(getFragmentManager(), "splash");
        }
    }

    @Override
    protected boolean isSplashFinished()
    {
        // Reported finished whenever SplashGate is not currently showing a splash.
        return !SplashGate.showing;
    }

    public void onSplashDismissed()
    {
        splashScreen = null;
        // The ad is requested only after the splash is gone, so the two never overlap.
        loadAd();
    }

    /**
     * Order matters here: the splash and config loading start first. The global layout listener is
     * then registered so initTabs can read the config once layout passes arrive. The timeout task
     * is posted last.
     */
    private void initStartup()
    {
        showSplash();
        ConfigManager.getInstance().loadConfig();
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
        AppSecurityHelper.getInstance().initialize();

        handler.postDelayed(splashTimeoutTask, 8000);

        // A null device id only shows an error dialog; startup continues.
        if (Client.getDeviceId(this) == null) {
            UIUtils.showTargetDialog(this,
                getString(R.string.error_title),
                getString(R.string.get_device_id_error_prompt));
        }
    }

    @Override
    public void onGlobalLayout()
    {
        Log.d("TestPreload", "complete MifinanceActivity layout");
        // Fires on every global layout pass until the listener is removed in onDestroy.
        onLayoutReady();
    }

    public void onLayoutReady()
    {
        // tabs are set up on every second call only
        if (layoutReady) {
            // Tabs are built at most once. After initTabs sets preloadDone, later even-numbered
            // calls only reset the toggle.
            if (!preloadDone) {
                Log.d("TestPreload", "do preload...");
                initTabs();

                // When the config was missing, no tabs exist, so the app is restarted instead of
                // selecting a page.
                if (tabs.size() > 0) {
                    selectPageFromIntent(getIntent());
                }
                else {
                    AppContextProvider.restart();
                }
            }
            // Resetting here means the calls alternate: the 1st sets the flag, the 2nd does the
            // work, the 3rd sets it again, the 4th skips because preloadDone is true.
            layoutReady = false;
        }
        else {
            layoutReady = true;
        }
    }

    private void initTabs()
    {
        MifiTrace.beginSection("initUIComponents");
        MifiLog.d("TestConfig", "initUIComponents");
        final AppConfig config = ConfigManager.getInstance().getConfig();

        // With no config, preloadDone stays false, so onLayoutReady sees zero tabs and restarts
        // the app.
        if (config == null) {
            Log.e("MiFinanceActivity", "Configuration has been broken!");
            return;
        }

        MifiLog.d("TestConfig", "entryList size: " + config.section.entries.size());

        for (int i = 0; i < config.section.entries.size(); ++i) {
            final AppConfig.ConfigSection.ConfigEntry entry = config.section.entries.get(i);
            // DeeplinkPolicy decides the final URL and whether it is native. Native entries get a
            // FlowFragment and the rest get a UrlHandler, and the from value is appended either
            // way.
            DeeplinkPolicy.FinalUrl finalUrl = DeeplinkPolicy.getFinalUrl(entry.url);
            String url = WebUtils.appendFromParameter(finalUrl.finalUrl, from);
            // A tab is current only when its id equals the section's defaultId, so normally at
            // most one tab starts loading at once.
            addTab(entry.id, TextUtils.equals(entry.id, config.section.defaultId), entry.title, url, entry.features,
                finalUrl.isNative ? FlowFragment.class : UrlHandler.class);
        }

        MenuHelper.addMenuButton(this, R.drawable.ic_menu_preference, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The settings entry goes through openEntry, so it may ask for login first.
                openEntry(config.section.settingsEntry);
            }
        });

        preloadDone = true;

        MifiTrace.endSection();
    }

    /**
     * Strong reference to the Picasso target for the duration of the load; it is set to null in
     * both the loaded and failed callbacks.
     */
    private Target adTarget;

    private void loadAd()
    {
        AdCache.fetchAd(new AdCache.AdListener()
        {
            @Override
            public void onAdLoaded(final AdInfo adInfo)
            {
                showAdDialog(adInfo);
            }
        });
    }

    private void showAdDialog(AdInfo adInfo)
    {
        // An ad missing its image name, URL or id is dropped without showing anything.
        if (adInfo == null
            || TextUtils.isEmpty(adInfo.getImageName())
            || TextUtils.isEmpty(adInfo.getUrl())
            || TextUtils.isEmpty(adInfo.getId())) {
            return;
        }

        final String adId = adInfo.getId();
        final String adUrl = adInfo.getUrl();
        // The image URL is derived from the ad's image name at AdCache.imageWidth.
        String imgUrl = MiuiImageUtils.generateImageThumbnailUrlByWidth(adInfo.getImageName(),
            AdCache.imageWidth);
        // the target is kept in a field so that it is not garbage collected while loading
        Picasso.with(this).load(imgUrl)
            .memoryPolicy(MemoryPolicy.NO_STORE)
            .networkPolicy(NetworkPolicy.OFFLINE)
            .into(adTarget = new Target()
            {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    // The id, URL and bitmap travel to AdDialogFragment in its arguments Bundle.
                    if (bitmap != null) {
                        AdDialogFragment fragment = new AdDialogFragment();
                        Bundle args = new Bundle();
                        args.putString("id", adId);
                        args.putString("url", adUrl);
                        args.putParcelable("bitmap", bitmap);
                        fragment.setArguments(args);
                        UIUtils.showDialogAllowingStateLoss(fragment, MiFinanceActivity.this,
                            "ad_dialog");
                    }
                    adTarget = null;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable)
                {
                    adTarget = null;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {
                }
            });
    }

    private void addTab(String id, boolean current, String title, String url, String features,
        Class<? extends Fragment> fragment)
    {
        Bundle args = new Bundle();
        args.putString("url", url);
        // Only the current tab loads immediately; every other tab gets delay_loading set to true.
        args.putBoolean("delay_loading", !current);
        // The from extra is added only when it is non-empty.
        if(!TextUtils.isEmpty(from)){
            args.putString("from", from);
        }
        args.putString("title", title);
        args.putBoolean("isStartPointOrEndPoint", true);
        args.putString("features", features);
        super.addTabFragment(id, current, title, fragment, args);
    }

    private void openEntry(final AppConfig.ConfigSection.ConfigEntry entry)
    {
        if (entry != null) {
            final boolean needLogin = entry.needLogin;
            final XiaomiAccountManager xiaomiAccountMgr = XiaomiAccountManager.get();
            // Login is asked for only when the entry needs it and no account is logged in. After
            // login succeeds, all tabs are paused before the entry opens.
            if (needLogin && !xiaomiAccountMgr.hasLogin()) {
                loginCallback = new SimpleAccountLoginCallback()
                {
                    @Override
                    public void onLoginSuccess()
                    {
                        pauseAllFragments();
                        launchEntry(entry);
                    }
                };
                xiaomiAccountMgr.login(this, loginCallback);
            }
            else {
                launchEntry(entry);
            }
        }
    }

    private void launchEntry(final AppConfig.ConfigSection.ConfigEntry entry)
    {
        final String url = ConfigManager.getEntryUrl(entry);
        // Entries whose URL resolves to empty are ignored.
        if (!TextUtils.isEmpty(url)) {
            Fragment fragment = getCurrentFragment();
            // WEB entries are opened as a URL with from appended. Any other type is parsed into an
            // Intent carrying from, and is skipped if parsing returns null.
            if (entry.type == AppConfig.ConfigSection.ConfigEntry.EntryType.WEB) {
                String finalUrl = WebUtils.appendFromParameter(url, from);
                DeeplinkPolicy.openDeeplink(fragment, entry.title, finalUrl);
            } else {
                Intent intent = WebUtils.parseUrlIntoIntent(url);
                if (intent != null) {
                    intent.putExtra("from", from);
                    DeeplinkPolicy.openDeeplink(fragment, intent);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        final Bundle extras = intent != null ? intent.getExtras() : null;
        MifiLog.d("MiFinanceActivity", "onNewIntent extra:" + (extras != null ? extras.toString() : null));
        if (intent != null) {
            // A new intent that arrives before the tabs exist restarts the app instead of
            // selecting a page.
            if (!preloadDone) {
                AppContextProvider.restart();
                return;
            }

            selectPageFromIntent(intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Removes the listener registered in initStartup, so layout passes after destroy no longer
        // reach onLayoutReady.
        contentRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
    }

    @Override
    protected void pauseAllFragments()
    {
        // Passing null pauses every tab, because no tab fragment matches null.
        pauseOtherFragments(null);
    }

    @Override
    protected void onFragmentSelected(final Fragment fragment)
    {
        // The selected tab stays running; all others are paused.
        pauseOtherFragments((TabFragment) fragment);
    }

    private void pauseOtherFragments(final TabFragment fragment)
    {
        for (TabInfo tabInfo : tabs) {
            final TabFragment tabFragment = (TabFragment) tabInfo.fragment;
            if (tabFragment != fragment) {
                tabFragment.pauseTab();
            }
        }
    }

    @Override
    protected boolean checkLaunchCondition()
    {
        return SplashGate.checkLaunchCondition(this);
    }

    private int getCurrentTabIndex()
    {
        return viewPager.getCurrentItem();
    }

    private String getCurrentPageId()
    {
        final int index = getCurrentTabIndex();
        // Requires at least one tab; callers use it only after tabs have been built.
        return tabs.get(index).id;
    }

    private int indexOfPageId(String id)
    {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (TextUtils.equals(id, tabs.get(i).id)) {
                    return i;
                }
            }
        }
        // An empty or unknown id falls back to the first tab. For example, "xyz" with no tab of
        // that id gives index 0.
        return 0;
    }

    private void selectPageFromIntent(Intent intent)
    {
        final int index = indexOfPageId(getDefaultPageId(intent));
        selectTab(index, false);
    }

    private String getDefaultPageId(Intent intent)
    {
        final String extra = intent.getStringExtra("default_page_id");
        // Without a default_page_id extra, the currently shown page is kept.
        return extra != null ? extra : getCurrentPageId();
    }

    @Override
    public void onBackPressed()
    {

        // The first press shows a toast and schedules message 2 two seconds later to reset the
        // count. A second press inside that window sees a count of 1 and exits the app; after the
        // reset, the next press starts over.
        if (backPressCount >= 1) {
            AppContextProvider.exitApp();
        }
        else {
            backPressCount++;
            Toast.makeText(getApplicationContext(), R.string.two_quit, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }
}
