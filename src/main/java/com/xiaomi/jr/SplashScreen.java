/*
 * Shows a full-window splash dialog and keeps it up until three flags hold: a minimum delay has
 * passed, account setup is done, and ads are loaded. A visible ad takes over the timing instead.
 * Handler messages drive the timers: 1 ends the ad, 2 marks the 1.5 s minimum delay, and 3 is a 2
 * s timeout that forces every flag true. tryFinish is the single exit. It runs once, clears
 * pending timers and dismisses the dialog when the activity is visible. On dismissal the splash
 * opens any ad link the user tapped, may start the guide, and runs a security check.
 */
package com.xiaomi.jr;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.jr.accounts.PostLoginTasks;
import com.xiaomi.jr.accounts.PostTaskCallback;
import com.xiaomi.jr.accounts.XiaomiAccountManager;
import com.xiaomi.jr.ad.AdCache;
import com.xiaomi.jr.databinding.SplashScreenBinding;
import com.xiaomi.jr.model.AdInfo;
import com.xiaomi.jr.security.AppSecurityHelper;
import com.xiaomi.jr.utils.DeepLinkUtils;
import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.jr.utils.StatUtils;
import com.xiaomi.jr.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;

public class SplashScreen extends DialogFragment {
    /**
     * These three flags must all be true before the splash can close. skipWaits sets all of them
     * at once.
     */
    private boolean delayElapsed;
    private boolean accountReady;
    private boolean adLoaded;

    /**
     * While this is true, tryFinish does nothing. Only skipAd clears it, either when the ad's
     * timer fires or when the user taps the ad.
     */
    private boolean adShowing = false;
    /**
     * Set when the ad is tapped. The link is opened only in onDismiss, after the splash has
     * closed.
     */
    private String pendingAdUrl = null;
    /**
     * Several paths call tryFinish (timers, the account callback, onAdLoaded, skipAd). This flag
     * makes finishSplash run at most once.
     */
    private boolean closing = false;
    private String fromSource = null;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    skipAd();
                    break;
                case 2:
                    delayElapsed = true;
                    tryFinish();
                    break;
                case 3:
                    skipWaits();
                    tryFinish();
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("TestPreload", "splash create");
        SplashScreenBinding binding = SplashScreenBinding.inflate(LayoutInflater.from(getActivity()));
        // Loading starts before the dialog is shown, so an intro or an ad that is already ready
        // sets adShowing before onShow. In that case the default timers are skipped.
        loadAd(binding);
        Dialog dialog = new Dialog(getActivity(), R.style.Mifi_Theme_Light_FloatingWindow);
        dialog.setContentView(binding.getRoot());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Activity activity = getActivity();
                if (Utils.isActivityAvailable(activity)) {
                    Log.d("TestPreload", "splash show");
                    StatUtils.endRecordTimeInHuman("boot_to_splash_v2");
                    StatUtils.startRecordTime("splash_to_startpage_v2");
                    StatUtils.recordCountEvent(activity, getString(R.string.stat_category_splash), "SplashActivity", null, fromSource, null);
                    // With no ad, message 2 after 1500 ms only marks the delay as passed, while
                    // message 3 after 2000 ms closes the splash even if account tasks or ad
                    // loading are still pending. If an ad appears later, showAd cancels both
                    // messages.
                    if (!adShowing) {
                        handler.sendEmptyMessageDelayed(2, 1500);
                        handler.sendEmptyMessageDelayed(3, 2000);
                    }
                    prepareAccount();
                    if (activity instanceof MiFinanceActivity) {
                        ((MiFinanceActivity) activity).onLayoutReady();
                    }
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SplashGate.adShowing = true;
        SplashGate.showing = false;
        // When the activity is gone, only the base dismissal runs, with no navigation and no
        // security check.
        if (!Utils.isActivityAvailable(getActivity())) {
            super.onDismiss(dialog);
            return;
        }
        if (!TextUtils.isEmpty(pendingAdUrl)) {
            openTargetUrl(pendingAdUrl);
        }
        if (SplashGate.shouldShowGuide(AppContextProvider.getContext())) {
            StatUtils.cancelRecordTime("splash_to_startpage_v2");
            DeepLinkUtils.startActivity(getActivity(), GuideActivity.class);
        }
        AppSecurityHelper.getInstance().check((Context) getActivity());
        if (getActivity() instanceof MiFinanceActivity) {
            ((MiFinanceActivity) getActivity()).onSplashDismissed();
        }
        super.onDismiss(dialog);
    }

    private void prepareAccount() {
        // For a logged-in user, accountReady waits for the post-login tasks. asyncStart calls back
        // at the end of its own call, so the flag is set before prepareAccount returns.
        if (XiaomiAccountManager.get().hasLogin()) {
            runPostLoginTasks();
        } else {
            accountReady = true;
            tryFinish();
        }
    }

