/*
 * Hosts one WebView inside a pull-to-refresh wrapper and a FrameLayout, wires its clients, a
 * performance bridge and a hybrid context, and then loads the start url through loadUrl, which
 * drops empty or untrusted addresses. Hybrid features change the page through the public setters
 * (title, back-key interception, pull refresh, opening pages, handing values back) and post events
 * through sendEvent onto a main-looper handler. Each MifiLog call goes through log(): the message,
 * options and an AspectJ join point are packed into a closure that MifiLogAspect receives, and the
 * matching *_aroundBody method holds the plain MifiLog call. onBackPressed resolves the back key
 * from flags the page sets.
 */
package com.xiaomi.jr.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.xiaomi.jr.base.BaseFragment;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.hybrid.NativeInterface;
import com.xiaomi.jr.norlatix.safekeyboard.SafeKeyboardView;
import com.xiaomi.jr.pulltorefresh.PullToRefreshWebView;
import com.xiaomi.jr.web.audit.H5PerformanceBridge;
import com.xiaomi.jr.web.webkit.WebChromeClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.util.Map;

/**
 * The H5 page: a pull-to-refresh WebView whose page talks to the app through the hybrid features.
 * The features' events arrive through sendEvent and run on the main thread in WebFragment$1. The
 * MifiLog calls are woven: MifiLogAspect wraps each through the matching WebFragment$AjcClosureN.
 */
public class WebFragment extends BaseFragment implements NativeInterface {
    public static final String EXTRA_URL = "url";

    /**
     * One static part per logged call site in this class; each is turned into a join point by
     * Factory.makeJP right before the call's closure is handed to log().
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

    static {
        // Runs once at class initialization, so the static parts exist before any instance can
        // reach a log call.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // The factory is tied to WebFragment; MiFiWebViewClient builds its own for its own static
        // parts.
        Factory factory = new Factory("WebFragment.java", WebFragment.class);
        // The level names which MifiLog method the join point describes. The levels line up with
        // their messages: debug for create, load, reload and destroy, error for the untrusted url
        // and the missing WebView, and warn for the missing url and the missing script.
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "d"), 120);
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "d"), 160);
        ajc$tjp_2 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "d"), 190);
        ajc$tjp_3 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "e"), 170);
        ajc$tjp_4 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "e"), 205);
        ajc$tjp_5 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "w"), 230);
        ajc$tjp_6 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "w"), 260);
        ajc$tjp_7 = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, "d"), 300);
    }

    /**
     * Describes MifiLog.<level>(String message, String... options) returning void;
     * "[Ljava.lang.String;" is the JVM name of String[].
     */
    static org.aspectj.lang.reflect.MethodSignature logSig(Factory factory, String level) {
        return factory.makeMethodSig("89", level, "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void");
    }

    /** Runs a woven MifiLog call through the log advice. */
    static void log(AroundClosure closure) {
        try {
            // The advice gets the closure linked to its join point; under AspectJ around-advice
            // the MifiLog call itself happens only when the closure is run from there.
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(closure.linkClosureAndJoinPoint(4096));
        } catch (Throwable thrown) {
            // Any Throwable from the advice, checked or not, passes up unchanged, so log needs no
            // throws clause and callers need no try blocks.
            throw rethrow(thrown);
        }
    }

    protected WebView mWebView;
    protected PullToRefreshWebView mPullToRefreshWebView;
    protected ViewGroup mWebContainer;
    protected SafeKeyboardView mSafeKeyboardView;
    protected WebHybridContext mHybridContext;
    protected boolean mH5Loading;
    /**
     * One-shot guard read by reload(boolean): it swallows a single non-forced reload and then
     * clears itself.
     */
    protected boolean mReloadDisabled;
    /**
     * Consumed by MiFiWebViewClient.onPageFinished, which clears the WebView history once and
     * resets the flag.
     */
    protected boolean mClearCurrentPageFromHistory;
    private boolean mGoBackDisabled;
    private boolean mInterceptBackKey;
    private boolean mInterceptBackAndHomeKey;
    private String mPageTag;
    /**
     * Bound to the main looper, so every event from sendEvent is handled on the UI thread whatever
     * thread sent it; onDestroy empties its queue.
     */
    private final Handler mHandler = new WebFragment$1(this, Looper.getMainLooper());

