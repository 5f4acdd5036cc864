/*
 * Downloads a bundle through a provider supplied by the caller while holding the module lock for
 * the request's app. The result is whatever the provider's downloadBundle returns. The callback
 * passed to it only logs success, or the failure code and message.
 */
package com.xiaomi.mirn.bundle.load.loader;

import android.text.TextUtils;

import com.xiaomi.mirn.bundle.load.MiRNLockHelper;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleDownloadInfo;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNNetworkLoadRequest;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

public class MiRNNetworkLoader implements IMiRNLoader<MiRNNetworkLoadRequest> {
    private final String TAG = "MIRN_YRNV3_SDK";

    private final IMiRNNetFrameProvider mNetProvider;//下载器接口（必须传入）

    public MiRNNetworkLoader(IMiRNNetFrameProvider provider) {
        mNetProvider = provider;
    }

    @Override
    public boolean load(MiRNNetworkLoadRequest request) throws Exception {
        MiRNLogUtils.d(TAG, "MiRNNetworkLoader.load: " + request);
        String module = request.getModule();
        if (TextUtils.isEmpty(module)) {
            throw new Exception("MiRNNetworkLoader.load:request.getModule() == null");
        }
        // The lock is taken only after the module check. A failed lock throws before the try
        // block, so no unlock is called.
        if (!MiRNLockHelper.lockModule(request.getAppName(), module)) {
            throw new Exception("MiRNNetworkLoader.load:LockHelper.lockModule: " + module + " failed");
        }
        boolean loadSuccess;
        try {
        // The boolean return value, not the callback, decides the result. The lock is held only
        // while downloadBundle runs, so any callback made after it returns happens unlocked.
        loadSuccess = mNetProvider.downloadBundle(request, new IMiRNCallback<MiRNBundleDownloadInfo>() {
            @Override
            public void onSuccess(MiRNBundleDownloadInfo response) {
                MiRNLogUtils.d(TAG, "MiRNNetworkLoader.load:download success");
            }

            @Override
            public void onFailure(int code, String message) {
                MiRNLogUtils.e(TAG, "MiRNNetworkLoader.load:download fail,code is " + code + ",message is " + message);
            }
        });
        } finally {
            // The unlock runs even when the provider throws, and that exception then propagates
            // unwrapped.
            MiRNLockHelper.unlockModule(request.getAppName(), module);
        }
        return loadSuccess;
    }
}
