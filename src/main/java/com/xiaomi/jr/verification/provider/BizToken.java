package com.xiaomi.jr.verification.provider;

import java.util.Map;

/**
 * A provider's token for one verification; extra holds userId, nonce and sign. Fields stay empty
 * when the server gave none.
 */
public class BizToken {
    public String bizToken;
    public String bizId;
    public String salvage;
    public Map<String, String> extra;
}
