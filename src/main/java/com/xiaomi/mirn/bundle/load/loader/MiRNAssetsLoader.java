/*
 * Copies a bundle packaged in the app's assets to a cache file on disk. The request supplies the
 * module, app name, asset path and destination path. The module is locked for the app before any
 * file work and unlocked once the copy ends, whatever the outcome.
 */
package com.xiaomi.mirn.bundle.load.loader;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.xiaomi.mirn.bundle.load.MiRNLockHelper;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNAssetsLoadRequest;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNIOUtils;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MiRNAssetsLoader implements IMiRNLoader<MiRNAssetsLoadRequest> {
    /**
     * Opens the asset path named by each request.
     */
    private final AssetManager assetManager;

    public MiRNAssetsLoader(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public boolean load(MiRNAssetsLoadRequest request) throws Exception {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNAssetsLoader.load: " + request);

        String module = request.getModule();
        if (TextUtils.isEmpty(module)) {
            throw new Exception("MiRNAssetsLoader.load:request.getModule() == null");
        }
        // A failed lock throws before the try block, so no unlock runs for a lock that was never
        // taken.
        if (!MiRNLockHelper.lockModule(request.getAppName(), module)) {
            throw new Exception("MiRNAssetsLoader.load:LockHelper.lockModule: " + module + " failed");
        }

        String builtInPath = request.getBuiltInPath();
        String zipCachePath = request.getZipCachePath();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // 准备文件夹
            File destFile = MiRNFileUtils.createFile(zipCachePath);

            // 拷贝文件
            is = assetManager.open(builtInPath);
            fos = new FileOutputStream(destFile);
            MiRNIOUtils.copy(is, fos);
            fos.flush();
            MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNAssetsLoader.load: success:" + request);
            return true;
        } catch (Exception e) {
            // Any copy failure is rethrown as a plain Exception carrying only the module and the
            // original message; true is returned only after a full copy and flush.
            throw new Exception("MiRNAssetsLoader.load: fail: " + module + ",error is " + e.getMessage());
        } finally {
            MiRNIOUtils.closeQuietly(is);
            MiRNIOUtils.closeQuietly(fos);
            // The unlock comes after both streams are closed.
            MiRNLockHelper.unlockModule(request.getAppName(), module);
        }
    }
}
