/*
 * Registers this library's native modules and view managers with a React Native host.
 * createNativeModules builds a new instance of each of its twenty modules on every call, each
 * bound to the given context. createViewManagers instead creates its nine view managers lazily,
 * keeps them in fields and returns the same instances on later calls. setLoginListener shares the
 * cached plugin view manager, so a listener set before or after the first createViewManagers call
 * reaches the instance handed to React Native.
 */
package com.xiaomi.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.mirn_sdk.modules.MiRNExceptionManagerModule;
import com.xiaomi.mirn_sdk.modules.PageTrackerModule;
import com.xiaomi.react.packages.modules.MRNAppStateManagerModule;
import com.xiaomi.react.packages.modules.MRNBundleManagerModule;
import com.xiaomi.react.packages.modules.MRNClipboardManagerModule;
import com.xiaomi.react.packages.modules.MRNConstantsModule;
import com.xiaomi.react.packages.modules.MRNEventManagerModule;
import com.xiaomi.react.packages.modules.MRNHandlerManagerModule;
import com.xiaomi.react.packages.modules.MRNModalDismissManagerModule;
import com.xiaomi.react.packages.modules.MRNNavigationBridgeModule;
import com.xiaomi.react.packages.modules.MRNNotificationEventEmitterModule;
import com.xiaomi.react.packages.modules.MRNPushNotificationManagerModule;
import com.xiaomi.react.packages.modules.MRNStatusBarManagerModule;
import com.xiaomi.react.packages.modules.MRNViewManagerModule;
import com.xiaomi.react.packages.modules.MiRNLocalDataModule;
import com.xiaomi.react.packages.modules.MiRNProfileModule;
import com.xiaomi.react.packages.modules.MiRNRenderTimerMonitorModule;
import com.xiaomi.react.packages.modules.map.ServiceMapViewManager;
import com.xiaomi.react.packages.modules.network.XMRequestProcessor;
import com.xiaomi.react.packages.modules.picker.TimePickerManager;
import com.xiaomi.react.packages.modules.player.VideoPlayerManager;
import com.xiaomi.react.packages.modules.view.AnimatedImageViewManager;
import com.xiaomi.react.packages.modules.view.GradientViewManager;
import com.xiaomi.react.packages.modules.view.ReactMapViewManager;
import com.xiaomi.react.packages.modules.view.ShareViewManager;
import com.xiaomi.react.packages.modules.view.jianyu.MRNPluginViewManager;
import com.xiaomi.react.packages.modules.wheelview.MiRNWheelViewModule;
import com.xiaomi.react.packages.modules.wheelview.WheelViewManager;
import com.xiaomi.view.type.HomeThemeListAdapter;

import java.util.Arrays;
import java.util.List;

public class MiRNReactPackage implements ReactPackage {

    /**
     * Cached view managers. Each is filled on first use and then reused by later
     * createViewManagers calls on this package object.
     */
    private  VideoPlayerManager mVideoPlayerManager;
    private  ReactMapViewManager mReactMapViewManager;
    private ShareViewManager mShareViewManager;
    private AnimatedImageViewManager mAnimatedImageViewManager;
    private GradientViewManager mGradientViewManager;
    private MRNPluginViewManager mMRNPluginViewManager;
    private WheelViewManager mWheelViewManager;
    private TimePickerManager mTimePickerManager;
    private ServiceMapViewManager mServiceMapViewManager;
    private List<ViewManager> commonViewManagers;

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove modules from
        // it. A second call yields a fresh set of module objects, not the earlier ones.
        return Arrays.<NativeModule>asList(
                new CommonBridgeModule(reactContext),
                new MiRNExceptionManagerModule(new DisabledDevSupportManager(),reactContext),
                new MRNViewManagerModule(reactContext),
                new MRNAppStateManagerModule(reactContext),
                new MRNClipboardManagerModule(reactContext),
                new MRNModalDismissManagerModule(reactContext),
                new MRNStatusBarManagerModule(reactContext),
                new MRNPushNotificationManagerModule(reactContext),
                new MRNEventManagerModule(reactContext),
                new MRNHandlerManagerModule(reactContext),
                new PageTrackerModule(reactContext),
                new MRNNavigationBridgeModule(reactContext),
                new MRNConstantsModule(reactContext),
                new XMRequestProcessor(reactContext),
                new MRNBundleManagerModule(reactContext),
                new MRNNotificationEventEmitterModule(reactContext),
                new MiRNProfileModule(reactContext),
                new MiRNWheelViewModule(reactContext),
                new MiRNLocalDataModule(reactContext),
                new MiRNRenderTimerMonitorModule(reactContext));
    }

    /**
     * The context is not passed to any manager, and a second call returns the same nine instances
     * created by the first.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext){
        if(mVideoPlayerManager ==null) {
            mVideoPlayerManager = new VideoPlayerManager();
        }
        if(mReactMapViewManager ==null ) {
            mReactMapViewManager = new ReactMapViewManager();
        }
        if(mShareViewManager ==null) {
            mShareViewManager = new ShareViewManager();
        }

        if (mAnimatedImageViewManager == null){
            mAnimatedImageViewManager = new AnimatedImageViewManager();
        }

        if (mGradientViewManager == null){
            mGradientViewManager = new GradientViewManager();
        }

        // Created here only if setLoginListener has not already done so, which keeps any listener
        // attached to the instance returned below.
        if (mMRNPluginViewManager == null){
            mMRNPluginViewManager = new MRNPluginViewManager();
        }
        if (mWheelViewManager == null){
            // Obtained from WheelViewManager.getInstance instead of a constructor, so this package
            // holds whatever instance that class hands out.
            mWheelViewManager = WheelViewManager.getInstance();
        }
        if (mTimePickerManager == null){
            mTimePickerManager = new TimePickerManager();
        }
        if (mServiceMapViewManager == null){
            mServiceMapViewManager = new ServiceMapViewManager();
        }
        // Same fixed-size list form as the module list; its order is the order in which managers
        // are given to React Native.
        return Arrays.<ViewManager>asList(
                mVideoPlayerManager,
                mReactMapViewManager,
                mShareViewManager,
                mAnimatedImageViewManager,
                mGradientViewManager,
                mMRNPluginViewManager,
                mWheelViewManager,
                mTimePickerManager,
                mServiceMapViewManager);
    }

    /**
     * May run before createViewManagers. It creates the plugin view manager on demand so the
     * listener lands on the instance later returned there. A later call passes its listener to
     * that same instance.
     */
    public void setLoginListener(HomeThemeListAdapter.OnLoginListener onLoginListener){
        if (mMRNPluginViewManager == null){
            mMRNPluginViewManager = new MRNPluginViewManager();
        }
        mMRNPluginViewManager.setLoginListener(onLoginListener);
    }

}