    /**
     * Nothing is prepared ahead; the WebView exists only after onCreateView.
     */
    @Override
    protected void doPreload() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        mWebContainer = new FrameLayout(activity);
        mPullToRefreshWebView = new PullToRefreshWebView(activity);
        // Pulling is off until the page turns it on through setPullRefreshEnabled.
        mPullToRefreshWebView.setPullRefreshEnabled(false);
        // No anonymous classes here: the weaver's WebFragment$1 is this fragment's handler.
        mPullToRefreshWebView.setOnRefreshListener(refreshView -> reload(true));
        // A user pull calls reload(true), so it reloads even while mReloadDisabled is set.
        mWebView = mPullToRefreshWebView.getRefreshableView();
        mWebContainer.addView(mPullToRefreshWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The client keeps this fragment so it can stop the pull spinner and apply the one-shot
        // history clear.
        mWebView.setWebViewClient(new MiFiWebViewClient(this));
        mWebView.setWebChromeClient(new WebChromeClient(this));
        mWebView.addJavascriptInterface(new H5PerformanceBridge(), H5PerformanceBridge.NAME);
        // Built only after the WebView is configured; onDestroy cleans it up before the WebView is
        // destroyed.
        mHybridContext = new WebHybridContext(hashCode(), activity, this, this, mWebView);

        String message = "create web page " + mUrl;
        String[] options = new String[0];
        // The closure carries this, the message, the options and a join point whose "this" is the
        // fragment and whose target is null because MifiLog.d is static.
        log(new WebFragment$AjcClosure1(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_0, this, null, message, options)}));
        // Configuration comes before the first load so the settings apply to it.
        WebManager.configWebView(this, mUrl);
        // Must come last: loadUrl returns at once while mWebView is null.
        loadUrl(mUrl);
        return mWebContainer;
    }

    @Override
    public void onDestroy() {
        // Logged first, while the WebView still exists and getCurrentUrl can read its address.
        String message = "destroy web page " + getCurrentUrl();
        String[] options = new String[0];
        log(new WebFragment$AjcClosure15(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_7, this, null, message, options)}));
        // Drops queued feature events so none runs against a destroyed page.
        mHandler.removeCallbacksAndMessages(null);
        if (mHybridContext != null) {
            mHybridContext.cleanup();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    // NativeInterface: the features' events run on the main thread, by message id (see WebFragment$1).
    @Override
    public void sendEvent(int messageId, Object message, Callback callback) {
        // The message's what is messageId and its obj is the payload; the handler runs it later
        // even when sendEvent is called on the main thread.
        Message msg = mHandler.obtainMessage(messageId, message);
        if (callback != null) {
            // arg1 carries the callback id; without a callback it stays 0.
            msg.arg1 = callback.id();
        }
        msg.sendToTarget();
    }

    @Override
    public Object getAttribute(int key) {
        // No attributes are provided: every key gives null.
        return null;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public ViewGroup getContainerView() {
        return mWebContainer;
    }

    public PullToRefreshWebView getPullToRefreshWebView() {
        return mPullToRefreshWebView;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCurrentUrl() {
        // Falls back to the starting mUrl before the WebView exists or before it reports an
        // address.
        return mWebView != null && mWebView.getUrl() != null ? mWebView.getUrl() : mUrl;
    }

    public String getPageTag() {
        return mPageTag;
    }

    /** Untrusted pages are not loaded: the fragment only logs them. */
    public void loadUrl(String url) {
        // An empty url or a missing WebView ends here silently, without a log.
        if (mWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // An untrusted address is logged at error level and never reaches the WebView.
        if (!WebManager.isTrustedWebUrl(url)) {
            String message = "untrusted url is not loaded: " + url;
            String[] options = new String[0];
            log(new WebFragment$AjcClosure7(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_3, this, null, message, options)}));
            return;
        }
        String message = "load url " + url;
        String[] options = new String[0];
        log(new WebFragment$AjcClosure3(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_1, this, null, message, options)}));
        mWebView.loadUrl(url);
    }

    public void reload(boolean force) {
        if (mWebView == null) {
            return;
        }
        // Example: with the flag set, reload() does nothing and clears it, and a second reload()
        // then reloads; reload(true) reloads and leaves the flag as it is.
        if (mReloadDisabled && !force) {
            mReloadDisabled = false;
            return;
        }
        String message = "reload " + getCurrentUrl();
        String[] options = new String[0];
        log(new WebFragment$AjcClosure5(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_2, this, null, message, options)}));
        mWebView.reload();
    }

    @Override
    public void reload() {
        // The interface's reload is non-forced, so it honours the one-shot guard.
        reload(false);
    }

    public void evaluateJavascript(String script) {
        if (mWebView == null) {
            String message = "webView is null, script dropped: " + script;
            String[] options = new String[0];
            log(new WebFragment$AjcClosure9(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_4, this, null, message, options)}));
            return;
        }
        // The null callback discards whatever the script returns.
        mWebView.evaluateJavascript(script, null);
    }

    /** Opens another page (a deeplink or a web address); requestCode > 0 asks for its result. */
    public void openPage(String url, String title, int requestCode, Map extras) {
        if (TextUtils.isEmpty(url)) {
            String message = "openPage without url";
            String[] options = new String[0];
            log(new WebFragment$AjcClosure11(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_5, this, null, message, options)}));
            return;
        }
        Activity activity = getActivity();
        // A positive requestCode sends an ACTION_VIEW intent limited to this app's package, with
        // the title as an extra, and the result comes back to this fragment; otherwise the
        // deeplink router opens the url and no result is awaited.
        if (requestCode > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(activity.getPackageName());
            intent.putExtra("title", title);
            startActivityForResult(intent, requestCode);
        } else {
            DeeplinkUtils.openDeeplink(activity, title, url);
        }
    }

    /** Hands a value back to the page: the script is called with the value as its argument. */
    public void handleReceivedValue(String script, String value) {
        if (TextUtils.isEmpty(script)) {
            String message = "received value without script: " + value;
            String[] options = new String[0];
            log(new WebFragment$AjcClosure13(new Object[]{this, message, options, Factory.makeJP(ajc$tjp_6, this, null, message, options)}));
            return;
        }
        // JSONObject.quote turns the value into an escaped, double-quoted string, so for script cb
        // and value a"b the page runs cb("a\"b"); a null value runs cb(null).
        evaluateJavascript(script + "(" + (value == null ? "null" : org.json.JSONObject.quote(value)) + ")");
    }

    public void disableGoBack(Boolean disabled) {
        // A null Boolean counts as false.
        mGoBackDisabled = disabled != null && disabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.setPullRefreshEnabled(enabled);
        }
    }

    public void requestInterceptBackKeyEvent(boolean intercept) {
        mInterceptBackKey = intercept;
    }

    public void requestInterceptBackAndHomeKeyEvent(boolean intercept) {
        mInterceptBackAndHomeKey = intercept;
        // Intercepting home also intercepts back, and turning it off clears both flags.
        mInterceptBackKey = intercept;
    }

    public void requestInterceptTouchEvent(boolean intercept) {
        if (mPageDelegate != null) {
            // Without a page delegate the request has no effect.
            mPageDelegate.requestDisallowInterceptTouchEvent(intercept);
        }
    }

    public void setPageTag(String pageTag) {
        mPageTag = pageTag;
    }

    public void setTitle(String title, String subtitle) {
        // The title is stored even when no activity is attached; the activity title changes only
        // for a non-null title with an attached activity.
        mTitle = title;
        Activity activity = getActivity();
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
    }

    public void startShowLoading(boolean timing, boolean delayed, boolean hideContent) {
        // Both loading calls pass straight to the loading indicator, which in turn calls
        // showLoadingView and hideLoadingView.
        mLoadingIndicator.startShowLoading(timing, delayed, hideContent);
    }

    public void stopShowLoading(boolean showContent) {
        mLoadingIndicator.stopShowLoading(showContent);
    }

    /**
     * Back goes to the page's own history first. A page that intercepts back gets a "back" event
     * instead; a page that disabled going back closes.
     */
    public boolean onBackPressed() {
        // Interception is checked first, so a page that intercepts back gets the event even when
        // the WebView could go back.
        if (mInterceptBackKey) {
            evaluateJavascript("window.dispatchEvent(new Event('back'))");
            return true;
        }
        // Returning false leaves the back key to the caller.
        if (!mGoBackDisabled && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean isInterceptingHomeKey() {
        // Read by the host to decide whether the home key goes to the page.
        return mInterceptBackAndHomeKey;
    }

    // LoadingIndicator.Callback
    @Override
    public void onNetworkStatusChanged(NetworkInfo networkInfo) {
    }

    @Override
    public void showLoadingView(boolean hideContent) {
        if (hideContent && mWebView != null) {
            // INVISIBLE hides the page but keeps its layout space; without hideContent the page
            // stays visible under the loading view.
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoadingView(boolean showContent) {
        if (showContent && mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingTimeout(int timeoutCount) {
    }

    /**
     * Each aroundBody holds the plain MifiLog call that its closure replays; the join point is
     * passed along but not read here.
     */
    static final void d_aroundBody0(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void d_aroundBody2(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void d_aroundBody4(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void e_aroundBody6(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    static final void e_aroundBody8(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    static final void w_aroundBody10(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    static final void w_aroundBody12(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    static final void d_aroundBody14(WebFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the Throwable is rethrown as it is, and the
        // language's checked-exception rule does not apply to the call.
        throw (T) thrown;
    }

    /**
     * The page's WebViewClient: loading state to the fragment, links the app handles to the
     * deeplink router, errors logged. Its MifiLog calls are woven like the fragment's.
     */
    public static class MiFiWebViewClient extends WebViewClient {
        /**
         * One static part per logged call site of the client, picked by index through jp().
         */
        private static final JoinPoint.StaticPart[] ajc$tjp = new JoinPoint.StaticPart[18];

        static {
            Factory factory = new Factory("WebFragment.java", MiFiWebViewClient.class);
            // Index i gets levels[i]; the calls shown use indexes 0 to 6: debug for page start and
            // finish, verbose for overriding and routing, and error for the three kinds of load
            // error.
            String[] levels = {"d", "d", "v", "v", "e", "e", "e", "d", "d", "d", "d", "d", "d", "d", "d", "d", "e", "w"};
            for (int i = 0; i < levels.length; i++) {
                ajc$tjp[i] = factory.makeSJP(JoinPoint.METHOD_CALL, logSig(factory, levels[i]), 400 + i * 10);
            }
        }

        /**
         * Being nested in WebFragment lets the client write the fragment's protected fields
         * directly.
         */
        private final WebFragment mFragment;

        public MiFiWebViewClient(WebFragment fragment) {
            mFragment = fragment;
        }

        private JoinPoint jp(int index, String message, String[] options) {
            // The join point's "this" is this client, its target is null for the static MifiLog
            // call, and its arguments are the message and options.
            return Factory.makeJP(ajc$tjp[index], this, null, message, options);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String message = "page started: " + url;
            String[] options = new String[0];
            log(new WebFragment$MiFiWebViewClient$AjcClosure1(new Object[]{this, message, options, jp(0, message, options)}));
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String message = "page finished: " + url;
            String[] options = new String[0];
            log(new WebFragment$MiFiWebViewClient$AjcClosure3(new Object[]{this, message, options, jp(1, message, options)}));
            if (mFragment.mPullToRefreshWebView != null) {
                // Stops the pull spinner whenever a load ends, whether a pull started it or not.
                mFragment.mPullToRefreshWebView.onPullDownRefreshComplete();
            }
            if (mFragment.mClearCurrentPageFromHistory) {
                mFragment.mClearCurrentPageFromHistory = false;
                // Clearing history after the page has finished keeps that page but removes
                // everything before it, so back cannot return to earlier pages.
                view.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        /** Web addresses stay in the page; other schemes go to the deeplink router. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String message = "override url loading: " + url;
            String[] options = new String[0];
            log(new WebFragment$MiFiWebViewClient$AjcClosure5(new Object[]{this, message, options, jp(2, message, options)}));
            String scheme = Uri.parse(url).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // False lets the WebView load the web address itself; true below tells it the load
                // was taken over.
                return false;
            }
            String routed = "open by deeplink: " + url;
            log(new WebFragment$MiFiWebViewClient$AjcClosure7(new Object[]{this, routed, options, jp(3, routed, options)}));
            // Routed with the WebView's own context.
            DeeplinkUtils.openExternalUrl(view.getContext(), url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String message = "received error " + error.getErrorCode() + " " + error.getDescription() + " for " + request.getUrl();
            String[] options = new String[0];
            // Errors are only logged here; the fragment's loading state is not changed.
            log(new WebFragment$MiFiWebViewClient$AjcClosure9(new Object[]{this, message, options, jp(4, message, options)}));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            String message = "received http error " + errorResponse.getStatusCode() + " for " + request.getUrl();
            String[] options = new String[0];
            log(new WebFragment$MiFiWebViewClient$AjcClosure11(new Object[]{this, message, options, jp(5, message, options)}));
        }

        /** A certificate error ends the load. */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String message = "received ssl error " + error.getPrimaryError() + " for " + error.getUrl();
            String[] options = new String[0];
            log(new WebFragment$MiFiWebViewClient$AjcClosure13(new Object[]{this, message, options, jp(6, message, options)}));
            // cancel stops the load; proceed is never called, so a page with a certificate error
            // does not open.
            handler.cancel();
        }

        static final void d_aroundBody0(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody2(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void v_aroundBody4(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.v(message, options);
        }

        static final void v_aroundBody6(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.v(message, options);
        }

        static final void e_aroundBody8(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.e(message, options);
        }

        static final void e_aroundBody10(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.e(message, options);
        }

        static final void e_aroundBody12(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.e(message, options);
        }

        static final void d_aroundBody14(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody16(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody18(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody20(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody22(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody24(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody26(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody28(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void d_aroundBody30(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void e_aroundBody32(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.e(message, options);
        }

        static final void w_aroundBody34(MiFiWebViewClient client, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.w(message, options);
        }
    }
}
