/*
 * Supplies React Native with the native modules and view managers this package registers, and
 * passes activity results on to a held web view manager. createNativeModules builds its list
 * afresh on each call, apart from entries fetched through getInstance(). createViewManagers
 * creates eight managers the first time and keeps them in fields, so later calls on the same
 * package object hand back those same eight next to five newly built ones. Both lists come from
 * Arrays.asList, so they are fixed-size and cannot be added to or removed from.
 */
package com.xiaomi.miot.store.common;

import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.uimanager.ViewManager;
import com.lwansbrough.RCTCamera.RCTCameraViewManager;
import com.lwansbrough.RCTCamera.RCTScaleModule;
import com.reactnativecommunity.viewpager.ReactViewPagerManager;
import com.xiaomi.miot.store.component.image.ReactImageManager;
import com.xiaomi.miot.store.component.mivideoplayer.VideoPlayerManager;
import com.xiaomi.miot.store.component.pullrefresh.YPPullRefreshLayoutManager;
import com.xiaomi.miot.store.component.pullrefresh.YPPullRefreshLayoutManagerV2;
import com.xiaomi.miot.store.component.scrollView.MiotReactHorizontalScrollViewManager;
import com.xiaomi.miot.store.component.scrollView.MiotReactScrollViewManager;
import com.xiaomi.miot.store.component.swiperefresh.MiotSwipeRefreshLayoutManager;
import com.xiaomi.miot.store.component.webview.RNCWebViewManager;
import com.xiaomi.miot.store.module.AlipayModule;
import com.xiaomi.miot.store.module.AppInfoModule;
import com.xiaomi.miot.store.module.BroadcastModule;
import com.xiaomi.miot.store.module.CommonBridgeModule;
import com.xiaomi.miot.store.module.CommonEventModule;
import com.xiaomi.miot.store.module.ConcurrentEventModule;
import com.xiaomi.miot.store.module.CookieManagerModule;
import com.xiaomi.miot.store.module.CustomToastModule;
import com.xiaomi.miot.store.module.LoginModule;
import com.xiaomi.miot.store.module.MIMCMsgBridgeModule;
import com.xiaomi.miot.store.module.MSExceptionManagerModule;
import com.xiaomi.miot.store.module.MessageCenterBridgeModule;
import com.xiaomi.miot.store.module.NorlatixModule;
import com.xiaomi.miot.store.module.ShareBridgeModule;
import com.xiaomi.miot.store.module.ShareModule;
import com.xiaomi.miot.store.module.SystemUIModule;
import com.xiaomi.miot.store.module.UCashierModule;
import com.xiaomi.miot.store.module.UnionCloudPayModule;
import com.xiaomi.miot.store.module.UnionNorlaTixModule;
import com.xiaomi.miot.store.module.WxpayModule;
import com.xiaomi.miot.store.module.YPRNABTestModule;
import com.xiaomi.miot.store.module.storage.FileAsyncStorage;
import com.xiaomi.miot.store.module.storage.MemoryAsyncStorage;
import com.xiaomi.miot.store.module.storage.SPAsyncStorage;
import com.dorleno.toast.YPDToast;
import com.dorleno.ypdembed.duplo.rn.YPDEmbedViewManager;
import com.dorleno.ypdenv.duplo.rn.YPDEnvModuleRN;
import com.dorleno.ypdimage.YPDImage;
import com.dorleno.ypdimage.duplo.rn.YPDImageViewManager;
import com.dorleno.ypdlottie.duplo.rn.YPDLottieManager;
import com.dorleno.ypdpay.YPDPayModuleRN;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.CameraViewManager;

/**
 * Implements ReactPackage, the hook React Native calls to collect a package's native modules and
 * view managers; the fields below are its only state.
 */
public class MiotStorePackage implements ReactPackage {

