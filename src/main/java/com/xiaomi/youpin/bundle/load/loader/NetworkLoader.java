/*
 * Downloads a bundle zip through the network service and writes it to the request's cache path
 * while holding a per-module lock. load validates the module, locks it, asks the service for
 * download info, takes its input stream, creates the target file and copies the stream into it,
 * then closes both streams and unlocks in finally. It returns true on success; a missing module,
 * failed lock, null download info or null stream each throw instead.
 */
package com.xiaomi.youpin.bundle.load.loader;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.youpin.bundle.load.LockHelper;
import com.xiaomi.youpin.bundle.load.request.NetworkLoadRequest;
import com.xiaomi.youpin.bundle.net.api.BundleNetServiceFactory;
import com.xiaomi.youpin.bundle.net.bean.BundleDownloadInfo;
import com.xiaomi.youpin.bundle.utils.BundleLog;
import com.xiaomi.youpin.bundle.utils.FileUtils;
import com.xiaomi.mirn_sdk.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class NetworkLoader implements Loader<NetworkLoadRequest> {

    @Override
    public boolean load(NetworkLoadRequest request) throws Exception {
        BundleLog.d("yrn_sdk", "NetworkLoader.load: " + request);

        String module = request.getModule();
        // Empty as well as null module names are rejected here, before any lock is taken.
        if (TextUtils.isEmpty(module)) {
            throw new Exception("NetworkLoader.load:request.getModule() == null");
        }

        // module 加锁，load 结束后解锁
        if (!LockHelper.lockModule(module)) {
            throw new Exception("NetworkLoader.load:LockHelper.lockModule: " + module + " failed");
        }


        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            BundleDownloadInfo bundleDownloadInfo = BundleNetServiceFactory.getService().downloadBundle(request);

            if (bundleDownloadInfo == null) {
                throw new Exception("NetworkLoader.load:BundleDownloadInfo is null");
            }

            inputStream = bundleDownloadInfo.getInputStream();
            if (inputStream == null) {
                throw new Exception("NetworkLoader.load:response body byteStream is null");
            }

            String zipCachePath = request.getZipCachePath();
            // createFile is not reached when the download info or its stream is null.
            File target = FileUtils.createFile(zipCachePath);

            fos = new FileOutputStream(target);
            IOUtils.copy(inputStream, fos);
            fos.flush();
            Log.d("yrn_sdk", String.format(" rn sdk download module " + request.getModule() + "(" + request.getVersion() + ")" + "success: %s", zipCachePath));
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);

            // Runs even when the download or copy throws, so the module is released.
            LockHelper.unlockModule(module);
        }


        return true;
    }
}
