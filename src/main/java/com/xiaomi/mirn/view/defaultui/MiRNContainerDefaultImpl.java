/*
 * Default container provider that supplies a loading/retry view and a web view used as a fallback
 * page. It offers no React root view provider of its own.
 */
package com.xiaomi.mirn.view.defaultui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.mirn.env.api.outer.IMiRNContainerProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNLoadingRetryViewProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNReactRootViewProvider;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

public class MiRNContainerDefaultImpl implements IMiRNContainerProvider {

    @Override
    public IMiRNLoadingRetryViewProvider getLoadingOrRetryViewProvider(Context context) {
        return new MiRNLoadingOrRetryView(context);
    }

    @Override
    public View getDowngradeView(Context context, Bundle data) {
        MiRNDowngradeWebView downgradeView = new MiRNDowngradeWebView(context, null);
        // A page is loaded only when the bundle carries a non-empty "uri" string. Otherwise an
        // error is logged and the empty web view is still returned.
        if (data != null && !TextUtils.isEmpty(data.getString("uri"))) {
            downgradeView.loadUrl(data.getString("uri"));
        } else {
            MiRNLogUtils.e("MIRN_YRNV3_SDK", "MiRNContainerDefaultImpl.getDowngradeView: url is Empty! please check!");
        }
        return downgradeView;
    }

    @Override
    public IMiRNReactRootViewProvider getReactRootViewProvider(Context context) {
        // Null here means this default supplies no custom root view provider.
        return null;
    }
}
