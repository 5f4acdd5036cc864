/*
 * Registers the SDK's native modules and view managers with React Native, along with those of
 * bundled third-party packages. Construction first installs the MiRNSdkEnv configuration, then
 * builds the list of third-party packages, skipping any whose class is in the env's exclude set.
 * Each createNativeModules or createViewManagers call builds the SDK's own entries first. It then
 * appends what every kept third-party package produces, in the order those packages were added.
 */
package com.xiaomi.retail.mirnsdk2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.BV.LinearGradient.LinearGradientPackage;
import com.calendarevents.RNCalendarEventsPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.gevorg.reactlibrary.RNQrGeneratorPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.mkuczera.RNReactNativeHapticFeedbackPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.rnfs.RNFSPackage;
import com.tencent.mmkv.MMKV;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNAccountModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNHostModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNKVModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNLocationModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNLogModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNNotificationModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNPermissionModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNShareModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNUploadFileModule;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNWebModule;
import com.xiaomi.retail.mirnsdk2.rncwebview.RNCWebViewPackageV2;
import com.xiaomi.retail.mirnsdk2.uimanager.fastimage.MiRNImageViewManager;
import com.xiaomi.retail.mirnsdk2.uimanager.map.MiRNMapViewManager;

import dk.madslee.imageCapInsets.RCTImageCapInsetPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.reactnative.camera.RNCameraPackage;

public class MiRNSdkPackage implements ReactPackage {
    /**
     * Third-party packages kept after exclusion, filled once by init and read by both create
     * methods; its order sets the order in which their modules and managers are appended.
     */
    private List<ReactPackage> mThirdPackages = new ArrayList<>();

    /**
     * Builds an env from the context alone and then goes through the env constructor below.
     */
    public MiRNSdkPackage(Context context) {
        this(MiRNSdkEnv.newBuilder().setContext(context).build());
    }

    /**
     * MiRNSdkEnv.init must run before init(), because init reads both the context and the exclude
     * set from MiRNSdkEnv.getInstance().
     */
    public MiRNSdkPackage(MiRNSdkEnv sdkConfig) {
        MiRNSdkEnv.init(sdkConfig);
        init();
    }

    private void init() {
        // Sets up MMKV with the env's context before any package below is created.
        MMKV.initialize(MiRNSdkEnv.getInstance().getContext());
        // Exclusion compares Class objects with contains, so only the exact class listed is
        // skipped, not a subclass, and the set must be non-null. For example, an exclude set
        // holding only SvgPackage.class leaves 15 of the 16 packages below.
        Set<Class<? extends ReactPackage>> excludePackages = MiRNSdkEnv.getInstance().getExcludePackages();
        if (!excludePackages.contains(RNCViewPagerPackage.class)) {
            this.mThirdPackages.add(new RNCViewPagerPackage());
        }
        if (!excludePackages.contains(AsyncStoragePackage.class)) {
            this.mThirdPackages.add(new AsyncStoragePackage());
        }
        if (!excludePackages.contains(CameraRollPackage.class)) {
            this.mThirdPackages.add(new CameraRollPackage());
        }
        if (!excludePackages.contains(RNFSPackage.class)) {
            this.mThirdPackages.add(new RNFSPackage());
        }
        if (!excludePackages.contains(RNViewShotPackage.class)) {
            this.mThirdPackages.add(new RNViewShotPackage());
        }
        if (!excludePackages.contains(RNQrGeneratorPackage.class)) {
            this.mThirdPackages.add(new RNQrGeneratorPackage());
        }
        if (!excludePackages.contains(ImagePickerPackage.class)) {
            this.mThirdPackages.add(new ImagePickerPackage());
        }
        if (!excludePackages.contains(RNCalendarEventsPackage.class)) {
            this.mThirdPackages.add(new RNCalendarEventsPackage());
        }
        if (!excludePackages.contains(LinearGradientPackage.class)) {
            this.mThirdPackages.add(new LinearGradientPackage());
        }
        if (!excludePackages.contains(RNCameraPackage.class)) {
            this.mThirdPackages.add(new RNCameraPackage());
        }
        if (!excludePackages.contains(SvgPackage.class)) {
            this.mThirdPackages.add(new SvgPackage());
        }
        if (!excludePackages.contains(RCTImageCapInsetPackage.class)) {
            this.mThirdPackages.add(new RCTImageCapInsetPackage());
        }
        if (!excludePackages.contains(NetInfoPackage.class)) {
            this.mThirdPackages.add(new NetInfoPackage());
        }
        // The check is on RNCWebViewPackageV2.class, so only that exact class in the exclude set
        // drops this entry.
        if (!excludePackages.contains(RNCWebViewPackageV2.class)) {
            this.mThirdPackages.add(new RNCWebViewPackageV2());
        }
        if (!excludePackages.contains(FastImageViewPackage.class)) {
            this.mThirdPackages.add(new FastImageViewPackage());
        }
        if (!excludePackages.contains(RNReactNativeHapticFeedbackPackage.class)) {
            this.mThirdPackages.add(new RNReactNativeHapticFeedbackPackage());
        }
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // The ten SDK modules always come first and ignore the exclude set; new instances bound to
        // the given context are created on every call.
        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new MiRNHostModule(reactContext));
        nativeModules.add(new MiRNLogModule(reactContext));
        nativeModules.add(new MiRNAccountModule(reactContext));
        nativeModules.add(new MiRNWebModule(reactContext));
        nativeModules.add(new MiRNNotificationModule(reactContext));
        nativeModules.add(new MiRNKVModule(reactContext));
        nativeModules.add(new MiRNPermissionModule(reactContext));
        nativeModules.add(new MiRNLocationModule(reactContext));
        nativeModules.add(new MiRNShareModule(reactContext));
        nativeModules.add(new MiRNUploadFileModule(reactContext));
        // Third-party modules follow, in mThirdPackages order.
        nativeModules.addAll(processThirdNativeModules(reactContext));
        return nativeModules;
    }

    /**
     * Asks each kept package for its modules. A package returning null or an empty list
     * contributes nothing, and the null check keeps addAll from throwing a NullPointerException.
     */
    private List<NativeModule> processThirdNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> moduleList = new ArrayList<>();
        for (ReactPackage aPackage : mThirdPackages) {
            List<NativeModule> nativeModules = aPackage.createNativeModules(reactContext);
            if (nativeModules != null && !nativeModules.isEmpty()) {
                moduleList.addAll(nativeModules);
            }
        }
        return moduleList;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // RNCWebViewManager, MiRNImageViewManager and MiRNMapViewManager are added on every call
        // regardless of the exclude set, ahead of the third-party managers.
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new RNCWebViewManager());
        managers.add(new MiRNImageViewManager());
        managers.add(new MiRNMapViewManager());
        managers.addAll(processThirdViewManagers(reactContext));
        return managers;
    }

    /**
     * Same walk as processThirdNativeModules, but over createViewManagers; null or empty results
     * are skipped, and each call asks the packages afresh.
     */
    private List<ViewManager> processThirdViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managerList = new ArrayList<>();
        for (ReactPackage aPackage : mThirdPackages) {
            List<ViewManager> managers = aPackage.createViewManagers(reactContext);
            if (managers != null && !managers.isEmpty()) {
                managerList.addAll(managers);
            }
        }
        return managerList;
    }
}
