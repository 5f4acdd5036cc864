/*
 * Runs the main screen as a plugin root activity and ties a LocalActivityManager, the MiotStoreApi
 * activity delegate, an EventBus subscriber and a local login receiver into its lifecycle.
 * onCreate does some work before super.onCreate (first-visit flag, safety check, splash routing,
 * forcing pluginId "100" on a fresh start) and the rest after it. onResume, onPause, onStop and
 * onDestroy forward to the LocalActivityManager and, where they do, to the delegate. Intents and
 * splash JSON are routed to plugin activities, a close-site web page or preview events. A
 * system-account login broadcast and a successful onActivityResult both lead to the new-user
 * landing-page check. Back presses need two presses within 2000 ms to exit.
 */
package com.xiaomi.shop2.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.window.embedding.SplitController;

import com.facebook.react.modules.core.PermissionListener;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegateProvider;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop.MainApplication;
import com.xiaomi.shop.R;
import com.xiaomi.shop.lib.upgrade.SkyTreeUtils;
import com.xiaomi.shop.utils.SafeModeManager;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.account.lib.SubProcessLoginManager;
import com.xiaomi.shop2.animation.ActivityTransitionUtils;
import com.xiaomi.shop2.webview.WebActivity;
import com.xiaomi.shop2.closeset.WebFragment;
import com.xiaomi.shop2.event.CloseSiteEvent;
import com.xiaomi.shop2.event.PreviewPageEvent;
import com.xiaomi.shop2.event.ScrollHomeToRecommendedEvent;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.homepage.MainFragmentConfigHelper;
import com.xiaomi.shop2.newman.LandingCallback;
import com.xiaomi.shop2.newman.NewManCallback;
import com.xiaomi.shop2.newman.NewManLandingUtil;
import com.xiaomi.shop2.newman.NewManUtil;
import com.xiaomi.shop2.newman.TokenCallback;
import com.xiaomi.shop2.plugin.PluginRootActivity;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PackageActyAliasUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ProcessUtil;
import com.xiaomi.shop2.util.SafetyCheckUtils;
import com.xiaomi.shop2.util.SensorManagerHelper;
import com.xiaomi.shop2.util.TimeUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.utils.TouchRecorder;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.youpin.log.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends PluginRootActivity implements IMiRNActivityDelegateProvider {
   private static final String TAG = "MainActivity";
   /**
    * Milliseconds after the first back press before the press count is reset to zero.
    */
   private static final int EXIT_DURATION_BETWEEN_BACKKEY_PRESSED = 2000;
   MainApplication mApp;
   private SensorManagerHelper mSensorManagerHelper;
   /**
    * Counts shakes that each come within 500 ms of the previous one; mDebugCheckHandler resets it
    * when the gap is longer.
    */
   protected int mDebugClickCount;
   protected Handler mDebugCheckHandler;
   protected Handler mDebugCancelHandler;
   private LocalActivityManager mLocalActivityManager;
   /**
    * Reaching 2 inside the reset window finishes the whole task affinity.
    */
   private int mBackKeyPressedCount;
   private BroadcastReceiver mSystemLoginReceiver;
   /**
    * Expected value passed to SafetyCheckUtils.isValidFingerPrint in safetyCheck; the result
    * decides whether the process is killed.
    */
   public static final String MIUI_RELEASE = "701478A1E3B4B7E3978EA69469410F13";
   /**
    * Built only when TouchRecorder.checkDecoderValid passes, so it may stay null and
    * dispatchTouchEvent checks it first.
    */
   private TouchRecorder mTouchRecorder;
   /**
    * Set to 5 in the constructor; the shake listener fires when the count exceeds it, so on the
    * sixth quick shake.
    */
   private final int TRIGGER_COUNT;
   /**
    * Created after super.onCreate, so callbacks that can run earlier or without it check for null
    * before forwarding.
    */
   IMiRNActivityDelegate mMiotStoreReactActivityDelegate;
   public FragmentConfigurationChangedHandle configurationChangedHandle;
   /**
    * Registered with the default EventBus in onCreate and unregistered in onDestroy; it carries
    * the onEvent(CloseSiteEvent) handler.
    */
   private final Object mSubscriber;

   /**
    * 方向回调处理
    */
   public static class FragmentConfigurationChangedHandle implements BaseFragment.OnConfigurationChangedHandle {
      /**
       * Returns true for every configuration and fragment without reading either argument.
       */
      @Override
      public boolean onHande(Configuration newConfig, Fragment fragment) {
         return true;
      }
   }

   /**
    * The LocalActivityManager is built with single mode on, and the subscriber is a separate
    * object whose onEvent method EventBus finds by reflection.
    */
   public MainActivity() {
      this.mLocalActivityManager = new LocalActivityManager(this, true);
      this.TRIGGER_COUNT = 5;
      this.configurationChangedHandle = new FragmentConfigurationChangedHandle();
      mSubscriber = new Object() {
         public void onEvent(CloseSiteEvent event) {
            if (event.mCloseUrl != null && !TextUtils.isEmpty(event.mCloseUrl)) {
               go2CloseSet(event.mCloseUrl);
            }
         }
      };
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      Log.d(TAG, "onCreate === ");
      SafeModeManager.getInstance().recordEnterHome();
      //状态栏沉浸
      if (DeviceUtil.getInstance().getIsSplitScreen()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         WindowManager.LayoutParams lp = getWindow().getAttributes();
         lp.layoutInDisplayCutoutMode =
                 WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
         getWindow().setAttributes(lp);
      }

      // The pref moves -1 (absent) to 1 on the first onCreate, then 1 to 0 on the next, and stays
      // 0 afterwards, so 1 marks the period before the second creation.
      int isFirst = PreferenceUtil.getIntPref(ShopApp.instance, "pref_key_first_visit", -1);
      if (isFirst==-1) {
         PreferenceUtil.setIntPref(ShopApp.instance, "pref_key_first_visit", 1);
      } else if (isFirst==1) {
         PreferenceUtil.setIntPref(ShopApp.instance, "pref_key_first_visit", 0);
      }

      // Runs before any setup so a failed check can schedule the exit early; in debug builds it
      // does nothing.
      safetyCheck();
      // Splash routing may start a plugin activity or call finish before super.onCreate has run.
      String bundleInfo = this.getIntent().getStringExtra("extra_splashinfo");
      if (bundleInfo != null) {
         this.handleSplashInfo(bundleInfo);
      }

      // Only a fresh launch forces the home pluginId; a restored instance keeps its intent as it
      // was.
      if (savedInstanceState == null) {
         initIntentWhenBundleNull();
      }

      if (TouchRecorder.checkDecoderValid()) {
         mTouchRecorder = new TouchRecorder(this);
      }

      // The intent extras above are already adjusted when the base class is created.
      super.onCreate(savedInstanceState);
      mApp = (MainApplication) getApplication();
      EventBus.getDefault().register(mSubscriber);
      // The hosted local activities are restored from the same saved state as this activity.
      this.mLocalActivityManager.dispatchCreate(savedInstanceState);
      this.viewRoot.setFitsSystemWindows(false);
      final MainActivity thisActivity = this;
      // Returning false removes the idle handler after one run, so shake detection is set up once
      // when the main queue first goes idle.
      Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
         @Override
         public boolean queueIdle() {
            thisActivity.debug_page_tips();
            return false;
         }
      });
      DeviceUtil.getInstance().setActivityEmbeded(SplitController.getInstance().isSplitSupported());
      // The delegate receives the activity wrapped in a WeakReference and is told about creation
      // right after it is built.
      mMiotStoreReactActivityDelegate = MiotStoreApi.getInstance().newMiotStoreActivityDelegate(new WeakReference<Activity>(this));
      mMiotStoreReactActivityDelegate.onCreate(savedInstanceState);
      registerSystemLoginReceiver();

      // Applied after super.onCreate, alongside the upgrade check and alias setup.
      setOrientation();
      SkyTreeUtils.intCheckUpgrade(this);
      PackageActyAliasUtil.setAlbumSharingButton(this);
   }

   private void setOrientation () {
      try {
         // && binds tighter than ||, so pads are always unspecified, folds are unspecified unless
         // the posture is 1, and all other devices are portrait.
         if (DeviceUtil.getInstance().isPad() || DeviceUtil.getInstance().isFold() && ScreenUtils.getFoldDisplayPosture(this) != 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
         } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }
      } catch (Exception e) {
         // On any exception the requested orientation is left unchanged.
         e.printStackTrace();
      }
   }

   /**
    * Registers a LocalBroadcastManager receiver for system_login_accounts_success; the receiver
    * object is created once and reused on later calls, and onDestroy unregisters it.
    */
   private void registerSystemLoginReceiver() {
      Log.d(TAG, "registerSystemLoginReceiver === ");
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("system_login_accounts_success");
      if (mSystemLoginReceiver == null) {
         Log.d(TAG, "registerSystemLoginReceiver new === ");
         mSystemLoginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
               String action = intent.getAction();
               Log.d(TAG, "action === " + action);
               Log.d(TAG, "isSamePid === " + ProcessUtil.isSamePid(MainActivity.this.getBaseContext(), "login_pid"));
               // On this action a SIGN_IN stat tagged with the current time is logged, then the
               // new-user landing check runs.
               if (TextUtils.equals(action, "system_login_accounts_success")) {
                  Log.d(TAG, "系统账号  完成登录 ");
                  YPDStatUtil.statOnOther("SIGN_IN", "MiShop_A.0.0.0." + TimeUtil.getTimeMillis(), null);
                  Log.d(TAG, "handleNewManLandingPage====");
                  handleNewManLandingPage();
               }
            }
         };
      }
      LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mSystemLoginReceiver, intentFilter);
   }

   /**
    * Sets up shake detection: each shake clears the pending reset, increments the count and
    * schedules a reset 500 ms later.
    */
   protected void debug_page_tips() {
      this.mSensorManagerHelper = new SensorManagerHelper(this);
      this.mSensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
         public void onShake() {
            MainActivity.this.mDebugCheckHandler.removeCallbacksAndMessages(null);
            ++MainActivity.this.mDebugClickCount;
            MainActivity.this.mDebugCheckHandler.sendEmptyMessageDelayed(-1, 500L);
            // Example: six shakes each under 500 ms apart push the count to 6, which exceeds 5, so
            // the count returns to 0 and the plugin path is shown.
            if (MainActivity.this.mDebugClickCount > MainActivity.this.TRIGGER_COUNT) {
               MainActivity.this.mDebugClickCount = 0;
               if ((!TextUtils.isEmpty(ShopApp.sCurrentPluginPath)) && (MainActivity.this.mApp != null)) {
                  Toast.makeText(MainActivity.this.mApp, ShopApp.sCurrentPluginPath, Toast.LENGTH_LONG).show();
                  com.xiaomi.shop2.util.Log.d(MainActivity.TAG, ShopApp.sCurrentPluginPath);
                  // Clearing the path makes the toast show once until ShopApp.sCurrentPluginPath
                  // is set again.
                  ShopApp.sCurrentPluginPath = "";
               }
            }

         }
      });
      // Any message, here the delayed -1, resets the shake count; it is built on the main looper
      // where the idle handler runs.
      this.mDebugCheckHandler = new Handler() {
         public void handleMessage(Message msg) {
            MainActivity.this.mDebugClickCount = 0;
         }
      };
      // Any message stops the shake sensor; onDestroy clears its queue.
      this.mDebugCancelHandler = new Handler() {
         public void handleMessage(Message msg) {
            MainActivity.this.mSensorManagerHelper.stop();
         }
      };
   }

   /**
    * In non-debug builds, shows a message and kills the process 3000 ms later when the check
    * fails.
    */
   private void safetyCheck() {
      if (!com.xiaomi.shop2.util.Log.isDebug()) {
         // validFingerPrint holds the negation of the check, so it is true only when
         // SafetyCheckUtils reports a mismatch.
         boolean validFingerPrint = !SafetyCheckUtils.isValidFingerPrint(this, MIUI_RELEASE);
         if (!validFingerPrint) {
            return;
         }

         // Duration 1 is Toast.LENGTH_LONG.
         Toast.makeText(this, "证书验证错误，程序自动退出", 1).show();
         // After 3000 ms the activity finishes, the process is killed, and System.exit(1) follows.
         AndroidUtil.sLogQueue.postRunnable(new Runnable() {
            public void run() {
               MainActivity.this.finish();
               android.os.Process.killProcess(android.os.Process.myPid());
               System.exit(1);
            }
         }, 3000L);
      }
   }

   @Override
   public void onConfigurationChanged(@NonNull Configuration newConfig) {
      // The handle is attached to fragments before super.onConfigurationChanged runs.
      handFragmentEvent();
      super.onConfigurationChanged(newConfig);
      // Clears the app's tracked activity stack and refreshes the embedded flag from
      // SplitController after each change.
      ShopApp.instance.getCurrentActivityStack().clear();
      DeviceUtil.getInstance().setActivityEmbeded(SplitController.getInstance().isSplitSupported());
   }

   /**
    * Only fragments held directly by the support FragmentManager are visited; fragments nested
    * inside them do not get the handle.
    */
   private void handFragmentEvent() {
      // 遍历MainActivity的所有子fragment
         for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            boolean baseFragment = fragment instanceof BaseFragment;
            LogUtils.d("handFragmentEvent",fragment.getClass().getName() + ":" + baseFragment);
            if (baseFragment) {
               ((BaseFragment) fragment).setHand(configurationChangedHandle);
            }
         }
   }

   protected void onStart() {
      super.onStart();
   }

   protected void onResume() {
      // Hosted local activities resume before this activity; on pause they are told whether this
      // activity is finishing.
      this.mLocalActivityManager.dispatchResume();
      super.onResume();
      if (mMiotStoreReactActivityDelegate != null) {
         mMiotStoreReactActivityDelegate.onResume();
      }
   }

   protected void onPause() {
      this.mLocalActivityManager.dispatchPause(this.isFinishing());
      super.onPause();
      if (mMiotStoreReactActivityDelegate != null) {
         mMiotStoreReactActivityDelegate.onPause();
      }
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // The delegate gets the key first; only if it does not consume it does the base class handle
      // it.
      if (mMiotStoreReactActivityDelegate != null && mMiotStoreReactActivityDelegate.onKeyUp(keyCode, event)) {
         return true;
      } else {
         return super.onKeyUp(keyCode, event);
      }
   }

   @Override
   public void invokeDefaultOnBackPressed() {
   }

   protected void onStop() {
      this.mLocalActivityManager.dispatchStop();
      super.onStop();
   }

   /**
    * Stops the shake handlers and sensor, the delegate, the EventBus subscriber and the local
    * activities before super.onDestroy, then stops stats and unregisters the login receiver.
    */
   protected void onDestroy() {
      Log.d(TAG, "onDestroy: ");
      if (this.mDebugCheckHandler != null) {
         this.mDebugCheckHandler.removeCallbacksAndMessages(null);
      }

      if (this.mDebugCancelHandler != null) {
         this.mDebugCancelHandler.removeCallbacksAndMessages(null);
      }

      if (this.mSensorManagerHelper != null) {
         this.mSensorManagerHelper.stop();
      }
      if (mMiotStoreReactActivityDelegate != null) {
         mMiotStoreReactActivityDelegate.onDestroy();
      }
      EventBus.getDefault().unregister(this.mSubscriber);
      this.mLocalActivityManager.dispatchDestroy(true);
      super.onDestroy();
      StatService2.uninitService();
      LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mSystemLoginReceiver);
   }

   @SuppressWarnings("deprecation")
   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // A non-empty close URL replaces this screen with the close-site page and skips all other
      // handling of the intent.
      String closeUrl = intent.getStringExtra("extra_close_url");
      if (!TextUtils.isEmpty(closeUrl)) {
         go2CloseSet(closeUrl);
         return;
      }
      String bundleInfo = intent.getStringExtra("extra_splashinfo");
      if (bundleInfo != null) {
         handleSplashInfo(bundleInfo);
      }
      String tabType = intent.getStringExtra("tabType");
      String categoryId = intent.getStringExtra("category_id");
      String pageId = intent.getStringExtra("pageId");
      String groupId = intent.getStringExtra("groupId");
      String pageType = intent.getStringExtra("pagetype");
      String time = intent.getStringExtra("time");
      String pageid = intent.getStringExtra("pageid");
      String sign = intent.getStringExtra("sign");
      String exp = intent.getStringExtra("exp");
      String filter_type = intent.getStringExtra("filter_type");
      // Only pagetype "preview" posts a PreviewPageEvent built from the time, pageid, filter_type,
      // sign and exp extras.
      if (!TextUtils.isEmpty(pageType)) {
         if (pageType.equals("preview")) {
            PreviewPageEvent previewPageEvent = new PreviewPageEvent(pageType, time, pageid, filter_type,sign,exp);
            EventBus.getDefault().post(previewPageEvent);
         }
      }

      // The new values are copied into the current intent, so a missing tabType or category_id
      // overwrites the old one with null.
      Intent it = getIntent();
      it.putExtra("tabType", tabType);
      it.putExtra("category_id", categoryId);
      // pageId and groupId are carried over only when the tab is "home".
      if (TextUtils.equals(tabType, "home")) {
         it.putExtra("pageId", pageId);
         it.putExtra("groupId", groupId);
      }
      this.setIntent(it);
      if (mMiotStoreReactActivityDelegate != null) {
         // The delegate receives the new intent, not the merged one.
         mMiotStoreReactActivityDelegate.onNewIntent(intent);
      }
   }

   public LocalActivityManager getLocalActivityManager() {
      return this.mLocalActivityManager;
   }

   /**
    * Ensures the launch intent names the home plugin: any pluginId other than "100", including a
    * missing one, is replaced with "100".
    */
   private void initIntentWhenBundleNull() {
      Intent intent = this.getIntent();
      if (intent == null) {
         Log.e(TAG, "getIntent return null, initIntentWhenBundleNull return.");
      } else {
         String pluginId = intent.getStringExtra("pluginId");
         if (!"100".equals(pluginId)) {
            intent.putExtra("pluginId", "100");
            Log.d(TAG, "did not find homepage pluginId, initIntentWhenBundleNull set it.");
         }

      }
   }

   /**
    * Parses splash JSON and starts a plugin; malformed or empty input is ignored.
    */
   private void handleSplashInfo(String bundleInfo) {
      if (!TextUtils.isEmpty(bundleInfo)) {
         try {
            JSONObject jo = new JSONObject(bundleInfo);
            Bundle b = new Bundle();
            // A pid without a path starts a plugin by id; a path starts it from the whole JSON
            // instead.
            if (jo.opt("pid") != null && jo.opt("path") == null) {
               String pluginId = jo.getString("pid");
               // Example: {"pid":"200","title":"x"} removes the splash extra, builds a bundle
               // {pid:"200", title:"x"} and starts plugin 200; a pid of "100" keeps the extra.
               if (!"100".equals(pluginId)) {
                  this.getIntent().removeExtra("extra_splashinfo");
               }

               Iterator it = jo.keys();

               while(it.hasNext()) {
                  String key = (String)it.next();
                  Object value = jo.get(key);
                  // Every key is copied as a string; a JSON null is stored as JSONObject.NULL, so
                  // it is non-null here and becomes "null".
                  if (!TextUtils.isEmpty(key) && value != null) {
                     b.putString(key, String.valueOf(value));
                  }
               }

               // With a root key the plugin starts under that root with the accelerated transition
               // and no window animation.
               if (jo.opt("root") == null) {
                  BasePluginFragment.Fasade.startNewPluginActivity(this, pluginId, b);
               } else {
                  String root = jo.getString("root");
                  ActivityTransitionUtils.checkinAccelerateCustomTransition(this);
                  BasePluginFragment.Fasade.startNewPluginActivity(this, pluginId, b, root);
                  this.overridePendingTransition(0, 0);
               }

               // getBoolean accepts true or the string "true"; any other type throws JSONException
               // and the rest is skipped.
               if (jo.opt("app_finish") != null && jo.getBoolean("app_finish")) {
                  this.finish();
               }
            } else if (jo.opt("path") != null) {
               Iterator it = jo.keys();

               while(it.hasNext()) {
                  String key = (String)it.next();
                  Object value = jo.get(key);
                  if (!TextUtils.isEmpty(key) && value != null) {
                     b.putString(key, String.valueOf(value));
                  }
               }

               ActivityTransitionUtils.checkinAccelerateCustomTransition(this);
               BasePluginFragment.startNewPlugin(this, jo, b);
               this.overridePendingTransition(0, 0);
            }
         } catch (JSONException e) {
         }

      }
   }

   public void onBackPressed() {
      // A registered listener that consumes the press stops exit handling.
      if (this.onBackPressedListener != null && this.onBackPressedListener.onBackPressed()) {
         return;
      }

      ++this.mBackKeyPressedCount;
      // Example: first press makes the count 1 and shows the toast; a second press within 2000 ms
      // makes it 2 and exits; after 2000 ms it is back at 0.
      if (this.mBackKeyPressedCount == 2) {
         ScrollHomeToRecommendedEvent.mCurrentTabIsHome = true;
         this.finish();
         this.finishAffinity();
         return;
      }

      // The first press logs a throttled stat, asks the home page to scroll to recommended and
      // shows the exit hint.
      spm();
      EventBus.getDefault().post(new ScrollHomeToRecommendedEvent());
      ToastUtil.show(ShopApp.instance.getString(R.string.exit_on_the_second_back_key_pressed));
      (new Handler()).postDelayed(new Runnable() {
         public void run() {
            MainActivity.this.mBackKeyPressedCount = 0;
         }
      }, EXIT_DURATION_BETWEEN_BACKKEY_PRESSED);

   }

   /**
    * Starting at 0, the first spm call always fires.
    */
   private long lastTime = 0L;
   private void spm() {
      try {
         long time = System.currentTimeMillis() - lastTime;
         // Calls within 500 ms of the last logged one are dropped.
         if (time > 500L) {
            lastTime = System.currentTimeMillis();
            YPDStatUtil.statEvent("VISIBLE", "home_12017", "exit_toast", "1", "", "", null, "");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * NEW_TASK with CLEAR_TASK starts the web page in a fresh task with the old activities cleared,
    * then this activity finishes.
    */
   private void go2CloseSet(String closeUrl) {
      Intent it = new Intent(this, WebActivity.class);
      it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      it.putExtra(WebFragment.EXTRA_URL, closeUrl);
      this.startActivity(it);
      this.overridePendingTransition(0, 0);
      EventBus.getDefault().unregister(this);
      this.finish();
   }

   /**
    * Runs MainApplication.onExit before finishing; if finish is reached from handleSplashInfo
    * before mApp is set in onCreate, onExit is skipped.
    */
   public void finish() {
      if (mApp != null) {
         mApp.onExit();
      }
      super.finish();
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      // Touches are recorded, when a recorder exists, before normal dispatch.
      if (mTouchRecorder != null) {
         mTouchRecorder.onTouchEvent(ev);
      }
      return super.dispatchTouchEvent(ev);
   }

   @Override
   public void onEvent(Message m) {
      showPushAdDiaglog(m);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The delegate sees every result before the base class does.
      if (mMiotStoreReactActivityDelegate != null) {
         mMiotStoreReactActivityDelegate.onActivityResult(requestCode, resultCode, data);
      }
      super.onActivityResult(requestCode, resultCode, data);
      // Only request code 10223 with RESULT_OK runs the landing check and the add-account
      // handling.
      if (requestCode == 10223) {
         if (resultCode == Activity.RESULT_OK) {
            LogUtils.d(TAG, "登录成功");
            handleNewManLandingPage();
            if (null != data) {
               boolean isAddAccount = data.getBooleanExtra("isAddAccount", false);
               if (isAddAccount) {
                  // When an account was added and booleanResult is true, the login runs; otherwise
                  // the web view listener is told 0.
                  boolean needToLogin = data.getBooleanExtra("booleanResult", false);
                  if (needToLogin) {
                     final LoginManager loginManager = LoginManager.getInstance();
                     loginManager.login();
                     // The auth token for "eshopmobile" is fetched on sStageQueue and broadcast to
                     // sub-processes with the user and account ids.
                     AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                           final String authToken = LoginManager.getInstance().getAccountAuthToken(
                                 "eshopmobile");
                           SubProcessLoginManager.getInstance().broadcastLogin(false, authToken,
                                 loginManager.getPrefEncryptedUserId(), loginManager.getAccountId());
                        }
                     });
                  } else {
                     if (BaseFragment.mListener != null) {
                        BaseFragment.mListener.noticeWebView(0);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Chains callbacks: fetch the token, then ask for user info, and only for a new user request
    * landing info and open the landing page.
    */
   private void handleNewManLandingPage() {
      NewManUtil.geAuthToken(new TokenCallback() {
         @Override
         public void onSuccess(ExtendedAuthToken extendedAuthToken) {
            NewManUtil.requestUserInfo(new NewManCallback() {
               @Override
               public void isNewMan() {
                  LogUtils.d(TAG, "是新人");
                  NewManUtil.requestNewManLandingPage(new LandingCallback() {
                     @Override
                     public void onLandInfo() {
                        LogUtils.d(TAG, "跳转落地页");
                        NewManLandingUtil.gotoLandingPage(MainActivity.this);
                     }
                  });
               }
            }, extendedAuthToken);
         }

         @Override
         public void onFailure() {
            // A token failure is logged and reported to Sentry; the user info and landing failures
            // have no handler here.
            LogUtils.d(TAG, "handleNewManLandingPage onFailure");
            SentryExceptionUtil.postErrorSentry("login", "新人登陆获取token失败");
         }

      });
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // The intercept flag is set from the current tab before the base class handles the result,
      // then the delegate gets it too.
      isInterceptInvoke = MainFragmentConfigHelper.currentTabRnMine || MainFragmentConfigHelper.currentTabRnServiceTab;
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (mMiotStoreReactActivityDelegate != null) {
         mMiotStoreReactActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   @Override
   @TargetApi(Build.VERSION_CODES.M)
   public void requestPermissions(final String[] permissions, final int requestCode, PermissionListener listener) {
      // The base request runs first, then the delegate gets the same permissions, code and
      // listener.
      super.requestPermissions(permissions, requestCode, listener);
      if (mMiotStoreReactActivityDelegate != null) {
         mMiotStoreReactActivityDelegate.requestPermissions(permissions, requestCode, listener);
      }
   }

   @Override
   public IMiRNActivityDelegate getActivityDelegate() {
      return mMiotStoreReactActivityDelegate;
   }
}
