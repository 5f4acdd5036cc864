package com.xiaomi.jr.verification;

import com.xiaomi.jr.verification.provider.BizToken;

/**
 * The server side of a verification flow (loan or generic): which provider to use, the provider's
 * token, and the final check of what the provider captured. Calls block on the network.
 */
public interface IVerificationAdapter<T extends VerifyResult> {
    boolean isAuthorized();

    /**
     * Null when the route could not be had; the callback has then been told why.
     */
    ProviderConfig getNextProviderConfig(boolean forceDowngraded, VerificationCallback<T> callback);

    BizToken getBizToken(String metaInfo, boolean isLiveDetection);

    T requestVerification(boolean isLiveDetection, Object hint, Object... args);

    Object invoke(int command, Object... args);
}