    /**
     * Cached view managers, package-private and null until createViewManagers first runs; each is
     * then reused by every later call on this object.
     */
    MiotSwipeRefreshLayoutManager mSwipeRefreshLayoutManager;
    YPPullRefreshLayoutManager mYPPullRefreshLayoutManager;
    YPPullRefreshLayoutManagerV2 mYPPullRefreshLayoutManagerV2;
    ReactImageManager mReactImageManager;
    MiotReactScrollViewManager mReactScrollViewManager;
    VideoPlayerManager mVideoPlayerManager;
    MiotReactHorizontalScrollViewManager mReactHorizontalScrollViewManager;
    RCTCameraViewManager mRCTCameraViewManager;
    /**
     * Read only by onActivityResult, which does nothing while this is null.
     */
    RNCWebViewManager mRNWebViewManager;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module here is built with the given context, except MSExceptionManagerModule,
        // which receives a DisabledDevSupportManager instead, and ConcurrentEventModule, which
        // comes from getInstance() and so may be the same object across calls. The toast and image
        // modules are produced by factory methods on their libraries' shared instances.
        return Arrays.<NativeModule>asList(
                new FileAsyncStorage(reactContext),
                new MemoryAsyncStorage(reactContext),
                new SPAsyncStorage(reactContext),
                new AlipayModule(reactContext),
                new WxpayModule(reactContext),
                new UCashierModule(reactContext),
                new NorlatixModule(reactContext),
                new UnionNorlaTixModule(reactContext),
                new UnionCloudPayModule(reactContext),
                new LoginModule(reactContext),
                new ShareModule(reactContext),
                new AppInfoModule(reactContext),
                new CookieManagerModule(reactContext),
                new SystemUIModule(reactContext),
                new CommonBridgeModule(reactContext),
                new YPDPayModuleRN(reactContext),
                new MessageCenterBridgeModule(reactContext),
                new BroadcastModule(reactContext),
                new CommonEventModule(reactContext),
                new RCTScaleModule(reactContext),
                new MSExceptionManagerModule(new DisabledDevSupportManager()),
                ConcurrentEventModule.getInstance(),
                new CustomToastModule(reactContext),
                new MIMCMsgBridgeModule(reactContext),
                YPDToast.getInstance().createRNModuleInstance(reactContext),
                YPDImage.getInstance().createRNModuleInstance(reactContext),
                new YPDEnvModuleRN(reactContext),
                new ShareBridgeModule(reactContext),
                new YPRNABTestModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each null check creates a manager only once per package object; a second call skips all
        // eight and reuses the stored instances, so any state a manager keeps between calls
        // survives.
        if (mVideoPlayerManager == null) {
            mVideoPlayerManager = new VideoPlayerManager();
        }

        if (mReactImageManager == null) {
            mReactImageManager = new ReactImageManager();
        }

        if (mReactScrollViewManager == null) {
            mReactScrollViewManager = new MiotReactScrollViewManager();
        }

        if (mSwipeRefreshLayoutManager == null) {
            mSwipeRefreshLayoutManager = new MiotSwipeRefreshLayoutManager();
        }

        if(mYPPullRefreshLayoutManagerV2==null){
            mYPPullRefreshLayoutManagerV2 = new YPPullRefreshLayoutManagerV2();
        }

        if (mYPPullRefreshLayoutManager == null) {
            mYPPullRefreshLayoutManager = new YPPullRefreshLayoutManager();
        }

        if(mReactHorizontalScrollViewManager==null){
            mReactHorizontalScrollViewManager = new MiotReactHorizontalScrollViewManager();
        }

        // The RCTCamera view manager is cached like the others, while the CameraViewManager from
        // org.reactnative.camera in the list below is rebuilt on every call.
        if(mRCTCameraViewManager==null){
            mRCTCameraViewManager = new RCTCameraViewManager();
        }


        // The first eight entries are the cached fields; the last five, from YPDImageViewManager
        // to YPDLottieManager, are new objects on every call.
        return Arrays.<ViewManager>asList(
            mVideoPlayerManager
            ,mReactImageManager
            ,mReactScrollViewManager
            ,mReactHorizontalScrollViewManager
            ,mSwipeRefreshLayoutManager
            , mYPPullRefreshLayoutManager
            , mYPPullRefreshLayoutManagerV2
            , mRCTCameraViewManager
            , new YPDImageViewManager(),
            new ReactViewPagerManager(),
            new CameraViewManager(),
                new YPDEmbedViewManager(),
                    new YPDLottieManager()
        );
    }

    /**
     * Forwards the request code, result code and data unchanged to the web view manager when one
     * is held; with mRNWebViewManager null the result is dropped silently.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mRNWebViewManager!=null){
            mRNWebViewManager.onActivityResult(requestCode,resultCode, data);
        }
    }
}
