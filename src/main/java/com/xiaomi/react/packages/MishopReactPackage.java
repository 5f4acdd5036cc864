/*
 * Registers the native side of the app's React Native bridge: one method gives the bridge a fresh
 * set of native modules, the other gives it the custom view managers. Native modules are rebuilt
 * on every call and each receives the given context. The seven view managers are created lazily
 * once and then kept in fields, so every later call returns the same instances. Neither returned
 * list can be resized, since both come from Arrays.asList.
 */
package com.xiaomi.react.packages;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.react.packages.modules.EventHandlerModule;
import com.xiaomi.react.packages.modules.MRNAppStateManagerModule;
import com.xiaomi.react.packages.modules.MRNClipboardManagerModule;
import com.xiaomi.react.packages.modules.MRNEventManagerModule;
import com.xiaomi.react.packages.modules.MRNModalDismissManagerModule;
import com.xiaomi.react.packages.modules.MRNPushNotificationManagerModule;
import com.xiaomi.react.packages.modules.MRNStatusBarManagerModule;
import com.xiaomi.react.packages.modules.MRNViewManagerModule;
import com.xiaomi.react.packages.modules.picker.TimePickerManager;
import com.xiaomi.react.packages.modules.player.VideoPlayerManager;
import com.xiaomi.react.packages.modules.view.AnimatedImageViewManager;
import com.xiaomi.react.packages.modules.view.GradientViewManager;
import com.xiaomi.react.packages.modules.view.MishopModalHostManager;
import com.xiaomi.react.packages.modules.view.ReactMapViewManager;
import com.xiaomi.react.packages.modules.view.ShareViewManager;

import java.util.Arrays;
import java.util.List;

public class MishopReactPackage implements ReactPackage {

    /**
     * Cached view manager instances. They stay null until the first createViewManagers call fills
     * them, and the package instance keeps them for its whole life.
     */
    private VideoPlayerManager mVideoPlayerManager;
    private ReactMapViewManager mReactMapViewManager;
    private ShareViewManager mShareViewManager;
    private AnimatedImageViewManager mAnimatedImageViewManager;
    private GradientViewManager mGradientViewManager ;
    private MishopModalHostManager mMishopModalHostManager;
    private TimePickerManager mTimePickerManager;

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call builds new module objects bound to reactContext, and the bridge receives them
        // in the order of this list.
        return Arrays.asList(
                new EventHandlerModule(reactContext),
                new MRNViewManagerModule(reactContext),
                new MRNAppStateManagerModule(reactContext),
                new MRNClipboardManagerModule(reactContext),
                new MRNModalDismissManagerModule(reactContext),
                new MRNStatusBarManagerModule(reactContext),
                new MRNPushNotificationManagerModule(reactContext),
                new MRNEventManagerModule(reactContext)
        );
    }

    //原生组件
    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Each null check creates a manager only once. A second call with a different context
        // still returns the managers built on the first call.
        if (mVideoPlayerManager == null) {
            mVideoPlayerManager = new VideoPlayerManager();
        }
        if (mReactMapViewManager == null) {
            mReactMapViewManager = new ReactMapViewManager();
        }
        if (mShareViewManager == null) {
            mShareViewManager = new ShareViewManager();
        }
        if (mAnimatedImageViewManager == null) {
            mAnimatedImageViewManager = new AnimatedImageViewManager();
        }
        if (mGradientViewManager == null) {
            mGradientViewManager = new GradientViewManager();
        }
        if (mMishopModalHostManager == null) {
            mMishopModalHostManager = new MishopModalHostManager();
        }
        if (mTimePickerManager == null) {
            mTimePickerManager = new TimePickerManager();
        }
        // The cast on the first element makes the varargs infer ViewManager as the element type.
        // Without it the result would not fit List<ViewManager>, and would be a list of a narrower
        // common supertype instead.
        return Arrays.asList(
                (ViewManager) mVideoPlayerManager,
                mReactMapViewManager,
                mShareViewManager,
                mAnimatedImageViewManager,
                mGradientViewManager,
                mMishopModalHostManager,
                mTimePickerManager
        );
    }

}
