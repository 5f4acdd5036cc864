/*
 * Contract that returns a service token time string for a given sid.
 */
package com.xiaomi.youpin.component.bizservices;

public interface IServiceTokenCacheManager {
    String getServiceTokenTime(String sid);
}
