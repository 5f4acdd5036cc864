/* Stand-in for the passport SDK's local-account features (the maker's SDK can't be had). */
package com.xiaomi.passport.LocalFeatures;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public interface MiLocalFeaturesManager {
    void handleLoginQRCodeScanResult(String url, Activity activity, Bundle options,
                                     AccountManagerCallback<Bundle> callback, Handler handler);
}
