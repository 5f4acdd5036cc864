/* Stand-in for the passport SDK's local-account features (the maker's SDK can't be had): with no
 * account there is nothing to confirm a scanned login code with, so the scan is dropped. */
package com.xiaomi.passport.LocalFeatures;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class LocalFeaturesImpl implements MiLocalFeaturesManager {
    private static final LocalFeaturesImpl INSTANCE = new LocalFeaturesImpl();

    public static MiLocalFeaturesManager get(Context context) {
        return INSTANCE;
    }

    @Override
    public void handleLoginQRCodeScanResult(String url, Activity activity, Bundle options,
                                            AccountManagerCallback<Bundle> callback, Handler handler) {
    }
}