    private void skipWaits() {
        delayElapsed = true;
        accountReady = true;
        adLoaded = true;
    }

    private boolean isReadyToFinish() {
        return delayElapsed && accountReady && adLoaded;
    }

    private void runPostLoginTasks() {
        new PostLoginTasks().setTaskCallback(new PostTaskCallback() {
            @Override
            public void onTaskFinished() {
                accountReady = true;
                tryFinish();
            }
        }).asyncStart();
    }

    private void tryFinish() {
        // Example: the delay has passed and the account is ready, but adLoaded is still false, so
        // nothing happens until onAdLoaded or the 2 s timeout. If an ad is showing, the call is
        // ignored even when all three flags are true.
        if (isReadyToFinish() && !adShowing && !closing) {
            closing = true;

            // Removing the timers keeps later messages from running skipAd or tryFinish again
            // after closing has begun.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);

            finishSplash();
        }
    }

    private void loadAd(final SplashScreenBinding binding) {
        StatUtils.startRecordTime("splash_ad");
        // The intro uses the ad path with a fixed 3000 ms duration, so it ends through message 1
        // like any ad.
        if (SplashGate.shouldShowIntro(getActivity())) {
            AdInfo adInfo = new AdInfo();
            adInfo.setImageName("mifi.resource://image/splash_intro");
            adInfo.setDuration(3000L);
            showAd(binding, adInfo);
        } else {
            AdCache.load(new AdCache.AdListener() {
                @Override
                public void onAdReady(AdInfo ad) {
                    // A null ad leaves the splash on its default timers.
                    if (ad != null) {
                        ad.setImageName("miuifile://" + ad.getImageName());
                        showAd(binding, ad);
                    }
                }
            });
        }
        PreloadManager.preload(AppContextProvider.getContext());
        StatUtils.endRecordTimeInHuman("splash_ad");
    }

    private void showAd(SplashScreenBinding binding, AdInfo adInfo) {
        if (Utils.isActivityAvailable(getActivity())) {
            binding.setAdInfo(adInfo);
            binding.setPresenter(new Presenter());
            // The ad replaces the default timing: the minimum delay and the timeout are removed,
            // and message 1 fires after the ad's duration. For the 3000 ms intro, skipAd runs at 3
            // s.
            adShowing = true;
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(1, adInfo.getDuration());
        }
    }

    /**
     * skipAd forces all flags true before it clears adShowing, so tryFinish closes right away
     * unless closing is already under way.
     */
    private void skipAd() {
        skipWaits();
        handler.removeMessages(1);
        adShowing = false;
        tryFinish();
    }

    private void openTargetUrl(String targetUrl) {
        // Intent URIs are turned into an Intent. Any other URL is opened only when a non-empty
        // "from" value is found. External URLs go out as external links, and in-app URLs go to
        // LinkableActivity with that value and a start/end marker.
        if (WebUtils.isIntentUri(targetUrl)) {
            DeeplinkPolicy.openDeeplink(getActivity(), WebUtils.parseUrlIntoIntent(targetUrl));
        } else {
            String from = WebUtils.getAvailableFromValue(getActivity(), targetUrl);
            if (!TextUtils.isEmpty(from)) {
                if (WebUtils.isExternalUrl(targetUrl)) {
                    DeepLinkUtils.openExternalUrl(getActivity(), targetUrl);
                } else {
                    Intent intent = DeeplinkPolicy.buildIntent(null, targetUrl);
                    intent.putExtra("from", from);
                    intent.putExtra("isStartPointOrEndPoint", true);
                    intent.setClass(getActivity(), LinkableActivity.class);
                    DeeplinkPolicy.openDeeplink(getActivity(), intent);
                }
            }
        }
    }

    /**
     * Public hook that marks ads as loaded. Without this call, only the 2 s timeout or skipAd sets
     * the flag.
     */
    public void onAdLoaded() {
        adLoaded = true;
        tryFinish();
    }

    /**
     * Splash消失
     */
    private void finishSplash() {
        Log.d("TestPreload", "splash close");
        StatUtils.pauseRecordTime("splash_to_startpage_v2");
        Activity activity = getActivity();
        // Dismissal waits until the activity is visible. dismissAllowingStateLoss lets it go
        // through even if the activity has already saved its state.
        if (Utils.isActivityAvailable(activity) && activity instanceof DestroyAwareActivity) {
            ((DestroyAwareActivity) activity).runWhenVisible(new Runnable() {
                @Override
                public void run() {
                    if (Utils.isActivityAvailable(getActivity())) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    /**
     * Bound into the splash layout. Both actions end the ad through skipAd, and openAd first
     * stores the link for onDismiss.
     */
    public class Presenter {
        public void openAd(String url) {
            pendingAdUrl = url;
            skipAd();
        }

        public void onClickSkipButton(View v) {
            skipAd();
        }
    }
}
