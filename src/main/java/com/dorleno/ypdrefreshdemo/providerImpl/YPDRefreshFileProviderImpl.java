/*
 * Supplies pull-to-refresh Lottie animations and their images from fixed paths under external
 * storage. preGetSyncData must run first: it starts parsing the two JSON files, whose compositions
 * land in fields through listeners when Lottie delivers them, and it builds two image delegates
 * that decode bitmaps from a light or a dark folder. Until preGetSyncData runs and those listeners
 * fire, the two composition getters return null. getImageAssetsDelegate hands out the light
 * delegate only for the tag "light" and the dark one for any other tag.
 */
package com.dorleno.ypdrefreshdemo.providerImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdrefresh.pojo.YPDRefreshConfigData;
import com.dorleno.ypdrefresh.provider.OnYPDRefreshResourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class YPDRefreshFileProviderImpl implements OnYPDRefreshResourceProvider {

    final String TAG = "YoupinProviderSync";
    /**
     * Each path is the external storage directory joined with a fixed relative path, built once
     * when the class is loaded.
     */
    public static final File IMAGES_LIGHT_FILES = new File(Environment.getExternalStorageDirectory() + "/lottie/ptr_images_light");
    public static final File IMAGES_DARK_FILES = new File(Environment.getExternalStorageDirectory() + "/lottie/ptr_images_dark");
    public static final File JSON_PULL_FILE = new File(Environment.getExternalStorageDirectory() + "/lottie/ptr_refresh_1.json");
    public static final File JSON_REFRESH_FILE = new File(Environment.getExternalStorageDirectory() + "/lottie/ptr_refresh_2.json");
    private LottieComposition mPullingLottie;
    private LottieComposition mRefreshingLottie;
    private ImageAssetDelegate mLightImageDelegate;
    private ImageAssetDelegate mDarkImageDelegate;


    @Override
    public LottieComposition getPullingLottie(Context context, String tag) {
        return mPullingLottie;
    }

    @Override
    public LottieComposition getRefreshLottie(Context context, String tag) {
        return mRefreshingLottie;
    }

    @Override
    public String getImageAssetsFolder(String tag) {
        // No asset folder is given here; bitmaps for this provider are supplied through
        // getImageAssetsDelegate.
        return "";
    }

    @Override
    public ImageAssetDelegate getImageAssetsDelegate(String tag) {
        // TextUtils.equals accepts null, so a null tag, "dark" or "" all get the dark delegate;
        // both delegates are null until preGetSyncData has run.
        if (TextUtils.equals(tag, "light")) {
            return mLightImageDelegate;
        } else {
            return mDarkImageDelegate;
        }
    }

    public void preGetSyncData() {

        // The string is used as the Lottie cache key; the composition reaches the field only when
        // the listener fires, not when this call returns.
        getJsonSync(JSON_PULL_FILE, "pull", new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition lottieComposition) {
                mPullingLottie = lottieComposition;
            }
        });

        getJsonSync(JSON_REFRESH_FILE, "refresh", new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition lottieComposition) {
                mRefreshingLottie = lottieComposition;
            }
        });

        mLightImageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding uses a source density of 160 dpi with scaling enabled, the same
                // settings as the dark delegate.
                options.inScaled = true;
                options.inDensity = 160;
                Bitmap bitmap = null;
                try {
                    // The path is the light folder, a separator and the asset's file name; if
                    // decoding fails, null is returned to Lottie for that image.
                    bitmap = BitmapFactory.decodeFile(IMAGES_LIGHT_FILES + File.separator + asset.getFileName(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        };

        mDarkImageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                options.inDensity = 160;
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(IMAGES_DARK_FILES + File.separator + asset.getFileName(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        };
    }

    @Override
    public YPDRefreshConfigData getYPDRefreshConfigData() {
        // No config data is supplied by this provider.
        return null;
    }

    /**
     * Opens the file only if it exists and hands the stream to Lottie; the result arrives through
     * the task's listener rather than a return value, and a null listener means the result is
     * never stored.
     */
    private void getJsonSync(File jsonFile, String jsonPath, LottieListener<LottieComposition> listener) {

        LogUtils.i(TAG, "file is " + jsonFile + ",exist is " + jsonFile.exists());
        FileInputStream fis = null;
        if (jsonFile != null && jsonFile.exists()) {
            try {
                fis = new FileInputStream(jsonFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Without an open stream nothing is parsed and only a log line notes the missing file.
        if (fis != null && jsonFile.exists()) {
            final LottieTask<LottieComposition> task = LottieCompositionFactory.fromJsonInputStream(fis, jsonPath);
            if (task != null && listener != null) {
                task.addListener(listener);
            }
        } else {
            LogUtils.i(TAG, jsonFile + "动画资源不存在");
        }
    }
}
