/*
 * Gives the default network layer a non-null bundle URL, its interceptors as a raw, untyped List,
 * and the bean converter.
 */
package com.xiaomi.mirn.env.api.outer;

import androidx.annotation.NonNull;

import java.util.List;

public interface IMiRNNetDefaultFrameInfoProvider {

    @NonNull
    String getBundleNetUrl();

    List getNetInterceptorList();

    IMiRNNetBeanProvider getNetBeanProvider();

}
