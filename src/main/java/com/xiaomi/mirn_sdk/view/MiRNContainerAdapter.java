/*
 * Contract for supplying the views a React Native container shows while a route loads and when it
 * fails; one error overload also receives a reload action.
 */
package com.xiaomi.mirn_sdk.view;

import android.content.Context;
import android.view.View;

import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;

public interface MiRNContainerAdapter {
    View customLoadingView(Context context, MiRNRouterURL mMiRNRouterURL);

    View customErrorView(Context context, MiRNError e, MiRNRouterURL miRNRouterURL);

    View customErrorView(Context context, MiRNError e, MiRNRouterURL miRNRouterURL, Runnable reload);
}
