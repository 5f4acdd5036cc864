/*
 * Builds the list of React Native packages the app installs and holds a static provider for plugin
 * information. getMiRNSDKReactPackageList creates new package instances on each call. The SDK
 * package is created from ShopApp.instance, so the app instance must exist before the list is
 * requested.
 */
package com.xiaomi.react.packages;

import com.facebook.react.ReactPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.xiaomi.react.packages.modules.calendarevents2.RNCalendarEventsPackage2;
import com.xiaomi.retail.mirnsdk2.MiRNSdkPackage;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.IPluginInfoManagerProvider;

import java.util.ArrayList;
import java.util.List;

public class MIRNPackagesHelper {
    /**
     * No default is assigned, so getPluginInfoManagerProvider returns null until
     * setPluginInfoManagerProvider runs; a later set replaces the earlier provider.
     */
    private static IPluginInfoManagerProvider mProvider;
    public static List<ReactPackage> getMiRNSDKReactPackageList() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MiRNReactPackage());
        packages.add(new RNCViewPagerPackage());
        // The environment object is created from the global app instance on every call rather than
        // reused.
        packages.add(new MiRNSdkPackage(MiRNSdkEnvImpl.create(ShopApp.instance)));
        packages.add(new RNCalendarEventsPackage2());
        packages.add(new KFSReactPackage());
        return packages;
    }

    /**
     * 初始化插件信息管理器提供者。
     * 该方法用于设置插件信息管理器提供者，使得程序能够获取到插件相关信息。
     * 
     * @param provider 插件信息管理器提供者接口实例。用于提供插件信息的管理器。
     */
    // 设置插件信息管理器提供者
    public static void setPluginInfoManagerProvider(IPluginInfoManagerProvider provider) {
        MIRNPackagesHelper.mProvider = provider;
    }

    /**
     * 获取插件信息管理器提供者
     * <p>此方法用于获取插件信息管理器提供者，为插件管理提供支持信息</p>
     * 
     * @return 返回MIRNPackagesHelper类中插件信息管理器提供者的引用
     */
    // 获取插件信息管理器提供者
    public static IPluginInfoManagerProvider getPluginInfoManagerProvider() {
        return mProvider;
    }
}
