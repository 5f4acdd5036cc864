package com.xiaomi.jr.mipay.pay.verifier.model;

import com.xiaomi.jr.mipay.common.model.MipayResponse;

/**
 * The pay server's answer to a pay password check: success, or the error code and description
 * of a wrong password.
 */
public class VerifyResult extends MipayResponse {
}
