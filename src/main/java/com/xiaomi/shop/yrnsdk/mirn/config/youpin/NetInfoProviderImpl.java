/*
 * Gives MiRN its bundle network setup: the download URL, the request interceptors and the bean
 * provider. Each choice reads the static flags in MiRNConfigUtils at call time, so it depends on
 * initMiRN having run.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.mirn.env.api.outer.IMiRNNetBeanProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetDefaultFrameInfoProvider;
import com.xiaomi.shop.yrnsdk.mirn.config.MiRNConfigUtils;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.bean.SkyTreeBeanImpl;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.bean.YPOldBeanImpl;
import com.xiaomi.youpin.youpin_common.UserAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetInfoProviderImpl implements IMiRNNetDefaultFrameInfoProvider {

    @NonNull
    @Override
    public String getBundleNetUrl() {
        // Two flags give four cases. The sky tree and the old API each have a test URL, used only
        // when MIRN_TEST_ENV is true, and an HTTPS production URL otherwise.
        String url;
        if (MiRNConfigUtils.IS_USE_NEW_SKY_TREE) {
            if (MiRNConfigUtils.MIRN_TEST_ENV) {
                url = "http://bundle-test.example/skytree/atlas/getBundle";
            } else {
                url = "https://bundle.example/skytree/atlas/getBundle";
            }
        } else {
            if (MiRNConfigUtils.MIRN_TEST_ENV) {
                url = "http://staging.api.example/mtop/arch/rn/bundle";
            } else {
                url = "https://api.example/mtop/arch/rn/bundle";
            }
        }
        return url;
    }

    @Override
    public List getNetInterceptorList() {
        List<Interceptor> list = new ArrayList<>();
        final String userAgent = UserAgent.getUserAgent();
        // An empty or null user agent yields an empty list, which leaves the client's own
        // User-Agent handling in place.
        if(!TextUtils.isEmpty(userAgent)){
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Removing the header before adding it leaves exactly one User-Agent header,
                    // replacing whatever the request had.
                    Request.Builder builder = chain.request().newBuilder().removeHeader("User-Agent");
                    builder.addHeader("User-Agent", userAgent);
                    return chain.proceed(builder.build());
                }
            };
            list.add(interceptor);
        }
        return list;
    }

    @Override
    public IMiRNNetBeanProvider getNetBeanProvider() {
        // Branches on the same flag as getBundleNetUrl, so the bean provider and the URL always
        // come from the same choice.
        if (MiRNConfigUtils.IS_USE_NEW_SKY_TREE) {
            return new SkyTreeBeanImpl();
        }
        return new YPOldBeanImpl();
    }
}
