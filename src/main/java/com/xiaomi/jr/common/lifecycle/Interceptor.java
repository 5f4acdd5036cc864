package com.xiaomi.jr.common.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * One step an activity's lifecycle passes through; kept by {@link InterceptorChain} by stage.
 * Returns true when it has handled the call and the rest of the chain should not run.
 */
public interface Interceptor {

    enum Stage {
        CREATE
    }

    boolean intercept(Activity activity, Bundle savedInstanceState);
}
