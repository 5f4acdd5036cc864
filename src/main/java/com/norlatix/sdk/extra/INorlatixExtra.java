package com.norlatix.sdk.extra;

/**
 * The pay SDK's extras: card binding and identity verification.
 */
public interface INorlatixExtra extends INorlatixBindCard, INorlatixIdentityVerify {
}
