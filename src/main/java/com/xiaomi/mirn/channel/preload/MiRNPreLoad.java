/*
 * Loads an app's pre-load bundles one after another through the dispatcher, starting the next only
 * when the previous one reports success. preLoadBusinessBundle takes the app name from the
 * dispatcher's config and asks MiRNEnvManager for that app's info provider. It stores the
 * provider's bundle list and hands index 0 to loadPreBundle, which calls itself again from its
 * success callback. A boolean flag blocks a second chain while one is running; it is cleared on
 * failure, on an empty name, or on passing the last entry.
 */
package com.xiaomi.mirn.channel.preload;

import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;
import com.xiaomi.mirn.env.api.outer.IMiRNInfoProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;

import java.util.List;

/**
 * 业务包预加载
 */
public class MiRNPreLoad {

    /**
     * True from the moment a chain starts until it ends by failure, by an empty name or by running
     * past the last entry; any call made while it is true returns at once.
     */
    private boolean preLoadingBusinessBundle;
    private final IMiRNAppDispatcher mDelegate;
    private List<String> preLoadModules;

    public MiRNPreLoad(IMiRNAppDispatcher dispatcher) {
        Assertions.assertNotNull(dispatcher);
        mDelegate = dispatcher;
    }

    public void preLoadBusinessBundle() {
        if (mDelegate == null) {
            return;
        }
        MiRNAppConfig config = mDelegate.getConfig();
        if (config == null || TextUtils.isEmpty(config.getAppName())) {
            return;
        }
        String appName = config.getAppName();
        // 没有可用的 ReactInstanceManager 时不预加载
        if (mDelegate.getReactInstanceManager("") == null) {
            return;
        }
        // The flag is cleared when the chain ends.
        if (preLoadingBusinessBundle) {
            return;
        } else {
            preLoadingBusinessBundle = true;
        }
        IMiRNInfoProvider miRNInfoProvider = MiRNEnvManager.getInstance().getMiRNInfoProvider(appName);
        if (miRNInfoProvider != null) {
            preLoadModules = miRNInfoProvider.getPreLoadBundle();
            if (preLoadModules == null || preLoadModules.size() <= 0) {
                preLoadingBusinessBundle = false;
                return;
            }
        }
        // If no info provider is found, preLoadModules keeps whatever value it already had, and
        // loadPreBundle only clears the flag when that value is null.
        loadPreBundle(0);
    }

    private void loadPreBundle(int index) {
        // The one-element array lets the anonymous callback advance the index. With three modules,
        // success at 0 loads 1, success at 1 loads 2, and success at 2 calls with 3, which fails
        // the size check and clears the flag.
        final int[] indexRef = {index};
        if (preLoadModules != null && preLoadModules.size() > index) {
            // An empty module name ends the chain here, so the entries after it are not loaded.
            if (!TextUtils.isEmpty(preLoadModules.get(index))) {
                mDelegate.loadBundle(preLoadModules.get(index), new IMiRNLoadCallback() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadSuccess(String module) {
                        indexRef[0]++;
                        loadPreBundle(indexRef[0]);
                    }

                    @Override
                    public void onLoadFailure(String error) {
                        preLoadingBusinessBundle = false;
                    }
                });
                return;
            }
        }
        preLoadingBusinessBundle = false;
    }
}
