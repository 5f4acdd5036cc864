/*
 * Supplies MiRN with the views its container needs: a loading/retry view, a downgrade view built
 * from a URL, and root views with gesture handling. The downgrade view opens the URL passed in the
 * bundle. It uses a view from ViewUtils, or a MiotStoreWebView when none is returned.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.facebook.react.ReactRootView;
import com.facebook.yrn.manager.YRNReactContainerView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.xiaomi.miot.store.common.MiotStoreWebView;
import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.miot.store.ui.LoadingOrRetryView;
import com.xiaomi.miot.store.utils.ViewUtils;
import com.xiaomi.mirn.env.api.outer.IMiRNContainerProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNLoadingRetryViewProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNReactRootViewProvider;

public class ContainerProviderImpl implements IMiRNContainerProvider {

    @Override
    public IMiRNLoadingRetryViewProvider getLoadingOrRetryViewProvider(Context context) {
        return new LoadingOrRetryView(context);
    }

    @Override
    public View getDowngradeView(Context context, Bundle params) {
        String url = null;
        if (params != null) {
            url = params.getString(RNConfig.KEY_URL);
        }
        // A non-WebView from createActivityView is returned unchanged. A WebView, whether from
        // ViewUtils or the fallback, loads the url only when it is non-empty.
        View view = ViewUtils.createActivityView(context, url);
        if (view == null) {
            view = new MiotStoreWebView(context, null);
        }
        if (view instanceof WebView && !TextUtils.isEmpty(url)) {
            ((WebView) view).loadUrl(url);
        }
        return view;
    }

    @Override
    public IMiRNReactRootViewProvider getReactRootViewProvider(Context context) {
        return new YPReactRootViewProvider();
    }

    public static class YPReactRootViewProvider implements IMiRNReactRootViewProvider {
        @Override
        public void destroyReactRootView(YRNReactContainerView yrnReactContainerView) {
            // tearDown runs only for gesture-handler roots such as those made by getNewView. Other
            // root views and a null container are ignored.
            if (yrnReactContainerView != null && yrnReactContainerView.getReactRootView() instanceof RNGestureHandlerEnabledRootView) {
                ((RNGestureHandlerEnabledRootView) yrnReactContainerView.getReactRootView()).tearDown();
            }
        }

        @Override
        public ReactRootView getNewView(Context context) {
            return new RNGestureHandlerEnabledRootView(context);
        }
    }

}
