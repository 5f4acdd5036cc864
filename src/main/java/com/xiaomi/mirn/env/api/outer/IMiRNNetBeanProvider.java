/*
 * Converts between bundle beans and network strings in both directions: a request bean into a
 * request string, and a response string into a response bean. It also reads the list of built-in
 * bundles from a path inside assets.
 */
package com.xiaomi.mirn.env.api.outer;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseBean;

import java.util.List;

public interface IMiRNNetBeanProvider {

    String getRequestStrFromBean(MiRNBundleRequestBean bean);

    MiRNBundleResponseBean getBeanFromNetResponseStr(String netStr);

    List<MiRNBundleInfo> getAssetsBuiltinBundle(String assetsPath);

}
