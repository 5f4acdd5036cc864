/*
 * Sets up Fresco once and passes memory-pressure signals on to it. initial() builds the pipeline
 * config around the shared frescoMemoryTrimmableRegistry, sets the log level from the debug flag,
 * and marks FrescoModule as already initialized through reflection. onAppTrimMemory maps platform
 * trim levels onto that same registry. At low or critical levels it also clears the Picasso LRU
 * cache and Fresco's memory caches, but only after initial() has run.
 */
package com.xiaomi.shop.yrnsdk;

import android.content.ComponentCallbacks2;

import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.modules.fresco.FrescoModule;
import com.squareup.picasso.mishop.MishopLruCache;
import com.xiaomi.miot.store.imageload.FrescoConfigUtils;
import com.xiaomi.miot.store.imageload.FrescoMemoryTrimmableRegistry;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.GlobalSetting;

import java.lang.reflect.Field;

/**
 * Fresco相关
 */
public class FrescoInitial {

    public static final String TAG = "Fresco";

    /**
     * The same registry is given to the pipeline config and used by onAppTrimMemory, so trims
     * reach the pipeline that initial() built.
     */
    static FrescoMemoryTrimmableRegistry frescoMemoryTrimmableRegistry = new FrescoMemoryTrimmableRegistry();

    /**
     * volatile because onAppTrimMemory reads this flag without holding the class lock that
     * initial() uses.
     */
    static volatile boolean sInitialized = false;

    public static synchronized void initial() {
        if (sInitialized) {
            return;
        }
        // The flag is set before any setup work, so later calls return at once.
        sInitialized = true;
        ImagePipelineConfig config = FrescoConfigUtils.getDefaultConfig(ShopApp.getAppContext(), frescoMemoryTrimmableRegistry);
        Fresco.initialize(ShopApp.getAppContext(), config);

        if (GlobalSetting.DEBUG) {
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        } else {
            FLog.setMinimumLoggingLevel(FLog.WARN);
        }

        //标记FrescoModule已初始化，避免其再次初始化Fresco
        try {
            // The private static flag is set by reflection; the receiver argument is ignored for a
            // static field. If the field cannot be found or set, the exception is only printed,
            // and FrescoModule may then initialize Fresco again.
            Field field = FrescoModule.class.getDeclaredField("sHasBeenInitialized");
            field.setAccessible(true);
            field.setBoolean(FrescoModule.class, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//initial end

    public static void onAppTrimMemory(int level) {
        LogUtils.d(TAG, "onTrimMemory:" + level);
        // TRIM_MEMORY_BACKGROUND counts as the app going to the background. RUNNING_LOW and
        // RUNNING_CRITICAL count as nearing the heap limit. All other levels, such as UI_HIDDEN or
        // COMPLETE, do nothing.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                frescoMemoryTrimmableRegistry.trim(MemoryTrimType.OnAppBackgrounded);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                frescoMemoryTrimmableRegistry.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
                // The guard keeps ImagePipelineFactory.getInstance() from being called before
                // Fresco.initialize has run.
                if (sInitialized) {
                    MishopLruCache.getInstance().clear();
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
                break;
            default:
                break;

        }
    }//onTrimMemory end


}
