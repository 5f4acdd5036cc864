/*
 * Builds the list of ReactPackage instances used by the store's React Native runtime. Each call to
 * getBasePackageList creates fresh package objects in a fixed order, adds any extra packages set
 * through setExtraPackageList, and always ends with ReactNativeBlobUtilPackage. The extras live in
 * static state shared by all callers, so they must be set before the list is built.
 */
package com.xiaomi.miot.store.mirn;

import cn.qiuxiang.react.geolocation.AMapGeolocationPackage;

import com.ReactNativeBlobUtil.ReactNativeBlobUtilPackage;
import com.facebook.react.ReactPackage;
import com.reactnativecommunity.imageeditor.ImageEditorPackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.peldavio.imagesize.RNImageSizePackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.xiaomi.miot.store.component.CustomComponetPackage;
import com.xiaomi.spmstatsdk.rn.YPDSpmPackage;
import com.dorleno.YPDFloatingPendant.rn.YPDFloatingViewPackage;
import com.dorleno.ypdalert.duplo.rn.YPDAlertPackage;
import com.dorleno.ypdbanner.duplo.rn.YPDBannerPackage;
import com.dorleno.ypdcard.duplo.rn.YPDCardViewPackage;
import com.dorleno.ypdcontact.YPDContactPackages;
import com.dorleno.ypddownloader.duplo.rn.YPDDownloaderPackage;
import com.dorleno.ypdmap.duplo.rn.YPDMapViewPackage;
import com.dorleno.ypdpermission.duplo.rn.YPDPermissionPackage;
import com.dorleno.ypdrefresh.duplo.rn.YPDRefreshPackage;
import com.dorleno.ypdsequenceanimation.duplo.rn.YPDSequenceAnimationPackage;
import com.dorleno.ypdviewpage.duplo.rn.YPDViewPagerPackage;
import com.zmxv.RNSound.RNSoundPackage;

import java.util.ArrayList;
import java.util.List;

public class RHRNPackageUtils {

    /**
     * Stored as given with no copy, so changes to the caller's list show up in the next
     * getBasePackageList; null means no extras.
     */
    private static List<ReactPackage> extraPackageList;

    /**
     * rn 基础Package
     */
    public static List<ReactPackage> getBasePackageList() {
        List<ReactPackage> packageList = new ArrayList<>();
        packageList.add(new RNSoundPackage());
        packageList.add(new CustomComponetPackage());
        packageList.add(new RNScreensPackage());
        packageList.add(new RNGestureHandlerPackage());
        packageList.add(new YPDSpmPackage());
        packageList.add(new ReanimatedPackage());
        packageList.add(new YPDFloatingViewPackage());
        packageList.add(new YPDCardViewPackage());
        packageList.add(new ImageEditorPackage());
        packageList.add(new RNImageSizePackage());
        packageList.add(new ReactSliderPackage());
        packageList.add(new YPDViewPagerPackage());
        packageList.add(new YPDAlertPackage());
        packageList.add(new YPDBannerPackage());
        packageList.add(new YPDMapViewPackage());
        packageList.add(new YPDPermissionPackage());
        packageList.add(new AMapGeolocationPackage());
        packageList.add(new YPDRefreshPackage());
        packageList.add(new YPDDownloaderPackage());
        packageList.add(new YPDContactPackages());
        packageList.add(new YPDSequenceAnimationPackage());
        // Extras go after the built-in packages and before ReactNativeBlobUtilPackage, which stays
        // last.
        if (extraPackageList != null) {
            packageList.addAll(extraPackageList);
        }
        packageList.add(new ReactNativeBlobUtilPackage());
        return packageList;
    }

    /**
     * Replaces any earlier extras; passing null removes them.
     */
    public static void setExtraPackageList(List<ReactPackage> packageList) {
        extraPackageList = packageList;
    }
}
