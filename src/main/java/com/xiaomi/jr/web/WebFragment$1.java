/*
 * Carries out UI commands for a WebFragment, received as Messages on the Looper given at
 * construction. handleMessage switches on msg.what, casts msg.obj to the type that code expects
 * (String, Boolean, Map, Bundle or Intent) and calls the matching fragment method, page delegate
 * or app delegate. When the fragment's activity is unavailable, every message except code 11 is
 * dropped. Three log calls go through MifiLogAspect: each builds a JoinPoint from a static part
 * set up in the class initializer, then hands over a closure that later calls homePageWarning,
 * debugWebViewNull or debugUrlNull.
 */
package com.xiaomi.jr.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.norlatix.safekeyboard.SafeKeyboardManager;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WebFragment$1 extends Handler {
    /**
     * Static parts for the three logged calls, all filled by ajc$preClinit: tjp_0 is the warning
     * in case 4, tjp_1 and tjp_2 are the debug calls in cases 29 and 31.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * The owning fragment; every case reads or changes its fields or calls its methods.
     */
    final WebFragment this$0;

    static {
        // Runs once, before any handleMessage call, so the static parts are non-null when join
        // points are built from them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each static part records the call kind, the MifiLog method called (w or d, taking a
        // message and an options array) and a source position.
        Factory factory = new Factory("WebFragment.java", WebFragment$1.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 630);
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 742);
        ajc$tjp_2 = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 751);
    }

    /**
     * The Looper chosen here decides which thread handleMessage runs on.
     */
    WebFragment$1(WebFragment fragment, Looper looper) {
        super(looper);
        this.this$0 = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // the woven log advice may throw checked exceptions, which are passed on unchanged
        try {
            super.handleMessage(msg);
            // Code 11 is exempt because it only updates the page reloader's settings and never
            // touches the activity.
            if (!ActivityChecker.isAvailable(this.this$0.getActivity()) && msg.what != 11) {
                return;
            }
            // Shared by cases 5, 11 and 15, which each receive a Bundle in msg.obj.
            Bundle bundle;
            // Cases 2, 6, 7, 8, 16 and 29 unbox msg.obj, so it must be a non-null Boolean there; a
            // wrong type throws ClassCastException, which leaves through the catch below.
            switch (msg.what) {
                case 0:
                    this.this$0.evaluateJavascript((String) msg.obj);
                    return;
                case 1:
                    this.this$0.disableGoBack((Boolean) msg.obj);
                    return;
                case 2:
                    this.this$0.setPullRefreshEnabled(((Boolean) msg.obj).booleanValue());
                    return;
                case 3:
                    // Case 3: msg.obj is a map with "url", "title" and an optional "extras" map;
                    // msg.arg1 is passed to openPage unchanged.
                    Map params = (Map) msg.obj;
                    Map map = null;
                    // If the "extras" lookup fails, for example because its value is the String
                    // "x" and the cast throws, the failure is logged and openPage still runs with
                    // null extras.
                    try {
                        map = (Map) params.get("extras");
                    } catch (Exception e) {
                        MifiLog.d("openPage", "extras is null", e);
                    }
                    this.this$0.openPage((String) params.get("url"), (String) params.get("title"), msg.arg1, map);
                    return;
                case 4:
                    // Case 4 never closes the home page. Other pages finish, and a non-null
                    // msg.obj first becomes the "result" extra sent with RESULT_OK (-1).
                    if (this.this$0.mPageDelegate.isHomePage()) {
                        String[] options = new String[0];
                        // Empty options; this handler is the calling object, the target is null
                        // because MifiLog.w is static, and the message and options are the
                        // arguments.
                        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, null, "Can not close page, since it's home page", options);
                        // The aspect's around advice receives the closure; MifiLog.w runs only
                        // when that advice proceeds, through homePageWarning.
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new WebFragment$1$AjcClosure1(new Object[]{this, "Can not close page, since it's home page", options, joinPoint}).linkClosureAndJoinPoint(4096));
                        return;
                    } else if (msg.obj != null) {
                        Intent intent = new Intent();
                        intent.putExtra("result", (String) msg.obj);
                        this.this$0.getActivity().setResult(-1, intent);
                        this.this$0.getActivity().finish();
                        return;
                    } else {
                        this.this$0.getActivity().finish();
                        return;
                    }
                case 5:
                    bundle = (Bundle) msg.obj;
                    // Case 5 reads the "script" and "value" strings from the Bundle; a missing key
                    // gives null.
                    this.this$0.handleReceivedValue(bundle.getString("script"), bundle.getString("value"));
                    return;
                case 6:
                    this.this$0.requestInterceptBackKeyEvent(((Boolean) msg.obj).booleanValue());
                    return;
                case 7:
                    this.this$0.requestInterceptTouchEvent(((Boolean) msg.obj).booleanValue());
                    return;
                case 8:
                    // mH5Loading is true from code 8 until code 9 clears it.
                    this.this$0.mH5Loading = true;
                    MifiLog.d("TestLoading", "h5 start loading, hideContent=" + msg.obj);
                    // The Boolean in msg.obj becomes the third argument, the hideContent value
                    // shown in the log line above.
                    this.this$0.startShowLoading(false, false, ((Boolean) msg.obj).booleanValue());
                    return;
                case 9:
                    this.this$0.mH5Loading = false;
                    MifiLog.d("TestLoading", "h5 stop loading");
                    this.this$0.stopShowLoading(false);
                    return;
                case 10:
                    this.this$0.setPageTag((String) msg.obj);
                    return;
                case 11:
                    bundle = (Bundle) msg.obj;
                    boolean reload = bundle.getBoolean("reload");
                    String endTag = bundle.getString("endTag");
                    // taskId falls back to -1 when the Bundle lacks it; if there is no page
                    // delegate, the message does nothing.
                    int taskId = bundle.getInt("taskId", -1);
                    if (this.this$0.mPageDelegate != null) {
                        this.this$0.mPageDelegate.getPageReloader().setReloadForTask(reload, endTag, taskId);
                        return;
                    }
                    return;
                case 12:
                    this.this$0.reload(true);
                    return;
                case 13:
                    if (this.this$0.mPageDelegate != null) {
                        // On the home page, case 13 sets mReloadDisabled and reloads through the
                        // delegate at once; on other pages it only sets the reloader's reload
                        // flag.
                        if (this.this$0.mPageDelegate.isHomePage()) {
                            this.this$0.mReloadDisabled = true;
                            this.this$0.mPageDelegate.reload(this.this$0);
                            return;
                        }
                        this.this$0.mPageDelegate.getPageReloader().setReload(true);
                        return;
                    }
                    return;
                case 15:
                    bundle = (Bundle) msg.obj;
                    // The title is stored in mTitle before setTitle, so the fragment keeps the
                    // last title it received.
                    this.this$0.mTitle = bundle.getString("title");
                    this.this$0.setTitle(this.this$0.mTitle, bundle.getString("subtitle"));
                    return;
                case 16:
                    this.this$0.requestInterceptBackAndHomeKeyEvent(((Boolean) msg.obj).booleanValue());
                    return;
                case 20:
                    // Cases 20 and 21 do nothing when there is no safe keyboard view; for case 20,
                    // msg.obj is the keyboard type string.
                    if (this.this$0.mSafeKeyboardView != null) {
                        SafeKeyboardManager.setTypeAndShowKeyboard(this.this$0.mSafeKeyboardView, this.this$0.mWebContainer, (String) msg.obj);
                        return;
                    }
                    return;
                case 21:
                    if (this.this$0.mSafeKeyboardView != null) {
                        SafeKeyboardManager.hideKeyboard(this.this$0.mSafeKeyboardView);
                        return;
                    }
                    return;
                case 22:
                    if (this.this$0.mPageDelegate != null) {
                        this.this$0.mPageDelegate.getAppDelegate().gotoStartPage(this.this$0.getActivity());
                        return;
                    }
                    return;
                case 23:
                    if (this.this$0.mPageDelegate != null) {
                        this.this$0.mPageDelegate.getAppDelegate().exit();
                        return;
                    }
                    return;
                case 24:
                    // msg.arg1 is the request code for startActivityForResult.
                    this.this$0.startActivityForResult((Intent) msg.obj, msg.arg1);
                    return;
                case 25:
                    this.this$0.startActivity((Intent) msg.obj);
                    return;
                case 26:
                    if (this.this$0.mPageDelegate != null) {
                        this.this$0.mPageDelegate.getAppDelegate().clearAndRestart();
                        return;
                    }
                    return;
                case 28:
                    if (this.this$0.mPageDelegate != null) {
                        this.this$0.mPageDelegate.getAppDelegate().clearAndExit();
                        return;
                    }
                    return;
                case 29:
                    // True only sets mClearCurrentPageFromHistory. False clears the WebView
                    // history now, or logs a debug message if there is no WebView.
                    if (((Boolean) msg.obj).booleanValue()) {
                        this.this$0.mClearCurrentPageFromHistory = true;
                        return;
                    } else if (this.this$0.mWebView != null) {
                        this.this$0.mWebView.clearHistory();
                        return;
                    } else {
                        String[] options = new String[0];
                        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, null, "webView is null", options);
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new WebFragment$1$AjcClosure3(new Object[]{this, "webView is null", options, joinPoint}).linkClosureAndJoinPoint(4096));
                        return;
                    }
                case 31:
                    String url = (String) msg.obj;
                    // TextUtils.isEmpty treats both null and "" as empty, so neither reaches
                    // loadUrl.
                    if (TextUtils.isEmpty(url)) {
                        String[] options = new String[0];
                        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, null, "url is null", options);
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new WebFragment$1$AjcClosure5(new Object[]{this, "url is null", options, joinPoint}).linkClosureAndJoinPoint(4096));
                        return;
                    } else {
                        this.this$0.loadUrl(url);
                        return;
                    }
                // Codes with no case (14, 17 to 19, 27, 30, or any other) are ignored, but only
                // after passing the activity check.
                default:
                    return;
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the outer throw exists so Java sees the catch block
            // end in a throw.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs when the advice proceeds for the case 4 warning, and sends the message and options from
     * the closure state to MifiLog.w.
     */
    static final void homePageWarning(WebFragment$1 handler, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    /**
     * Runs when the advice proceeds for the case 29 log, and sends the message and options to
     * MifiLog.d.
     */
    static final void debugWebViewNull(WebFragment$1 handler, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    /**
     * Runs when the advice proceeds for the case 31 log, and sends the message and options to
     * MifiLog.d.
     */
    static final void debugUrlNull(WebFragment$1 handler, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
