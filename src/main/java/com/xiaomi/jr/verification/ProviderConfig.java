/*
 * Mutable settings handed to IVerificationProvider.config: verify type, ids, timeout and keyed
 * options.
 */
package com.xiaomi.jr.verification;

import java.util.HashMap;
import java.util.Map;

public class ProviderConfig {
    public int type;
    public int id;
    public int agreePrivacy;
    public long timeout;
    public Map<String, Object> options = new HashMap<String, Object>();
}
