/*
 * Delivers the results of native hybrid calls back into a WebView as JavaScript. callback drops
 * calls that have no callback name and logs when no view exists. Otherwise the runnable given to
 * ThreadUtils.uiRun makes the decision. If this context is no longer the one registered under its
 * original id and the page has not reached progress 100, the response is parked in the shared
 * sPendingCallbacks map. If not, a script is built and a JsInvocation is posted to the main
 * handler, which looks the view up again when it runs. Each log message goes through aroundLog,
 * which passes a closure over the matching static helper to MifiLogAspect.
 */
package com.xiaomi.jr.web;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.hybrid.HybridContext;
import com.xiaomi.jr.hybrid.HybridContextManager;
import com.xiaomi.jr.hybrid.NativeInterface;
import com.xiaomi.jr.hybrid.Response;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebHybridContext extends HybridContext {
   /**
    * Static halves of the join points for the four log calls in callback; built once in
    * ajc$preClinit and joined with target and arguments by Factory.makeJP at each log.
    */
   private static JoinPoint.StaticPart warnViewUnavailableJp;
   private static JoinPoint.StaticPart debugCallbackFailedJp;
   private static JoinPoint.StaticPart infoCallbackJp;
   private static JoinPoint.StaticPart warnMainHandlerJp;
   // Callbacks that could not be delivered because their view was gone, keyed by original context id
   public static SparseArray<List<WebHybridContext.PendingCallback>> sPendingCallbacks;
   /**
    * Set by the constructor and cleared by cleanup; callers read it through getView, which takes
    * the view from whichever context is registered under mOriginalId rather than from this
    * instance.
    */
   private WebView mView;

   static {
      // Builds the join point parts during class initialization, so they are set before any
      // instance can log.
      ajc$preClinit();
      sPendingCallbacks = new SparseArray<>();
   }

   public WebHybridContext(int id, Activity activity, Fragment fragment, NativeInterface nativeInterface, WebView view) {
      super(id, activity, fragment, nativeInterface);
      this.mView = view;
   }

   /**
    * Each StaticPart describes a call to a MifiLog method (w, d or i) that takes a String and a
    * String array and returns void, matching the helper its closure later runs.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("WebHybridContext.java", WebHybridContext.class);
      warnViewUnavailableJp = factory.makeSJP("method-call", factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 68);
      debugCallbackFailedJp = factory.makeSJP("method-call", factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 75);
      infoCallbackJp = factory.makeSJP("method-call", factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 95);
      warnMainHandlerJp = factory.makeSJP("method-call", factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 100);
   }

   /**
    * Resolves the view through the context currently registered under mOriginalId, so a
    * replacement context's view is returned; null when nothing is registered there or that
    * context's view was cleared.
    */
   public WebView getView() {
      WebHybridContext context = (WebHybridContext)HybridContextManager.getContext(this.mOriginalId);
      return context != null ? context.mView : null;
   }

   /**
    * Prefers the hosting WebFragment's current URL; for any other fragment, or none, the
    * HybridContext value is used.
    */
   public String getUrl() {
      Fragment fragment = this.getFragment();
      return fragment instanceof WebFragment ? ((WebFragment)fragment).getCurrentUrl() : super.getUrl();
   }

   /**
    * callback must be a String, since the cast throws otherwise. The view fetched here only
    * chooses between logging and scheduling; the runnable re-checks registration itself.
    */
   @Override
   public void callback(final Response response, final Object callback) {
      // TextUtils.isEmpty treats null and empty alike, so either returns without logging or
      // queuing anything.
      if (TextUtils.isEmpty((String)callback)) {
         return;
      }
      final WebHybridContext context = this;
      final WebView view = context.getView();
      if (view == null) {
         String message = "view is not available";
         String[] options = new String[0];
         aroundLog(new WebHybridContext$AjcClosure1(new Object[]{context, message, options, Factory.makeJP(warnViewUnavailableJp, context, (Object)null, (Object)message, (Object[])options)}).linkClosureAndJoinPoint(4096));
      } else {
         ThreadUtils.uiRun(new Runnable() {
            public void run() {
               // Parks the response only if both conditions hold. Example: a replaced context with
               // progress 60 is queued; a replaced context with progress 100 still posts the
               // script; a context that is still registered posts regardless of progress.
               if (HybridContextManager.getContext(context.mOriginalId) != context && view.getProgress() != 100) {
                  String message = "hybrid callback " + callback + " is failed since the attached view has been destroyed. originalId=" + context.mOriginalId;
                  String[] options = new String[0];
                  aroundLog(new WebHybridContext$AjcClosure3(new Object[]{context, message, options, Factory.makeJP(WebHybridContext.debugCallbackFailedJp, context, (Object)null, message, (Object[])options)}).linkClosureAndJoinPoint(4096));
                  WebHybridContext.PendingCallback pendingCallback = new WebHybridContext.PendingCallback();
                  pendingCallback.response = response;
                  pendingCallback.callback = callback;
                  // Pending entries are grouped per original id; a second parked callback for the
                  // same id joins the existing list in arrival order.
                  List<WebHybridContext.PendingCallback> list = WebHybridContext.sPendingCallbacks.get(context.mOriginalId);
                  if (list != null) {
                     list.add(pendingCallback);
                  } else {
                     List<WebHybridContext.PendingCallback> newList = new ArrayList<>();
                     newList.add(pendingCallback);
                     // Reached only when the id has no list yet, so no existing entry is
                     // overwritten; SparseArray.append falls back to a normal insert when the key
                     // is not the largest.
                     WebHybridContext.sPendingCallbacks.append(context.mOriginalId, newList);
                  }
               } else {
                  // With no response, the callback string runs as a script by itself, which is how
                  // jsLog's console.log statement is delivered.
                  String script = (String)callback;
                  if (response != null) {
                     script = context.buildCallbackJavascript(response, script);
                  }

                  // Example: callback cb with a null response logs (hash)cb: null, where hash is
                  // the String hashCode of the callback.
                  String message = "(" + callback.hashCode() + ")" + callback + ": " + response;
                  String[] options = new String[0];
                  aroundLog(new WebHybridContext$AjcClosure5(new Object[]{context, message, options, Factory.makeJP(WebHybridContext.infoCallbackJp, context, (Object)null, message, (Object[])options)}).linkClosureAndJoinPoint(4096));
                  // The script does not run here. JsInvocation runs later on the handler's thread
                  // and fetches the view again then; without a handler the script is dropped after
                  // a warning.
                  Handler mainHandler = context.getMainHandler();
                  if (mainHandler != null) {
                     mainHandler.post(context.new JsInvocation(script));
                  } else {
                     String warning = "main handler is not available";
                     String[] warningOptions = new String[0];
                     aroundLog(new WebHybridContext$AjcClosure7(new Object[]{context, warning, warningOptions, Factory.makeJP(WebHybridContext.warnMainHandlerJp, context, (Object)null, (Object)warning, (Object[])warningOptions)}).linkClosureAndJoinPoint(4096));
                  }

               }
            }
         });
      }
   }

   /**
    * Passes a null response, so callback runs the formatted console.log statement as is. A null
    * message is formatted as the text null. Backslashes are escaped before quotes and line breaks,
    * so the backslashes those steps add are not doubled.
    */
   public void jsLog(String message) {
      // Escape so the message stays inside the JS string literal
      String escaped = message == null ? null : message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
      this.callback((Response)null, String.format("console.log(\"[App] %s\")", escaped));
   }

   /**
    * Only this instance's reference is cleared; getView on any context sharing the original id
    * returns null once the registered context has been cleaned up.
    */
   public void cleanup() {
      super.cleanup();
      this.mView = null;
   }

   // The log advice declares Throwable; it is passed on unchanged, as the woven code elsewhere does.
   static void aroundLog(org.aspectj.lang.ProceedingJoinPoint joinPoint) {
      try {
         MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(joinPoint);
      } catch (Throwable thrown) {
         WebHybridContext.<RuntimeException>rethrow(thrown);
      }
   }

   /**
    * T is erased at runtime, so the cast does nothing, and naming RuntimeException at the call
    * site lets a checked Throwable leave aroundLog without a throws clause.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> void rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Builds callback('payload'); with backslashes escaped before single quotes. Example: callback
    * cb with response text a\b'c gives cb('a\\b\'c');. An empty callback returns an empty script,
    * a case callback's own check already excludes.
    */
   private String buildCallbackJavascript(Response response, String callback) {
      if (TextUtils.isEmpty(callback)) {
         return "";
      } else {
         callback = callback + "('" + response.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";
         return callback;
      }
   }

   /**
    * Each of these four helpers forwards message and options to one MifiLog level; the context and
    * join point parameters match the closures that call them.
    */
   static final void warnViewUnavailable(WebHybridContext context, String message, String[] options, JoinPoint joinPoint) {
      MifiLog.w(message, options);
   }

   static final void debugCallbackFailed(WebHybridContext context, String message, String[] options, JoinPoint joinPoint) {
      MifiLog.d(message, options);
   }

   static final void infoCallback(WebHybridContext context, String message, String[] options, JoinPoint joinPoint) {
      MifiLog.i(message, options);
   }

   static final void warnMainHandlerUnavailable(WebHybridContext context, String message, String[] options, JoinPoint joinPoint) {
      MifiLog.w(message, options);
   }

   /**
    * Inner class, so each instance is bound to the WebHybridContext that created it and uses that
    * context's getView when it runs.
    */
   class JsInvocation implements Runnable {
      private static JoinPoint.StaticPart warnJsViewUnavailableJp;
      private String mScript;

      static {
         ajc$preClinit();
      }

      public JsInvocation(String script) {
         this.mScript = script;
      }

      private static void ajc$preClinit() {
         Factory factory = new Factory("WebHybridContext.java", JsInvocation.class);
         warnJsViewUnavailableJp = factory.makeSJP("method-call", factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 128);
      }

      static final void warnJsViewUnavailable(JsInvocation invocation, String message, String[] options, JoinPoint joinPoint) {
         MifiLog.w(message, options);
      }

      /**
       * The view is looked up when this runs, not when it was posted, so a view cleared in between
       * produces a warning instead of running the script.
       */
      public void run() {
         WebView view = WebHybridContext.this.getView();
         if (view == null) {
            String message = "view is not available when executing js";
            String[] options = new String[0];
            aroundLog(new WebHybridContext$JsInvocation$AjcClosure1(new Object[]{this, message, options, Factory.makeJP(warnJsViewUnavailableJp, this, (Object)null, (Object)message, (Object[])options)}).linkClosureAndJoinPoint(4096));
         } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and up evaluates the script directly, with no result callback.
            view.evaluateJavascript(this.mScript, null);
         } else {
            // Older versions run the script by loading it as a javascript: URL.
            view.loadUrl("javascript:" + this.mScript);
         }

      }
   }

   /**
    * Holder for a parked callback; callback keeps the same String object that callback received.
    */
   public static class PendingCallback {
      public Object callback;
      public Response response;
   }
}
