package com.xiaomi.youpin.youpin_network;

/**
 * Re-sends an RN request after the service token was refreshed (401 handling).
 */
public interface ISendRnRequest {
    void sendRnRequest();
}
