/*
 * Network layer for bundles: it fetches bundle info for a request bean, downloads a bundle
 * described by a load request, and parses built-in bundle JSON into MiRNBundleInfo records. The
 * first two methods report through IMiRNCallback with either a result bean or an error code and
 * message, while parsing returns its list directly.
 */
package com.xiaomi.mirn.env.api.outer;

import androidx.annotation.NonNull;

import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleDownloadInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseBean;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNNetworkLoadRequest;

import java.util.List;

public interface IMiRNNetFrameProvider {

    void getNetBundleInfo(@NonNull MiRNBundleRequestBean requestBean, IMiRNCallback<MiRNBundleResponseBean> responseCallback);

    /**
     * Besides the callback, returns a boolean right away, separate from the download's eventual
     * result.
     */
    boolean downloadBundle(@NonNull MiRNNetworkLoadRequest miRNNetworkLoadRequest, IMiRNCallback<MiRNBundleDownloadInfo> responseCallback);

    /**
     * Both arguments are non-null Strings; the first is named context but holds a String, not an
     * Android Context.
     */
    List<MiRNBundleInfo> parseBuiltinBundleInfoJson(@NonNull String context, @NonNull String builtinBundleInfo);
}
