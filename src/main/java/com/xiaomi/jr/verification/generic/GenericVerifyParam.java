package com.xiaomi.jr.verification.generic;

/**
 * What a provider captured, as the generic check posts it: the provider's detail as JSON.
 */
public class GenericVerifyParam {
    public String faceDetail;
}
