/*
 * Copies a bundle zip packaged in the app's assets to the request's zip cache path while holding a
 * per-module lock. load checks the module name, takes the lock, opens the asset at the built-in
 * path, streams it into a file created at the cache path, then closes both streams and releases
 * the lock in finally. It returns true on success and reports each failure by throwing, so it
 * never returns false.
 */
package com.xiaomi.youpin.bundle.load.loader;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.xiaomi.youpin.bundle.load.LockHelper;
import com.xiaomi.youpin.bundle.load.request.AssetsLoadRequest;
import com.xiaomi.youpin.bundle.utils.BundleLog;
import com.xiaomi.youpin.bundle.utils.FileUtils;
import com.xiaomi.mirn_sdk.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsLoader implements Loader<AssetsLoadRequest> {

    private final AssetManager assetManager;


    public AssetsLoader(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public boolean load(AssetsLoadRequest request) throws Exception {
        BundleLog.d("yrn_sdk", "AssetsLoader.load: " + request);

        String module = request.getModule();
        if (TextUtils.isEmpty(module)) {
            throw new Exception("AssetsLoader.load:request.getModule() == null");
        }

        // module 加锁，load 结束后解锁
        if (!LockHelper.lockModule(module)) {
            // The lock is taken outside the try, so this throw happens without reaching the unlock
            // in finally.
            throw new Exception("AssetsLoader.load:LockHelper.lockModule: " + module + " failed");
        }


        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            String builtInPath = request.getBuiltInPath();
            String zipCachePath = request.getZipCachePath();
            File target = FileUtils.createFile(zipCachePath);

            inputStream = assetManager.open(builtInPath);
            fos = new FileOutputStream(target);

            IOUtils.copy(inputStream, fos);
            fos.flush();
            BundleLog.d("yrn_sdk", "AssetsLoader.load: success:" + request);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);

            // Runs even when opening or copying throws.
            LockHelper.unlockModule(module);
        }

        return true;
    }
}
